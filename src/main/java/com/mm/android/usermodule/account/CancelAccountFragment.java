/*
 * Runs the account cancellation screen: the submit button asks the account provider whether this
 * account can be cancelled, and the reply picks the next step. Bound or shared devices, or an
 * open-platform account, lead to AccountInfoFragment replacing this one in the container.
 * Otherwise a dialog names the masked phone or email, and confirming sends a verification code and
 * then opens UserChangeActivity for a result. Both provider calls show a loading view and dismiss
 * it first thing in their callback.
 */
package com.mm.android.usermodule.account;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.FragmentTransaction;

import app.common.error.ErrorMessages;
import app.provider.ProviderLocator;
import app.res.DrawableRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;
import app.res.util.ChangeTypeUtils;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.user.AccountCancellationInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.oemconfigmodule.config.OemConfigManager;
import com.mm.android.usermodule.bind.UserChangeActivity;

public class CancelAccountFragment extends BaseFragment {
    private CommonTitle titleBar;
    private Button submitButton;

    public static CancelAccountFragment newInstance() {
        CancelAccountFragment cancelAccountFragment = new CancelAccountFragment();
        cancelAccountFragment.setArguments(new Bundle());
        return cancelAccountFragment;
    }

    /**
     * The reply counts as success only when what is 1 and arg1 is 0, so what 1 with any other arg1
     * takes the error path. An error whose obj is not a BusinessException, or one that arrives
     * once the fragment has no activity, is dropped without a message.
     */
    private void queryCancellationInfo() {
        showLoading(LayoutRes.loadingProgress);
        ProviderLocator.getAccountProvider().checkAccountCancellation(new ErrorHandler() {
            @Override
            public void handleBusiness(Message message) {
                CancelAccountFragment.this.dismissLoading();
                int what = message.what;
                if (what != 1 || message.arg1 != 0) {
                    Object obj = message.obj;
                    if ((obj instanceof BusinessException) && CancelAccountFragment.this.getActivity() != null) {
                        CancelAccountFragment cancelAccountFragment = CancelAccountFragment.this;
                        cancelAccountFragment.showToast(ErrorMessages.getErrorMessage((BusinessException) obj, cancelAccountFragment.getActivity()));
                        return;
                    }
                    return;
                }
                // A null obj passes this cast and is caught by the null check in
                // handleCancellationResult.
                CancelAccountFragment.this.handleCancellationResult((AccountCancellationInfo) message.obj);
            }
        });
    }

    /**
     * Bound and shared devices fold into one hasDevices flag, while the open-platform flag passes
     * through on its own. For example, bound false, shared true and open-platform false calls
     * showCheckFragment(true, false). The confirmation dialog appears only when all three are
     * false, and a null info just logs.
     */
    private void handleCancellationResult(AccountCancellationInfo accountCancellationInfo) {
        if (accountCancellationInfo == null) {
            Logger2.debug("32752", "handleCheckCancellationResult - > info == null");
            return;
        }
        Logger2.debug("32752", "handleCheckCancellationResult - > " + accountCancellationInfo.toString());
        if (accountCancellationInfo.isHasBindDev() || accountCancellationInfo.isHasShareDev() || accountCancellationInfo.isOpenPlatformUser()) {
            showCheckFragment(accountCancellationInfo.isHasBindDev() || accountCancellationInfo.isHasShareDev(), accountCancellationInfo.isOpenPlatformUser());
        } else {
            showCancelConfirm();
        }
    }

