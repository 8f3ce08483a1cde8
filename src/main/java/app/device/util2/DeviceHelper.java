/*
 * Static checks on device, channel and access-point entities: catalog and model-name tests,
 * share-permission tests, offline tests, and the naming and key strings built from them. Most
 * tests return false for a null entity, while the offline tests return true. Most catalog tests
 * compare exactly and model-name tests ignore case.
 */
package app.device.util2;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;

import java.util.List;

public class DeviceHelper {
    /**
     * True when the model name is Doorbell, Doorbell Wired or VD2, each ignoring case; the catalog
     * is not consulted.
     */
    public static boolean isDoorbellType(DHDevice device) {
        return isDoorbellModel(device) || isDoorbellWired(device) || isVd2(device);
    }

    public static boolean isVd2(DHDevice device) {
        return device != null && "VD2".equalsIgnoreCase(device.getDeviceModelName());
    }

    /**
     * Order of precedence: useChannelAlias returns name as is; otherwise a multi-channel device
     * gives "device-name" only when isMultiChannel is also true, else name, and a single-channel
     * device gives its own name. Example: device "Garage" with catalog NVR, name "Cam1",
     * isMultiChannel true and useChannelAlias false gives "Garage-Cam1"; with isMultiChannel false
     * it gives "Cam1". A null dev also gives name.
     */
    public static String getDisplayName(boolean isMultiChannel, @Nullable DHDevice dev, boolean useChannelAlias, String name) {
        if (useChannelAlias) {
            return name;
        }

        String displayName = name;
        if (dev != null) {
            String devName = dev.getName();
            if (isMultiChannel(dev)) {
                if (isMultiChannel) {
                    displayName = dev.getName() + "-" + name;
                }
            } else {
                displayName = devName;
            }
        }

        return displayName;
    }

    /**
     * Shared channels use type 1 and others type 4, so the same channel gets a different key when
     * shared; example: unshared channel 0 of device SN1 gives "SN1$4$0".
     */
    public static String getChannelKey(DHChannel channel) {
        int type = channel.isShared() ? 1 : 4;
        return buildKey(channel.getDeviceId(), channel.getChannelId(), type);
    }

    /**
     * Joins the parts with '$' in the order device, type, channel; the type sits in the middle
     * though it is the last parameter.
     */
    public static String buildKey(String deviceSn, String channelId, int type) {
        return deviceSn + "$" + type + "$" + channelId;
    }

    public static boolean isSeniorConfigurable(DHChannel dhChannel) {
        return isChannelFunctionAvailable(dhChannel, DHDevice.Function.seniorConfigure.name());
    }

    /**
     * Unshared channels allow every function; a shared channel allows only the names in its share
     * function list. Null gives false.
     */
    public static boolean isChannelFunctionAvailable(DHChannel dhChannel, String function) {
        if (dhChannel == null) {
            return false;
        }

        boolean r = true;
        if (dhChannel.isShared()) {
            r = dhChannel.getShareFunctionArray().contains(function);
        }
        return r;
    }

    /**
     * Same rule as isChannelFunctionAvailable, applied to the device's own share flag and function
     * list.
     */
    public static boolean isDeviceFunctionAvailable(DHDevice device, String function) {
        if (device == null) {
            return false;
        }
        boolean r = true;
        if (device.isShare()) {
            r = device.getShareFunctionArray().contains(function);
        }
        return r;
    }

    /**
     * True when the AP or its device is null, or when either the device status or the AP status is
     * "offline" ignoring case.
     */
    public static boolean isApOffline(DHAp ap) {
        if (ap == null || ap.getDhDevice() == null) {
            return true;
        }
        if ("offline".equalsIgnoreCase(ap.getDhDevice().getStatus()) || "offline".equalsIgnoreCase(ap.getApStatus())) {
            return true;
        }
        return false;
    }

    public static boolean isIhg(DHDevice dhDevice) {
        return dhDevice != null && DHDevice.DeviceCatalog.IHG.name().equals(dhDevice.getCatalog());
    }

