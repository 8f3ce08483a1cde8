/*
 * Lets the signed-in user prove ownership by an emailed code before choosing a new device
 * password. After createView binds the views, onActivityCreated fills in the account text and
 * wires the send and next buttons, provided the arguments carry a serial and an account is signed
 * in. The send button asks the provider to mail a code and starts a 60-second countdown on
 * success. The next button verifies the typed code and, on success, pushes UpdatePasswordFragment
 * for the same serial. Each request shows a loading dialog that its callback dismisses before
 * acting on the result.
 */
package com.mm.android.olddevicemodule.view.encryption;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.resources.AnimRes;
import app.resources.ColorRes;
import app.resources.ColorValRes;
import app.resources.IdRes;
import app.resources.LayoutRes;
import app.resources.StringRes;

import app.provider.ProviderLocator;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.olddevicemodule.base.DeviceBaseFragment;
import com.mm.android.olddevicemodule.base.ResultSubscriber;
import com.mm.android.olddevicemodule.share.util.CountDownHelper;
import com.mm.android.olddevicemodule.share.utils.RxUtils;

import rx.Observable;
import rx.Subscriber;

public class ForgetPasswordFragment extends DeviceBaseFragment implements View.OnClickListener, CommonTitle.OnTitleClickListener {
    private TextView mEmailView;
    private ClearEditText mInputCodeView;
    private TextView mSendSecurityCodeButton;
    private Button mNextBtn;
    private CommonTitle mCommonTitle;
    private CountDownHelper mCountDown;
    private String mDevSn;
    private String mAccount;
    
    /**
     * Set back to 0 each time a code is sent successfully.
     */
    private int mRetryCount = 0;

    private void verifyCode(String account, String code){
        RxUtils.subscribe(verifyCodeCallback, new Observable.OnSubscribe<Integer>() {
            @Override public void call(Subscriber<? super Integer> subscriber) {
                UniAccountUniversalInfo accountInfo = new UniAccountUniversalInfo();
                accountInfo.setAccountType(UniAccountUniversalInfo.AccountType.Email);
                accountInfo.setUsage(UniAccountUniversalInfo.Usage.CloudStorage);
                accountInfo.setValideCode(code);
                accountInfo.setAccount(account);
                // Stays 1 when checkValidCode returns without throwing; a BusinessException
                // replaces it with its own code, so the callback reads 1 as success.
                int errorCode = 1;
                try{
                    ProviderLocator.getSaasProvider().checkValidCode(accountInfo, 10000);
                }catch(BusinessException be){
                    be.printStackTrace();
                    errorCode = be.errorCode;
                }
                subscriber.onNext(errorCode);
            }
        });
    }

    /**
     * Receives the emitted code: 1 opens the set-password step, 23020 to 23022 show the wrong-code
     * hint, and any other code is shown with the generic error text, so a thrown 23021 ends at the
     * wrong-code hint.
     */
    private ResultSubscriber<Integer> verifyCodeCallback = new ResultSubscriber<Integer>() {
        @Override
        public void onResult(Integer code) {
            dismissProgress();
            if (code == 1) {
                openSetPassword();
            } else if (code == 23020 ||
                    code == 23021 ||
                    code == 23022 ) {
                handleCode(StringRes.account_reset_password_code_error);
            } else {
                showStatus(StringRes.common_unknown_error, code);
            }
        }
    };

