/*
 * Answers capability and readiness questions about devices by delegating to DeviceCapability,
 * DeviceHelper and the device cache reached through ProviderLocator. Readiness comes from a
 * dollar-separated key. The device must be cached. Then the child id must be -1, or the app must
 * be in mode 0 with an IHG-catalog device, or the child id must appear in the device's channel or
 * AP id list. The class keeps no state, so initialize and release do nothing.
 */
package com.mm.android.devicemodule.devicemanager.helper;

import android.content.Context;

import app.device.linkage.DeviceStateChecker;

import app.device.util2.DeviceHelper;
import app.provider.ProviderLocator;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;

import java.util.List;

/**
 * ARouter registers this implementation under the given path, so callers obtain it by path instead
 * of by class.
 */
@Route(path = "/DHDeviceModule/provider/DeviceModuleHelperProvider")
public class DeviceStateCheckerImpl implements DeviceStateChecker {

    @Override
    public void initialize(Context context) {
    }

    @Override
    public void release() {
    }

    @Override
    public boolean isDeviceSupported(DHDevice dhDevice) {
        // A null device gives false on every branch. When the first two branches fail,
        // isSpecialMode is still called before the null check in the last one.
        return (dhDevice != null && DHDevice.DeviceCatalog.ARC.name().equals(dhDevice.getCatalog())) ||
                (dhDevice != null && DeviceCapability.isAxDevice(dhDevice)) ||
                (DeviceCapability.isSpecialMode() && dhDevice != null && dhDevice.hasAbility("AGW"));
    }

    @Override
    public boolean isDeviceReady(String none) {
        // key layout: deviceId$childId$childType
        String[] devices = none.split("\\$");
        // split takes a regex, so the dollar sign is escaped. Trailing empty parts are dropped, so
        // "d1$5$" yields two parts and fails here. Parts beyond the third are ignored.
        if (devices.length < 3)
            return false;
        String deviceId = devices[0];
        String secondStr = devices[1];
        String targetTypeStr = devices[2];
        // The lite cache entry is checked first, so an uncached device is never ready, even for
        // child id -1.
        DHDeviceLite device = ProviderLocator.getDeviceCacheManager().getDeviceLite(deviceId);
        if (device == null) {
            return false;
        }
        if ("-1".equalsIgnoreCase(secondStr)){
            return true;
        }
        // In app mode 0 an IHG device counts as ready without checking its child lists.
        // isIhgDevice reads the full cached device, not the lite one.
        if (ProviderLocator.getAppProvider().getAppMode() == 0 && isIhgDevice(deviceId)) {
            return true;
        }
        // Any child type other than the Channel ordinal falls through to the AP list. For
        // "d1$3$t", where t is that ordinal, the key is ready only if "3" matches an entry of d1's
        // channel id list, ignoring case.
        if (UniChannelLatestMessageInfo.ChildType.Channel.ordinal() ==
                Integer.parseInt(targetTypeStr)) {
            List<String> channelIds = device.getChannelIdList();
            if (null == channelIds || channelIds.size() <= 0) {
                return false;
            }
            boolean ready = false;
            for (String s : channelIds) {
                if (s.equalsIgnoreCase(secondStr)) {
                    ready = true;
                    break;
                }
            }
            return ready;
        } else {
            List<String> apIds = device.getApIdList();
            if (null == apIds || apIds.size() <= 0) {
                return false;
            }
            boolean ready = false;
            for (String s : apIds) {
                if (s.equalsIgnoreCase(secondStr)) {
                    ready = true;
                    break;
                }
            }
            return ready;
        }
    }

    @Override
    public boolean isDeviceLocked(DHDevice device) {
        return DeviceCapability.isSmartLock(device);
    }

    private boolean isIhgDevice(String deviceId){
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
        if(device == null){
            return false;
        }
        if(DHDevice.DeviceCatalog.IHG.name().equalsIgnoreCase(device.getCatalog())){
            return true;
        }
        return false;
    }

    /** Channel message keys (deviceId$childId$childType) are shown only for ready children. */
    @Override
    public boolean isMessageVisible(String key) {
        // The null check keeps isDeviceReady from splitting a null key.
        return key != null && isDeviceReady(key);
    }

    /** Access gateways carry accessories (APs) besides channels. */
    @Override
    public boolean hasApChannel(DHDevice device) {
        return DeviceCapability.isAccessGateway(device);
    }

    /**
     * Same test as hasApChannel, so the two always agree.
     */
    @Override
    public boolean isApDevice(DHDevice device) {
        return DeviceCapability.isAccessGateway(device);
    }

    /** Gateways accessories can be added to: access gateways and IHG hubs. */
    @Override
    public boolean isGateway(DHDevice device) {
        return device != null && (DeviceCapability.isAccessGateway(device) || DeviceHelper.isIhg(device));
    }

    /** Door stations (VD2), whose calls open the corridor call preview. */
    @Override
    public boolean isCorridorDevice(DHDevice device) {
        return device != null && DeviceHelper.isVd2(device);
    }

    @Override
    public boolean isDeviceFiltered(DHDevice device) {
        // A null device counts as filtered out.
        return device == null || DeviceCapability.isUnsupported(device);
    }

    @Override
    public boolean isDoorLock(DHDevice device) {
        return DeviceCapability.isSmartLock(device);
    }
}
