/*
 * Builds the firmware-upgrade row for a device, a channel or an access point. Each constructor
 * sets the title, the shown version with its new-version flag, an enabled rule and a bundle of
 * ids, and it targets CloudUpgradeActivity with request code 207. Versions come from the entity
 * itself, except for channels of multi-channel base stations, whose version is fetched
 * asynchronously through model.loadDeviceStatus into versionTask. formatVersion shortens long
 * dotted version strings for display. onActivityResult shows the version the upgrade screen
 * returns and clears the new-version flag.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import app.device.util2.DeviceHelper;
import app.provider.ProviderLocator;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.contract.BaseActionView;
import com.mm.android.devicemodule.devicemanager.helper.DeviceCapability;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerImpl;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.p_cloudupgrade.CloudUpgradeActivity;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.things.UpgradeInfo;

public class UpgradePresenter<T extends BaseActionView, F extends DeviceModel> extends BasePresenter<T> {

    protected F model;

    /**
     * Handler for the version query; only the channel constructor creates it.
     */
    protected ErrorHandler versionTask;

    public UpgradePresenter(T baseActionView, DHDevice dhDevice) {
        super(baseActionView);

        // The device constructor sets no visibility and creates no model, because its data come
        // straight from the entity.
        if (dhDevice == null) return;

        // 标题
        state.setTitle(viewRef.get().getContext2().getString(StringRes.upgradeTitle));

        // 版本号
        String version = formatVersion(dhDevice.getVersion());

        // While the device reports status "upgrade", the value reads as upgrading and the
        // new-version flag is left unset.
        if ("upgrade".equalsIgnoreCase(dhDevice.getStatus())) {
            version = viewRef.get().getContext2().getString(StringRes.upgrading);
        } else {
            state.setHasNew(dhDevice.isCanBeUpgrade());
        }

        state.setValue(version);

        // True when the device is offline or has a shared channel; the row is enabled only when it
        // is false.
        boolean enabled = "offline".equalsIgnoreCase(dhDevice.getStatus()) || DeviceHelper.hasSharedChannel(dhDevice);

        state.setEnabled(!enabled);

        Bundle bundle = new Bundle();
        bundle.putString("device_id", dhDevice.getDeviceId());
        state.setBundle(bundle);

        state.setTargetClass(CloudUpgradeActivity.class);
        // 207 is the request code that onActivityResult matches when the upgrade screen returns.
        state.setRequestCode(207);
    }

    public UpgradePresenter(T baseActionView, DHChannel dhChannel) {
        super(baseActionView);

        if (dhChannel == null) return;

        DHDevice dhDevice = ProviderLocator.getDeviceCacheManager().getDevice(dhChannel.getDeviceId());

        if (dhDevice == null) return;

        boolean shouldDisplay = true;
        // Single-channel devices always show the row. Devices with several channels show it only
        // when they are base stations.
        if (DeviceHelper.isMultiChannel(dhDevice)) {
            shouldDisplay = DeviceHelper.isBaseStation(dhDevice);
        }

        state.setVisible(shouldDisplay);

        if (!shouldDisplay) return;

        // 初始化Model
        model = (F) new DeviceManagerImpl();

        // 标题
        state.setTitle(viewRef.get().getContext2().getString(StringRes.upgradeTitle));

        // 版本号
        if (DeviceHelper.isMultiChannel(dhDevice)) {
            if (DeviceHelper.isBaseStation(dhDevice)) {
                versionTask = new WeakHandler<T>(viewRef) {
                    @Override
                    protected void onHandle(Message msg) {
                        if (!viewRef.get().isActive()) return;

                        if (msg.what == 1) {
                            UpgradeInfo upgradeInfo = (UpgradeInfo) msg.obj;
                            // A success without UpgradeInfo leaves the value and the flag as they
                            // were.
                            if (upgradeInfo == null) return;

                            state.setValue(upgradeInfo.getCurrentVersion());

                            state.setHasNew(upgradeInfo.isCanBeUpgrade());
                        } else {
                            // A failed query shows "--" in place of the version.
                            state.setValue("--");
                        }
                    }

                    @Override
                    protected void onPrepare() {
                        startLoading();
                    }

                    @Override
                    public void onFinish() {
                        stopLoading();
                    }
                };
                // The query is keyed by the channel code, not the channel id.
                model.loadDeviceStatus(dhChannel.getChannelCode(), versionTask);
            }
        } else {
            String version = formatVersion(dhDevice.getVersion());

            if ("upgrade".equalsIgnoreCase(dhDevice.getStatus())) {
                version = viewRef.get().getContext2().getString(StringRes.upgrading);
            } else {
                state.setHasNew(dhDevice.isCanBeUpgrade());
            }

            state.setValue(version);
        }

        // The row is disabled when the channel is offline or its device has a shared channel.
        boolean hidden = DeviceCapability.isChannelOffline(dhChannel) || DeviceHelper.hasSharedChannel(dhDevice);

        state.setEnabled(!hidden);

        Bundle bundle = new Bundle();
        bundle.putString("device_id", dhChannel.getDeviceId());
        bundle.putString("channel_id", dhChannel.getChannelId());
        state.setBundle(bundle);

        state.setTargetClass(CloudUpgradeActivity.class);
        state.setRequestCode(207);
    }

    public UpgradePresenter(T baseActionView, DHAp dhAp) {
        super(baseActionView);

        if (dhAp == null) return;

        // The AP row is always visible. Its value is the formatted AP version, or "--" when that
        // is null or empty; for example, a null AP version shows "--".
        state.setVisible(true);

        // 初始化Model
        model = (F) new DeviceManagerImpl();

        // 标题
        state.setTitle(viewRef.get().getContext2().getString(StringRes.upgradeTitle));

        // 版本号
        state.setValue(TextUtils.isEmpty(formatVersion(dhAp.getApVersion())) ? "--" : formatVersion(dhAp.getApVersion()));

        state.setHasNew(dhAp.isCanBeUpgrade());

        // The row is grayed when the AP is offline, is shared, or lacks the "XUpgrade" ability.
        boolean shouldGrayed = DeviceHelper.isApOffline(dhAp) || dhAp.isShared() || !dhAp.hasAbility("XUpgrade");

        state.setEnabled(!shouldGrayed);

        Bundle bundle = new Bundle();
        bundle.putString("device_id", dhAp.getDeviceId());
        bundle.putString("ap_id", dhAp.getApId());
        state.setBundle(bundle);

        state.setTargetClass(CloudUpgradeActivity.class);
        state.setRequestCode(207);
    }

    /**
     * Null and empty input come back unchanged. Otherwise the string is uppercased and split on
     * dots. With fewer than four parts, or a first part without "V" or shorter than two
     * characters, the uppercased string is returned. Otherwise the result joins the last two
     * characters of part 0, part 1, the second-to-last part and the last part, dropping any parts
     * in between. Example: "ab_v2.620.0.9.r.7" becomes "AB_V2.620.0.9.R.7", splits into six parts,
     * and gives "V2.620.R.7".
     */
    private static String formatVersion(String version) {
        if (version != null && !TextUtils.isEmpty(version)) {
            version = version.toUpperCase();
            StringBuilder sb = new StringBuilder();
            String[] strings = version.split("\\.");
            if (strings.length >= 4) {
                if (!strings[0].contains("V")) return version;

                if (strings[0].length() < 2) return version;
                String v = strings[0].substring(strings[0].length() - 2, strings[0].length());
                String p = strings[1];
                String b = strings[strings.length - 1];
                String r = strings.length >= 2 ? strings[strings.length - 2] : "R";

                sb.append(v).append(".").append(p).append(".").append(r).append(".").append(b);
            } else {
                sb.append(version);
            }
            version = sb.toString();
        }

        return version;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return for request 207 with data updates the row. A missing
        // "UPGRADE_INFO" extra passes null through formatVersion and leaves the value null.
        if (requestCode == 207 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String version = data.getStringExtra("UPGRADE_INFO");
                state.setValue(formatVersion(version));
                state.setHasNew(false);
            }
        }
    }

    @Override
    public void release() {
        if (versionTask != null) {
            versionTask.cancel();
            // Removing queued messages keeps a late version result from touching the state after
            // release.
            versionTask.removeCallbacksAndMessages(null);
            versionTask = null;
        }

        if (model != null) {
            model.release();
            model = null;
        }
    }
}
