/*
 * Lets the user enter a phone number or email address to bind, change or export account info,
 * requests a verification code for it, and on success opens the verification fragment. onAttach
 * decodes the "USER_VERIFICATION_TYPE" argument into an account type and a mode number, and
 * initViews, submitRequest and goToVerify all branch on those two fields, so they must be set
 * before the view is built. Text watchers enable submit once the input passes the phone or email
 * check. The submit click runs submitRequest, whose callback dismisses the progress dialog and
 * then either navigates or shows an error.
 */
package com.mm.android.usermodule.bind;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.res.AttrIds;
import app.res.ColorRes;
import app.res.DrawableRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;
import app.res.verify.VerificationTypeHelper;
import app.provider.ProviderLocator;
import app.common.error.ErrorMessages;

import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.usermodule.base.presenter.BasePresenter;
import com.mm.android.devicemodule.devicemanager.views.ImageValidCodeDialogHelper;

public class BindAccountFragment extends BasePresenter<BindAccountView> implements View.OnClickListener, CommonTitle.OnTitleClickListener {

    /**
     * Verification mode decoded in onAttach: 5 selects the change flow, 7 the export flow, and
     * only 2 and 3 keep the help link visible.
     */
    private int mode;
    /**
     * Phone when the decoded bind type is 0, Email for any other value.
     */
    private UniAccountUniversalInfo.AccountType accountType;

    @Override
    protected Class<BindAccountView> getPresenterClass() {
        return BindAccountView.class;
    }

    public static Fragment newInstance() {
        return new BindAccountFragment();
    }

