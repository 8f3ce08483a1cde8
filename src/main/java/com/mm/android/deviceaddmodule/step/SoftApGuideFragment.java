/*
 * Guide screen shown before soft-AP setup: a full-width guide image and text. The title-bar mode
 * is chosen from the current device's config mode, with a model-name override. On an action click,
 * the user goes to the device list when DeviceAddHelper says net config can be skipped for the
 * current device; otherwise they go on to the soft-AP connect page.
 */
package com.mm.android.deviceaddmodule.step;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.deviceaddmodule.DeviceAddDrawables;
import com.mm.android.deviceaddmodule.DeviceAddStrings;
import com.mm.android.deviceaddmodule.base.DeviceAddFormFragment;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigator;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;

public class SoftApGuideFragment extends DeviceAddFormFragment {
    public static SoftApGuideFragment newInstance(){
        SoftApGuideFragment fragment = new SoftApGuideFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
        DeviceAddInfo deviceAddInfo = DeviceAddManager.getInstance().getDeviceInfo();
        // Substring tests in priority order: SoftAP, then SmartConfig or either sound-wave mode,
        // then the default MORE.
        if (deviceAddInfo.getConfigMode().contains(DeviceAddInfo.ConfigMode.SoftAP.name())) {
            //softAp
            DeviceAddHelper.updateTitleMode(DeviceAddHelper.TitleMode.MORE4);
        }else if(deviceAddInfo.getConfigMode().contains(DeviceAddInfo.ConfigMode.SmartConfig.name())
                || deviceAddInfo.getConfigMode().contains(DeviceAddInfo.ConfigMode.SoundWave.name())
                || deviceAddInfo.getConfigMode().contains(DeviceAddInfo.ConfigMode.SoundWaveV2.name())){
            //声波配网
            DeviceAddHelper.updateTitleMode(DeviceAddHelper.TitleMode.MORE3);
        }else{
            DeviceAddHelper.updateTitleMode(DeviceAddHelper.TitleMode.MORE);
        }
        // Checked after the mode branch, so an "IPC Other" model (any case) ends on MORE6.
        if(deviceAddInfo.getModelName().equalsIgnoreCase("IPC Other")){
            DeviceAddHelper.updateTitleMode(DeviceAddHelper.TitleMode.MORE6);
        }

    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        setLayoutFullWidth();
        icon.setImageResource(DeviceAddDrawables.adddevice_softap_guide );
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        titleText.setText(DeviceAddStrings.dev_add_tip_softap_guide);

    }

    @Override
    protected void onActionClicked() {
        // The skip decision reads the device info at click time, not when the view was built.
        if(DeviceAddHelper.isSkipNetConfig(DeviceAddManager.getInstance().getDeviceInfo())){
            DeviceAddNavigator.gotoDeviceListPage(this);
        }else {
            DeviceAddNavigator.gotoSoftApConnectPage(this);
        }

    }

    /**
     * The secondary next click has no effect here.
     */
    @Override
    protected void onNextClicked() {

    }

    @Override
    protected void initContentView() {
        // Views are filled first, and the title mode is applied afterwards.
        initViews(rootView);
        onViewReady();
    }


}