    public static boolean isDoorbellCatalog(DHDevice dhDevice) {
        return dhDevice != null && DHDevice.DeviceCatalog.Doorbell.name().equalsIgnoreCase(dhDevice.getCatalog());
    }

    /**
     * Same outcome as isChannelFunctionAvailable with the configure function: unshared channels
     * are always configurable.
     */
    public static boolean isConfigurable(DHChannel dhChannel) {
        if (dhChannel == null) {
            return false;
        }

        boolean r = false;
        if (dhChannel.isShared()) {
            r = dhChannel.getShareFunctionArray().contains(DHDevice.Function.configure.name());
        } else {
            r = true;
        }

        return r;
    }

    public static boolean isDoorbellModel(DHDevice dhDevice) {
        return dhDevice != null && "Doorbell".equalsIgnoreCase(dhDevice.getDeviceModelName());
    }

    public static boolean isDoorbellWired(DHDevice dhDevice) {
        return dhDevice != null && "Doorbell Wired".equalsIgnoreCase(dhDevice.getDeviceModelName());
    }

    public static boolean isChime(DHDevice dhDevice) {
        return dhDevice != null && "Chime".equalsIgnoreCase(dhDevice.getDeviceModelName());
    }

    public static boolean isCustomEncrypted(DHDevice dhDevice) {
        return dhDevice != null && DHDevice.EncryptMode.custom.name().equalsIgnoreCase(dhDevice.getEncryptMode());
    }

    /**
     * A null device counts as offline, unlike the model tests, which give false on null.
     */
    public static boolean isOffline(DHDevice dhDevice) {
        return dhDevice == null || "offline".equalsIgnoreCase(dhDevice.getStatus());
    }

    /**
     * Broader than isDoorbellModel: any model name containing "doorbell" in any case matches, such
     * as "Doorbell Wired".
     */
    public static boolean isDoorbellByName(DHDevice dhDevice) {
        return dhDevice != null && !TextUtils.isEmpty(dhDevice.getDeviceModelName()) && dhDevice.getDeviceModelName().toLowerCase().contains("doorbell");
    }

    public static boolean isH1g(String modelName) {
        return !TextUtils.isEmpty(modelName) && "H1G".equalsIgnoreCase(modelName);
    }

    /**
     * A TS catalog or a model name of Base Station or Base Station Pro, ignoring case;
     * isBaseStationLite applies the same test to the lite entity.
     */
    public static boolean isBaseStation(DHDevice dhDevice) {
        return dhDevice != null && (DHDevice.DeviceCatalog.TS.name().equals(dhDevice.getCatalog())
                || "Base Station".equalsIgnoreCase(dhDevice.getDeviceModelName()) || "Base Station Pro".equalsIgnoreCase(dhDevice.getDeviceModelName()));
    }

    public static boolean isBaseStationLite(DHDeviceLite dhDevice) {
        return dhDevice != null
                && (DHDevice.DeviceCatalog.TS.name().equals(dhDevice.getCatalog()) || "Base Station".equalsIgnoreCase(dhDevice.getDeviceModelName()) || "Base Station Pro".equalsIgnoreCase(dhDevice.getDeviceModelName()));
    }

    /**
     * Upper-cases the model name, so k5 and K5 both match; the null check prevents calling
     * toUpperCase on a missing name.
     */
    public static boolean isK5(DHDevice device) {
        return device != null && (device.getDeviceModelName() != null) && ("K5".equals(device.getDeviceModelName().toUpperCase()));
    }

    /**
     * Multi-channel means a recorder catalog (NVR, DVR, HCVR, XVR), more than one entry in the
     * channel list or in the channel count, or a base station. Example: a device whose channel
     * list holds two entries qualifies whatever its catalog.
     */
    public static boolean isMultiChannel(DHDevice dhDevice) {
        return dhDevice != null && (DHDevice.DeviceCatalog.NVR.name().equals(dhDevice.getCatalog())
                || DHDevice.DeviceCatalog.DVR.name().equals(dhDevice.getCatalog())
                || DHDevice.DeviceCatalog.HCVR.name().equals(dhDevice.getCatalog())
                || DHDevice.DeviceCatalog.XVR.name().equals(dhDevice.getCatalog())
                || (dhDevice.getChannels() != null && dhDevice.getChannels().size() > 1)
                || (dhDevice.getChannelNum() > 1)
                || isBaseStation(dhDevice));
    }

