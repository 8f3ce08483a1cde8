/*
 * Describes one channel of a device as a play source. It keeps its own channel id, stream type,
 * share state, stream address and capability flags, and hands the device id, password, salt, RTSP
 * credentials, encryption and easy4ip/P2P flags to the LCDevice it holds. While that device is
 * null, these calls give an empty string, 0 or false, and setters do nothing. The capability
 * constructor turns a capability string into HTTP play, talk and reuse flags, force-MTS, and
 * talk-type, audio-encode and TCM support, and two stored preferences can override the play and
 * MTS flags. Equality rests on device id, channel id and share state, and play starts the window's
 * real-time device stream.
 */
package com.lorreno.videoview;

import android.text.TextUtils;

import app.provider.ProviderLocator;
import com.google.gson.GsonBuilder;
import com.lorreno.videoview.command.BasePlaySource;
import com.lorreno.videoview.command.ChannelInfo;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.entity.CapabilityHelper;
import com.mm.android.mobilecommon.utils.PreferenceHelper;

public class LCChannel extends LCPlaySource implements BasePlaySource,
        ChannelInfo {
    public String backupDid;
    private int cid;
    private String mStreamEntryAddr;
    private boolean mForceMts = false;
    private LCDevice mDevice;
    private int mStreamType;
    private boolean tlsEnable;
    private String mShareState;
    /**
     * These are kept as 0/1 ints because the play-source interface returns them as int. They stay
     * 0 unless the capability constructor sets them.
     */
    private int isOptRT = 0;
    private int isOptTalk = 0;
    private int isReuse = 0;
    private boolean isTalkTypeSupport;
    private boolean isSupportAudioEncodeControlV2;
    private boolean isSupportTCM;
    private boolean isNonPassDevice = false;

    public LCChannel(LCDevice device, int channelId, int streamType,
            String shareState) {
        mDevice = device;
        cid = channelId;
        mStreamType = streamType;
        mShareState = shareState;
    }

    public LCChannel(LCDevice device, int channelId, int streamType,
            String shareState, String capability) {
        // Starts from the four-argument constructor. With a null capability, every capability flag
        // keeps its default of 0 or false.
        this(device, channelId, streamType, shareState);
        if (capability != null) {
            // HTTP play is on when the capability names RTSV1 or RTSV2. The stored isForceRTSP
            // preference, read before reuse is worked out, can switch it off again.
            isOptRT = supportRTSV(capability) ? 1 : 0;
            boolean isForceRTSP = PreferenceHelper
                    .getInstance(ProviderLocator.getAppProvider().getAppContext())
                    .getBoolean("isForceRTSP", false);
            if (isForceRTSP) {
                isOptRT = 0;
            }

            isOptTalk = supportTSV(capability) ? 1 : 0;
            // Reuse needs both HTTP play and HTTP talk. If play and talk both come out 1, reuse is
            // 1. With isForceRTSP set, play drops to 0, so reuse is 0 even when talk is 1.
            isReuse = (isOptRT == 1 && isOptTalk == 1) ? 1 : 0;
            // MTS is forced when the capability contains "Dormant". The forceMts preference is
            // applied only when true, so it can turn the flag on but never off.
            mForceMts = capability.contains("Dormant");
            boolean forceMts = PreferenceHelper
                    .getInstance(ProviderLocator.getAppProvider().getAppContext())
                    .getBoolean(LCConfiguration.forceMts, false);
            if (forceMts) {
                mForceMts = forceMts;
            }
            // Talk type counts as supported either through "CallByRtsp" or through the same
            // TSV1/TSV2 check that sets HTTP talk.
            isTalkTypeSupport = capability.contains("CallByRtsp")
                    || supportTSV(capability);

            isSupportAudioEncodeControlV2 = capability
                    .contains("AudioEncodeControlV2");

            isSupportTCM = capability.contains("TCM");
        }
    }

    private boolean supportRTSV(String capability) {
        // Plain substring checks, so RTSV1 or RTSV2 anywhere in the capability text counts.
        return (capability.contains("RTSV1")) || (capability.contains("RTSV2"));
    }

    private boolean supportTSV(String capability) {
        return CapabilityHelper.containsAny(capability, "TSV1", "TSV2");
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (!(obj instanceof LCChannel)) {
            return false;
        }

        LCChannel test = (LCChannel) obj;

        // Equal when device id, channel id and share state all match; share state is compared
        // null-safely. A null device gives the id "", so two channels without devices that share a
        // channel id and share state are equal.
        return getDeviceId().equals(test.getDeviceId()) && getChannelId() == test.getChannelId()
                && TextUtils.equals(getShareState(), test.getShareState());
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal channels hash alike. A null
        // id or share state adds 0. For example, an id with hash h, channel 2 and a null share
        // state gives (31*h + 2) * 31.
        String deviceId = getDeviceId();
        String shareState = getShareState();
        int result = deviceId == null ? 0 : deviceId.hashCode();
        result = 31 * result + getChannelId();
        result = 31 * result + (shareState == null ? 0 : shareState.hashCode());
        return result;
    }

    public String getBackupDid() {
        return this.backupDid;
    }

    public void setBackupDid(String backupDid) {
        this.backupDid = backupDid;
    }

    public int getChannelId() {
        return cid;
    }

    @Override
    public int getChannelIndex() {
        return getChannelId();
    }

    public LCDevice getDevice() {
        return mDevice;
    }

    public void setDevice(LCDevice device) {
        mDevice = device;
    }

    public String getDeviceId() {
        if (mDevice == null) {
            return "";
        }
        return mDevice.getDeviceId();
    }

    @Override
    public String getDeviceSn() {
        return getDeviceId();
    }

    /**
     * Returns 0 without a device and 3 when TCM is supported, which comes before the device flag.
     * Otherwise it returns 1 or 0 from the device's encrypt flag.
     */
    public int getEncryptMode() {
        if (mDevice == null) {
            return 0;
        }
        if (isSupportTCM) {
            return 3;
        }
        return mDevice.isEncrypt() ? 1 : 0;
    }

    @Override
    public String getPassword() {
        if (mDevice == null) {
            return "";
        }
        return mDevice.getPassword();
    }

    @Override
    public void setPassword(String password) {
        if (mDevice == null) {
            return;
        }
        mDevice.setPassword(password);
    }

    public String getSalt() {
        if (mDevice == null) {
            return "";
        }
        return mDevice.getSalt();
    }

    public String getRTSPAuthPassword() {
        if (mDevice == null) {
            return "";
        }
        return mDevice.getRTSPAuthPassword();
    }

    public void setRTSPAuthPassword(String password) {
        if (mDevice == null) {
            return;
        }
        mDevice.setRTSPAuthPassword(password);
    }

    public String getRTSPAuthUserName() {
        if (mDevice == null) {
            return "";
        }
        return mDevice.getRTSPAuthUserName();
    }

    public void setRTSPAuthUserName(String userName) {
        if (mDevice == null) {
            return;
        }
        mDevice.setRTSPAuthUserName(userName);
    }

    @Override
    public String getShareState() {
        return mShareState;
    }

    public void setShareState(String shareState) {
        mShareState = shareState;
    }

    @Override
    public String getStreamEntryAddr() {
        return mStreamEntryAddr;
    }

    public void setStreamEntryAddr(String streamEntryAddr) {
        mStreamEntryAddr = streamEntryAddr;
    }

    public boolean isForceMts() {
        return mForceMts;
    }

    public boolean isEasy4ip() {
        if (mDevice == null) {
            return false;
        }
        return mDevice.isEasy4ip();
    }

    public void setEasy4ip(boolean easy4ip) {
        if (mDevice == null) {
            return;
        }
        this.mDevice.setEasy4ip(easy4ip);
    }

    @Override
    public int isHttpPlaySupport() {
        return this.isOptRT;
    }

    @Override
    public int isHttpTalkSupport() {
        return this.isOptTalk;
    }

    /**
     * This setter shares the getter's name. It passes the flag to the held device and does nothing
     * when there is none.
     */
    public void isP2PDevice(boolean flag) {
        if (mDevice == null) {
            return;
        }
        this.mDevice.isP2PDevice(flag);
    }

    public boolean isP2PDevice() {
        if (mDevice == null) {
            return false;
        }
        return this.mDevice.isP2PDevice();
    }

    @Override
    public int isReuseSupport() {
        return this.isReuse;
    }

    @Override
    public void setEncrypt(boolean encrypt) {
    }

    @Override
    public boolean isEncrypt() {
        if (mDevice == null) {
            return false;
        }
        return mDevice.isEncrypt();
    }

    @Override
    public boolean isSame(PlaySource source) {
        // Same test as equals, so only an LCChannel with the same device id, channel id and share
        // state matches.
        return equals(source);
    }

    public boolean isSupportAudioEncodeControlV2() {
        return this.isSupportAudioEncodeControlV2;
    }

    public boolean isSupportTCM() {
        return this.isSupportTCM;
    }

    @Override
    public boolean isTalkEnabled() {
        // Read from the device's property Bundle. It is false when there is no device or the key
        // was never put, since a missing Bundle boolean reads as false.
        if (getDevice() != null) {
            return getDevice().getBooleanProperty(
                    "lc.player.property.TALK_STATE");
        }
        return false;

    }

    @Override
    public boolean isTalkTypeSupport() {
        return this.isTalkTypeSupport;
    }

    @Override
    public boolean isTlsEnable() {
        return tlsEnable;
    }

    public void setTlsEnable(boolean tlsEnable) {
        this.tlsEnable = tlsEnable;
    }

    @Override
    public void play(PlayWindow2 playWindow) {
        // The stream call's return value is not used here.
        playWindow.playDeviceRTStream();
    }

    @Override
    public String toString() {
        // Gson serializes this channel with its nested device. Transient fields, the device
        // passwords and the property Bundle, are left out of the JSON.
        return new GsonBuilder().disableHtmlEscaping().create().toJson(this);
    }

    public int getStreamType() {
        return mStreamType;
    }

    public void setStreamType(int mDefinition) {
        this.mStreamType = mDefinition;
    }

    public boolean isNonPassDevice() {
        return isNonPassDevice;
    }

    public void setNonPassDevice(boolean nonPassDevice) {
        isNonPassDevice = nonPassDevice;
    }

    public void setSupportAudioEncodeControlV2(
            boolean supportAudioEncodeControlV2) {
        isSupportAudioEncodeControlV2 = supportAudioEncodeControlV2;
    }

    public void setSupportTCM(boolean supportTCM) {
        isSupportTCM = supportTCM;
    }
}
