/*
 * Sound-wave guide screen whose action click is routed by a boolean fixed at creation. The cloud
 * path needs Wi-Fi and then looks up CustomDevManager for a stored config of the device serial.
 * The local path does the same lookup without the Wi-Fi check. In both paths, a known device goes
 * to the device list when net config can be skipped, or to the connect-device page otherwise. An
 * unknown device goes to the network check page on the cloud path, or to the local config page on
 * the local path.
 */
package com.mm.android.deviceaddmodule.step;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.deviceaddmodule.DeviceAddDrawables;
import com.mm.android.deviceaddmodule.DeviceAddStrings;
import com.mm.android.deviceaddmodule.base.DeviceAddFormFragment;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigator;
import com.mm.android.deviceaddmodule.helper.WifiUtils;
import com.mm.android.deviceaddmodule.CustomDevManager;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;

public class SoundWaveFragment extends DeviceAddFormFragment {
    /**
     * Bundle key under which newInstance stores the cloud flag.
     */
    private static String KEY_PARAM = "config_param";
    /**
     * Defaults to true but is overwritten in onViewReady; if the arguments lack the key,
     * getBoolean returns false.
     */
    boolean useCloud = true;
    Handler handler = new Handler();
    public static SoundWaveFragment newInstance(boolean isUseCloud){
        SoundWaveFragment fragment = new SoundWaveFragment();
        Bundle data = new Bundle();
        data.putBoolean(KEY_PARAM,isUseCloud);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        // Sets title mode MORE when the view is created; this override does nothing else.
        DeviceAddHelper.updateTitleMode(DeviceAddHelper.TitleMode.MORE);
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
        if(getArguments() != null){
            this.useCloud = getArguments().getBoolean(KEY_PARAM);
        }
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        setLayoutFullWidth();
        icon.setImageResource(DeviceAddDrawables.adddevice_sound_wave_guide);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        titleText.setText(DeviceAddStrings.dev_add_tip_sound_wave_guide);
    }

    @Override
    protected void onActionClicked() {
        // Chooses the path from the flag read in onViewReady.
        if(useCloud){
            nextWithCloud();
        }else {
            nextWithLocal();
        }
    }

    @Override
    protected void onNextClicked() {

    }

    @Override
    protected void initContentView() {
        initViews(rootView);
        onViewReady();
    }


    private void nextWithCloud() {
        DeviceAddInfo deviceAddInfo = DeviceAddManager.getInstance().getDeviceInfo();
        // Without Wi-Fi, the user is sent to the open-Wi-Fi page before any device lookup.
        if(WifiUtils.isWifiConnected(getBaseActivity())){

            // A stored config for this serial means the device is known, so the skip check decides
            // between the device list and the connect-device page.
            if(CustomDevManager.getInstance().getDeviceConfig(deviceAddInfo.getDeviceSn())!=null){
                if(DeviceAddHelper.isSkipNetConfig(deviceAddInfo)){
                    DeviceAddNavigator.gotoDeviceListPage(this);
                }else {
                    DeviceAddNavigator.gotoConnectDevicePage(this);
                }
            }else {
                // Passes null as the second argument, unlike NetworkWatchFragment.
                DeviceAddNavigator.gotoNetworkCheckPage(this, null);
            }
        }else {
            DeviceAddNavigator.gotoOpenWifiPage(this);
        }
    }

    private void nextWithLocal() {
        CustomDevManager customDevManager = CustomDevManager.getInstance();
        DeviceAddInfo deviceAddInfo = DeviceAddManager.getInstance().getDeviceInfo();
        // Same lookup as the cloud path, but with no Wi-Fi requirement.
        if(customDevManager.getDeviceConfig(deviceAddInfo.getDeviceSn())!=null){

            if(DeviceAddHelper.isSkipNetConfig(deviceAddInfo)){
                DeviceAddNavigator.gotoDeviceListPage(this);
            }else {
                DeviceAddNavigator.gotoConnectDevicePage(this);
            }
        }else {
            // An unknown device goes to local configuration rather than the network check.
            DeviceAddNavigator.gotoLocalConfigPage(this);
        }
    }
}
