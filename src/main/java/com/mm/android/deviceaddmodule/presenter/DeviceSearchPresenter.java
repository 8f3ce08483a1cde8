/*
 * Runs a repeating local-network device search through the NetSDK and reports the first answer
 * whose serial matches the one in the shared add info. start posts a runnable on the main looper
 * that stops any previous search, opens a new one and schedules itself again after
 * SEARCH_INTERVAL. The SDK callback checks each answer and hands a match to that handler. onFound
 * calls release, which clears running, cancels the next restart and stops the search, before the
 * view is told.
 */
package com.mm.android.deviceaddmodule.presenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.company.NetSDK.CB_fSearchDevicesCBEx;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.DEVICE_NET_INFO_EX2;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_STARTSERACH_DEVICE;
import com.company.NetSDK.NET_OUT_STARTSERACH_DEVICE;
import com.mm.android.deviceaddmodule.contract.DeviceNetInfoView;
import com.mm.android.deviceaddmodule.contract.SimpleStepListener;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;

import java.lang.ref.WeakReference;

/**
 * Looks for the device being added on the local network with the device SDK's search. The
 * search is restarted every few seconds until the device answers or the page is left; the page's
 * countdown decides when to give up.
 */
public class DeviceSearchPresenter implements SimpleStepListener {

    private static final long SEARCH_INTERVAL = 5 * 1000;

    private final WeakReference<DeviceNetInfoView> viewRef;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Cleared by release. Both the restart runnable and onFound check it, so work queued before
     * release does nothing.
     */
    private volatile boolean running;
    /**
     * Zero means no search is open.
     */
    private long searchHandle;

    private final CB_fSearchDevicesCBEx callback = new CB_fSearchDevicesCBEx() {
        @Override
        public void invoke(long lSearchHandle, DEVICE_NET_INFO_EX2 info) {
            if (info == null || info.stuDevInfo == null) {
                return;
            }
            final DEVICE_NET_INFO_EX device = info.stuDevInfo;
            // trim also strips NUL characters at the ends, since they sort below the space
            // character. The comparison ignores case, so "ab12cd34" matches "AB12CD34". The wanted
            // serial is read on every answer, so an empty one matches nothing.
            String serial = new String(device.szSerialNo).trim();
            String wanted = DeviceAddManager.getInstance().getDeviceAddInfo().getDeviceSn();
            if (!TextUtils.isEmpty(wanted) && wanted.equalsIgnoreCase(serial)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onFound(device);
                    }
                });
            }
        }
    };

    private final Runnable search = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            // Each round closes the previous search handle before opening a new one, so at most
            // one search is open at a time.
            stopSearch();
            NET_IN_STARTSERACH_DEVICE in = new NET_IN_STARTSERACH_DEVICE();
            in.cbSearchDevices = callback;
            NET_OUT_STARTSERACH_DEVICE out = new NET_OUT_STARTSERACH_DEVICE();
            searchHandle = INetSDK.StartSearchDevicesEx(in, out);
            handler.postDelayed(this, SEARCH_INTERVAL);
        }
    };

    public DeviceSearchPresenter(DeviceNetInfoView view) {
        viewRef = new WeakReference<>(view);
    }

    private void onFound(DEVICE_NET_INFO_EX device) {
        // Several matches can be posted before the first one runs. The first one releases, and the
        // rest return here, so the view hears of the device once.
        if (!running) {
            return;
        }
        release();
        DeviceNetInfoView view = viewRef.get();
        if (view != null) {
            view.onDeviceFound(device);
        }
    }

    private void stopSearch() {
        if (searchHandle != 0) {
            INetSDK.StopSearchDevices(searchHandle);
            searchHandle = 0;
        }
    }

    @Override
    public void start() {
        running = true;
        handler.removeCallbacks(search);
        handler.post(search);
    }

    @Override
    public void release() {
        running = false;
        handler.removeCallbacks(search);
        stopSearch();
    }
}