    /**
     * Replaces rather than adds, and records the change on the back stack so back returns here.
     * commitAllowingStateLoss lets a late network callback commit after state was saved; with no
     * fragment manager nothing happens.
     */
    private void showCheckFragment(boolean hasDevices, boolean isOpenPlatformUser) {
        if (getFragmentManager() != null) {
            FragmentTransaction beginTransaction = getFragmentManager().beginTransaction();
            beginTransaction.replace(ViewIds.fragmentContainer, AccountInfoFragment.newInstance(hasDevices, isOpenPlatformUser));
            beginTransaction.addToBackStack(null);
            beginTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * A non-empty phone is masked with its area code; otherwise the email is masked. The confirm
     * handler repeats the same phone test, so the code goes to the account the message showed. The
     * left button has no listener, so only the right button continues the flow.
     */
    private void showCancelConfirm() {
        if (getActivity() != null) {
            final UniUserInfo userInfo = ProviderLocator.getAccountProvider().getUserInfo();
            new MessageDialog.Builder(getActivity()).setMessage(!userInfo.getPhone().equalsIgnoreCase("") ? getResources().getString(StringRes.verifyAccountMessage, new Object[]{CryptoUtils.maskPhone(userInfo.getPhone(), userInfo.getAreaCode())}) : getResources().getString(StringRes.verifyAccountMessage, new Object[]{CryptoUtils.maskEmail(userInfo.getEmail())})).setLeftButton(StringRes.commonCancel, (MessageDialog.ButtonClickListener) null).setRightButton(StringRes.commonConfirm, new MessageDialog.ButtonClickListener() {
                @Override
                public void onButtonClick(MessageDialog messageDialog, int which, boolean checked) {
                    UniAccountUniversalInfo uniAccountUniversalInfo;
                    int changeType;
                    if (!userInfo.getPhone().equalsIgnoreCase("")) {
                        // Both branches tag the request with the AccountCancellation usage and
                        // pass 8 to ChangeTypeUtils.build; they differ only in the info factory
                        // and the first argument.
                        uniAccountUniversalInfo = UniAccountUniversalInfo.createChangePhoneInfo(userInfo, UniAccountUniversalInfo.Usage.AccountCancellation);
                        changeType = ChangeTypeUtils.build(0, 8);
                    } else {
                        uniAccountUniversalInfo = UniAccountUniversalInfo.createChangeEmailInfo(userInfo.getEmail(), UniAccountUniversalInfo.Usage.AccountCancellation);
                        changeType = ChangeTypeUtils.build(1073741824, 8);
                    }
                    CancelAccountFragment.this.startAccountChange(uniAccountUniversalInfo, changeType);
                }
            }).build().show(getActivity().getSupportFragmentManager(), (String) null);
        }
    }

    /**
     * On what 1, the same info and changeType go to UserChangeActivity with request code 33, so
     * that screen works on the data the code was sent for. Here arg1 is not checked, and errors
     * show a toast only for a BusinessException while an activity is attached.
     */
    private void startAccountChange(final UniAccountUniversalInfo uniAccountUniversalInfo, final int changeType) {
        showLoading(LayoutRes.sendingProgress);
        ProviderLocator.getAccountProvider().sendVerifyCode(uniAccountUniversalInfo, new ErrorHandler() {
            @Override
            public void handleBusiness(Message message) {
                CancelAccountFragment.this.dismissLoading();
                if (message.what == 1) {
                    UserChangeActivity.startForResultWithInfo(CancelAccountFragment.this.getActivity(), changeType, uniAccountUniversalInfo, 33);
                    return;
                }
                Object obj = message.obj;
                if ((obj instanceof BusinessException) && CancelAccountFragment.this.getActivity() != null) {
                    CancelAccountFragment cancelAccountFragment = CancelAccountFragment.this;
                    cancelAccountFragment.showToast(ErrorMessages.getErrorMessage((BusinessException) obj, cancelAccountFragment.getActivity()));
                }
            }
        });
    }

    private void hideUnsupportedEntry(View view) {
        // GONE, so the layout takes no space when the feature is off.
        if (!OemConfigManager.getInstance().isFeatureEnabled()) {
            view.findViewById(ViewIds.cancelAccountExtraLayout).setVisibility(View.GONE);
        }
    }

    private void initViews(View view) {
        initTitle(view);
        hideUnsupportedEntry(view);
        this.submitButton = view.findViewById(ViewIds.cancelAccountButton);
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CancelAccountFragment.this.queryCancellationInfo();
            }
        });
    }

    /**
     * Title id 0 acts as back: with more than one back stack entry the top one is popped;
     * otherwise, as with a count of 1, the host activity is finished.
     */
    private void initTitle(View view) {
        this.titleBar = view.findViewById(ViewIds.titleBar);
        this.titleBar.initView(DrawableRes.titleBackIcon, 0, StringRes.cancelAccountTitle);
        this.titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                if (id == 0) {
                    if (CancelAccountFragment.this.getFragmentManager() != null && CancelAccountFragment.this.getFragmentManager().getBackStackEntryCount() > 1) {
                        CancelAccountFragment.this.getFragmentManager().popBackStack();
                    } else if (CancelAccountFragment.this.getActivity() != null) {
                        CancelAccountFragment.this.getActivity().finish();
                    }
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(LayoutRes.fragmentCancelAccount, viewGroup, false);
        initViews(inflate);
        return inflate;
    }
}
