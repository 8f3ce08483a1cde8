/*
 * Intro screen for Wi-Fi mode setup. It sets the title-bar mode from the config mode and model
 * name. If the device has introduction info, it replaces the image, title, check box text and next
 * button text with values from DevIntroductionInfo. The action button, disabled at start, opens
 * the raise-volume page and logs an event. The next button is shown only when a reset-guide text
 * exists and leads to the Wi-Fi password page.
 */
package com.mm.android.deviceaddmodule.step;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.mm.android.deviceaddmodule.base.DeviceAddFormFragment;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigator;
import com.mm.android.deviceaddmodule.helper.DeviceImageOptions;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.mobilecommon.entity.deviceadd.DevIntroductionInfo;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.nostra13.universalimageloader.core.ImageLoader;

public class WifiModeIntroFragment extends DeviceAddFormFragment implements View.OnClickListener {
    public static WifiModeIntroFragment newInstance(){
        WifiModeIntroFragment fragment = new WifiModeIntroFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
        DeviceAddInfo deviceAddInfo = DeviceAddManager.getInstance().getDeviceInfo();
        // MORE for exactly LAN (any case) or no LAN at all, and MORE2 when LAN is part of a longer
        // string; an "IPC Other" model then overrides this with MORE7.
        if(DeviceAddInfo.ConfigMode.LAN.name().equalsIgnoreCase(deviceAddInfo.getConfigMode())
                || !deviceAddInfo.getConfigMode().contains(DeviceAddInfo.ConfigMode.LAN.name())) {
            DeviceAddHelper.updateTitleMode(DeviceAddHelper.TitleMode.MORE);

        }else{
            DeviceAddHelper.updateTitleMode(DeviceAddHelper.TitleMode.MORE2);
        }
        if(deviceAddInfo.getModelName().equalsIgnoreCase("IPC Other")){
            DeviceAddHelper.updateTitleMode(DeviceAddHelper.TitleMode.MORE7);
        }
        DevIntroductionInfo introInfo = deviceAddInfo.getDevIntroductionInfo();
        // Without introduction info, the screen keeps the texts and image set by the base form.
        if (introInfo == null) {
            return;
        }
        // Each value is looked up by a fixed key, cast to String, and applied only when it is
        // non-empty, so absent or empty entries keep the defaults.
        String imagePathAtWifi =
                (String) introInfo.getImageInfo().get("WifiModeGuidingLightImage");
        String descriptionAtWifi =
                (String) introInfo.getTextInfo().get("WifiModeConfigIntroduction");
        String checkItemDescriptionAtWifi =
                (String) introInfo.getTextInfo().get("WifiModeConfigConfirmIntroduction");
        String nextButtonTextAtWifi =
                (String) introInfo.getTextInfo().get("WifiModeResetGuideIntroduction");
        if (!TextUtils.isEmpty(imagePathAtWifi)) {
            // Loads the image from the given path into icon, using the shared DeviceImageOptions
            // settings.
            ImageLoader.getInstance().displayImage(imagePathAtWifi, icon,
                    DeviceImageOptions.getOptions());
        }
        if (!TextUtils.isEmpty(descriptionAtWifi)) {
            titleText.setText(descriptionAtWifi);
        }
        if (!TextUtils.isEmpty(checkItemDescriptionAtWifi)) {
            agreeCheckBox.setText(checkItemDescriptionAtWifi);
        }
        if (!TextUtils.isEmpty(nextButtonTextAtWifi)) {
            // The next button appears only when reset-guide text exists, which is the only way to
            // reach onNextClicked's page.
            nextButton.setVisibility(View.VISIBLE);
            nextButton.setText(nextButtonTextAtWifi);
        }
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        agreeCheckBox.setVisibility(View.VISIBLE);
        // The action button starts disabled, and this class never enables it.
        actionText.setEnabled(false);
    }

    @Override
    protected void onActionClicked() {
        // Navigation comes first, and the raise-volume event is reported afterwards.
        DeviceAddNavigator.gotoRaiseVolumePage(this);
        EventBean.EventType item = EventBean.EventType.ad_raise_volume;
        EventReporter.onEvent(item.type, item.object, item.name);
    }

    @Override
    protected void onNextClicked() {
        DeviceAddNavigator.gotoWifiPasswordPage(this,7002);
    }

    @Override
    protected void initContentView() {
        // Views are bound first; onViewReady then applies the title mode and the introduction
        // values on top of them.
        initViews(rootView);
        onViewReady();
    }
}
