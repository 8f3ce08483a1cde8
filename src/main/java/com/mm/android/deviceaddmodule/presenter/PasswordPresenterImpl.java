/*
 * Sets the administrator password of a device found on the local network. setDeviceNetInfo must
 * come first, because prepare, checkInput and initDevice all read the stored search answer.
 * initDevice shows a loading indicator through EventBus and runs the SDK call on a new thread. It
 * hands the outcome back to the main looper, where onInitResult hides the indicator and, only
 * while started, either stores the password in the shared add info and closes the page or shows a
 * failure toast.
 */
package com.mm.android.deviceaddmodule.presenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_INIT_DEVICE_ACCOUNT;
import com.company.NetSDK.NET_OUT_INIT_DEVICE_ACCOUNT;
import com.mm.android.deviceaddmodule.DeviceAddStrings;
import com.mm.android.deviceaddmodule.contract.ApSelectView;
import com.mm.android.deviceaddmodule.contract.DeviceInfoPresenter;
import com.mm.android.deviceaddmodule.event.DeviceAddEvent;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

/**
 * Presenter of the device initialisation page: the password typed on the page becomes the
 * device's administrator password (InitDevAccount over the local network, up to three tries),
 * and the flow goes on once the device is initialised.
 */
public class PasswordPresenterImpl implements DeviceInfoPresenter {

    /**
     * checkInput rejects anything shorter: 7 characters fail and 8 pass.
     */
    private static final int MIN_PASSWORD_LENGTH = 8;
    /**
     * Wait time passed to each InitDevAccount attempt; three failed attempts wait up to 3 × 5000
     * in total.
     */
    private static final int INIT_TIMEOUT = 5000;

    private final WeakReference<ApSelectView> viewRef;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DEVICE_NET_INFO_EX deviceNetInfo;
    /**
     * Set by start and cleared by release. onInitResult drops the outcome while it is false.
     */
    private volatile boolean running;

    public PasswordPresenterImpl(ApSelectView view) {
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void setDeviceNetInfo(DEVICE_NET_INFO_EX netInfo) {
        this.deviceNetInfo = netInfo;
    }

    /**
     * A device that is already initialised needs no password: the page is left at once.
     */
    @Override
    public void prepare() {
        // Only bit 0x02 of byInitStatus is tested; with no search answer stored, the page stays.
        if (deviceNetInfo != null && (deviceNetInfo.byInitStatus & 0x02) != 0) {
            ApSelectView view = viewRef.get();
            if (view != null) {
                view.dismiss();
            }
        }
    }

    @Override
    public void start() {
        running = true;
    }

    @Override
    public void release() {
        running = false;
    }

    @Override
    public boolean checkInput() {
        ApSelectView view = viewRef.get();
        if (view == null) {
            return false;
        }
        // The password is the text the view returns from getSelectedSsid.
        String password = view.getSelectedSsid();
        if (TextUtils.isEmpty(password)) {
            view.showToast(DeviceAddStrings.PASSWORD_EMPTY);
            return false;
        }
        if (password.length() < MIN_PASSWORD_LENGTH) {
            view.showToast(DeviceAddStrings.PASSWORD_TOO_SHORT);
            return false;
        }
        // Valid text still fails when no search answer was set, since initDevice needs its MAC,
        // reset way and init status.
        return deviceNetInfo != null;
    }

    @Override
    public void initDevice() {
        final ApSelectView view = viewRef.get();
        if (view == null || deviceNetInfo == null) {
            return;
        }
        final String password = view.getSelectedSsid();
        // Captured in a local, so a later setDeviceNetInfo does not change the device this thread
        // works on.
        final DEVICE_NET_INFO_EX device = deviceNetInfo;
        EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.SHOW_LOADING_ACTION));
        new Thread(new Runnable() {
            @Override
            public void run() {
                NET_IN_INIT_DEVICE_ACCOUNT in = new NET_IN_INIT_DEVICE_ACCOUNT();
                // Reset way, init status and MAC come from the search answer. Each array copy is
                // cut to the shorter length, so a value longer than the SDK field is truncated
                // instead of overflowing it.
                in.byPwdResetWay = device.byPwdResetWay;
                in.byInitStatus = device.byInitStatus;
                System.arraycopy(device.szMac, 0, in.szMac, 0, Math.min(device.szMac.length, in.szMac.length));
                byte[] pwd = password.getBytes();
                System.arraycopy(pwd, 0, in.szPwd, 0, Math.min(pwd.length, in.szPwd.length));
                byte[] user = "admin".getBytes();
                System.arraycopy(user, 0, in.szUserName, 0, Math.min(user.length, in.szUserName.length));
                NET_OUT_INIT_DEVICE_ACCOUNT out = new NET_OUT_INIT_DEVICE_ACCOUNT();
                boolean result = false;
                // Up to three attempts; the loop stops at the first success.
                for (int i = 0; i < 3 && !result; i++) {
                    result = INetSDK.InitDevAccount(in, out, INIT_TIMEOUT, null);
                }
                final boolean success = result;
                // The outcome is posted to the main looper, so onInitResult and its view calls run
                // on the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onInitResult(success, password);
                    }
                });
            }
        }).start();
    }

    private void onInitResult(boolean success, String password) {
        // The indicator is hidden before the running check, so it goes away even when the page was
        // released in the meantime.
        EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.HIDE_LOADING_ACTION));
        ApSelectView view = viewRef.get();
        if (!running || view == null) {
            return;
        }
        if (success) {
            DeviceAddManager.getInstance().getDeviceAddInfo().setDevicePwd(password);
            view.dismiss();
        } else {
            view.showToast(DeviceAddStrings.ADD_DEVICE_FAILED);
        }
    }
}
