/*
 * Drives a device's password and encryption-mode screen. dispatchIntentData must run first: it
 * fills device and channel from the intent or the device cache, and most other methods dereference
 * device. modifyPassword and showDialog record which flow was chosen and then show the password
 * dialog. verifyPassword sends the encrypted entry to the model, and onPasswordVerified uses the
 * recorded flag to either open the modify page or request an encryption-mode reset with the
 * returned token. openSetPassword and supportsLiveShare choose between dialogs and the setting
 * page from device capabilities and cached channel data.
 */
package com.mm.android.devicemodule.presenter2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.contract.CredentialPresenter;
import com.mm.android.devicemodule.contract.SettingsBundleView;
import com.mm.android.devicemodule.devicemanager.helper.DeviceCapability;
import com.mm.android.devicemodule.devicemanager.helper.DeviceConstant;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerImpl;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.VerifyEncryptInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHChannelExtra;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.oemconfigmodule.config.OemConfigManager;
import com.mm.android.oemconfigmodule.feature.FeatureManager;
import app.device.util2.DeviceHelper;
import app.provider.ProviderLocator;
import app.common.error.ErrorMessages;

public class DevicePasswordPresenter<T extends SettingsBundleView, F extends DeviceModel> extends BasePresenter<T> implements CredentialPresenter {
    private DHChannel channel;
    private DHDevice device;
    /**
     * True after modifyPassword, false after showDialog; read by onPasswordVerified to choose the
     * next step.
     */
    private boolean modifyingPassword;

    /**
     * modifyHandler holds requestResetPassword's callbacks and verifyHandler holds
     * verifyPassword's; destroy cancels whichever exist.
     */
    ErrorHandler modifyHandler;
    protected F model;
    ErrorHandler resetHandler;
    ErrorHandler verifyHandler;

    public DevicePasswordPresenter(T mView) {
        super(mView);
        this.model = (F) new DeviceManagerImpl();
    }

    /**
     * Asks the model to reset the device's encryption mode with the token from password
     * verification. The confirm control is disabled while the request runs and re-enabled when it
     * finishes; a message with what 1 turns the switch off, and anything else, including a null
     * message, shows a request-failed toast.
     */
    private void requestResetPassword(String token) {
        this.modifyHandler = new WeakHandler<T>(this.view) {
            @Override
            public void onHandle(Message message) {
                if (message == null || message.what != 1) {
                    view.get().showToastInfo(StringRes.requestFailed);
                } else {
                    view.get().updateSwitch(false);
                }
            }

            @Override
            protected void onPrepare() {
                view.get().setConfirmEnabled(false);
            }

            @Override
            public void onFinish() {
                view.get().setConfirmEnabled(true);
            }
        };
        this.model.resetEncryptMode(this.device.getDeviceId(), token, this.modifyHandler);
    }

    /**
     * Builds account info for the forgot-password page, preferring the user's phone over the
     * email; returns null when there is no current user or both fields are empty, and that null is
     * passed on unchanged.
     */
    private UniAccountUniversalInfo buildAccountInfo() {
        UniUserInfo currentUser = this.model.getCurrentUser();
        if (currentUser != null) {
            if (!TextUtils.isEmpty(currentUser.getPhone())) {
                return UniAccountUniversalInfo.createChangePhoneInfo(currentUser, UniAccountUniversalInfo.Usage.ResetCustomPassword);
            }
            if (!TextUtils.isEmpty(currentUser.getEmail())) {
                return UniAccountUniversalInfo.createChangeEmailInfo(currentUser.getEmail(), UniAccountUniversalInfo.Usage.ResetCustomPassword);
            }
        }
        return null;
    }

    private void openForgetPassword(UniAccountUniversalInfo uniAccountUniversalInfo) {
        Bundle bundle = new Bundle();
        bundle.putString("device_id", this.device.getDeviceId());
        bundle.putString("password_type", DeviceConstant.PasswordType.ForgetPassword.name());
        bundle.putSerializable("ACCOUNT_INFO", uniAccountUniversalInfo);
        this.view.get().openPasswordActivity(bundle);
    }

    /**
     * True only when a channel is set and its cached extra reports a live public expiry above
     * zero; a missing extra counts as not expiring.
     */
    private boolean hasLivePublicExpire() {
        if (this.channel == null) {
            return false;
        }
        boolean expires = false;

        DHChannelExtra extra = ProviderLocator.getDeviceCacheManager().getChannelExtra(this.channel.getDeviceId(), this.channel.getChannelId());
        if (extra != null && extra.getLivePublicExpire() > 0) {
            expires = true;
        }
        return expires;
    }

    /**
     * the token may be null, as openSetPassword opens the setting page without one
     */
    @Override
    public void openPasswordPage(String passwordType, String accessToken) {
        // accessToken is stored even when null, so the page receives the key with a null value.
        Bundle bundle = new Bundle();
        bundle.putString("device_id", this.device.getDeviceId());
        bundle.putString("password_type", passwordType);
        bundle.putString("COMMON_ACCESSTOKEN", accessToken);
        this.view.get().openPasswordActivityForResult(bundle);
    }

    @Override
    public void onPasswordVerified(String accessToken) {
        // the flag is set by modifyPassword (true) and showDialog (false) before the password dialog opens
        if (this.modifyingPassword) {
            openPasswordPage(DeviceConstant.PasswordType.ModifyPassword.name(), accessToken);
        } else {
            // Reached on the showDialog path: the verified token authorises the reset request
            // instead of opening a page.
            requestResetPassword(accessToken);
        }
    }

