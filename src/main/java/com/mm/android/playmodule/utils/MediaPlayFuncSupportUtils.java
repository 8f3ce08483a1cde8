/*
 * Answers, with static checks, which playback features a channel and its device may use. Most
 * checks combine three sources: ability strings, read from the device for a single device and from
 * the channel for a multi device; share grants, checked by checkFunctionAccess; and online state,
 * the camera-closed flag or OEM switches. Several lookups go through ProviderLocator caches and
 * settings. applyEncryptConfig is the only method that writes to an argument: it puts encryption
 * settings into the play source as well as returning a flag. The methods after the main checks
 * forward under other names and return what the check they call returns.
 */
package com.mm.android.playmodule.utils;

import android.text.TextUtils;

import app.device.util.DeviceUtils;
import app.provider.ProviderLocator;
import com.lorreno.videoview.PlaySource;
import com.lorreno.videoview.command.CommandSink;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.entity.EntityUtils;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.oemconfigmodule.config.OemConfigManager;

public class MediaPlayFuncSupportUtils {
    /**
     * apply the encrypt Config of the device.
     *
     * @return true if the stream is encrypted with a code but no password is stored
     */
    public static boolean applyEncryptConfig(DHChannel channel, DHDevice device, PlaySource mPlaySource) {

        // Any null argument returns false, with nothing written to the source.
        if (channel == null || device == null || mPlaySource == null) return false;

        // A source that is not a CommandSink gets no settings, and the method falls through to
        // return false.
        if(mPlaySource instanceof CommandSink){
            boolean enableEncryptStream = channel.isStreamEncrypt();
            ((CommandSink) mPlaySource).setEncrypt(enableEncryptStream);

            int streamEncryptMode = device.getEncryptModeIntValue();

            // Password choice: an unencrypted stream gets an empty password. An encrypted stream
            // in mode 1 gets the key stored for the channel's device id. Any other mode uses the
            // device id itself.
            if (enableEncryptStream) {
                if (streamEncryptMode == 1) {
                    String psd = ProviderLocator.getDeviceEncryptProvider().getEncryptKey(channel.getDeviceId());
                    // TextUtils.isEmpty treats null and empty alike. When no key is stored, the
                    // password is cleared and true is returned, which is the only path to true.
                    // Example: encrypted stream, mode 1, no stored key gives true.
                    if(TextUtils.isEmpty(psd)){
                        ((CommandSink) mPlaySource).setPassword("");
                        return true;
                    }
                    ((CommandSink) mPlaySource).setPassword(psd);
                } else {
                    ((CommandSink) mPlaySource).setPassword(device.getDeviceId());
                }
            } else {
                ((CommandSink) mPlaySource).setPassword("");
            }
        }

        return false;
    }



    /**
     * A null channel has no access. A channel not shared to this account passes for every
     * function. A shared channel passes only for functions in its share grant. Example: a shared
     * channel granted videoMonitor but not configure gives true for videoMonitor and false for
     * configure.
     */
    public static boolean checkFunctionAccess(DHChannel channel, DHDevice.Function function) {
        if (channel == null) return false;
        if (!channel.isShared()) return true;
        if (channel.hasShareFuncion(function)) {
            return true;
        }
        return false;
    }

    /**
     * 判断当前通道是否可以进行配置
     */
    public static boolean isConfigurable(DHChannel channel) {
        if (channel == null)
            return false;
        // Passes for every non-shared channel; a shared channel needs the configure grant.
        return checkFunctionAccess(channel, DHDevice.Function.configure);
    }

