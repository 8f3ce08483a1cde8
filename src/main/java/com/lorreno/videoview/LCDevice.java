/*
 * Holds one device's connection data: its id, encrypt flag, password, salt, RTSP credentials and
 * easy4ip/P2P flags. LCChannel reads and writes these through its device link. The password and
 * RTSP password are transient, so Java serialization and the Gson text from toString leave them
 * out. isSame matches only another LCDevice with an equal id.
 */
package com.lorreno.videoview;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.oemconfigmodule.config.OemConfigManager;

public class LCDevice extends LCPlaySource {

    private String did;
    private boolean mIsEncrypt;
    private transient String mPassword;
    private transient String mRTSPAuthPassword;
    private String mRTSPAuthUserName;
    private String mSalt;
    private int mEasy4ipPlatfrom = 2;
    private boolean isEasy4ip = false;
    private boolean isP2PDevice = false;

    public LCDevice(String deviceId, boolean isEncrypt) {
        did = deviceId;
        mIsEncrypt = isEncrypt;
        // Without an explicit password, an encrypted device uses its own id as the password. An
        // unencrypted one keeps a null password.
        if (isEncrypt) {
            mPassword = deviceId;
        }
    }

    public LCDevice(String deviceId, boolean isEncrypt, String password) {
        did = deviceId;
        mIsEncrypt = isEncrypt;
        mPassword = password;
    }

    public LCDevice(String deviceId, boolean isEncrypt, String password, String salt) {
        did = deviceId;
        mIsEncrypt = isEncrypt;
        mPassword = password;

        // A non-empty salt is decrypted with the OEM salt key and the device id. A null or empty
        // salt is stored as given.
        mSalt = !TextUtils.isEmpty(salt) ? CryptoUtils.decrypt(OemConfigManager.getInstance().getSaltKey(), salt, deviceId) : salt;
    }

    public String getDeviceId() {
        return did;
    }

    public String getPassword() {
        return mPassword;
    }

    public String getRTSPAuthPassword() {
        return mRTSPAuthPassword;
    }

    /**
     * The RTSP user name accessors are package-private, so they are reached only from this
     * package, as LCChannel does.
     */
    String getRTSPAuthUserName() {
        return mRTSPAuthUserName;
    }

    public String getSalt() {
        return mSalt;
    }

    public boolean isEasy4ip() {
        return isEasy4ip;
    }

    public boolean isEncrypt() {
        return mIsEncrypt;
    }

    public void isP2PDevice(boolean isP2PDevice) {
        this.isP2PDevice = isP2PDevice;
    }

    public boolean isP2PDevice() {
        return isP2PDevice;
    }

    @Override
    public boolean isSame(PlaySource source) {
        boolean same = true;

        if (source == this) {
            return true;
        }

        if (source == null) {
            return false;
        }

        // Any other play-source type never matches, even one carrying the same id.
        if (!(source instanceof LCDevice)) {
            same = false;
        } else if (!((LCDevice) source).getDeviceId().equals(did)) {
            same = false;
        }

        return same;
    }


    public void setEasy4ip(boolean easy4ip) {
        isEasy4ip = easy4ip;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public void setRTSPAuthPassword(String password) {
        mRTSPAuthPassword = password;
    }

    void setRTSPAuthUserName(String userName) {
        mRTSPAuthUserName = userName;
    }

    @Override
    public String toString() {
        return new GsonBuilder().disableHtmlEscaping().create().toJson(this);
    }
}
