/*
 * Concrete cloud-connection screen whose initStatus picks one of two starts from the boolean
 * argument "BaseCloudType". When it is true the screen shows the connecting tip and calls
 * presenter.startConnecting; otherwise it shows the cloud tip, starts the presenter countdown and
 * calls connectCloud. The remaining callbacks forward presenter events to the countdown view or to
 * DeviceAddNavigator. A timeout logs a statistics event, clears the timeout state and moves to
 * step 6002.
 */
package com.mm.android.deviceaddmodule.cloud;

import android.os.Bundle;

import com.mm.android.deviceaddmodule.DeviceAddStrings;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigator;

import app.provider.ProviderLocator;

public class CloudConnectFragment extends CloudConnectBaseFragment {

    /**
     * Leaves "BaseCloudType" unset, which initStatus treats as false.
     */
    public static CloudConnectFragment newInstance() {
        CloudConnectFragment fragment = new CloudConnectFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public static CloudConnectFragment newInstance(boolean isHubDirect) {
        CloudConnectFragment fragment = new CloudConnectFragment();
        Bundle args = new Bundle();
        args.putBoolean("BaseCloudType", isHubDirect);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onConnectionTimeout() {
        ProviderLocator.getStatisticsProvider().logEvent("J10_device_connecting_platform_timeout", "J10_device_connecting_platform_timeout");
        // Cleared before navigating, as the exit branch in onConnectTimeout also does.
        presenter.clearTimeoutState();
        DeviceAddNavigator.gotoStep(this, 6002);
    }

    @Override
    public void onMiddleCountdown(int time) {
        countDownView.setMiddleTime(time);
    }

    @Override
    public void onNextStep() {
        DeviceAddNavigator.gotoNextStep(this);
    }

    @Override
    public void showConnectingStatus() {
        tipView.setText(DeviceAddStrings.connecting_tip);
        presenter.startConnecting();
    }

    @Override
    public void onCancelConnect() {
        presenter.cancelConnect();
    }

    @Override
    public void onBack() {
        DeviceAddNavigator.goBack(this);
    }

    @Override
    public void updateCountdown(final int time) {
        countDownView.setCountdownTime(time);
    }

    @Override
    public void onRetry() {
        DeviceAddNavigator.gotoRetry(this);
    }

    @Override
    public void initStatus() {
        boolean isHubDirect = false;
        // Missing arguments or a missing key both fall back to false.
        if (getArguments() != null && getArguments().containsKey("BaseCloudType")) {
            isHubDirect = getArguments().getBoolean("BaseCloudType");
        }
        // The view countdown starts in both branches, so onCountDownEnd can fire whichever path is
        // taken.
        countDownView.startCountDown();
        if (isHubDirect) {
            showConnectingStatus();
        } else {
            tipView.setText(DeviceAddStrings.connect_cloud_tip);
            presenter.startCountdown();
            presenter.connectCloud();
        }
    }

}