    @Override
    protected void initViews() {
        // Submit stays disabled until a watcher sees valid input.
        view.setSubmitEnabled(false);
        view.setLinkVisible(mode == 3 || mode == 2);
        // The phone and email setups set the title first, so the mode 5 and mode 7 branches below
        // can override it; swapping the order would lose those titles.
        if (accountType == UniAccountUniversalInfo.AccountType.Phone) {
            setupPhoneMode();
        } else {
            setupEmailMode();
        }
        if (mode == 5) {
            view.setTitleCenter(StringRes.changeBindTitle);
            view.setLinkVisible(false);
        } else if (mode == 7) {
            view.setTitleCenter(StringRes.exportTitle);
            view.setSubmitText(StringRes.exportSubmitText);
        }
        ProviderLocator.getAppProvider().getAppType();
        // The whole link string becomes clickable through this span.
        view.setLinkText(getResources().getString(StringRes.linkTipText), new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The account help page opens in the app's web page screen.
                if (getActivity() == null) {
                    return;
                }
                android.content.Intent intent = new android.content.Intent(getActivity(), com.mm.android.mobilecommon.webview.CommonWebViewActivity.class);
                intent.putExtra("url", ProviderLocator.getWebViewUrlProvider().getHelpUrl());
                intent.putExtra("isTitleFollowHTML", true);
                getActivity().startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setUnderlineText(false); //去掉下划线
                textPaint.setColor(getResources().getColor(ColorRes.linkTextColor));
            }
        });
    }

    private void setupPhoneMode() {
        view.setTitleCenter(StringRes.bindPhoneTitle);
        view.setTipVisible(true);
        view.setHintResource(StringRes.phoneHint);
        view.setPhoneWatcher(new com.mm.android.mobilecommon.widget.SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, so submit follows the current input.
                boolean isPhoneValid = isPhoneValid();
                view.setSubmitEnabled(isPhoneValid);
            }
        });

        view.setIconResource(DrawableRes.phoneIcon);
    }

    private void setupEmailMode() {
        view.setTitleCenter(StringRes.bindEmailTitle);
        view.setTipVisible(false);
        view.setHintResource(StringRes.emailHint);
        view.setAccountWatcher(new com.mm.android.mobilecommon.widget.SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                boolean isEmailValid = isEmailValid();
                view.setSubmitEnabled(isEmailValid);
            }
        });
        view.setIconResource(DrawableRes.emailIcon);
    }

    public boolean isEmailValid() {
        // Checks the trimmed input returned by the view.
        return CryptoUtils.isEmail(view.getInputText());
    }

    public boolean isPhoneValid() {
        // Only the length is checked here. For example, "123456789" (9 digits) passes and an
        // 8-digit entry fails; the phone filter in the view limits which characters can be typed.
        return view.getInputText().length() >= 9;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The packed int is split by VerificationTypeHelper into a bind type, which picks the
        // account type, and a verification type, which becomes mode.
        int verifyType = getArguments().getInt("USER_VERIFICATION_TYPE", 0);
        if (VerificationTypeHelper.getAccountBindType(verifyType) == 0) {
            accountType = UniAccountUniversalInfo.AccountType.Phone;
        } else {
            accountType = UniAccountUniversalInfo.AccountType.Email;
        }
        mode = VerificationTypeHelper.getVerificationType(verifyType);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.submitButton) {
            submitRequest();
        }
    }

    /**
     * Returns true only in mode 5 when the input equals the account stored under
     * "USER_VERIFICATION_PARAMETER", after showing the matching toast. Every other mode, and a
     * missing bundle, returns false.
     */
    private boolean isAccountUnchanged() {
        if (mode == 5) {
            Bundle bundle = getArguments();
            if (bundle == null) return false;
            UniAccountUniversalInfo info = (UniAccountUniversalInfo) bundle.getSerializable("USER_VERIFICATION_PARAMETER");
            //新旧手机号或邮箱一样
            if (info.getAccount().equals(view.getInputText())) {
                if (accountType == UniAccountUniversalInfo.AccountType.Phone) {
                    showToastResource(StringRes.samePhoneTip);
                } else if (accountType == UniAccountUniversalInfo.AccountType.Email) {
                    showToastResource(StringRes.sameEmailTip);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * The original arguments are copied into a new Bundle, so the verification fragment sees every
     * original key plus the ones added here.
     */
    private void goToVerify(UniAccountUniversalInfo accountInfo) {
        ClickUtils.hideKeyboard(getActivity());
        Bundle bundle = new Bundle(getArguments());
        if (mode == 7) {
            // In mode 7 the type passed on is rebuilt with combineType from 1073741824 and 7
            // instead of being forwarded as it was.
            bundle.putInt("USER_VERIFICATION_TYPE", VerificationTypeHelper.combineType(1073741824, 7));
        }
        if (mode == 5) {
            // In mode 5 the new account goes under a separate key, so the old account stays under
            // "USER_VERIFICATION_PARAMETER" for the next screen.
            bundle.putSerializable("USER_VERIFICATION_PARAMETER_NEW", accountInfo);
        } else {
            bundle.putSerializable("USER_VERIFICATION_PARAMETER", accountInfo);
        }
        Fragment verificationFragment = UserVerificationFragment.newInstance();
        verificationFragment.setArguments(bundle);
        // This fragment is hidden rather than replaced, and the step is added to the back stack.
        // Going back therefore pops the verification page and shows this page again with its input
        // intact. The commit goes through even after the activity state has been saved.
        getFragmentManager()
                .beginTransaction().setCustomAnimations(AttrIds.fragmentEnter, AttrIds.fragmentExit, AttrIds.fragmentPopEnter, AttrIds.fragmentPopExit)
                .hide(this)
                .add(ViewIds.fragmentContainer, verificationFragment)
                .addToBackStack(null).commitAllowingStateLoss();
    }

    public void submitRequest() {
        if (isAccountUnchanged()) {
            return;
        }

        // This same object is sent with the request and, on success, passed on to goToVerify.
        final UniAccountUniversalInfo account = new UniAccountUniversalInfo();
        final UniUserInfo userInfo = ProviderLocator.getAccountProvider().getUserInfo();
        account.setAccountType(accountType);
        UniAccountUniversalInfo.Usage usage = UniAccountUniversalInfo.Usage.BindAccount;
        // Usage defaults to BindAccount. Mode 5 uses ChangeAccount; mode 7 uses ExportAccountInfo
        // and also copies the input into the export field.
        if (mode == 5) {
            usage = UniAccountUniversalInfo.Usage.ChangeAccount;
        } else if (mode == 7) {
            usage = UniAccountUniversalInfo.Usage.ExportAccountInfo;
            account.setExport(view.getInputText());
        }

        account.setUsage(usage);
        account.setAccount(view.getInputText());
        // The area code is taken from the logged-in user's info, not from the input.
        account.setAreaCode(userInfo.getAreaCode());

        // The dialog is dismissed only in the callback, and only after the attachment checks pass.
        showProgressDialog(LayoutRes.progressDialog);
        ProviderLocator.getAccountProvider().requestValidCode(account, new ErrorHandler() {

            @Override
            public void processMessage(Message msg) {
                // If the fragment has detached by the time the response arrives, the callback
                // returns before touching the dialog or the views.
                if (!isAdded()) {
                    return;
                }
                if (getActivity() == null) {
                    return;
                }
                dismissProgressDialog();
                // A what of 1 means success. Otherwise only a BusinessException is reported; any
                // other obj just closes the dialog silently.
                if (msg.what == 1) {
                    goToVerify(account);
                } else if (msg.obj instanceof BusinessException) {
                    BusinessException ex = (BusinessException) msg.obj;
                    // Code 2026 shows the image verification dialog, keyed by account type, instead
                    // of the generic error text.
                    if (ex.errorCode == 2026) {
                        ImageValidCodeDialogHelper.showImageValidCode(getActivity(), accountType == UniAccountUniversalInfo.AccountType.Phone ?
                                "GetValidCodeToPhone" : "GetValidCodeToEmail");
                    } else {

                        String errMsg = ErrorMessages.getErrorMessage(ex, getActivity());
                        showToastMessage(errMsg);
                    }
                }
            }
        });
    }

    @Override
    public void onCommonTitleClick(int position) {
        // Hides the keyboard first, then either calls popBackStack() or finishes, the same way as the
        // activity's back handling.
        if (position == 0) {
            ClickUtils.hideKeyboard(getActivity());
            // The first fragment is itself a back stack entry, so a count of 1 means this is the
            // only page and the activity is finished instead.
            if (getFragmentManager().getBackStackEntryCount() > 1) {
                getFragmentManager().popBackStack();
            } else {
                getActivity().finish();
            }
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Submit clicks come back to onClick, and title clicks come back to onCommonTitleClick.
        view.bindClickListener(this, ViewIds.submitButton);
        view.setTitleClickListener(this);
    }
}
