/*
 * Runs two loops on one main-thread Handler: a countdown that reports the seconds left to the page
 * once a second, and a status poll that asks the server for the device's info and asks again five
 * seconds after each answer until the device is found online. startCountdown and connectCloud
 * start the loops separately, startConnecting starts both and marks that a timeout should leave
 * the flow, and stopCountdown ends both. The countdown reaching zero does not stop the poll; only
 * stopCountdown, directly or through a non-offline answer or cancelConnect, does.
 */
package com.mm.android.deviceaddmodule.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mm.android.deviceaddmodule.contract.CountdownController;
import com.mm.android.deviceaddmodule.contract.DeviceInitView;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;

import java.lang.ref.WeakReference;

/**
 * Waits for the device being added to reach the cloud: the server is asked for the device's
 * state every few seconds while the page counts down, and the flow moves on once the device is
 * no longer offline. The page's own countdown view decides the timeout.
 */
public class CloudConnectPresenter implements CountdownController {

    /** Length of the countdown shown on the page, in seconds. */
    private static final int COUNTDOWN_SECONDS = 120;
    /**
     * One countdown step; a poll waits POLL_INTERVAL after the previous answer arrives, not after
     * the previous request was sent.
     */
    private static final long TICK = 1000;
    private static final long POLL_INTERVAL = 5 * 1000;

    /**
     * Weak, so a closed page is not kept alive; each callback to the view is skipped once it is
     * gone.
     */
    private final WeakReference<DeviceInitView> viewRef;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int secondsLeft;
    private boolean counting;
    private boolean polling;
    /**
     * Set when connecting was started directly (hub devices): a timeout then leaves the flow.
     */
    private boolean exitOnTimeout;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!counting) {
                return;
            }
            secondsLeft--;
            DeviceInitView view = viewRef.get();
            if (view != null) {
                view.updateCountdown(Math.max(secondsLeft, 0));
                // From 120, the first tick shows 119, the sixtieth tick reaches 60 and fires the
                // middle callback once, and the 120th tick shows 0.
                if (secondsLeft == COUNTDOWN_SECONDS / 2) {
                    view.onMiddleCountdown(secondsLeft);
                }
            }
            if (secondsLeft > 0) {
                handler.postDelayed(this, TICK);
            } else {
                // At zero the tick is not posted again; counting stays false until startCountdown
                // runs.
                counting = false;
            }
        }
    };

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            if (!polling) {
                return;
            }
            DeviceAddInfo info = DeviceAddManager.getInstance().getDeviceAddInfo();
            // requestDeviceInfo also merges the server's answer into the flow's add info, so each
            // poll refreshes it; an empty IMEI is passed.
            DeviceAddManager.getInstance().requestDeviceInfo(info.getDeviceSn(), info.getDeviceCodeModel(),
                    info.getModelName(), "", new ErrorHandler() {
                        @Override
                        public void processMessage(Message message) {
                            onStatus(message);
                        }
                    });
        }
    };

    public CloudConnectPresenter(DeviceInitView view) {
        viewRef = new WeakReference<>(view);
    }

    private void onStatus(Message message) {
        // An answer that arrives after stopCountdown is dropped, so it neither moves the flow on
        // nor restarts the poll.
        if (!polling) {
            return;
        }
        if (message.what == 1 && message.obj instanceof DeviceAddInfo
                && !DeviceAddInfo.Status.offline.name().equals(((DeviceAddInfo) message.obj).getStatus())) {
            stopCountdown();
            DeviceAddManager.getInstance().setConnectingCloud(false);
            DeviceInitView view = viewRef.get();
            if (view != null) {
                view.onNextStep();
            }
            return;
        }
        // Any other answer (an offline status, a what other than 1, or an obj that is not a
        // DeviceAddInfo) schedules the next query.
        handler.postDelayed(poll, POLL_INTERVAL);
    }

    @Override
    public void startCountdown() {
        // Removing a pending tick first keeps a restart from running two tick chains, which would
        // count down twice a second.
        handler.removeCallbacks(tick);
        secondsLeft = COUNTDOWN_SECONDS;
        counting = true;
        handler.postDelayed(tick, TICK);
    }

    @Override
    public void stopCountdown() {
        counting = false;
        polling = false;
        handler.removeCallbacks(tick);
        handler.removeCallbacks(poll);
    }

    @Override
    public void connectCloud() {
        DeviceAddManager.getInstance().setConnectingCloud(true);
        polling = true;
        // Drops a queued poll first so calling this twice does not leave two pending polls.
        handler.removeCallbacks(poll);
        handler.post(poll);
    }

    @Override
    public void startConnecting() {
        // Set before the loops start; only clearTimeoutState clears it again.
        exitOnTimeout = true;
        startCountdown();
        connectCloud();
    }

    @Override
    public void cancelConnect() {
        stopCountdown();
        DeviceAddManager.getInstance().setConnectingCloud(false);
        DeviceInitView view = viewRef.get();
        if (view != null) {
            view.onBack();
        }
    }

    @Override
    public void clearTimeoutState() {
        exitOnTimeout = false;
    }

    @Override
    public boolean shouldExitOnTimeout() {
        return exitOnTimeout;
    }
}
