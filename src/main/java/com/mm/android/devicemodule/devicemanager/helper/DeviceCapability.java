/*
 * Static predicates that decide which device and channel features the settings screens offer.
 * Channel checks first look up the owning DHDevice in the ProviderLocator cache by the channel's
 * device id. They then combine online status, ability strings on the device or channel, catalog
 * and model helpers from DeviceHelper, and the app mode. App mode 1 (isSpecialMode) changes
 * several answers: some features switch off, others need a function permission through
 * checkDevicePermission or checkChannelPermission, which pass everything in other modes. Composite
 * checks reuse smaller ones such as isChannelOffline, isAccessGateway and isSmartLock.
 */
package com.mm.android.devicemodule.devicemanager.helper;

import app.device.util2.DeviceHelper;
import app.provider.ProviderLocator;

import com.mm.android.devicemodule.devicemanager.model.DeviceManagerImpl;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;

import java.util.List;

/**
 * 设备能力相关的判断工具类
 */
public class DeviceCapability {
    /**
     * A null channel, or a device missing from the cache, gives false before any ability is read.
     */
    public static boolean hasPirAlarm(DHChannel dhChannel) {
        if (dhChannel == null) {
            return false;
        }
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(dhChannel.getDeviceId());
        if (device == null) {
            return false;
        }
        // Wired doorbells never qualify. Any other base station qualifies, and so does a channel
        // for which hasAbilityInDevice reports AlarmPIRV2 or AlarmPIRV3.
        return !DeviceHelper.isDoorbellWired(device)
                && (DeviceHelper.isBaseStation(device)
                || dhChannel.hasAbilityInDevice("AlarmPIRV2")
                || dhChannel.hasAbilityInDevice("AlarmPIRV3"));
    }

    public static boolean hasSoundPlayback(DHChannel dhChannel) {
        if (dhChannel == null) {
            return false;
        }
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(dhChannel.getDeviceId());
        // Needs the channel to be online according to isChannelOffline and the cached device to
        // carry the PlaySound ability.
        return !isChannelOffline(dhChannel) && device.hasAbility("PlaySound");
    }

    // 是否是智能锁
    public static boolean isSmartLock(DHDevice device) {
        // Special mode turns off smart-lock detection, so callers such as hasCallAbility,
        // isNormalDevice and getDevLockedState see false there. Otherwise the catalog must match
        // the SmartLock name exactly, including case.
        if (isSpecialMode()) {
            return false;
        }
        return device != null && device.getCatalog() != null && DHDevice.DeviceCatalog.SmartLock.name().equals(device.getCatalog());
    }

    public static boolean hasAlarmSoundDevice(DHDevice device) {
        if (device == null) {
            return false;
        }
        // Reads the device's AP list through a new DeviceManagerImpl and stops at the first AP
        // whose type is AlarmBell or SoundLight, ignoring case.
        List<DHAp> apList = new DeviceManagerImpl().getApList(device.getDeviceId());
        boolean mHasChannelAlarm = false;
        if (apList != null) {
            for (DHAp ap : apList) {
                if (DHAp.ApType.AlarmBell.name().equalsIgnoreCase(ap.getApType()) || DHAp.ApType.SoundLight.name().equalsIgnoreCase(ap.getApType())) {
                    mHasChannelAlarm = true;
                    break;
                }
            }
        }

        // Every condition must hold: the device is not offline, it is an access gateway, such an
        // AP was found, in special mode no channel is shared, and the model name contains G1 or
        // the device has SLAlarm. Example: an online ARC gateway with one AlarmBell AP and SLAlarm
        // in mode 0 gives true.
        return !"offline".equalsIgnoreCase(device.getStatus())
                && isAccessGateway(device) && mHasChannelAlarm
                && (ProviderLocator.getAppProvider().getAppMode() != 1 || !DeviceHelper.hasSharedChannel(device))
                && (device.getDeviceModelName().contains("G1") || device.hasAbility("SLAlarm"));
    }

