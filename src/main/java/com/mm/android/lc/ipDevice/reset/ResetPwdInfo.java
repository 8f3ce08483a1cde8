package com.mm.android.lc.ipDevice.reset;

import java.io.Serializable;

/**
 * What the password reset of a local device needs: the device's MAC address, its init status and
 * reset way (as the device search reports them), and the reset QR code and phone number the
 * device gave in its reset description. Travels between the reset pages as a Serializable.
 */
public class ResetPwdInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mac;
    private byte initStatus;
    private byte pwdResetWay;
    private String qrCode;
    private String phoneNumber;

    public ResetPwdInfo(String mac, byte initStatus, byte pwdResetWay, String qrCode, String phoneNumber) {
        this.mac = mac;
        this.initStatus = initStatus;
        this.pwdResetWay = pwdResetWay;
        this.qrCode = qrCode;
        this.phoneNumber = phoneNumber;
    }

    public String getMac() {
        return mac;
    }

    public byte getInitStatus() {
        return initStatus;
    }

    public byte getPwdResetWay() {
        return pwdResetWay;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
