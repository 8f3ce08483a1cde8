/*
 * Drives the start of the device-add flow for an activity that is also the view. handleIntent has
 * to run before startAdd: it copies the intent extras into fields and into the shared add info
 * held by DeviceAddManager, and startAdd picks the first fragment from those same fields. Later
 * steps call the changeTo methods, which write a connection mode into that shared info and push a
 * guide fragment onto the back stack. release, stopApConnect and exitAdd clear the manager's
 * polling and cloud-connecting flags, and exitAdd then reports to the view that no device was
 * added.
 */
package com.mm.android.deviceaddmodule.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mm.android.deviceaddmodule.DeviceAddIds;
import com.mm.android.deviceaddmodule.connectguide.ApGuideFragment;
import com.mm.android.deviceaddmodule.connectguide.LanGuideFragment;
import com.mm.android.deviceaddmodule.connectguide.SoundWaveGuideFragment;
import com.mm.android.deviceaddmodule.connectmode.ConnectModeFragment;
import com.mm.android.deviceaddmodule.connectmode.DeviceModelListFragment;
import com.mm.android.deviceaddmodule.contract.DeviceAddPresenter;
import com.mm.android.deviceaddmodule.contract.DeviceAddView;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.hubguide.HubPairFragment;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.deviceaddmodule.scan.ScanFragment;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;

import app.provider.ProviderLocator;

import java.util.UUID;

/**
 * Presenter of the device-add activity. It reads what the caller already knows about the device
 * from the intent, opens the first step (hub pairing, the model list for a known device, the
 * scanner otherwise), switches the connection mode on request and keeps the title bar mode.
 */
public class DeviceAddPresenterImpl implements DeviceAddPresenter {

    private static final String MODEL_ENTRY = "show_model_fragment";

    private DeviceAddView view;
    private String deviceSn;
    private String hubType;
    private String modelName;
    private String imei;
    private boolean hubPair;
    private boolean deviceDetail;
    private boolean offlineConfig;
    /**
     * Starts as BLANK's name, and setTitleMode falls back to it when given null, so getTitleMode
     * never returns null.
     */
    private String titleMode = DeviceAddHelper.TitleMode.BLANK.name();

    public DeviceAddPresenterImpl(DeviceAddView view) {
        this.view = view;
    }

    @Override
    public void handleIntent(Intent intent) {
        // With no intent, the fields keep their previous values and the shared add info is left as
        // it was.
        if (intent == null) {
            return;
        }
        deviceSn = intent.getStringExtra("device_param");
        hubType = intent.getStringExtra("hub_type_param");
        modelName = intent.getStringExtra("device_model_name_param");
        imei = intent.getStringExtra("device_imei_param");
        hubPair = intent.getBooleanExtra("hub_pair_param", false);
        deviceDetail = intent.getBooleanExtra("is_device_detail_param", false);
        offlineConfig = intent.getBooleanExtra("offline_config_param", false);

        // release() runs before getDeviceAddInfo(), so whatever it does to the manager's state
        // happens before this flow's values are written below.
        DeviceAddManager.getInstance().release();
        DeviceAddInfo info = DeviceAddManager.getInstance().getDeviceAddInfo();
        // Each call sets a new random request id.
        info.setRequestId(UUID.randomUUID().toString());
        // Missing or empty extras are skipped, so they never write null or an empty string into
        // the info. When deviceDetail is set, device_param is not a device serial and is stored
        // below as the gateway id instead.
        if (!TextUtils.isEmpty(deviceSn) && !deviceDetail) {
            info.setDeviceSn(deviceSn);
        }
        if (!TextUtils.isEmpty(imei)) {
            info.setImeiCode(imei);
        }
        if (!TextUtils.isEmpty(modelName)) {
            info.setModelName(modelName);
        }
        info.setDeviceDetail(deviceDetail);
        if (deviceDetail) {
            // Opened from a gateway's page: device_param is the gateway; the accessory's serial is asked for.
            DeviceAddInfo.GatewayInfo gatewayInfo = new DeviceAddInfo.GatewayInfo();
            gatewayInfo.setGatewayId(deviceSn);
            info.setGatewayInfo(gatewayInfo);
        }
        // Both flags are written on every call, and are false when their extra is absent.
        info.setWifiOfflineMode(offlineConfig);
        if (hubPair) {
            info.setCurDeviceAddType(DeviceAddInfo.DeviceAddType.HUB);
        }
    }