    public static boolean hasChannelAlarm(DHChannel channel) {
        if (channel == null) {
            return false;
        }
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());
        if (device == null) {
            return false;
        }
        // The channel must be online and the device must carry LinkAccDevAlarm or LinkDevAlarm;
        // either ability is enough.
        return !isChannelOffline(channel) && (device.hasAbility("LinkAccDevAlarm") || device.hasAbility("LinkDevAlarm"));
    }

    public static boolean hasInfraredLight(DHDevice dhDevice) {
        if (dhDevice == null) {
            return false;
        }
        // Needs an online, single-channel device with InfraredLight. In special mode the configure
        // function must also be available.
        return !"offline".equalsIgnoreCase(dhDevice.getStatus())
                && !DeviceHelper.isMultiChannel(dhDevice)
                && dhDevice.hasAbility("InfraredLight")
                && checkDevicePermission(dhDevice, DHDevice.Function.configure.name());
    }

    public static boolean hasBreathingLightNonGateway(DHDevice device) {
        if (device == null)
            return false;
        // Gateways are excluded at device level, so a gateway never offers the breathing light
        // from its device settings.
        return !isAccessGateway(device) && hasBreathingLight(device);
    }

    public static boolean hasBreathingLightChannel(DHChannel dhChannel) {
        if (dhChannel == null) {
            return false;
        }
        DHDevice dhDevice = ProviderLocator.getDeviceCacheManager().getDevice(dhChannel.getDeviceId());
        // This channel-level variant only requires a cached, single-channel device; gateway status
        // is not checked here.
        return dhDevice != null && !DeviceHelper.isMultiChannel(dhDevice) && hasBreathingLight(dhDevice);
    }


    private static boolean hasBreathingLight(DHDevice dhDevice) {
        // Assumes a non-null device; both callers check for null before calling.
        return !"offline".equalsIgnoreCase(dhDevice.getStatus()) && dhDevice.hasAbility("BreathingLight") && checkDevicePermission(dhDevice, DHDevice.Function.configure.name());
    }

    /**
     * 是否支持设备指示灯配置
     */
    public static boolean isLightControllableDevice(DHDevice dhDevice) {
        if (dhDevice == null) {
            return false;
        }
        // Either light makes the entry available; the breathing light uses the variant that
        // excludes gateways.
        return hasInfraredLight(dhDevice) ||
                hasBreathingLightNonGateway(dhDevice);
    }

    /**
     * 是否支持通道指示灯配置
     */
    public static boolean isLightControllable(DHChannel dhChannel) {
        if (dhChannel == null) {
            return false;
        }
        DHDevice dhDevice = ProviderLocator.getDeviceCacheManager().getDevice(dhChannel.getDeviceId());
        if (dhDevice == null) {
            return false;
        }
        // Uses the channel variant of the breathing-light check, so a single-channel gateway can
        // qualify here although isLightControllableDevice would reject it.
        return hasInfraredLight(dhDevice) ||
                hasBreathingLightChannel(dhChannel);
    }

    public static boolean hasRdChannel(DHChannel dhChannel) {
        DHDevice dhDevice;
        if (dhChannel == null) {
            return false;
        }
        dhDevice = ProviderLocator.getDeviceCacheManager().getDevice(dhChannel.getDeviceId());
        if (dhDevice == null) {
            return false;
        }
        // RD is offered only when the owning device is not multi-channel.
        return !DeviceHelper.isMultiChannel(dhDevice) && hasRdAbility(dhDevice);
    }

    public static boolean hasRdAbility(DHDevice device) {
        if (device == null) {
            return false;
        }
        // A device with RDV2 is rejected even if it also has RD, and special mode disables RD;
        // RDV2 is checked separately in isRdv2Online.
        return !isSpecialMode() && !"offline".equalsIgnoreCase(device.getStatus()) && device.hasAbility("RD") && !device.hasAbility("RDV2");
    }


    public static boolean canRebootDevice(DHDevice device) {
        if (device == null) {
            return false;
        }
        // Needs an online device with Reboot. In special mode the seniorConfigure function must be
        // available; otherwise isShare must be false.
        return !DeviceHelper.isOffline(device) && device.hasAbility("Reboot") && (isSpecialMode() ? (DeviceHelper.isDeviceFunctionAvailable(device, DHDevice.Function.seniorConfigure.name())) : !device.isShare());
    }

    public static boolean canRebootChannel(DHChannel channel) {
        DHDevice device;
        if (channel == null) {
            return false;
        }
        device = ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());
        // Applies the same rule per channel, using the channel's own share flag and function
        // permission, and also requires a device that is not multi-channel.
        return !isChannelOffline(channel) && device.hasAbility("Reboot") && (isSpecialMode() ? (DeviceHelper.isChannelFunctionAvailable(channel, DHDevice.Function.seniorConfigure.name())) : !channel.isShared()) && !DeviceHelper.isMultiChannel(device);
    }

    public static boolean isEmptyGateway(DHDevice device) {
        // A gateway counts as empty when either its channel count or its channel list size is
        // zero; one of the two is enough.
        return isAccessGateway(device)
                && (device.getChannelNum() == 0 || device.getChannels().size() == 0);
    }

    public static boolean isSpecialMode() {
        // Only mode 1 is treated as special; mode 0 and every other value follow the default
        // rules.
        return ProviderLocator.getAppProvider().getAppMode() == 1;
    }

    public static boolean isAccessGateway(DHDevice device) {
        if (device != null) {
            // The IHG catalog, compared ignoring case, is rejected before anything else.
            if (DHDevice.DeviceCatalog.IHG.name().equalsIgnoreCase(device.getCatalog())) {
                return false;
            }
            // The ARC catalog, matched exactly, marks a gateway in any mode. In special mode, an
            // ability string that contains AGW as a substring also counts.
            if (DHDevice.DeviceCatalog.ARC.name().equals(device.getCatalog())) {
                return true;
            } else if (isSpecialMode() && device.getAbility() != null && device.getAbility().contains("AGW")) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasInstantDisarmAlarm(DHDevice device) {
        if (device == null) {
            return false;
        }
        // Instant disarm is offered only outside special mode, and only on an online device with
        // InstantDisAlarm.
        return !DeviceHelper.isOffline(device) && device.hasAbility("InstantDisAlarm") && !isSpecialMode();

    }

    public static boolean hasMotionDetect(DHChannel channel) {
        // Either AlarmMD or MobileDetect is enough; MobileDetect alone also satisfies
        // hasMobileDetect.
        return channel != null && (channel.hasAbilityInDevice("AlarmMD") || channel.hasAbilityInDevice("MobileDetect"));
    }

    public static boolean hasPirV3Alarm(DHChannel channel) {
        return channel != null && channel.hasAbilityInDevice("AlarmPIRV3");
    }


    public static boolean hasMobileDetect(DHChannel channel) {
        return channel != null && (channel.hasAbilityInDevice("MobileDetect") || channel.hasAbilityInDevice("MDS"));
    }

    public static boolean isMultiChannelChannel(DHChannel dhChannel) {
        if (dhChannel == null) {
            return false;
        }
        DHDevice dhDevice = ProviderLocator.getDeviceCacheManager().getDevice(dhChannel.getDeviceId());
        if (dhDevice == null) {
            return false;
        }
        // Counts channels directly (more than one), rather than using DeviceHelper.isMultiChannel.
        return dhDevice.getChannelNum() > 1;
    }

    public static boolean isMultiChannelDevice(DHDevice dhDevice) {
        return dhDevice != null && dhDevice.getChannelNum() > 1;
    }

    public static boolean isAxDevice(DHDevice device) {
        // Multi-channel access gateways count as AX devices. Other devices need AX as a substring
        // of their ability string, which is read from device without a null check.
        if (DeviceHelper.isMultiChannel(device) && isAccessGateway(device)) {
            return true;
        }
        return device.getAbility() != null && device.getAbility().contains("AX");
    }

    public static boolean hasAudioEncode(DHChannel dhChannel) {
        if (dhChannel == null) {
            return false;
        }
        DHDevice dhDevice = ProviderLocator.getDeviceCacheManager().getDevice(dhChannel.getDeviceId());
        if (dhDevice == null) {
            return false;
        }
        boolean isAlarm = !isChannelOffline(dhChannel);
        boolean hasAbilityInDevice;
        // With more than one channel the ability is read from the channel; with one channel or
        // fewer it is read from the device. The channel must be online in both cases, and isAlarm
        // only holds that online flag.
        if (dhDevice.getChannelNum() > 1) {
            hasAbilityInDevice = isAlarm
                    && dhChannel.hasAbility("AudioEncodeControl");
        } else {
            hasAbilityInDevice = isAlarm
                    && dhDevice.hasAbility("AudioEncodeControl");
        }
        return hasAbilityInDevice;
    }

    public static boolean isChannelOffline(DHChannel dhChannel) {
        if (dhChannel == null) {
            // A null channel, or a device missing from the cache, is reported as offline.
            return true;
        }
        DHDevice dhDevice = ProviderLocator.getDeviceCacheManager().getDevice(dhChannel.getDeviceId());
        if (dhDevice == null) {
            return true;
        }
        // Reports online only when neither the device status nor the channel status equals
        // offline, ignoring case. Example: device online and channel OFFLINE gives true (offline).
        return !"offline".equalsIgnoreCase(dhDevice.getStatus()) && !"offline".equalsIgnoreCase(dhChannel.getStatus()) ? false : true;
    }

    public static boolean hasPirHubAlarm(DHChannel dhChannel) {
        if (dhChannel == null) {
            return false;
        }
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(dhChannel.getDeviceId());
        if (device == null) {
            return false;
        }
        // HUBAlarmPIRV2 qualifies on any device. Without it, the device must be neither a doorbell
        // model nor a base station, and must have motion detection or AlarmPIRV2.
        return (!DeviceHelper.isDoorbellModel(device) && !DeviceHelper.isBaseStation(device)
                && (hasMotionDetect(dhChannel)
                || dhChannel.hasAbilityInDevice("AlarmPIRV2")))
                || dhChannel.hasAbilityInDevice("HUBAlarmPIRV2");
    }

    public static boolean hasAudioEncodeV2(DHChannel dhChannel) {
        if (dhChannel == null) {
            return false;
        }
        DHDevice dhDevice = ProviderLocator.getDeviceCacheManager().getDevice(dhChannel.getDeviceId());
        if (dhDevice == null) {
            return false;
        }
        boolean isAlarm = !isChannelOffline(dhChannel);
        boolean hasAbilityInDevice;
        // Same per-channel or per-device choice as hasAudioEncode, but for AudioEncodeControlV2.
        if (dhDevice.getChannelNum() > 1) {
            hasAbilityInDevice = isAlarm
                    && dhChannel.hasAbility("AudioEncodeControlV2");
        } else {
            hasAbilityInDevice = isAlarm
                    && dhDevice.hasAbility("AudioEncodeControlV2");
        }
        return hasAbilityInDevice;
    }

    public static boolean hasAnyAudioEncode(DHChannel dhChannel) {
        if (dhChannel == null) {
            return false;
        }
        // True when either the first or the second version of audio-encode control is present.
        return hasAudioEncode(dhChannel)
                || hasAudioEncodeV2(dhChannel);
    }

    public static boolean hasCallAbility(DHDevice dhDevice) {
        if (dhDevice == null) {
            return false;
        }
        // Any one of these is enough. Because isSmartLock is false in special mode, a lock
        // qualifies there only through CallAbility or CAV2.
        return DeviceHelper.isDoorbellByName(dhDevice) || isSmartLock(dhDevice) ||
                dhDevice.hasAbility("CallAbility") ||
                dhDevice.hasAbility("CAV2");
    }

    public static boolean hasCloseCamera(DHChannel dhChannel) {
        if (dhChannel == null) {
            return false;
        }
        // isAlarm is the whole result: an online channel with CloseCamera, plus the configure
        // permission when in special mode.
        boolean isAlarm = !isChannelOffline(dhChannel) && dhChannel.hasAbilityInDevice("CloseCamera") &&
                checkChannelPermission(dhChannel, DHDevice.Function.configure.name());

        return isAlarm;
    }

    public static boolean hasCav2Channel(DHChannel dhChannel) {
        if (dhChannel == null) {
            return false;
        }
        DHDevice dhDevice = ProviderLocator.getDeviceCacheManager().getDevice(dhChannel.getDeviceId());
        // CAV2 on a channel is offered only outside special mode, and the channel must be online.
        return !isChannelOffline(dhChannel) && !isSpecialMode() && dhDevice.hasAbility("CAV2");
    }

    public static boolean hasSrAbility(DHDevice dhDevice) {
        if (dhDevice == null) {
            return false;
        }
        // Compares the mode with 0 directly, so every mode other than 0 disables SR, not only mode
        // 1.
        return !"offline".equalsIgnoreCase(dhDevice.getStatus()) && !DeviceHelper.isMultiChannel(dhDevice) && dhDevice.hasAbility("SR") && ProviderLocator.getAppProvider().getAppMode() == 0;

    }

    public static boolean hasTimeFormat(DHDevice device) {
        // Unlike most checks here, time format is offered only in special mode, and only on an
        // online device with TimeFormat.
        return !DeviceHelper.isOffline(device) && device.hasAbility("TimeFormat") && isSpecialMode();
    }

    /**
     * 单通道配置入口
     */
    public static boolean isConfigurableChannel(DHChannel dhChannel) {
        if (dhChannel == null) {
            return false;
        }
        DHDevice dhDevice = ProviderLocator.getDeviceCacheManager().getDevice(dhChannel.getDeviceId());
        if (dhDevice == null) {
            return false;
        }
        // Besides needing an online channel and the configure permission, this excludes IHG
        // devices, doorbell models, Vd2 devices and smart locks.
        return !isChannelOffline(dhChannel) && checkChannelPermission(dhChannel, DHDevice.Function.configure.name()) && !DeviceHelper.isIhg(dhDevice) && !DeviceHelper.isDoorbellModel(dhDevice) && !DeviceHelper.isVd2(dhDevice) && !isSmartLock(dhDevice);
    }

    public static boolean hasTimeFormatChannel(DHChannel dhChannel) {
        if (dhChannel == null) {
            return false;
        }
        DHDevice dhDevice = ProviderLocator.getDeviceCacheManager().getDevice(dhChannel.getDeviceId());
        // Limited to devices with exactly one channel, so devices with zero channels or several
        // channels fail.
        return !isChannelOffline(dhChannel) && hasTimeFormat(dhDevice) && dhDevice.getChannelNum() == 1;

    }

    // 报警音设备、通道配置、显示配置、时间制式中任一可用
    public static boolean hasAnyChannelConfig(DHChannel dhChannel) {
        if (dhChannel == null) {
            return false;
        }
        DHDevice dhDevice = ProviderLocator.getDeviceCacheManager().getDevice(dhChannel.getDeviceId());
        if (dhDevice == null) {
            return false;
        }
        // Short-circuit evaluation stops at the first check that passes; hasAlarmSoundDevice runs
        // first and fetches the AP list each time.
        return hasAlarmSoundDevice(dhDevice) || isConfigurableChannel(dhChannel) || isDisplayChannel(dhChannel)
                || hasTimeFormatChannel(dhChannel);
    }

    public static boolean hasTimeOrModeDevice(DHDevice dhDevice) {
        if (dhDevice == null) {
            return false;
        }
        // Both branches need special mode, so in mode 0 this is always false.
        return hasTimeFormat(dhDevice) || isNonCloudDevice(dhDevice);
    }

    public static boolean isDisplayChannel(DHChannel dhChannel) {
        if (dhChannel == null) {
            return false;
        }
        DHDevice dhDevice = ProviderLocator.getDeviceCacheManager().getDevice(dhChannel.getDeviceId());
        // Needs an online channel on a single-channel device that passes isNonCloudDevice, so it
        // applies only in special mode.
        return !isChannelOffline(dhChannel) && !DeviceHelper.isMultiChannel(dhDevice) && isNonCloudDevice(dhDevice);
    }

    public static boolean isNonCloudDevice(DHDevice dhDevice) {
        // True only in special mode, for an online device that is not a chime.
        return !DeviceHelper.isOffline(dhDevice) && isSpecialMode() && !DeviceHelper.isChime(dhDevice);
    }

    /**
     * 是否支持声音播放
     */
    public static boolean hasSoundPlaybackChannel(DHChannel dhChannel) {
        if (dhChannel == null) {
            return false;
        }
        DHDevice dhDevice = ProviderLocator.getDeviceCacheManager().getDevice(dhChannel.getDeviceId());
        if (dhDevice == null) {
            return false;
        }
        // The cache lookup above makes sure the device exists before hasSoundPlayback reads its
        // abilities.
        return hasSoundPlayback(dhChannel);
    }

    // 特殊模式下查询功能权限，并以其结果作为返回值
    public static boolean checkDevicePermission(DHDevice dhDevice, String function) {
        if (isSpecialMode()) {
            return DeviceHelper.isDeviceFunctionAvailable(dhDevice, function);
        }
        return true;
    }

    // 特殊模式下查询功能权限，并以其结果作为返回值
    public static boolean checkChannelPermission(DHChannel dhChannel, String function) {
        if (isSpecialMode()) {
            return DeviceHelper.isChannelFunctionAvailable(dhChannel, function);
        }
        return true;
    }

    public static boolean isUnsupported(DHDevice device) {
        return false;
    }

    public static boolean hasAnyAlarmAbility(DHChannel channel) {
        // Combines five alarm checks; each of them returns false for a null channel, so the
        // combination does too.
        return DeviceCapability.hasPirV3Alarm(channel)
                || DeviceCapability.hasMobileDetect(channel)
                || DeviceCapability.hasPirHubAlarm(channel)
                || DeviceCapability.hasPirAlarm(channel)
                || DeviceCapability.hasMotionDetect(channel);
    }

    public static boolean isNormalDevice(DHDevice dhDevice) {
        // Smart locks go undetected in special mode, so there only Vd2 devices are excluded.
        return !isSmartLock(dhDevice) && !DeviceHelper.isVd2(dhDevice);
    }

    public static boolean isRemoteAccessChannel(DHChannel dhChannel) {
        if (dhChannel == null) {
            return false;
        }
        DHDevice dhDevice = ProviderLocator.getDeviceCacheManager().getDevice(dhChannel.getDeviceId());
        if (dhDevice == null) {
            return false;
        }
        // Remote access needs a cached, single-channel device that passes isRdv2Online.
        return !DeviceHelper.isMultiChannel(dhDevice) && isRdv2Online(dhDevice);
    }

    public static boolean isRdv2Online(DHDevice dhDevice) {
        if (dhDevice == null) {
            return false;
        }
        // Unlike hasRdAbility, the mode is not checked, so RDV2 is offered in every app mode.
        return dhDevice.hasAbility("RDV2") && !"offline".equalsIgnoreCase(dhDevice.getStatus());
    }

    /**
     * The professional build (app mode 1, the same as isSpecialMode): permissions are read from the
     * device's functions instead of its share state.
     */
    public static boolean isDev() {
        return isSpecialMode();
    }

    /** Advanced (special) mode: local alarm, notification and doorbell rows are offered. */
    public static boolean isAdvancedMode() {
        return isSpecialMode();
    }

    /**
     * Whether channel names are kept apart from device names. Outside special mode the channel of
     * a single-channel device carries the device name, so renaming one renames the other.
     */
    public static boolean isSupported() {
        return isSpecialMode();
    }

    /** In special mode ring names start empty; otherwise a default name is prefilled. */
    public static boolean isDefaultNameDisabled() {
        return isSpecialMode();
    }

    public static boolean isHy(DHDevice device) {
        // Delegates to DeviceHelper.isHy without a null check.
        return DeviceHelper.isHy(device);
    }

    /** Function permission of the device; outside special mode every function is allowed. */
    public static boolean hasFunction(DHDevice device, String function) {
        return device != null && checkDevicePermission(device, function);
    }

    /** Playback or talk volume can be changed on the device. */
    public static boolean supportsVolume(DHDevice device) {
        return device != null && (device.hasAbility("PlaySoundModify") || device.hasAbility("TalkSoundModify"));
    }

    /** Chimes only ring, they send no alarm messages to configure. */
    public static boolean isNotificationUnsupported(DHDevice device) {
        return device == null || DeviceHelper.isChime(device);
    }

    public static boolean isShareUnsupported(DHDevice device) {
        // A null device, or one with UnsupportLiveShare, is treated as unable to share.
        return device == null || device.hasAbility("UnsupportLiveShare");
    }

    /**
     * Deleting the device also removes what is linked to it: the accessories of a gateway or the
     * cameras of a base station.
     */
    public static boolean needsDeleteWarning(DHDevice device) {
        if (device == null) {
            return false;
        }
        // Example: an ARC gateway with two channels warns and an empty gateway does not; a base
        // station warns once it has at least one channel.
        return (isAccessGateway(device) && !isEmptyGateway(device))
                || (DeviceHelper.isBaseStation(device) && device.getChannelNum() > 0);
    }

    /** Closing the audio of a doorbell also mutes its calls. */
    public static boolean needsAudioCloseWarning(DHChannel channel) {
        // A null channel or a device missing from the cache gives false.
        DHDevice device = channel == null ? null : ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());
        return device != null && DeviceHelper.isDoorbellModel(device);
    }

    /** Closing the audio of a device that takes calls (CallAbility, CAV2, smart lock) mutes them. */
    public static boolean needsExtendedAudioCloseWarning(DHChannel channel) {
        DHDevice device = channel == null ? null : ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());
        return device != null && hasCallAbility(device);
    }

    /** The time-format entry of a channel (see hasTimeFormatChannel). */
    public static boolean isSpecialChannel(DHChannel channel) {
        return hasTimeFormatChannel(channel);
    }

    public static boolean getChannelNetState(DHChannel channel) {
        // A null channel gives false, because isChannelOffline reports it as offline.
        return !isChannelOffline(channel);
    }

    public static boolean getDevNetState(DHDevice device) {
        return device != null && !DeviceHelper.isOffline(device);
    }

    /** Locked devices are smart locks, as DeviceStateCheckerImpl.isDeviceLocked answers. */
    public static boolean getDevLockedState(DHDevice device) {
        return isSmartLock(device);
    }

    /** The channel belongs to an access gateway (ARC catalog), whose settings stay reachable. */
    public static boolean isNeedARC(DHChannel channel) {
        if (channel == null) {
            return false;
        }
        // A device missing from the cache reaches isAccessGateway as null, which returns false.
        return isAccessGateway(ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId()));
    }
}
