/*
 * Drives account initialization for one discovered device, then confirms the new password by
 * logging in. The click flow runs isDeviceSelected to check the password, then showEmptyState,
 * which calls initDevice. initDevice's task tries InitDevAccount by MAC up to three times. On
 * failure its handler falls back once to initDevByIp, whose handler sets ipInitAttempted, so a
 * later failure ends in showInitFailure. A success on either path leads to loginDevice, whose
 * handler stores the password in deviceInfo, pops the view and posts a FinishCallEvent.
 */
package com.mm.android.lc.ipDevice;

import android.os.Handler;
import android.os.Message;

import app.provider.ProviderLocator;
import app.resource.task.BackgroundTask;
import passwordreset.PasswordResetHelper;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.company.NetSDK.NET_IN_INIT_DEVICE_ACCOUNT;
import com.company.NetSDK.NET_OUT_INIT_DEVICE_ACCOUNT;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.eventbus.event.message.FinishCallEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.PasswordChecker;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class InitDevicePresenter implements SearchDeviceView {
    /**
     * Weak, so queued handler messages do not keep the view alive, and the handlers check it for
     * null before using it.
     */
    WeakReference<InitDeviceView> viewRef;
    DEVICE_NET_INFO_EX deviceInfo;
    PasswordResetHelper pwdResetHelper;
    /**
     * Set only by the by-IP handler, so it stays false until that fallback has reported once.
     * initDevice's handler reads it to choose between the fallback and the failure path.
     */
    boolean ipInitAttempted = false;

    public InitDevicePresenter(InitDeviceView view) {
        viewRef = new WeakReference<InitDeviceView>(view);
        // The view must still be reachable here, because get() is dereferenced without a null
        // check.
        pwdResetHelper = new PasswordResetHelper(viewRef.get().getContext2(), true, viewRef.get().getDeviceCount());
    }

    @Override
    public void showDeviceDetail(DEVICE_NET_INFO_EX deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both guards drop the message if the view was collected or is no longer active, since
            // every step below touches it.
            if (viewRef.get() == null) {
                return;
            }
            if (viewRef.get() != null && !viewRef.get().isActive()) {
                return;
            }
            if (msg.what == 1) {
                // This runs for what 1 whatever code msg.obj carries. The typed password is copied
                // as bytes into the shared device record before that record is posted.
                deviceInfo.szPassWord = viewRef.get().getDevicePassword().getBytes();
                viewRef.get().stopSearch();
                EventBus.getDefault().post(new FinishCallEvent(DeviceLoginFragment.class.getSimpleName(), deviceInfo));
            }
        }
    };

    public void loginDevice() {
        viewRef.get().reload();
        BackgroundTask task = new BackgroundTask(loginHandler) {
            @Override
            public void doInBackground() throws BusinessException {
                NET_DEVICEINFO_Ex infoEx = new NET_DEVICEINFO_Ex();
                Integer error = new Integer(0);
                // szIP is a byte buffer. trim strips every character up to U+0020, NUL padding
                // included, before the text is used as the host.
                long loginHandle = INetSDK.LoginEx2(new String(deviceInfo.szIP).trim(), deviceInfo
                        .nPort, "admin", viewRef.get().getDevicePassword(),
                        20, null, infoEx, error);
                // A zero handle means the login failed, and the SDK's last error becomes the code.
                // A valid handle is logged out at once, so the login only proves that the password
                // works.
                boolean bRet = loginHandle != 0;
                int code = 0;
                if (!bRet) {
                    code = INetSDK.GetLastError();
                } else {
                    INetSDK.Logout(loginHandle);
                }
                // Always sends what 1, with code 0 on success.
                loginHandler.obtainMessage(1, Integer.valueOf(code)).sendToTarget();
            }
        };
    }

    public void initDevice() {
        viewRef.get().showErrorPage();
        ErrorHandler errorHandler = new ErrorHandler() {
            @Override
            public void handleError(Message msg) {
                if (viewRef.get() == null) {
                    return;
                }
                if (viewRef.get() != null && !viewRef.get().isActive()) {
                    return;
                }
                if (msg.what == 1) {
                    // The cast relies on what 1 always carrying a Boolean, as the task below sends
                    // it.
                    boolean bret = (Boolean) msg.obj;
                    if (bret) {
                        // success then login
                        loginDevice();
                    } else {
                        int error = INetSDK.GetLastError();
                        // Masking clears the sign bit, so 0x80000017 is logged as 23.
                        error = (error & 0x7FFFFFFF);
                        Logger2.debug("InitPresenter", "initDev:error:" + error);
                        // The first failure falls back to init by IP. Once that path has reported,
                        // a failure here ends the flow.
                        if (ipInitAttempted) {
                            showInitFailure();
                        } else {
                            String devicePwd = viewRef.get().getDevicePassword();
                            initDevByIp(deviceInfo, devicePwd);
                        }
                    }
                }
            }
        };
        // Read before the task is built, so the worker gets the password without going back to the
        // view.
        final String devicePwd = viewRef.get().getDevicePassword();
        BackgroundTask initTask = new BackgroundTask(errorHandler) {
            @Override
            public void doInBackground() throws BusinessException {
                // With no device record no init call is made, and only message 2 is sent.
                if (deviceInfo != null) {
                    NET_IN_INIT_DEVICE_ACCOUNT stIn = new NET_IN_INIT_DEVICE_ACCOUNT();
                    stIn.byPwdResetWay = deviceInfo.byPwdResetWay;
                    stIn.byInitStatus = deviceInfo.byInitStatus;
                    // Each copy fills a fixed SDK buffer from index 0, so a source longer than its
                    // target buffer throws ArrayIndexOutOfBoundsException.
                    System.arraycopy(deviceInfo.szMac, 0, stIn.szMac, 0, deviceInfo.szMac.length);
                    System.arraycopy(devicePwd.getBytes(), 0, stIn.szPwd, 0, devicePwd.getBytes
                            ().length);
                    System.arraycopy("admin".getBytes(), 0, stIn.szUserName, 0, "admin".getBytes().length);
                    NET_OUT_INIT_DEVICE_ACCOUNT stOut = new NET_OUT_INIT_DEVICE_ACCOUNT();
                    boolean bRet = false;
                    // Up to three attempts, stopping at the first success; bRet holds the last
                    // result.
                    for (int i = 0; i < 3; i++) {
                        bRet = INetSDK.InitDevAccount(stIn, stOut, 5000, null);
                        if (bRet) {
                            break;
                        }
                    }
                    Logger2.debug("InitPresenter", "init : " + bRet);
                    if (!bRet) {
                        int error = INetSDK.GetLastError();
                        error = (error & 0x7FFFFFFF);
                        Logger2.debug("InitPresenter", "initDev:error:" + error);
                    }
                    if (errorHandler != null) {
                        // Carries the result as a Boolean under what 1, which the handler unboxes.
                        errorHandler.obtainMessage(1, Boolean.valueOf(bRet)).sendToTarget();
                    }
                }

                if (errorHandler != null) {
                    // Sent after any result message in every case, but the handler acts only on
                    // what 1.
                    errorHandler.obtainMessage(2).sendToTarget();
                }
            }
        };
    }

    /**
     * Ends a failed init by having the view reload and show loading; nothing here starts another
     * attempt.
     */
    private void showInitFailure() {
        viewRef.get().reload();
        viewRef.get().showLoading();
    }

    private void initDevByIp(final DEVICE_NET_INFO_EX devInfoEx, final String passWord) {
        viewRef.get().showErrorPage();
        ErrorHandler errorHandler = new ErrorHandler() {
            @Override
            public void handleError(Message msg) {
                if (viewRef.get() == null) {
                    return;
                }
                if (viewRef.get() != null && !viewRef.get().isActive()) {
                    return;
                }
                // Set before what is checked, so any message from this path prevents a second IP
                // fallback.
                ipInitAttempted = true;
                if (msg.what == 1) {
                    boolean bret = (Boolean) msg.obj;
                    if (bret) {
                        // success then login
                        loginDevice();
                    } else {
                        int error = INetSDK.GetLastError();
                        error = (error & 0x7FFFFFFF);
                        Logger2.debug("InitPresenter", "initDevByIp:error:" + error);
                        showInitFailure();
                    }
                }
            }
        };
        BackgroundTask ret = new BackgroundTask(errorHandler) {
            @Override
            public void doInBackground() throws BusinessException {
                NET_IN_INIT_DEVICE_ACCOUNT stIn = new NET_IN_INIT_DEVICE_ACCOUNT();
                // Unlike initDevice, the MAC is decoded, trimmed and re-encoded before it is
                // copied.
                String mac = new String(devInfoEx.szMac).trim();
                byte type = devInfoEx.byPwdResetWay;
                String deviceIp = new String(devInfoEx.szIP).trim();
                System.arraycopy(mac.getBytes(), 0, stIn.szMac, 0, mac.getBytes().length);
                System.arraycopy("admin".getBytes(), 0, stIn.szUserName, 0, "admin"
                        .getBytes().length);
                System.arraycopy(passWord.getBytes(), 0, stIn.szPwd, 0, passWord.getBytes
                        ().length);
                System.arraycopy("".getBytes(), 0, stIn.szCellPhone, 0, "".getBytes().length);
                System.arraycopy("".getBytes(), 0, stIn.szMail, 0, "".getBytes().length);
                stIn.byPwdResetWay = type;
                NET_OUT_INIT_DEVICE_ACCOUNT stOut = new NET_OUT_INIT_DEVICE_ACCOUNT();
                boolean bRet = false;
                // Two attempts here, against three in initDevice, stopping at the first success.
                for (int i = 0; i < 2; i++) {
                    bRet = INetSDK.InitDevAccountByIP(stIn, stOut, 5000, null, deviceIp);
                    if (bRet) {
                        break;
                    }
                }
                Logger2.debug("InitPresenter", "init : " + bRet);
                if (!bRet) {
                    int error = INetSDK.GetLastError();
                    error = (error & 0x7FFFFFFF);
                    Logger2.debug("InitPresenter", "initDevByIp:error:" + error);
                }
                if (errorHandler != null) {
                    errorHandler.obtainMessage(1, Boolean.valueOf(bRet)).sendToTarget();
                }

            }
        };
    }

    @Override
    public void showEmptyState() {
        // Entry point from the fragment's click; starts the MAC-based init.
        initDevice();
    }

    @Override
    public boolean isDeviceSelected() {
        // Returns false silently for 60001, and false with a toast for 59999, 60005, 60003 or
        // 60002. Any other code returns true, including codes not listed here.
        int ret = PasswordChecker.checkPassword(viewRef.get().getDevicePassword(), viewRef.get().getDevicePassword(), viewRef.get().getContext2());
        if (ret != 60001) {
            if (ret == 59999 ||
                    ret == 60005 ||
                    ret == 60003 ||
                    ret == 60002) {
                viewRef.get().showToastById(IpDeviceTextIds.invalidPasswordTip);
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void refreshList() {
        // App type 1 skips password-reset setup; any other type initializes the helper with false.
        if (ProviderLocator.getAppProvider().getAppType() != 1) {
            pwdResetHelper.init(false);
        }
    }

    @Override
    public void hideEmptyState() {
    }

    @Override
    public void destroy() {
    }
}
