/*
 * Confirms cancellation of one device picked on the list screen, whose serial arrives in the
 * arguments. The confirm button stays disabled until the agreement text is toggled to selected.
 * Tapping it opens a dialog naming the masked phone or email. Confirming builds a DeviceCancel
 * request carrying the serial, sends a verification code and, on success, opens UserChangeActivity
 * for a result. The serial is read in initViews, which runs from onCreateView, so it is in place
 * before any confirm can happen.
 */
package com.mm.android.usermodule.account;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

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
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.oemconfigmodule.config.OemConfigManager;
import com.mm.android.usermodule.bind.UserChangeActivity;

public class CancelDeviceConfirmFragment extends BaseFragment {
    private TextView agreeView;
    /**
     * Stays null if the fragment has no arguments; becomes empty when the argument key is absent
     * or holds null.
     */
    private String cancelDeviceSn;
    private Button confirmButton;
    private CommonTitle titleBar;

    /**
     * Same back rule as the other screens in this flow: pop when more than one back stack entry
     * exists, otherwise finish the activity.
     */
    private void initTitle(View view) {
        this.titleBar = view.findViewById(ViewIds.titleBar);
        this.titleBar.initView(DrawableRes.titleBackIcon, 0, StringRes.cancelDevicesTitle);
        this.titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                if (id == 0) {
                    if (CancelDeviceConfirmFragment.this.getFragmentManager() != null && CancelDeviceConfirmFragment.this.getFragmentManager().getBackStackEntryCount() > 1) {
                        CancelDeviceConfirmFragment.this.getFragmentManager().popBackStack();
                    } else if (CancelDeviceConfirmFragment.this.getActivity() != null) {
                        CancelDeviceConfirmFragment.this.getActivity().finish();
                    }
                }
            }
        });
    }

    private void hideUnsupportedEntry(View view) {
        if (!OemConfigManager.getInstance().isFeatureEnabled()) {
            view.findViewById(ViewIds.cancelDeviceExtraLayout).setVisibility(View.GONE);
        }
    }

    /**
     * The channel is chosen by whether the phone is empty, both for the dialog text and again in
     * the confirm handler, so the masked account shown is the one the code is sent to.
     */
    private void confirmCancel() {
        if (getActivity() != null) {
            final UniUserInfo userInfo = ProviderLocator.getAccountProvider().getUserInfo();
            new MessageDialog.Builder(getActivity()).setMessage(!userInfo.getPhone().equalsIgnoreCase("") ? getResources().getString(StringRes.verifyAccountMessage, new Object[]{CryptoUtils.maskPhone(userInfo.getPhone(), userInfo.getAreaCode())}) : getResources().getString(StringRes.verifyAccountMessage, new Object[]{CryptoUtils.maskEmail(userInfo.getEmail())})).setLeftButton(StringRes.commonCancel, (MessageDialog.ButtonClickListener) null).setRightButton(StringRes.commonConfirm, new MessageDialog.ButtonClickListener() {
                @Override
                public void onButtonClick(MessageDialog messageDialog, int which, boolean checked) {
                    UniAccountUniversalInfo uniAccountUniversalInfo;
                    int changeType;
                    if (!userInfo.getPhone().equalsIgnoreCase("")) {
                        uniAccountUniversalInfo = UniAccountUniversalInfo.createChangePhoneInfo(userInfo, UniAccountUniversalInfo.Usage.DeviceCancel);
                        changeType = ChangeTypeUtils.build(0, 9);
                    } else {
                        uniAccountUniversalInfo = UniAccountUniversalInfo.createChangeEmailInfo(userInfo.getEmail(), UniAccountUniversalInfo.Usage.DeviceCancel);
                        changeType = ChangeTypeUtils.build(1073741824, 9);
                    }
                    // Set after either branch, so both the phone and the email request carry the
                    // serial chosen on the list screen.
                    uniAccountUniversalInfo.setCancelDeviceSn(CancelDeviceConfirmFragment.this.cancelDeviceSn);
                    CancelDeviceConfirmFragment.this.requestCancel(uniAccountUniversalInfo, changeType);
                }
            }).build().show(getActivity().getSupportFragmentManager(), (String) null);
        }
    }

    private void initViews(View view) {
        initTitle(view);
        this.confirmButton = view.findViewById(ViewIds.cancelDeviceButton);
        this.agreeView = view.findViewById(ViewIds.cancelDeviceAgreeText);
        // Starts disabled; only the agreement toggle below can enable it.
        this.confirmButton.setEnabled(false);
        this.agreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the selected state and mirrors it into the button; a second tap
                // deselects the text and disables the button again.
                view.setSelected(!view.isSelected());
                CancelDeviceConfirmFragment.this.confirmButton.setEnabled(view.isSelected());
            }
        });
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CancelDeviceConfirmFragment.this.confirmCancel();
            }
        });
        // Reading the serial here means onCreateView must run before confirmCancel; a null
        // argument value falls back to the empty default.
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.cancelDeviceSn = arguments.getString("cancelDevicesSn", "");
        }
    }

    /**
     * On what 1, the same info, now holding the serial, goes to UserChangeActivity with request
     * code 33. Any other result shows a toast only when obj is a BusinessException.
     */
    private void requestCancel(final UniAccountUniversalInfo uniAccountUniversalInfo, final int changeType) {
        showLoading(LayoutRes.sendingProgress);
        ProviderLocator.getAccountProvider().sendVerifyCode(uniAccountUniversalInfo, new ErrorHandler() {
            @Override
            public void handleBusiness(Message message) {
                CancelDeviceConfirmFragment.this.dismissLoading();
                if (message.what == 1) {
                    UserChangeActivity.startForResultWithInfo(CancelDeviceConfirmFragment.this.getActivity(), changeType, uniAccountUniversalInfo, 33);
                    return;
                }
                Object obj = message.obj;
                if (obj instanceof BusinessException) {
                    CancelDeviceConfirmFragment cancelDeviceConfirmFragment = CancelDeviceConfirmFragment.this;
                    cancelDeviceConfirmFragment.showToast(ErrorMessages.getErrorMessage((BusinessException) obj, cancelDeviceConfirmFragment.getActivity()));
                }
            }
        });
    }

    /**
     * Stores the serial under the same key string initViews reads back; the two strings must stay
     * identical.
     */
    public static CancelDeviceConfirmFragment newInstance(String deviceSn) {
        CancelDeviceConfirmFragment cancelDeviceConfirmFragment = new CancelDeviceConfirmFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cancelDevicesSn", deviceSn);
        cancelDeviceConfirmFragment.setArguments(bundle);
        return cancelDeviceConfirmFragment;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(LayoutRes.fragmentCancelDeviceConfirm, viewGroup, false);
        initViews(inflate);
        // Runs after initViews, hiding the extra layout on the inflated root before the view is
        // returned.
        hideUnsupportedEntry(inflate);
        return inflate;
    }
}