    /**
     * Fragments can only be shown when the view is the FragmentActivity itself; with any other
     * view, show() does nothing.
     */
    private FragmentActivity activity() {
        return view instanceof FragmentActivity ? (FragmentActivity) view : null;
    }

    private void show(Fragment fragment, boolean first, String entry) {
        FragmentActivity activity = activity();
        // A finishing activity gets no transaction.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A first step replaces the container without a back-stack entry, so back cannot return to
        // what the container held before. Later steps go onto the back stack, so back returns to
        // the previous step. commitAllowingStateLoss commits even after the state was saved
        // instead of throwing, but the change may then be lost on restore.
        if (first) {
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(DeviceAddIds.fragment_container, fragment)
                    .commitAllowingStateLoss();
        } else {
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(DeviceAddIds.fragment_container, fragment)
                    .addToBackStack(entry)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void startAdd() {
        // The checks run in this order: hub pairing wins over offline config, which wins over a
        // known serial. Example: device_param "X" with is_device_detail true skips the model list
        // and opens the scanner, because X is a gateway id there.
        if (hubPair) {
            show(HubPairFragment.newInstance(deviceSn, hubType), true, null);
        } else if (offlineConfig) {
            show(ConnectModeFragment.newInstance(), true, MODEL_ENTRY);
        } else if (!TextUtils.isEmpty(deviceSn) && !deviceDetail) {
            show(DeviceModelListFragment.newInstance(), true, null);
        } else {
            show(ScanFragment.newInstance(), true, null);
        }
    }

    @Override
    public void release() {
        // Only the manager's two flags are cleared here; the add info itself is not touched.
        DeviceAddManager.getInstance().setPolling(false);
        DeviceAddManager.getInstance().setConnectingCloud(false);
    }

    /**
     * The phone's connection to the device changed (it joined the device's hotspot): the step on
     * screen is told so.
     */
    @Override
    public void onConfigChanged() {
        if (view != null) {
            view.onStateChanged(true);
        }
    }

    private void changeMode(DeviceAddInfo.ConfigMode mode, Fragment guide) {
        // The mode is stored as the enum constant's name. The guide goes onto the back stack, so
        // back returns to the step that asked for the change.
        DeviceAddManager.getInstance().getDeviceAddInfo().setConfigMode(mode.name());
        show(guide, false, null);
    }

    @Override
    public void changeToWireless() {
        changeMode(DeviceAddInfo.ConfigMode.SoundWave, SoundWaveGuideFragment.newInstance());
    }

    @Override
    public void changeToWired() {
        changeMode(DeviceAddInfo.ConfigMode.LAN, LanGuideFragment.newInstance());
    }

    @Override
    public void changeToSoftAp() {
        changeMode(DeviceAddInfo.ConfigMode.SoftAP, ApGuideFragment.newInstance());
    }

    @Override
    public void setTitleMode(String titleMode) {
        this.titleMode = titleMode == null ? DeviceAddHelper.TitleMode.BLANK.name() : titleMode;
    }

    @Override
    public String getTitleMode() {
        return titleMode;
    }

    /**
     * Opens the sharing page of the device just added.
     */
    @Override
    public void share() {
        Bundle bundle = new Bundle();
        // The serial comes from the shared add info, so it is whatever the flow stored last, not
        // necessarily the device_param extra.
        bundle.putString("device_id", DeviceAddManager.getInstance().getDeviceAddInfo().getDeviceSn());
        ProviderLocator.getShareProvider().openShareRight(bundle);
    }

    /**
     * Devices reached through the platform can be shared; P2P devices cannot.
     */
    @Override
    public boolean isSupportShare() {
        return !DeviceAddManager.getInstance().getDeviceAddInfo().isP2PDev();
    }

    @Override
    public void stopApConnect() {
        DeviceAddManager.getInstance().setPolling(false);
        DeviceAddManager.getInstance().setConnectingCloud(false);
    }

    /**
     * Leaves the flow without a device added.
     */
    @Override
    public void exitAdd(boolean fromAp) {
        // Only an exit from the AP step clears the manager's flags; the view is told in either
        // case, with false meaning no device was added.
        if (fromAp) {
            stopApConnect();
        }
        if (view != null) {
            view.onDeviceAddCompleted(false);
        }
    }
}