    private void initData(){
        mCommonTitle.initView(ColorRes.titlebar_background_plugin, 0, StringRes.common_select_password);
        mCommonTitle.setOnTitleClickListener(this);
        Bundle extra = getArguments();
        // Without arguments, a serial or a signed-in account, setup stops early and the send and
        // next buttons get no click listener; the title bar listener is already set.
        if (extra != null) {
            mDevSn = extra.getString("devSN");
            if (TextUtils.isEmpty(mDevSn)) {
                return;
            }
            mAccount = ProviderLocator.getAccountProvider().getAccount();
            if (TextUtils.isEmpty(mAccount)) {
                return;
            }
            // The address shown is the account passed through CryptoUtils.formatAccount, not the
            // raw account text.
            mEmailView.setText(getResources().getString(StringRes.account_reset_password_send_to, CryptoUtils.formatAccount(mAccount)));
            mSendSecurityCodeButton.setText(StringRes.common_test_send_ok);
            mSendSecurityCodeButton.setTextColor(getResources().getColor(ColorValRes.resend_text_color_plugin));
            mSendSecurityCodeButton.setOnClickListener(this);
            mNextBtn.setOnClickListener(this);

            mInputCodeView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override public void afterTextChanged(Editable s) {
                    // Next is enabled for any non-empty code, spaces included, and that raw text
                    // is what gets verified.
                    mNextBtn.setEnabled(s.toString().length() > 0);
                }
            });
        }
    }

    private void checkAccount(String account) {
        RxUtils.subscribe(accountCheckCallback, new Observable.OnSubscribe<Boolean>() {
            @Override public void call(Subscriber<? super Boolean> subscriber) {
                UniAccountUniversalInfo accountInfo = new UniAccountUniversalInfo();
                accountInfo.setAccountType(UniAccountUniversalInfo.AccountType.Email);
                accountInfo.setUsage(UniAccountUniversalInfo.Usage.CloudStorage);
                accountInfo.setAccount(account);
                // A BusinessException leaves exist false, so a failed send and a false result
                // share the same hint in the callback.
                boolean exist = false;
                try {
                    exist = ProviderLocator.getSaasProvider().sendValidCode(accountInfo, 10000);
                } catch (BusinessException be) {
                    be.printStackTrace();
                }
                subscriber.onNext(exist);
            }
        });
    }

    private ResultSubscriber<Boolean> accountCheckCallback = new ResultSubscriber<Boolean>() {
        @Override
        public void onResult(Boolean result) {
            dismissProgress();
            if (result) {
                mRetryCount = 0;
                handleCode(StringRes.account_reset_password_codesend_toast_info);
                // 60 becomes 60 * 1000 = 60000 ms in startCountDown, ticking every 1000 ms on the
                // send button.
                startCountDown(60);
            } else {
                handleCode(StringRes.base_code_10002);
            }
        }
    };

    private void openSetPassword() {
        UpdatePasswordFragment updatePasswordFragment = new UpdatePasswordFragment();
        Bundle bundle = new Bundle();
        // Only the serial is passed on; UpdatePasswordFragment reads it through
        // BasePasswordFragment's "devSN" lookup.
        bundle.putString("devSN", mDevSn);
        updatePasswordFragment.setArguments(bundle);
        // This screen is hidden rather than removed and the step goes on the back stack, giving
        // two entries, so back or cancel on the next screen returns here.
        getFragmentManager()
                .beginTransaction()
                .setCustomAnimations(AnimRes.common_slide_in_right, AnimRes.common_slide_out_left)
                .hide(this)
                .add(IdRes.fragment_container, updatePasswordFragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Override
    public void onCommonTitleClick(int position) {
        // Only the left position is handled, and it closes the whole activity instead of popping.
        if (position == 0) {
            getActivity().finish();
        }
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after createView, so the bound views exist when initData fills them.
        initData();
    }

    @Override public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.send_security_btn) {
            showLoadingDialog(StringRes.common_msg_loading, false);
            checkAccount(mAccount);
        } else if (id == IdRes.commit_security_btn) {
            showLoadingDialog(StringRes.common_msg_loading, false);
            // Both requests use the account initData stored; the click listeners exist only when
            // initData got that far.
            verifyCode(mAccount, mInputCodeView.getText().toString());
        }
    }

    @Override public void onDetach() {
        super.onDetach();
        // Stops the countdown once the fragment leaves its activity; mCountDown is null if no code
        // was ever sent.
        if (mCountDown != null) {
            mCountDown.cancel();
        }
    }

    @Override protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutRes.device_encryption_forget_password, container, false);
        mCommonTitle = root.findViewById(IdRes.forget_password_title_bar);
        mEmailView = root.findViewById(IdRes.mailAddress);
        mSendSecurityCodeButton = root.findViewById(IdRes.send_security_btn);
        mInputCodeView = root.findViewById(IdRes.inputSecurityCode);
        mNextBtn = root.findViewById(IdRes.commit_security_btn);
        return root;
    }

    public void startCountDown(int second) {
        // Each call builds a new helper and replaces the field; seconds are converted to
        // milliseconds for the total.
        mCountDown = new CountDownHelper(getActivity(), mSendSecurityCodeButton, second * 1000, 1000L);
        mCountDown.start();
    }
}
