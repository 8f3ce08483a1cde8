package com.mm.android.deviceaddmodule.contract;

/**
 * Presenter of the cloud-connect step: the countdown shown on the page and the wait for the
 * device to reach the cloud.
 */
public interface CountdownController {
    void startCountdown();

    void stopCountdown();

    void connectCloud();

    void startConnecting();

    void cancelConnect();

    void clearTimeoutState();

    boolean shouldExitOnTimeout();
}
