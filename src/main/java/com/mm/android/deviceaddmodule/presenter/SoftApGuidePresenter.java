/*
 * Shows one page of a multi-step guide for putting a device into soft-AP mode, then moves on to
 * the Wi-Fi connect page. The constructor reads the introduction info and serial from
 * DeviceAddManager and renders the page for the given step index at once, so the view must already
 * supply a context when it is constructed. loadGuideSteps derives the step count from which step
 * texts are present and fills in the image and text for the current step. isLastStep compares the
 * current step against that count. onNextClicked switches Wi-Fi on when it is not the active
 * network and picks the connect page by Android version.
 */
package com.mm.android.deviceaddmodule.presenter;

import android.os.Build;
import android.text.TextUtils;

import com.dahua.mobile.utility.network.DHNetworkUtil;
import com.dahua.mobile.utility.network.DHWifiUtil;
import com.mm.android.deviceaddmodule.contract.ApListView;
import com.mm.android.deviceaddmodule.contract.ValidateCallback;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.mobilecommon.entity.deviceadd.DevIntroductionInfo;

import java.lang.ref.WeakReference;

public class SoftApGuidePresenter implements ValidateCallback {

    WeakReference<ApListView> viewRef;
    String introductionText;
    String deviceSn;
    private int timeoutMs = 10000;
    DHWifiUtil wifiUtil;
    int currentStep = 0;
    /**
     * Defaults to 1, so a device with no step text, or with no introduction info, counts as a
     * one-step guide.
     */
    int stepCount = 1;
    DevIntroductionInfo introInfo;

    public SoftApGuidePresenter(ApListView view, int step) {
        this.viewRef = new WeakReference<ApListView>(view);
        this.wifiUtil = new DHWifiUtil(viewRef.get().getSafeContext().getApplicationContext());

        introInfo = DeviceAddManager.getInstance().getDeviceAddInfo().getDevIntroductionInfo();
        deviceSn = DeviceAddManager.getInstance().getDeviceAddInfo().getDeviceSn();
        currentStep = step;
        loadGuideSteps();
    }

    private void loadGuideSteps() {
        // The model IPC Other gets a generic guide with exactly one step and skips all text and
        // image lookups.
        if (DeviceAddManager.getInstance().getDeviceAddInfo().getDeviceModel().equals("IPC Other")) {
            viewRef.get().showDefaultGuide();
            stepCount = 1;
            return;
        }
        if (introInfo != null) {
            introductionText = (String) introInfo.getTextMap().get("SoftAPModeResetGuideIntroduction");

            String stepOneText = (String) introInfo.getTextMap().get("SoftAPModeGuidingStepOneIntroduction");
            String stepOneImage = (String) introInfo.getImageMap().get("SoftAPModeGuidingStepOneImage");
            String stepOTwoText = (String) introInfo.getTextMap().get("SoftAPModeGuidingStepTwoIntroduction");
            String stepTwoImage = (String) introInfo.getImageMap().get("SoftAPModeGuidingStepTwoImage");
            String stepThreeText = (String) introInfo.getTextMap().get("SoftAPModeGuidingStepThreeIntroduction");
            String stepThreeImage = (String) introInfo.getImageMap().get("SoftAPModeGuidingStepThreeImage");
            String stepFourText = (String) introInfo.getTextMap().get("SoftAPModeGuidingStepFourIntroduction");
            String stepFourImage = (String) introInfo.getImageMap().get("SoftAPModeGuidingStepFourImage");
            // The count is the highest step number that has non-empty text, not the number of
            // filled steps. For example, with only the step one and step three texts present,
            // stepCount becomes 3.
            if (!TextUtils.isEmpty(stepOneText)) {
                stepCount = 1;
            }
            if (!TextUtils.isEmpty(stepOTwoText)) {
                stepCount = 2;
            }
            if (!TextUtils.isEmpty(stepThreeText)) {
                stepCount = 3;
            }
            if (!TextUtils.isEmpty(stepFourText)) {
                stepCount = 4;
            }
            // The reset hint appears only on the last page. With 4 steps that is currentStep 3,
            // and with one step it is currentStep 0.
            if (currentStep == stepCount - 1) {
                viewRef.get().showResetGuide(introductionText);
            }
            // Step indexes start at 0. An index of 4 or more matches no branch, so no image or
            // text is shown.
            if (currentStep == 0) {
                viewRef.get().showGuideImage(stepOneImage);
                viewRef.get().showGuideText(stepOneText);
            } else if (currentStep == 1) {
                viewRef.get().showGuideImage(stepTwoImage);
                viewRef.get().showGuideText(stepOTwoText);
            } else if (currentStep == 2) {
                viewRef.get().showGuideImage(stepThreeImage);
                viewRef.get().showGuideText(stepThreeText);
            } else if (currentStep == 3) {
                viewRef.get().showGuideImage(stepFourImage);
                viewRef.get().showGuideText(stepFourText);
            }
        }
    }

    @Override
    public void onNextClicked() {
        // Wi-Fi is only switched on when it is not already the active network type. The connect
        // page opens regardless of the result.
        if (!this.isWifiConnected()) {
            wifiUtil.openWifi();
        }
        // API level 26 (Android O) and above get a separate connect page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            viewRef.get().gotoConnectPageForO();
        } else {
            viewRef.get().gotoConnectPage();
        }
    }

    @Override
    public boolean isLastStep() {
        return currentStep == stepCount - 1;
    }

    public boolean isWifiConnected() {
        DHNetworkUtil.NetworkType type = DHNetworkUtil.getNetworkType(viewRef.get().getSafeContext());
        if (DHNetworkUtil.NetworkType.NETWORK_WIFI.equals(type)) {
            return true;
        }
        return false;
    }
}
