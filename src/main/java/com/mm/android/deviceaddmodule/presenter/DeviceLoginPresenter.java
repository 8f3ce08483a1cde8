/*
 * Runs the password step of adding a device. login() first requires network access and a non-empty
 * password, then shows progress. It then either binds the device to the account through
 * DeviceAddManager, or logs in to it, through the device hotspot or through the custom provider.
 * Login callbacks pass their result code to handleLoginResult, which reads the channel count and
 * remaining attempts from LCSDK_Login, stores the password and advances the view or shows an
 * error. Bind callbacks branch on the bind status in the shared DeviceAddInfo or on the error
 * code. Result handling re-checks the weakly held view before using it.
 */
package com.mm.android.deviceaddmodule.presenter;

import android.os.Message;
import android.text.TextUtils;

import com.dahua.mobile.utility.network.DHNetworkUtil;
import com.dahua.mobile.utility.network.DHWifiUtil;
import com.lorreno.lcsdk.LCSDK_Login;
import com.mm.android.deviceaddmodule.DeviceAddStrings;
import com.mm.android.deviceaddmodule.contract.ConfirmListener;
import com.mm.android.deviceaddmodule.contract.PasswordInputView;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.event.DeviceAddEvent;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.oemconfigmodule.config.OemConfigManager;
import app.provider.ProviderLocator;
import app.resource.ErrorCodeHelper;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceLoginPresenter implements ConfirmListener {

    /**
     * The weak reference lets the screen be collected while a login or bind request is pending, so
     * the result handlers test get() for null and isViewAlive() before touching the view.
     */
    WeakReference<PasswordInputView> viewRef;
    /**
     * The serial and the offline-mode flag are copied from DeviceAddInfo once, at construction, so
     * later changes to DeviceAddInfo do not reach these fields.
     */
    String deviceSn;

    DHWifiUtil wifiUtil;

    boolean wifiOfflineMode;

    public DeviceLoginPresenter(PasswordInputView view) {
        viewRef = new WeakReference<>(view);
        deviceSn = DeviceAddManager.getInstance().getDeviceAddInfo().getDeviceSn();
        wifiOfflineMode = DeviceAddManager.getInstance().getDeviceAddInfo().isWifiOfflineMode();
        // The view is dereferenced at once, so the constructor needs a live view. The Wi-Fi helper
        // gets the application context.
        wifiUtil = new DHWifiUtil(viewRef.get().getSafeContext().getApplicationContext());
    }

    /**
     * 通过当前连接的设备热点登录设备
     */
    private void loginBySoftAp() {
        // The SSID of the Wi-Fi network the phone is joined to is passed to loginSoftAp, so the
        // phone must already be connected to the device hotspot.
        String ssid = wifiUtil.getCurrentWifiSsid();
        ErrorHandler callback = new ErrorHandler() {
            @Override
            public void processMessage(Message message) {
                // Only messages with what == 1 are forwarded. The int in obj is handed over as the
                // login result code, and handleLoginResult treats 0 as success.
                if (message.what == 1) {
                    int channelNum = (int) message.obj;
                    handleLoginResult(channelNum, false);
                }
            }
        };
        // The password is read from the view when the request starts, and read again on success to
        // be stored.
        DeviceAddManager.getInstance().loginSoftAp(ssid,
                viewRef.get().getPasswordText(), callback);
    }

    private void loginRemote(String deviceSn, String password) {
        ErrorHandler callback = new ErrorHandler() {
            @Override
            public void processMessage(Message message) {
                if (message.what == 1) {
                    int channelNum = (int) message.obj;
                    handleLoginResult(channelNum, false);
                }
            }
        };
        // Remote login goes through the custom provider and uses the same result handling as the
        // hotspot login.
        ProviderLocator.getDeviceAddCustomProvider().loginDevice(deviceSn, password, callback);
    }

    /**
     * customLogin only changes which error text a generic failure shows. Both callers in this
     * class pass false.
     */
    private void handleLoginResult(int result, boolean customLogin) {
        if (viewRef.get() == null || (viewRef.get() != null && !viewRef.get().isViewAlive())) {
            return;
        }
        viewRef.get().cancelProgressDialog();

        DeviceAddInfo.DeviceAddType currentDeviceAddType = DeviceAddManager.getInstance().
                getDeviceAddInfo().getCurDeviceAddType();
        // Defaults: -1 remaining attempts never shows the attempts toast, and one channel. Soft-AP
        // adds keep these defaults because no log info is read for them.
        int leftLogTimes = -1;
        int channelNum = 1;
        if (!DeviceAddInfo.DeviceAddType.SOFTAP.equals(currentDeviceAddType)) {
            // The log info is JSON with ChanNum and LeftLogTimes. If ChanNum parses but
            // LeftLogTimes is missing, channelNum keeps the parsed value and leftLogTimes stays
            // -1.
            String logInfo = LCSDK_Login.getInstance().getDevLogInfo(deviceSn);
            try {
                JSONObject jsonObject = new JSONObject(logInfo);
                channelNum = jsonObject.getInt("ChanNum");
                leftLogTimes = jsonObject.getInt("LeftLogTimes");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (result == 0) { // 设备登录成功
            //通道数从getDevLogInfo中获取
            DeviceAddInfo deviceAddInfo = DeviceAddManager.getInstance().getDeviceAddInfo();
            // The password is written to DeviceAddInfo only after a successful login, so
            // saveDevice below and later steps read the value the device accepted.
            deviceAddInfo.setDevicePwd(viewRef.get().getPasswordText());
            ProviderLocator.getDeviceAddCustomProvider().setLoginChannel(channelNum);
            // In Wi-Fi offline mode a non-soft-AP add finishes here. The device is saved, success
            // is logged with 200, a LOGIN_SUCCESS event is posted and the provider is notified.
            // Every other successful case just moves to the next step.
            if (wifiOfflineMode) {
                if (DeviceAddInfo.DeviceAddType.SOFTAP.equals(currentDeviceAddType)) {
                    viewRef.get().onNextStep();
                } else {
                    ProviderLocator.getDeviceProvider().saveDevice(deviceAddInfo.getDeviceSn(),
                            deviceAddInfo.getDevicePwd(), null);
                    DeviceAddHelper.reportLog(true, 200, "success", deviceAddInfo.getRequestId());
                    viewRef.get().showToast(DeviceAddStrings.LOGIN_SUCCESS_TIP);
                    EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.LOGIN_SUCCESS));
                    ProviderLocator.getDeviceAddCustomProvider().onLoginSuccess(viewRef.get().getSafeContext());
                }
            } else {
                if (DeviceAddInfo.DeviceAddType.SOFTAP.equals(currentDeviceAddType)) {
                    viewRef.get().onNextStep();
                } else {
                    viewRef.get().onNextStep();
                }
            }
            // Returning here keeps success out of the failure messages and the failure log below.
            return;
        }
        //login failed
        if (DeviceAddHelper.isRetryableError(result)
                && leftLogTimes > 0
                && leftLogTimes < 6) {
            // A retryable error with 1 to 5 attempts left shows the count. For example,
            // LeftLogTimes 3 fills LOGIN_LEFT_TIMES with 3. At 0, or with the -1 default, the
            // error falls through to the generic messages.
            String showText = viewRef.get().getSafeContext().getResources().getString(DeviceAddStrings.LOGIN_LEFT_TIMES);
            viewRef.get().showTextToast(String.format(showText, leftLogTimes));
        } else if (205 == result
                || -2147483544 == result) {
            // These two result codes switch the view to step 7005 instead of showing a toast.
            viewRef.get().showStep(7005);
        } else {
            if (customLogin) {
                viewRef.get().showToast(ErrorCodeHelper.getErrorMessage(result));
            } else {
                if (DeviceAddHelper.isRetryableError(result)) {
                    viewRef.get().showToast(DeviceAddStrings.DEVICE_LOGIN_FAILED);
                } else {
                    viewRef.get().showTextToast(ProviderLocator.getDeviceAddCustomProvider().getErrorMessage(result));
                }
            }
        }

        // Every failure branch reaches this point and reports a failed DevLogin entry under the
        // current request id.
        String requestId = DeviceAddManager.getInstance().getDeviceAddInfo().getRequestId();
        DeviceAddHelper.reportLog(false, DeviceAddHelper.getLogType(), "DevLogin", requestId);
    }

    /**
     * The caller must pass a non-null string. An empty string returns false.
     */
    private boolean isNotEmpty(String s) {
        return s.length() != 0;
    }

    /**
     * The user name and password are encrypted with the OEM key and the device serial. The
     * registration code and GPS position are read from the shared DeviceAddInfo.
     */
    private void bindDevice(String deviceSn, String userName, String password) {
        String userNameCipher = CryptoUtils.encrypt(OemConfigManager.getInstance().getKey(), userName, deviceSn);
        String passwordCipher = CryptoUtils.encrypt(OemConfigManager.getInstance().getKey(), password, deviceSn);
        final DeviceAddInfo info = DeviceAddManager.getInstance().getDeviceAddInfo();
        DeviceAddInfo.GpsInfo gpsInfo = info.getGpsInfo();
        String regCode = info.getRegCode();
        ErrorHandler callback = new ErrorHandler() {
            @Override
            public void processMessage(Message message) {
                if (viewRef.get() == null || (viewRef.get() != null && !viewRef.get().isViewAlive())) {
                    return;
                }
                viewRef.get().cancelProgressDialog();
                if (message.what == 1) { // 绑定成功
                    // On success, the bind status in the shared info decides the route: bound by
                    // this account, bound by another account, or a new bind. Only a new bind
                    // advances the flow and persists the info.
                    if (DeviceAddInfo.BindStatus.bindByMe.name().equals(info.getBindStatus())) {
                        viewRef.get().showToast(DeviceAddStrings.BIND_BY_ME);
                        viewRef.get().onBindByMe();
                    } else if (DeviceAddInfo.BindStatus.bindByOther.name().equals(info.getBindStatus())) {
                        viewRef.get().onBindByOther();
                    } else {
                        viewRef.get().onNextStep();
                        DeviceAddManager.getInstance().saveDeviceAddInfo(info);
                    }
                } else { // 绑定失败
                    // Failure codes arrive in arg1. Several of them map to dedicated steps. 3018
                    // also clears the registration code in both the view and DeviceAddInfo, so the
                    // next bind reads an empty one. Unlisted codes show ErrorCodeHelper's message.
                    if (message.arg1 == 3031) {
                        viewRef.get().showStep(7009);
                    } else if (message.arg1 == 3032) {
                        viewRef.get().showStep(7010);
                    } else if(message.arg1 == 3019) {
                        viewRef.get().showStep(7012);
                    } else if (message.arg1 == 3030) {
                        viewRef.get().showStep(7011);
                    } else if (message.arg1 == 3048) {
                        viewRef.get().showStep(7005);
                    } else if (message.arg1 == 3018) {
                        viewRef.get().showToast(ErrorCodeHelper.getErrorMessage(message.arg1));
                        viewRef.get().resetRegCode();
                        info.setRegCode("");
                    } else if (message.arg1 == 3036) {
                        viewRef.get().showToast(DeviceAddStrings.BIND_ERROR_TIP);
                    } else if (message.arg1 == 3059) {
                        viewRef.get().showStep(7013);
                    } else {
                        viewRef.get().showToast(ErrorCodeHelper.getErrorMessage(message.arg1));
                    }
                }
            }
        };

        DeviceAddManager.getInstance().bindDeviceRemote(deviceSn, regCode, "", "", gpsInfo.getLatitude(),
                gpsInfo.getLongitude(), userNameCipher, passwordCipher, callback);
    }

    @Override
    public void login() {
        // The checks run in order, and the progress dialog appears only after both pass, so early
        // returns leave no dialog open.
        if (!DHNetworkUtil.isNetworkAvailable(viewRef.get().getSafeContext())) {
            viewRef.get().showToast(DeviceAddStrings.NETWORK_UNAVAILABLE);
            return;
        }

        if (!isNotEmpty(viewRef.get().getPasswordText())) {
            viewRef.get().showToast(DeviceAddStrings.PASSWORD_EMPTY);
            return;
        }
        viewRef.get().showProgressDialog();

        DeviceAddInfo deviceAddInfo = DeviceAddManager.getInstance().getDeviceAddInfo();
        String deviceModel = deviceAddInfo.getDeviceModel();
        DeviceAddInfo.DeviceAddType currentDeviceAddType = deviceAddInfo.getCurDeviceAddType();
        //软ap方式添加
        if (DeviceAddInfo.DeviceAddType.SOFTAP.equals(currentDeviceAddType)) {
            // For soft AP, a missing status counts as offline. An online device is bound directly
            // with the admin user, and an offline one is logged in through its hotspot.
            String status = deviceAddInfo.getStatus();
            if (TextUtils.isEmpty(status)) {
                status = DeviceAddInfo.Status.offline.name();
            }
            // 设备在线时直接绑定,否则通过设备热点登录
            if (!DeviceAddInfo.Status.offline.name().equals(status)) {
                bindDevice(deviceAddInfo.getDeviceSn(), "admin", viewRef.get().getPasswordText());
            } else {
                loginBySoftAp();
            }
        } else {
            // For other add types, P2P devices and devices without the Auth ability use remote
            // login. Devices with Auth are bound directly.
            if (deviceAddInfo.isEasy4ipP2PDev()) {
                loginRemote(deviceSn, viewRef.get().getPasswordText());
            } else {
                if (!deviceAddInfo.hasAbility("Auth")) {
                    loginRemote(deviceSn, viewRef.get().getPasswordText());
                } else {
                    bindDevice(deviceAddInfo.getDeviceSn(), "admin", viewRef.get().getPasswordText());
                }
            }
        }
    }
}