    /**
     * A shared device first needs the videoMonitor grant, checked on the channel. The ability is
     * then read from the device for a single device and from the channel for a multi device, never
     * from both.
     */
    private static boolean hasAbilityInChannelOrDevice(DHChannel channel, DHDevice device, String ability) {
        if (channel == null || device == null) return false;
        if (device.isShare()) { // 分享设备，有视频监控权限
            if (!checkFunctionAccess(channel, DHDevice.Function.videoMonitor)) {
                return false;
            }
        }

        if (!device.isMultiDevice()) {
            if (device.hasAbility(ability)) {
                return true;
            }
        } else {
            if (channel.hasAbility(ability)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks whether the panorama function is supported.
     */
    public static boolean isPanoramaSupported(DHChannel channel, DHDevice device) {
        if(channel == null || device == null)
            return false;
        // Checks run in order: share grant, online state, then ability. A single device of type
        // IPDOME passes without the Panorama ability; a multi device needs the ability on the
        // channel.
        if(device.isShare()){
            if(!checkFunctionAccess(channel, DHDevice.Function.videoMonitor))
                return false;
        }
        if(!device.isOnline())
            return false;
        if (!device.isMultiDevice()) {
            if(device.getType() == DHDevice.DeviceType.IPDOME){
                return true;
            }
            if (device.hasAbility("Panorama")) {
                return true;
            }

        } else {
            if (channel.hasAbility("Panorama")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检查time cruise是否支持
     */
    public static boolean supportsTimedCruise(DHChannel channel, DHDevice device) {
        // No share grant or online check, unlike panorama; only the ability is looked up, with the
        // single/multi rule.
        if (channel == null || device == null)
            return false;
        if (!device.isMultiDevice()) {
            if (device.hasAbility("TimedCruise")) {
                return true;
            }
        } else {
            if (channel.hasAbility("TimedCruise")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isCameraClosed(DHChannel channel, DHDevice device) {
        // CloseCamera on either the channel or the device only enables the check. The result is
        // the channel's own closed flag, so a null channel always gives false.
        if ((channel != null && channel.hasAbility("CloseCamera")) || (device != null && device.hasAbility("CloseCamera"))) {
            if(channel != null && channel.isCameraClose()){
                return true;
            }
        }
        return false;
    }

    public static boolean hasAudioTalk(DHChannel channel, DHDevice device) {
        if (channel == null || device == null) return false;
        // Devices matched by DeviceUtils.isXvrDevice never report talk.
        if(DeviceUtils.isXvrDevice(device)){
            return false;
        }
        // AudioTalk counts on the channel or the device, but AudioTalkV1 only on the channel. No
        // share grant is needed here, unlike canTalk.
        boolean hasAudioTalk = (channel.hasAbility("AudioTalk")
                || device.hasAbility("AudioTalk")
                || channel.hasAbility("AudioTalkV1"));
        return hasAudioTalk;
    }

    public static boolean canTalk(DHChannel channel, final DHDevice device) {

        if(channel == null || device == null)
            return false;
        if(DeviceUtils.isXvrDevice(device)){
            return false;
        }
        // The only difference from hasAudioTalk: a shared device also needs the videoMonitor
        // grant.
        if(device.isShare() && !checkFunctionAccess(channel, DHDevice.Function.videoMonitor)) {
            return false;
        }

        boolean canTalk = (channel.hasAbility("AudioTalk")
                || device.hasAbility("AudioTalk")
                || channel.hasAbility("AudioTalkV1"));
        return canTalk;
    }

    public static boolean hasAudioTalkV1(DHChannel channel, DHDevice device) {
        if (channel == null || device == null) return false;
        // The device is only checked for null; the ability is read from the channel alone.
        return channel.hasAbility("AudioTalkV1");
    }

    public static boolean hasZoomFocus(DHChannel channel, DHDevice device) {
        // Either side may be null; the ability on whichever side is present is enough.
        return ((device != null && device.hasAbility("ZoomFocus")) || (channel != null && channel.hasAbility("ZoomFocus")));
    }

    public static boolean hasPtzAbility(DHChannel channel, DHDevice device) {
        if (channel == null || device == null) return false;
        if(DeviceUtils.isXvrDevice(device)){
            return false;
        }
        // A multi device is read on the channel and a single device on the device. PT alone does
        // not count here, unlike in hasPtzOrPtAbility.
        if (device.isMultiDevice()) {
            if (channel.hasAbility("PTZ")) {
                return true;
            }

        } else {
            if (device.hasAbility("PTZ")) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasPtzOrPtAbility(DHChannel channel, DHDevice device) {
        if (channel == null || device == null) return false;
        if(DeviceUtils.isXvrDevice(device)){
            return false;
        }
        if (device.isMultiDevice()) {
            if (channel.hasAbility("PTZ") || channel.hasAbility("PT")) {
                return true;
            }
        } else {
            if (device.hasAbility("PTZ") || device.hasAbility("PT")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isPtzControllable(DHChannel channel, final DHDevice device) {
        if (channel == null || device == null) return false;
        // Checks run in order: online, camera not closed, share grant for shared devices, then PTZ
        // or PT ability with the single/multi rule.
        if (!device.isOnline()) return false;
        if(isCameraClosed(channel, device))
            return false;

        if(device.isShare()){
            if(!checkFunctionAccess(channel, DHDevice.Function.videoMonitor))
                return false;
        }

        if(hasPtzOrPtAbility(channel, device)){
            return true;
        }
        return false;
    }

    public static boolean isSrSupported(DHChannel channel, DHDevice device) {
        return (device != null && device.hasAbility("SR")) || (channel != null && channel.hasAbility("SR"));
    }

    public static boolean isLiveAvailable(DHChannel channel, DHDevice device) {
        if (channel == null || device == null) return false;

        if (!device.isOnline()) return false;
        if(isCameraClosed(channel, device))
            return false;
        if(device.isShare()){
            // Reads the channel's grant directly rather than through checkFunctionAccess, so on a
            // shared device the videoMonitor grant is needed even when the channel itself is not
            // marked shared.
            if(!channel.hasShareFuncion(DHDevice.Function.videoMonitor))
                return false;
        }
        return true;
    }

    public static boolean isPlaybackAllowed(DHDevice device, RecordInfo.RecordType mCurrentRecordType) {
        // With the flag off, every type passes. With it on, a device listing PlaybackByFilename
        // passes only for PrivateCloud records. A null device, or one without the ability, passes
        // for any type, including null.
        if(!LCConfiguration.enableFilenamePlayback)
            return true;

        if(device != null && device.hasAbility("PlaybackByFilename")){
            if(mCurrentRecordType != RecordInfo.RecordType.PrivateCloud){
                return false;
            }
        }
        return true;
    }

    public static boolean isDeviceSupported(String mDeviceId){
        // The id goes to the device cache; what a missing device yields depends on the support
        // provider.
        DHDevice device = ProviderLocator.getDeviceCacheProvider().getDevice(mDeviceId);
        return ProviderLocator.getDeviceSupportProvider().isDeviceSupported(device);
    }

    public static boolean isChannelDeviceSupported(String mChannelId){
        // The argument is split by EntityUtils into device and channel parts. A channel missing
        // from the cache gives false; otherwise the channel's own device id is used for the device
        // lookup.
        String deviceId = EntityUtils.getDeviceId(mChannelId);
        String channelId = EntityUtils.getChannelId(mChannelId);
        DHChannel channel = ProviderLocator.getDeviceCacheProvider().getChannel(deviceId, channelId);
        if(channel != null){
            DHDevice device = ProviderLocator.getDeviceCacheProvider().getDevice(channel.getDeviceId());
            if(ProviderLocator.getDeviceSupportProvider().isDeviceSupported(device)){
                return true;
            }
        }
        return false;
    }

    public static boolean isPt1Supported(DHChannel channel, DHDevice device) {
        if (channel == null || device == null)
            return false;

        if (device.isMultiDevice()) {
            if (channel.hasAbility("PT1")) {
                return true;
            }
        } else {
            if (device.hasAbility("PT1")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNumberStatSupported(DHChannel channel, DHDevice device){
        if (channel == null || device == null)
            return false;
        // Shared devices are refused outright, whatever their grants.
        if (device.isShare()) {
            return false;
        }
        if (!device.isMultiDevice()) {
            if (device.hasAbility("NumberStat")) {
                return true;
            }
        } else {
            if (channel.hasAbility("NumberStat")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isP2PEnabledForDevice(DHDevice device) {
        // All three must hold: a non-null device, the P2P restriction setting on, and an access
        // type equal to the P2P name with matching case (isP2POrEasyAccess ignores case).
        return (device != null) && ProviderLocator.getSettingsProvider().isP2PRestricted() && DHDevice.AccessType.P2P.name().equals(device.getAccessType());
    }

    public static boolean isRecordTypeUnavailable(DHChannel curChannel, DHDevice curDevice, RecordInfo.RecordType recordType) {
        // True in three cases: a restricted P2P device asking for PublicCloud; no videoRecord
        // grant with PublicCloud; no localVideoRecord grant with DeviceLocal. A null channel fails
        // both grant checks, so PublicCloud and DeviceLocal are unavailable for it. Other record
        // types are never reported here.
        if((isP2PEnabledForDevice(curDevice) && recordType == RecordInfo.RecordType.PublicCloud) ||
                (!checkFunctionAccess(curChannel, DHDevice.Function.videoRecord) && recordType == RecordInfo.RecordType.PublicCloud) ||
                (!checkFunctionAccess(curChannel, DHDevice.Function.localVideoRecord) && recordType == RecordInfo.RecordType.DeviceLocal)){
            return true;
        }
        return false;
    }

    public enum TalkType {
        NORMAL, CALL_BY_HTTP, CALL_BY_RTSP
    }

    public static TalkType getTalkType(DHDevice device) {
        // A null device or ability gives NORMAL. TSV1 or TSV2 is checked before CallByRtsp, so a
        // device listing both gets CALL_BY_HTTP.
        if(device == null || device.getAbility() == null) return TalkType.NORMAL;
        if(EntityUtils.hasAnyAbility(device.getAbility(), "TSV1", "TSV2")) {
            return TalkType.CALL_BY_HTTP;
        }
        if(device.getAbility().contains("CallByRtsp")){
            return TalkType.CALL_BY_RTSP;
        }

        return TalkType.NORMAL;
    }

    public static boolean isSdcardAbnormal(DHDevice curDevice) {
        boolean isSdcardAbnormal = false;
        try {
            // Every condition must hold: brand lorreno, online, not shared, single device, IPC or
            // ARC catalog, and an SD card status equal to the abnormal name.
            if ("lorreno".equals(curDevice.getBrand()) && curDevice.isOnline() && !curDevice.isShare()
                    && !curDevice.isMultiDevice()
                    && (DHDevice.DeviceCatalog.IPC.name().equals(curDevice.getCatalog()) || DHDevice.DeviceCatalog.ARC.name()
                    .equals(curDevice.getCatalog()))
                    && curDevice.getSdcardStatus().equals(DHDevice.SdcardStatus.abnormal.name())) {
                isSdcardAbnormal = true;
            }
        } catch (NullPointerException e) {
            // A null device, or a null SD card status reached at the last test, throws and is
            // reported as not abnormal.
            isSdcardAbnormal = false;
        }
        return isSdcardAbnormal;
    }

    public static boolean isCorridorType(String fileName) {
        try {
            // Any exception from getRecordType is printed, and the method returns false; a null
            // record type also gives false.
            String recordType = RecordFileUtils.getRecordType(fileName);
            if (recordType != null) {
                // Only the two corridor record type strings match, compared with exact case.
                return (recordType.equals("CCORRIDOR") || recordType.equals("LCORRIDOR"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isP2POrEasyAccess(DHDevice mDevice) {
        // Compares the names ignoring case; mDevice must be non-null, because it is used without a
        // check.
        return DHDevice.AccessType.P2P.name().equalsIgnoreCase(mDevice.getAccessType())
                || DHDevice.AccessType.Easy4IP.name().equalsIgnoreCase(mDevice.getAccessType());
    }

    public static boolean isCollectionPointSupported(DHChannel mChannel, DHDevice mDevice) {
        return hasAbilityInChannelOrDevice(mChannel, mDevice, "CollectionPoint");
    }

    public static boolean isLiveShareAllowed(DHDevice dhDevice, DHChannel curChannel) {
        // Refused when either argument is null, when the channel lists UnsupportLiveShare, when
        // the device lists Dormant, or when the OEM configuration turns live share off. No share
        // grant is checked.
        if(dhDevice == null
                || curChannel == null){
            return false;
        }
        if(curChannel.hasAbility("UnsupportLiveShare"))
            return false;
        if(dhDevice.hasAbility("Dormant"))
            return false;
        if(!OemConfigManager.getInstance().isLiveShareEnabled()){
            return false;
        }
        return true;
    }

    public static boolean isOemOptionEnabled() {
        return OemConfigManager.getInstance().isOptionEnabled();
    }

    public static boolean isOemSwitchEnabled() {
        return OemConfigManager.getInstance().isSwitchEnabled();
    }

    public static boolean isStorageUnavailable(DHChannel mChannel, DHDevice mDevice) {
        // True only when both are present, the device lists CloudStorage, and the channel's
        // storage strategy status equals the notExist or expired name. Example: a CloudStorage
        // device with an expired strategy gives true; with any other status it gives false.
        if(mChannel == null || mDevice == null|| !mDevice.hasAbility("CloudStorage") ||
                !(DHChannel.StorageStatus.notExist.name().equals(mChannel.getStorageStrategyStatus()) ||
                        DHChannel.StorageStatus.expired.name().equals(mChannel.getStorageStrategyStatus()))){
            return false;
        }
        return true;
    }

    public static boolean hasSirenAbility(DHChannel mChannel, DHDevice mDevice){
        // The configure grant is checked first, so a null channel gives false even when the device
        // lists Siren.
        return checkFunctionAccess(mChannel,DHDevice.Function.configure) && ((mChannel != null && mChannel.hasAbility("Siren")) || (mDevice != null && mDevice.hasAbility("Siren")));
    }

    public static boolean hasSearchLightAbility(DHChannel mChannel, DHDevice mDevice){
        boolean hasSearchLightAbility;
        // With app type 1, a channel that has SearchLight and the configure grant counts. The
        // device's SearchLight counts for any app type and without a grant.
        hasSearchLightAbility = (ProviderLocator.getAppProvider().getAppType() == 1 ? true : false) && (checkFunctionAccess(mChannel,DHDevice.Function.configure) && mChannel!=null && mChannel.hasAbility("SearchLight"));
        return hasSearchLightAbility || (mDevice!=null && mDevice.hasAbility("SearchLight"));
    }

    public static boolean hasWhiteLightAbility(DHChannel channel,DHDevice mDevice){
        boolean hasWhiteLightAbility ;
        // With app type 1, a flood light needs Siren and WhiteLight on the same side: the channel
        // with the configure grant, or the device. Other app types need only WhiteLight. In both
        // branches the search light check can also make the result true. A null channel stops at
        // checkFunctionAccess before its abilities are read.
        if (ProviderLocator.getAppProvider().getAppType() == 1) {
            boolean isDeviceFlood = (checkFunctionAccess(channel, DHDevice.Function.configure) && channel.hasAbility("Siren") && channel.hasAbility("WhiteLight"))
                    || (mDevice != null && mDevice.hasAbility("Siren") && mDevice.hasAbility("WhiteLight"));
            hasWhiteLightAbility = isDeviceFlood || hasSearchLightAbility(channel, mDevice);
        } else {
            hasWhiteLightAbility = (checkFunctionAccess(channel, DHDevice.Function.configure) && channel != null && channel.hasAbility("WhiteLight"))
                    || (mDevice != null && mDevice.hasAbility("WhiteLight"))
                    || hasSearchLightAbility(channel, mDevice);
        }
        return hasWhiteLightAbility;
    }

    public static boolean isAudioEncodeEnabled(DHChannel mChannel, DHDevice mDevice){
        // The result is false only when both are present and either lists AudioEncodeOff; a null
        // on either side gives true.
        if(mChannel != null && mDevice !=null){
            if(mDevice.hasAbility("AudioEncodeOff")){
                return false;
            }
            if(mChannel.hasAbility("AudioEncodeOff")){
                return false;
            }
            return true;
        }
        return true;
    }

    public static boolean hasRecordPermission(DHChannel channel, final DHDevice device){
        if(channel == null || device == null)
            return false;

        // Any one of the three grants is enough, and a non-shared channel has all of them. A
        // device that PlayHelper.isIhgCatalog matches is refused regardless.
        boolean hasEdgeRecordPermission = checkFunctionAccess(channel, DHDevice.Function.localVideoRecord);
        boolean hasPublicCloudRecordPermission = checkFunctionAccess(channel, DHDevice.Function.videoRecord);
        boolean hasPrivateCloudRecordPermission = checkFunctionAccess(channel, DHDevice.Function.cloudRecordManage);
        boolean isIHGDevice = PlayHelper.isIhgCatalog(device);
        boolean hasPermission = !isIHGDevice && (hasEdgeRecordPermission || hasPublicCloudRecordPermission || hasPrivateCloudRecordPermission);
        return hasPermission;
    }

    // ---- Names the screens use for the checks above. Each one keeps the behaviour of the check
    // it forwards to, so two screens asking the same question get the same answer.

    /** Share permission of the channel for one function; see checkFunctionAccess. */
    public static boolean hasFunction(DHChannel channel, DHDevice.Function function) { return checkFunctionAccess(channel, function); }
    /**
     * Like the three methods after it, returns exactly checkFunctionAccess.
     */
    public static boolean isFunctionSupported(DHChannel channel, DHDevice.Function function) { return checkFunctionAccess(channel, function); }
    public static boolean isSupport(DHChannel channel, DHDevice.Function function) { return checkFunctionAccess(channel, function); }
    public static boolean isSupportFunction(DHChannel channel, DHDevice.Function function) { return checkFunctionAccess(channel, function); }
    public static boolean hasAuthority(DHChannel channel, DHDevice.Function function) { return checkFunctionAccess(channel, function); }

    /**
     * A P2P device under the P2P restriction gets no video record or cloud record manage
     * authority; see isP2PEnabledForDevice.
     */
    public static boolean isRecordAuthorityRestricted(DHDevice device) { return isP2PEnabledForDevice(device); }
    /**
     * Also returns isP2PEnabledForDevice, so a null device gives false.
     */
    public static boolean hidesRecordAuthority(DHDevice device) { return isP2PEnabledForDevice(device); }
    public static boolean isRestrictedDevice(DHDevice device) { return isP2PEnabledForDevice(device); }

    /** True for a device shared to this account. A null device is not shared. */
    public static boolean isSharedDevice(DHDevice device) { return device != null && device.isShare(); }

    /** Sound may be switched on unless the channel or device lists AudioEncodeOff. */
    public static boolean isAudioSupported(DHChannel channel, DHDevice device) { return isAudioEncodeEnabled(channel, device); }
    /**
     * This method and the three after it also return isAudioEncodeEnabled, so null inputs give
     * true.
     */
    public static boolean isSupportSound(DHChannel channel, DHDevice device) { return isAudioEncodeEnabled(channel, device); }
    public static boolean isSoundSupported(DHChannel channel, DHDevice device) { return isAudioEncodeEnabled(channel, device); }
    public static boolean supportsSound(DHChannel channel, DHDevice device) { return isAudioEncodeEnabled(channel, device); }
    public static boolean isPlaySupported(DHChannel channel, DHDevice device) { return isAudioEncodeEnabled(channel, device); }

    /** Talk may be used: talk ability plus, on a shared device, the videoMonitor grant. */
    public static boolean isSupportTalk(DHChannel channel, DHDevice device) { return canTalk(channel, device); }
    /**
     * Same as isSupportTalk, including the videoMonitor grant on shared devices.
     */
    public static boolean supportsTalk(DHChannel channel, DHDevice device) { return canTalk(channel, device); }
    /** The talk button is shown for any talk ability, granted or not. */
    public static boolean isShowTalk(DHChannel channel, DHDevice device) { return hasAudioTalk(channel, device); }
    /** True when talk goes to the channel (AudioTalkV1) rather than to the whole device. */
    public static boolean isTalkSupported(DHChannel channel, DHDevice device) { return hasAudioTalkV1(channel, device); }
    /**
     * Same check as isTalkSupported: AudioTalkV1 on the channel.
     */
    public static boolean isSoundCutDuringTalk(DHChannel channel, DHDevice device) { return hasAudioTalkV1(channel, device); }

    /** PTZ or PT listed on the channel itself. */
    public static boolean isSupportPtz(DHChannel channel) {
        // Reads only the channel, without the XVR exclusion or the single/multi rule of
        // hasPtzOrPtAbility.
        return channel != null && (channel.hasAbility("PTZ") || channel.hasAbility("PT"));
    }
    public static boolean supportsPtz(DHChannel channel) { return isSupportPtz(channel); }
    /**
     * PTZ only, with the XVR exclusion; there is no online or grant check, unlike supportPtzCheck.
     */
    public static boolean isPtzSupported(DHChannel channel, DHDevice device) { return hasPtzAbility(channel, device); }
    /**
     * Adds the online, camera-closed and share grant checks; see isPtzControllable.
     */
    public static boolean supportPtzCheck(DHChannel channel, DHDevice device) { return isPtzControllable(channel, device); }
    /** PT1 devices turn in four directions only. */
    public static boolean isSupportFourDirection(DHChannel channel, DHDevice device) { return isPt1Supported(channel, device); }
    public static boolean isSupportZoomFocus(DHChannel channel, DHDevice device) { return hasZoomFocus(channel, device); }

    /**
     * True whenever the device lists SearchLight, whatever the app type or grant.
     */
    public static boolean isSupportSearchLight(DHChannel channel, DHDevice device) { return hasSearchLightAbility(channel, device); }
    public static boolean isSupportSiren(DHChannel channel, DHDevice device) { return hasSirenAbility(channel, device); }
    public static boolean isSupportLight(DHChannel channel, DHDevice device) { return hasWhiteLightAbility(channel, device); }
    /** A sound-light camera has a siren or a light. */
    public static boolean isSoundLightCamera(DHChannel channel, DHDevice device) {
        // The light check includes the search light, so a device listing only SearchLight counts.
        return hasSirenAbility(channel, device) || hasWhiteLightAbility(channel, device);
    }
    /** The flood light guide mentions the horn when the device has a siren. */
    public static boolean supportsFloodHorn(DHChannel channel, DHDevice device) { return hasSirenAbility(channel, device); }

    /**
     * Applies the stream encryption settings to the play source and reports true when the stream
     * is encrypted with a device key that is not stored; see applyEncryptConfig.
     */
    public static boolean isVideoEncrypted(DHChannel channel, DHDevice device, PlaySource source) { return applyEncryptConfig(channel, device, source); }
    /**
     * Both of these also write encryption settings into the source on every call, exactly as
     * isVideoEncrypted does.
     */
    public static boolean isStreamEncryptSupported(DHChannel channel, DHDevice device, PlaySource source) { return applyEncryptConfig(channel, device, source); }
    public static boolean canControlRecord(DHChannel channel, DHDevice device, PlaySource source) { return applyEncryptConfig(channel, device, source); }

    /**
     * True when the record of this type is played by time (its file name is cleared); see
     * isPlaybackAllowed.
     */
    public static boolean shouldPlayByTime(DHDevice device, RecordInfo.RecordType type) { return isPlaybackAllowed(device, type); }
    /**
     * These also return isPlaybackAllowed, so all of them are true while filename playback is off
     * in the configuration.
     */
    public static boolean isPlayByTime(DHDevice device, RecordInfo.RecordType type) { return isPlaybackAllowed(device, type); }
    public static boolean supportsTimePlayback(DHDevice device, RecordInfo.RecordType type) { return isPlaybackAllowed(device, type); }
    public static boolean supportsRecordType(DHDevice device, RecordInfo.RecordType type) { return isPlaybackAllowed(device, type); }
    public static boolean isRecordTypeSupported(DHDevice device, RecordInfo.RecordType type) { return isPlaybackAllowed(device, type); }
    public static boolean isNvrRecord(DHDevice device, RecordInfo.RecordType type) { return isPlaybackAllowed(device, type); }

    /**
     * True only for PublicCloud or DeviceLocal, under the conditions of isRecordTypeUnavailable.
     */
    public static boolean isRecordUnsupported(DHChannel channel, DHDevice device, RecordInfo.RecordType type) { return isRecordTypeUnavailable(channel, device, type); }

    /** The device lists CK: its records may be encrypted with a key chosen by the user. */
    public static boolean isEncryptSupported(DHDevice device) { return device != null && device.hasAbility("CK"); }
    /**
     * Same CK check; a null device gives false.
     */
    public static boolean isCustomKeyDevice(DHDevice device) { return isEncryptSupported(device); }

    /** Which play screens handle a device, a combined channel id or a file. */
    public static boolean isNvrDevice(String deviceId) { return deviceId != null && isDeviceSupported(deviceId); }
    /**
     * EntityUtils splits the argument inside isChannelDeviceSupported.
     */
    public static boolean isNvrChannel(String channelId) { return isChannelDeviceSupported(channelId); }
    /**
     * A null path gives false; otherwise the result is true only for the two corridor record
     * types.
     */
    public static boolean isNvrFile(String filePath) { return filePath != null && isCorridorType(filePath); }

    /** Cloud storage can be opened or upgraded: see isStorageUnavailable. */
    public static boolean isPublicCloudSupported(DHChannel channel, DHDevice device) { return isStorageUnavailable(channel, device); }
    /**
     * Both also return isStorageUnavailable: true only for a notExist or expired storage strategy
     * on a CloudStorage device.
     */
    public static boolean isCloudRecordSupported(DHChannel channel, DHDevice device) { return isStorageUnavailable(channel, device); }
    public static boolean supportsCloudHelp(DHChannel channel, DHDevice device) { return isStorageUnavailable(channel, device); }

    /** Switches read from the OEM configuration. */
    public static boolean isCloudRecordEnabled() { return OemConfigManager.getInstance().isCloudServiceEnabled(); }
    /**
     * isCloudRecordEnabled and this method read the same switch, and the two cloud storage names
     * below share one switch too.
     */
    public static boolean isCloudServiceEnabled() { return OemConfigManager.getInstance().isCloudServiceEnabled(); }
    public static boolean isCloudStorageSupported() { return OemConfigManager.getInstance().isCloudStorageSupported(); }
    public static boolean isCloudStorageOpenSupported() { return OemConfigManager.getInstance().isCloudStorageSupported(); }
    public static boolean isGuideEnabled() { return OemConfigManager.getInstance().isGuideEnabled(); }

    /**
     * Both return hasRecordPermission: any one record grant is enough, but an IHG catalog device
     * never passes.
     */
    public static boolean isSupportAlarmRecord(DHChannel channel, DHDevice device) { return hasRecordPermission(channel, device); }
    public static boolean supportRecordCheck(DHChannel channel, DHDevice device) { return hasRecordPermission(channel, device); }
    /**
     * Includes the online and share grant checks of isPanoramaSupported.
     */
    public static boolean supportPanorama(DHChannel channel, DHDevice device) { return isPanoramaSupported(channel, device); }
    /**
     * Goes through hasAbilityInChannelOrDevice, so a shared device needs the videoMonitor grant.
     */
    public static boolean supportCollections(DHChannel channel, DHDevice device) { return isCollectionPointSupported(channel, device); }
    /** TC5S lives on the device for a single device and on the channel for a multi device. */
    public static boolean supportTc5s(DHChannel channel, DHDevice device) { return hasAbilityInChannelOrDevice(channel, device, "TC5S"); }
    /** The SD card dialog is offered only while the card is abnormal; see isSdcardAbnormal. */
    public static boolean supportsLocalStorage(DHDevice device) { return device != null && isSdcardAbnormal(device); }
}
