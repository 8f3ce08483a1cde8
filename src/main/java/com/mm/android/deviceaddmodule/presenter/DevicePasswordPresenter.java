/*
 * Checks the entered device password and binds the device to the account through
 * DeviceAddManager.bindDeviceRemote. validate() is the entry point: input shorter than six
 * characters gets a toast, and valid input shows progress and calls bindWithPassword.
 * bindWithPassword encrypts the user name "admin" and the stored device password with the OEM key
 * and the serial. Its callback routes the weakly held view by the bind status in the shared
 * DeviceAddInfo, or by the error code in arg1.
 */
package com.mm.android.deviceaddmodule.presenter;

import android.os.Message;
import android.text.TextUtils;

import com.dahua.mobile.utility.network.DHWifiUtil;
import com.mm.android.deviceaddmodule.DeviceAddStrings;
import com.mm.android.deviceaddmodule.contract.DeviceInfoView;
import com.mm.android.deviceaddmodule.contract.Validatable;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.oemconfigmodule.config.OemConfigManager;
import app.provider.ProviderLocator;
import app.resource.ErrorCodeHelper;

import java.lang.ref.WeakReference;

public class DevicePasswordPresenter implements Validatable {

    WeakReference<DeviceInfoView> viewRef;
    String deviceSn;

    DHWifiUtil wifiUtil;

    boolean wifiOfflineMode;

    public DevicePasswordPresenter(DeviceInfoView view) {
        viewRef = new WeakReference<>(view);
        deviceSn = DeviceAddManager.getInstance().getDeviceAddInfo().getDeviceSn();
        wifiOfflineMode = DeviceAddManager.getInstance().getDeviceAddInfo().isWifiOfflineMode();
        wifiUtil = new DHWifiUtil(viewRef.get().getSafeContext());
    }

    /**
     * The typed text is sent in the argument position that DeviceLoginPresenter fills with the
     * registration code. The password cipher comes from the password already stored in
     * DeviceAddInfo, not from this parameter.
     */
    private void bindWithPassword(String password) {
        final DeviceAddInfo info = DeviceAddManager.getInstance().getDeviceAddInfo();
        String deviceSn = info.getDeviceSn();
        String devicePwd = info.getDevicePwd();
        String passwordCipher;
        // A missing stored password is sent as an empty cipher instead of being encrypted.
        if (TextUtils.isEmpty(devicePwd)) {
            passwordCipher = "";
        } else {
            passwordCipher = CryptoUtils.encrypt(OemConfigManager.getInstance().getKey(), devicePwd, deviceSn);
        }
        String userNameCipher = CryptoUtils.encrypt(OemConfigManager.getInstance().getKey(), "admin", deviceSn);
        DeviceAddInfo.GpsInfo gpsInfo = info.getGpsInfo();
        ErrorHandler callback = new ErrorHandler() {
            @Override
            public void processMessage(Message message) {
                if (viewRef.get() == null || (viewRef.get() != null && !viewRef.get().isViewAlive())) {
                    return;
                }
                viewRef.get().cancelProgressDialog();
                if (message.what == 1) { // 绑定成功
                    if (DeviceAddInfo.BindStatus.bindByMe.name().equals(info.getBindStatus())) {
                        viewRef.get().showToast(DeviceAddStrings.BIND_BY_ME);
                        viewRef.get().onBindByMe();
                    } else if (DeviceAddInfo.BindStatus.bindByOther.name().equals(info.getBindStatus())) {
                        viewRef.get().onBindByOther();
                    } else {
                        // A new bind skips ahead and saves the info both through the provider and
                        // through DeviceAddManager.
                        viewRef.get().onSkip();
                        ProviderLocator.getDeviceAddCustomProvider().saveDeviceInfo(info);
                        DeviceAddManager.getInstance().saveDeviceAddInfo(info);
                    }
                } else { // 绑定失败
                    if (message.arg1 == 3031) {
                        viewRef.get().showStep(7009);
                    } else if (message.arg1 == 3032) {
                        viewRef.get().showStep(7010);
                    } else if (message.arg1 == 3019) {
                        viewRef.get().showStep(7012);
                    } else if (message.arg1 == 3030) {
                        viewRef.get().showStep(7011);
                    } else if (message.arg1 == 3018) {
                        viewRef.get().showToast(ErrorCodeHelper.getErrorMessage(message.arg1));
                    } else if (message.arg1 == 3036) {
                        viewRef.get().showToast(DeviceAddStrings.BIND_ERROR_TIP);
                        viewRef.get().onPasswordInvalid();
                        info.setDevicePwd("");
                    } else if (message.arg1 == 3059) {
                        viewRef.get().showStep(7013);
                    } else {
                        viewRef.get().showToast(ErrorCodeHelper.getErrorMessage(message.arg1));
                    }
                }
            }
        };

        DeviceAddManager.getInstance().bindDeviceRemote(deviceSn, password, "", "", gpsInfo.getLatitude(), gpsInfo.getLongitude(),
                userNameCipher, passwordCipher, callback);
    }

    private boolean isValidPassword(String password) {
        // Null, empty and short input fail: "abcde" (5 characters) is rejected and "abcdef" (6)
        // passes.
        return !TextUtils.isEmpty(password) && password.length() >= 6;
    }

    @Override
    public void validate() {
        // The input is read again when binding, so the value checked and the value sent both come
        // from the view at click time.
        if (!isValidPassword(viewRef.get().getInputText())) {
            viewRef.get().showToast(DeviceAddStrings.PASSWORD_TOO_SHORT);
        } else {
            viewRef.get().showProgressDialog();
            bindWithPassword(viewRef.get().getInputText());
        }
    }
}
