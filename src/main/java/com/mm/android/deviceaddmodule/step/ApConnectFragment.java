/*
 * Shows the step that asks the user to join the device's own access point, with a visible agree
 * check box and an action button that starts disabled. onViewReady picks the title-bar mode from
 * the current device's config mode and model name. On an action click, the code first checks that
 * the phone is on the device hotspot and only then moves to the connect-device page.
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
import com.mm.android.deviceaddmodule.helper.WifiUtils;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;

public class ApConnectFragment extends DeviceAddFormFragment {

    public static ApConnectFragment newInstance(){
        ApConnectFragment fragment = new ApConnectFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
        DeviceAddInfo deviceAddInfo = DeviceAddManager.getInstance().getDeviceInfo();
        // getConfigMode is tested by substring, so a string that names several modes takes the
        // first branch that matches; SoftAP is checked before the SmartConfig and sound-wave
        // modes.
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
        // Runs after the mode branch, so an "IPC Other" model (any letter case) replaces whatever
        // mode was just set with MORE6.
        if(deviceAddInfo.getModelName().equalsIgnoreCase("IPC Other")){
            DeviceAddHelper.updateTitleMode(DeviceAddHelper.TitleMode.MORE6);
        }
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        setLayoutFullWidth();
        agreeCheckBox.setVisibility(View.VISIBLE);
        titleText.setText(DeviceAddStrings.dev_add_tip_ap_mode_config_title);
        icon.setImageResource(DeviceAddDrawables.adddevice_ap_mode);
        agreeCheckBox.setText(DeviceAddStrings.dev_add_custom_tip_ap_mode);
        // The action button starts disabled, and this class never enables it.
        actionText.setEnabled(false);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    @Override
    protected void onActionClicked() {
        // Uses the application context for the hotspot test; if it fails, a toast is shown and the
        // user stays on this page.
        if(!WifiUtils.isConnectedToDeviceAp(getBaseActivity().getApplicationContext())){
            showToast(DeviceAddStrings.dev_add_tip_check_wifi);
            return;
        }
        DeviceAddNavigator.gotoConnectDevicePage(this);
    }

    /**
     * The secondary next click has no effect on this page.
     */
    @Override
    protected void onNextClicked() {
    }

    @Override
    protected void initContentView() {
        // Views are bound and filled first, and the title mode is applied afterwards.
        initViews(rootView);
        onViewReady();
    }
}
