/*
 * Drives the video encryption settings screen: a switch turns encryption on or off, and the modify
 * and forget password items are visible only while it is on. User actions go to a
 * CredentialPresenter created in initExtra, which answers through this view's callbacks
 * (updateSwitch, setLoading, the dialog and page openers, showErrorMessage, onVerifyResult).
 * Password pages run in EncryptionPasswordActivity, and the one started for a result turns the
 * switch on when it returns RESULT_OK. A single PasswordDialog is created lazily and reused, and
 * its onConfirm and cancel callbacks send the entered password to verifyPassword.
 */
package com.mm.android.devicemodule.devicemanager.p_videoencryption;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.provider.ProviderLocator;

import com.mm.android.devicemodule.ColorIds;
import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragment;
import com.mm.android.devicemodule.devicemanager.helper.DeviceConstant;
import com.mm.android.devicemodule.devicemanager.views.PasswordDialog;
import com.mm.android.devicemodule.contract.CredentialPresenter;
import com.mm.android.devicemodule.contract.SettingsBundleView;
import com.mm.android.devicemodule.presenter2.DevicePasswordPresenter;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.widget.CommonItem;
import com.mm.android.mobilecommon.widget.CommonTitle;

/**
 * * 用于:
 * 1.修改加密密码和重设加密密码
 * 2.开启或关闭加密功能
 */
public class EncryptionSettingsFragment<T extends CredentialPresenter> extends BaseManagerFragment<T> implements SettingsBundleView, CommonTitle.OnTitleClickListener, CommonItem.OnSwitchClickListener, View.OnClickListener, PasswordDialog.PasswordCallback {

    private CommonTitle titleBar;
    private CommonItem switchItem;

    /**
     * Null until the first showPasswordDialog and kept for reuse afterwards, which is why most
     * callbacks check it before touching it.
     */
    private PasswordDialog dialog;

    /**
     * Shown only while the switch is on; see updateSwitch.
     */
    private LinearLayout passwordLayout;

    private CommonItem modifyItem;
    private CommonItem forgetItem;
    private TextView statusText;

    /**
     * Finishes the host activity instead of popping the fragment, so the title back button leaves
     * the whole screen.
     */
    private void closeScreen() {
        this.getActivity().finish();
    }

    @Override
    public void onCommonTitleClick(int position) {
        // Position 0 is the back icon set up in findAnchorView; other positions are ignored.
        if (position == 0) {
            this.closeScreen();
        }
    }

    @Override
    public void onCommonSwitchClick(View switchView) {
        ProviderLocator.getStatisticsProvider().reportEvent("E23_device_encryption_state", "E23_device_encryption_state");
        // The current switch state picks the branch: when it is selected, the presenter decides
        // which dialog to show.
        boolean open = switchItem.isSwitchSelected();
        // When the switch reads off, confirming the close-encryption dialog is the only path to
        // openSetPassword.
        if (open) {
            ((CredentialPresenter) this.presenter).showDialog();
        } else {
            this.showEnablePasswordDialog();
        }
    }

