/*
 * Guide page for putting a hub accessory into pairing mode. Its text, image and next-button label
 * come from the device introduction maps held by DeviceAddManager, and the base form's defaults
 * stay for any key that is missing or empty. Next opens the pair page with request code 7003, and
 * the action link opens accessory help. initContentView runs initViews before onViewReady so the
 * views exist when the introduction is applied.
 */
package com.mm.android.deviceaddmodule.hubguide;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.mm.android.deviceaddmodule.base.DeviceAddFormFragment;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigator;
import com.mm.android.deviceaddmodule.helper.DeviceImageOptions;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.mobilecommon.entity.deviceadd.DevIntroductionInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HubAccessoryFragment extends DeviceAddFormFragment {
    public static HubAccessoryFragment newInstance() {
        HubAccessoryFragment fragment = new HubAccessoryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
        // getDevIntroductionInfo may return null, in which case the page keeps what initViews set
        // up.
        DevIntroductionInfo devIntroductionInfo = DeviceAddManager.getInstance().getDeviceAddInfo().getDevIntroductionInfo();
        if (null != devIntroductionInfo) {
            String operationIntroduction = (String) devIntroductionInfo.getIntroductionMap().get("HubAccessoryModePairOperationIntroduction");
            String statusImageUrl = (String) devIntroductionInfo.getImageMap().get("HubAccessoryModePairStatusImage");
            String accessoryResetGuide = (String) devIntroductionInfo.getIntroductionMap().get("HubAccessoryModeResetGuideIntroduction");
            if (!TextUtils.isEmpty(operationIntroduction)) {
                titleText.setText(operationIntroduction);
            }
            if (!TextUtils.isEmpty(statusImageUrl)) {
                ImageLoader.getInstance().displayImage(statusImageUrl, icon, DeviceImageOptions.getGuideOptions());
            }
            if (!TextUtils.isEmpty(accessoryResetGuide)) {
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setText(accessoryResetGuide);
            }
        }
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        // The next button is shown even when the introduction supplies no label; an introduction
        // text only replaces its label.
        nextButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onNextClicked() {
        DeviceAddNavigator.startPairPage(this, 7003);
    }

    @Override
    protected void onActionClicked() {
        DeviceAddNavigator.goToAccessoryHelp(this);
    }

    @Override
    protected void initContentView() {
        initViews(rootView);
        onViewReady();
    }
}
