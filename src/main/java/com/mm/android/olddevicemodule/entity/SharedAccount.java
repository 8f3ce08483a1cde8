/*
 * A serializable holder for one device-sharing record: the device serial, the target account and
 * user id, an account hash, and an unregistered flag.
 */
package com.mm.android.olddevicemodule.entity;

import java.io.Serializable;

/**
 * An account a device is shared with.
 */
public class SharedAccount implements Serializable {
    /**
     * Fixed, so the serialized form is matched by this value rather than by a computed one.
     */
    private static final long serialVersionUID = 1L;

    private String deviceSN;
    private String toAccount;
    private String toUserId;
    private String accountHash;
    private boolean unregistered;

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public String getToAccount() {
        return toAccount;
    }

    public void setToAccount(String toAccount) {
        this.toAccount = toAccount;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getAccountHash() {
        return accountHash;
    }

    public void setAccountHash(String accountHash) {
        this.accountHash = accountHash;
    }

    /**
     * The flag stays false until this setter is called.
     */
    public void setUnregistered(boolean unregistered) {
        this.unregistered = unregistered;
    }
}