    /**
     * Lite counterpart of isMultiChannel, reading the lite channel list; keep the two in step when
     * changing either.
     */
    public static boolean isMultiChannelLite(DHDeviceLite dhDevice) {
        return dhDevice != null
                && (DHDevice.DeviceCatalog.NVR.name().equals(dhDevice.getCatalog())
                || DHDevice.DeviceCatalog.DVR.name().equals(dhDevice.getCatalog())
                || DHDevice.DeviceCatalog.HCVR.name().equals(dhDevice.getCatalog())
                || DHDevice.DeviceCatalog.XVR.name().equals(dhDevice.getCatalog())
                || (dhDevice.getChannelLites() != null && dhDevice.getChannelLites().size() > 1)
                || (dhDevice.getChannelNum() > 1)
                || isBaseStationLite(dhDevice));
    }

    public static boolean isHy(DHDevice dhDevice) {
        return dhDevice != null && DHDevice.DeviceCatalog.HY.name().equals(dhDevice.getCatalog());
    }

    public static boolean isHyLite(DHDeviceLite dhDevice) {
        return dhDevice != null
                && DHDevice.DeviceCatalog.HY.name().equals(dhDevice.getCatalog());
    }

    /**
     * Differs from isMultiChannel in one way: a base station with several channels is not a
     * recorder unless its catalog is one of the four recorder catalogs.
     */
    public static boolean isRecorder(DHDevice dhDevice) {
        if (dhDevice == null) {
            return false;
        }

        return DHDevice.DeviceCatalog.NVR.name().equals(dhDevice.getCatalog())
                || DHDevice.DeviceCatalog.DVR.name().equals(dhDevice.getCatalog())
                || DHDevice.DeviceCatalog.XVR.name().equals(dhDevice.getCatalog())
                || DHDevice.DeviceCatalog.HCVR.name().equals(dhDevice.getCatalog())
                || (!isBaseStation(dhDevice) && ((dhDevice.getChannels() != null && dhDevice.getChannels().size() > 1)
                || (dhDevice.getChannelNum() > 1)));
    }

    /**
     * True when the device itself is shared or any of its channels is; a null or empty channel
     * list falls back to the device flag alone.
     */
    public static boolean hasSharedChannel(DHDevice dev) {
        if (dev == null) {
            return false;
        }

        if (dev.isShare()) {
            return true;
        }
        List<DHChannel> channels = dev.getChannels();
        if (channels == null || channels.isEmpty()) {
            return false;
        }
        for (DHChannel c : channels) {
            if (c.isShared()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The name to show for a channel; see getDisplayName.
     */
    public static String formatChannelName(boolean isMultiChannel, @Nullable DHDevice dev, boolean useChannelAlias, String name) {
        return getDisplayName(isMultiChannel, dev, useChannelAlias, name);
    }

    /**
     * The player's key of a channel, "deviceSn$type$channelId"; see buildKey.
     */
    public static String getChannelUuid(String deviceSn, String channelId, int type) {
        return buildKey(deviceSn, channelId, type);
    }

    /**
     * True for a device (the page is about a device, not one of its accessories).
     */
    public static boolean isValidDevice(@Nullable DHDevice device) {
        return device != null;
    }

    /**
     * True when the device states a share-to-others value other than "shareToOthers", that is,
     * it may not be shared on.
     */
    public static boolean isShareDisabled(DHDevice device) {
        if (device == null) {
            return false;
        }
        String state = device.getShareToOthers();
        return !TextUtils.isEmpty(state) && !DHDevice.ShareToOthersState.shareToOthers.name().equalsIgnoreCase(state);
    }
}