    @Override
    public void verifyPassword(String password) {
        // The password is encrypted with the OEM key and the device id before it is sent, so
        // device must already be set.
        String encrypted = CryptoUtils.encrypt(OemConfigManager.getInstance().getEncryptKey(), password, this.device.getDeviceId());
        this.verifyHandler = new WeakHandler<T>(this.view) {
            @Override
            protected void onHandle(Message message) {
                // Results are dropped once the view is inactive. A what of 1 carries a
                // VerifyEncryptInfo whose validity and token go to the view; on other results only
                // a BusinessException payload produces an error message, and any other payload is
                // ignored.
                if (view.get().isActive()) {
                    if (message.what == 1) {
                        VerifyEncryptInfo verifyEncryptInfo = (VerifyEncryptInfo) message.obj;
                        view.get().onVerifyResult(verifyEncryptInfo.isValid(), verifyEncryptInfo.getAccessToken());
                        return;
                    }
                    Object obj = message.obj;
                    if (obj instanceof BusinessException) {
                        view.get().showErrorMessage(ErrorMessages.getErrorMessage((BusinessException) obj, ((SettingsBundleView) view.get()).getContext2()));
                    }
                }
            }

            @Override
            protected void onPrepare() {
                view.get().reload();
            }

            @Override
            public void onFinish() {
                view.get().showErrorPage();
            }
        };
        this.model.verifyDevicePassword(this.device.getDeviceId(), encrypted, this.verifyHandler);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.handleIntent(intent);
        if (intent.getExtras() != null) {
            String deviceId;
            // Missing ids default to empty strings, so the cache lookups below run with empty keys
            // rather than null. For example, extras with only device_id set load the device from
            // the cache and look up its channel with an empty channel id.
            String channelId = "";
            Bundle extras = intent.getExtras();
            if (extras.containsKey("device_id")) {
                deviceId = extras.getString("device_id");
            } else {
                deviceId = "";
            }
            if (extras.containsKey("channel_id")) {
                channelId = extras.getString("channel_id");
            }
            if (extras.containsKey("DEVICE_INFO")) {
                this.device = (DHDevice) intent.getSerializableExtra("DEVICE_INFO");
            } else {
                this.device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
            }
            if (this.device != null) {
                // The switch is on only when the device's encrypt mode equals custom, ignoring
                // case.
                this.view.get().updateSwitch(DHDevice.EncryptMode.custom.name().equalsIgnoreCase(this.device.getEncryptMode()));
            }
            if (extras.containsKey("CHANNEL_INFO")) {
                this.channel = (DHChannel) intent.getSerializableExtra("CHANNEL_INFO");
            } else {
                this.channel = ProviderLocator.getDeviceCacheManager().getChannel(deviceId, channelId);
            }
        }
    }

    @Override
    public void openSetPassword() {
        // Only special-mode devices that support live share get a dialog: multi-channel devices
        // get the set-password dialog, and others whose channel has a live public expiry get the
        // reset dialog. Every other case opens the setting page without a token.
        if (DeviceCapability.isSpecialMode()) {
            if (supportsLiveShare()) {
                if (DeviceHelper.isMultiChannel(this.device)) {
                    this.view.get().showSetPasswordDialog();
                } else if (hasLivePublicExpire()) {
                    this.view.get().showResetPasswordDialog();
                } else {
                    openPasswordPage(DeviceConstant.PasswordType.SettingPassword.name(), null);
                }
            } else {
                openPasswordPage(DeviceConstant.PasswordType.SettingPassword.name(), null);
            }
        } else {
            openPasswordPage(DeviceConstant.PasswordType.SettingPassword.name(), null);
        }
    }

    @Override
    public void showDialog() {
        this.modifyingPassword = false;
        this.view.get().showPasswordDialog();
    }

    @Override
    public boolean hasSharedChannel() {
        return DeviceHelper.hasSharedChannel(this.device);
    }

    @Override
    public void destroy() {
        // Releases the model and cancels every request handler still held, clearing each
        // reference.
        if (this.model != null) {
            this.model.release();
            this.model = null;
        }
        if (this.verifyHandler != null) {
            this.verifyHandler.cancel();
            this.verifyHandler = null;
        }
        if (this.resetHandler != null) {
            this.resetHandler.cancel();
            this.resetHandler = null;
        }
        if (this.modifyHandler != null) {
            this.modifyHandler.cancel();
            this.modifyHandler = null;
        }
    }

    @Override
    public void modifyPassword() {
        this.modifyingPassword = true;
        this.view.get().showPasswordDialog();
    }

    @Override
    public boolean supportsLiveShare() {
        // False when there is no device, sharing is disabled, channel "0" of the device is not
        // cached, that channel has the UnsupportLiveShare ability, or the device has the Dormant
        // ability.
        if (this.device == null) {
            return false;
        }
        if (FeatureManager.getInstance().isShareEnabled()) {
            DHChannel liveChannel = ProviderLocator.getDeviceCacheManager().getChannel(this.device.getDeviceId(), "0");
            if (liveChannel == null || liveChannel.hasAbility("UnsupportLiveShare") || this.device.hasAbility("Dormant")) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public void forgetPassword() {
        // buildAccountInfo may return null, and the forgot-password page is opened regardless.
        openForgetPassword(buildAccountInfo());
    }
}