    @Override
    public void updateSwitch(boolean open) {
        switchItem.setSwitchSelected(open);
        // GONE rather than INVISIBLE, so the password section takes no space while encryption is
        // off.
        passwordLayout.setVisibility(open ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setLoading(boolean loading) {
        switchItem.setLoadingVisible(loading);
    }

    @Override
    public void showSetPasswordDialog() {
        // Confirming asks the presenter to open the password page in SettingPassword mode with
        // null extras; cancel only closes the dialog.
        new MessageDialog.Builder(this.getActivity()).setTitle(StringRes.video_encryption)

                .setMessage(StringRes.set_password_tip).setLeftButton(StringRes.cancel, null)
                .setRightButton(StringRes.confirm, (dialog, index, checkbox) -> ((CredentialPresenter) presenter).openPasswordPage(DeviceConstant.PasswordType.SettingPassword.name(), null))
                .build().show(this.getActivity().getSupportFragmentManager(), null);
    }

    @Override
    public void showResetPasswordDialog() {
        // Differs from showSetPasswordDialog only in its message; the confirm action makes the
        // same SettingPassword request.
        new MessageDialog.Builder(this.getActivity()).setTitle(StringRes.video_encryption)
                .setMessage(StringRes.reset_password_tip)
                .setLeftButton(StringRes.cancel, null)
                .setRightButton(StringRes.confirm, (dialog, index, checkbox) -> ((CredentialPresenter) presenter).openPasswordPage(DeviceConstant.PasswordType.SettingPassword.name(), null))
                .build().show(this.getActivity().getSupportFragmentManager(), null);
    }

    @Override
    public void openPasswordActivityForResult(Bundle extras) {
        // Request code 0 is the code onActivityResult checks before turning the switch on.
        Intent intent = new Intent(getContext(), EncryptionPasswordActivity.class);
        intent.putExtras(extras);
        this.startActivityForResult(intent, 0);
    }

    @Override
    public void openPasswordActivity(Bundle extras) {
        // Started without a result, so returning from this page changes nothing on this screen.
        Intent intent = new Intent(getContext(), EncryptionPasswordActivity.class);
        intent.putExtras(extras);
        startActivity(intent);
    }

    @Override
    public void showPasswordDialog() {
        // setCancelable(false) stops back presses and outside touches from closing it, so it
        // closes only through cancel or a successful verification.
        if (dialog == null) {
            this.dialog = new PasswordDialog(this, StringRes.video_encryption, StringRes.enter_password);
            dialog.setCancelable(false);
        }
        // Showing a DialogFragment that is already added fails, so repeat calls are skipped while
        // it is up or being removed.
        if (!dialog.isAdded() && !dialog.isVisible() && !dialog.isRemoving()) {
            this.dialog.show(this.getActivity().getSupportFragmentManager(), dialog.getClass().getName());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return from the for-result page counts; a cancel or back press leaves
        // the switch as it was.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            updateSwitch(true);

        }
    }

    @Override
    public void onClick(View v) {
        // Matches the clicked view by identity against the bound items, and records a statistics
        // event before each presenter call.
        if (v == modifyItem) {
            ProviderLocator.getStatisticsProvider().reportEvent("E24_device_encryption_update", "E24_device_encryption_update");
            ((CredentialPresenter) presenter).modifyPassword();
        } else if (v == forgetItem) {
            ProviderLocator.getStatisticsProvider().reportEvent("device_encryption_forget", "device_encryption_forget");
            ((CredentialPresenter) presenter).forgetPassword();
        }
    }

    @Override
    public void onConfirm(int position, String password) {
        // The loading state is shown only on a visible dialog. verifyPassword is called with the
        // password even when there is no dialog.
        if (dialog != null && dialog.isVisible()) {
            dialog.showLoading();
        }

        // The keyboard is hidden whenever the dialog exists, whether or not it is visible.
        if (dialog != null) {
            dialog.hideKeyboard();
        }

        ((CredentialPresenter) this.presenter).verifyPassword(password);
    }

    @Override
    public void cancel() {
        // Reached from the dialog's own callback, so the dialog has already been created.
        dialog.dismiss();
    }

    private void showEnablePasswordDialog() {
        // Confirming this warning calls openSetPassword on the presenter; cancel does nothing.
        new MessageDialog.Builder(getActivity())
                .setTitle(StringRes.close_encryption_title)
                .setTitleColor(ColorIds.warning_text)
                .setMessage(StringRes.close_encryption_message)
                .setLeftButton(StringRes.cancel, null)
                .setRightButton(StringRes.confirm, (dialog, index, checkbox) -> ((CredentialPresenter) presenter).openSetPassword())
                .build()
                .show(getActivity().getSupportFragmentManager(), null);
    }

    @Override
    public void showErrorMessage(String errorMsg) {
        // Results can arrive after the user has left, so the call is dropped unless the fragment
        // is attached and its activity is not finishing.
        if (getActivity() == null || this.getActivity().isFinishing() || !this.isAdded()) {
            return;
        }
        // The message appears only inside a visible password dialog and is discarded otherwise.
        if (dialog != null && dialog.isVisible()) {
            dialog.showErrorView();
            dialog.showErrorText(errorMsg);
        }
    }

    @Override
    public void onVerifyResult(boolean success, String successMsg) {
        if (getActivity() == null || this.getActivity().isFinishing() || !this.isAdded()) {
            return;
        }
        // With no visible dialog the whole result is ignored, so onPasswordVerified runs only
        // while the dialog is showing.
        if (dialog != null && dialog.isVisible()) {
            dialog.showErrorView();
        } else {
            return;
        }
        // On success the dialog closes before the presenter gets the message; on failure it stays
        // open with password_error so the user can retry.
        if (success) {
            if (dialog != null && dialog.isVisible()) {
                dialog.dismiss();
            }
            ((CredentialPresenter) presenter).onPasswordVerified(successMsg);
        } else {
            dialog.showErrorRes(StringRes.password_error);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.doorlock_settings_fragment, container, false);
    }

    @Override
    protected void initListeners() {
        ((CredentialPresenter) presenter).dispatchIntentData(getActivity().getIntent());
        // When hasSharedChannel is true, the switch and both password items are disabled.
        if (((CredentialPresenter) presenter).hasSharedChannel()) {
            // Disabling the switch and both items leaves the screen read-only for that device.
            this.switchItem.setSwitchEnable(false);
            modifyItem.disable();
            forgetItem.disable();
        }

        // statusText stays visible only while supportsLiveShare is true.
        if (!((CredentialPresenter) presenter).supportsLiveShare()) {
            statusText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initViews(View anchorView) {
        bindViews(anchorView);
    }

    /**
     * Binds the status text, switch, layout and both items, sets their titles, shows a switch
     * instead of a subtitle, and sends switch clicks to onCommonSwitchClick and item clicks to
     * onClick.
     */
    private void bindViews(View anchorView) {
        statusText = anchorView.findViewById(IdRes.doorlock_info);
        this.switchItem = anchorView.findViewById(IdRes.doorlock_switch_item);
        this.passwordLayout = anchorView.findViewById(IdRes.doorlock_password_layout);
        this.modifyItem = anchorView.findViewById(IdRes.doorlock_modify_pwd_item);
        this.forgetItem = anchorView.findViewById(IdRes.doorlock_forget_pwd_item);

        this.switchItem.setTitle(StringRes.video_encryption);
        this.modifyItem.setTitle(StringRes.modify_password);
        this.forgetItem.setTitle(StringRes.forget_password);

        switchItem.setSubVisible(false);
        switchItem.setSwitchVisible(true);

        this.switchItem.setOnSwitchClickListener(this);

        modifyItem.setOnClickListener(this);
        forgetItem.setOnClickListener(this);

    }

    @Override
    public View findAnchorView(View rootView) {
        this.titleBar = rootView.findViewById(IdRes.doorLock_titleBar);
        // A back icon at position 0 and no right icon (0); the title bar is returned as the anchor
        // view for initViews.
        titleBar.initView(DrawableRes.common_title_back_icon, 0, StringRes.video_encryption);
        titleBar.setOnTitleClickListener(this);
        return titleBar;
    }

    @Override
    public void initExtra() {
        // Unchecked cast: whatever T is declared as, the presenter is a DevicePasswordPresenter
        // bound to this view.
        this.presenter = (T) new DevicePasswordPresenter<>(this);
    }
}
