/*
 * Polls the server on the main looper for the device's status until it reports anything but
 * offline, or until CONNECT_TIMEOUT has passed since start. The poll runnable sends one request at
 * a time, and onStatus, which receives the answer, decides whether to finish, time out or schedule
 * the next poll. pause and resume stop and restart the loop without resetting the start time. stop
 * ends the loop, and release also drops the view reference.
 */
package com.mm.android.deviceaddmodule.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.mm.android.deviceaddmodule.contract.NetConfigPresenter;
import com.mm.android.deviceaddmodule.contract.NetConfigView;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;

import java.lang.ref.WeakReference;

/**
 * Waits for the device to join the network after it got the Wi-Fi settings: the server is asked
 * for the device's state every few seconds (paused while the page is in the background), and the
 * flow goes on once the device is online. A device still offline when the page's countdown has
 * run out is reported as timed out. The action button sends the user back to the Wi-Fi password
 * page.
 */
public class NetConfigPresenterImpl implements NetConfigPresenter {

    private static final long POLL_INTERVAL = 5 * 1000;
    /** The page's countdown. */
    private static final long CONNECT_TIMEOUT = 60 * 1000;

    private WeakReference<NetConfigView> viewRef;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * running marks an active loop, paused a page in the background, and requesting a request in
     * flight, so a poll posted by resume cannot send a second request alongside it.
     */
    private boolean running;
    private boolean paused;
    private boolean requesting;
    private long startTime;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            if (!running || paused || requesting) {
                return;
            }
            requesting = true;
            DeviceAddInfo info = DeviceAddManager.getInstance().getDeviceAddInfo();
            DeviceAddManager.getInstance().requestDeviceInfo(info.getDeviceSn(), info.getDeviceCodeModel(),
                    info.getModelName(), "", new ErrorHandler() {
                        @Override
                        public void processMessage(Message message) {
                            onStatus(message);
                        }
                    });
        }
    };

    public NetConfigPresenterImpl(NetConfigView view) {
        viewRef = new WeakReference<>(view);
    }

    private NetConfigView view() {
        return viewRef == null ? null : viewRef.get();
    }

    private void onStatus(Message message) {
        requesting = false;
        if (!running) {
            return;
        }
        NetConfigView view = view();
        // Success needs what == 1 and a DeviceAddInfo answer. Any status other than offline, null
        // included, counts as online.
        if (message.what == 1 && message.obj instanceof DeviceAddInfo
                && !DeviceAddInfo.Status.offline.name().equals(((DeviceAddInfo) message.obj).getStatus())) {
            running = false;
            if (view != null) {
                view.updateStatusText(true, true);
                view.gotoDeviceListPage();
            }
            return;
        }
        // The timeout is only checked when an answer arrives. With 5 s polls and a 60 s limit, it
        // fires on the first answer at or after 60 s, not at the exact moment.
        if (SystemClock.elapsedRealtime() - startTime >= CONNECT_TIMEOUT) {
            running = false;
            if (view != null) {
                view.onConnectCloudTimeout();
            }
            return;
        }
        // While paused, no poll is scheduled; resume posts one at once.
        if (!paused) {
            handler.postDelayed(poll, POLL_INTERVAL);
        }
    }

    @Override
    public void start() {
        running = true;
        paused = false;
        // elapsedRealtime is not affected by wall-clock changes and keeps counting during sleep,
        // so the countdown cannot jump.
        startTime = SystemClock.elapsedRealtime();
        NetConfigView view = view();
        if (view != null) {
            view.setActionButtonHidden(false);
            view.updateStatusText(true, false);
        }
        handler.removeCallbacks(poll);
        // The first request goes out one interval after start, not immediately.
        handler.postDelayed(poll, POLL_INTERVAL);
    }

    @Override
    public void stop() {
        running = false;
        handler.removeCallbacks(poll);
    }

    @Override
    public void pause() {
        paused = true;
        handler.removeCallbacks(poll);
    }

    @Override
    public void resume() {
        // A resume without a preceding pause, or after the loop stopped, posts nothing. Time spent
        // paused counts toward the timeout because startTime is kept.
        if (paused && running) {
            paused = false;
            handler.removeCallbacks(poll);
            handler.post(poll);
        }
        paused = false;
    }

    @Override
    public void release() {
        stop();
        // After this, view() yields null, so no later answer can reach the page.
        viewRef = null;
    }

    @Override
    public void onActionClick() {
        NetConfigView view = view();
        if (view != null) {
            view.showWifiPasswordFragment();
        }
    }
}
