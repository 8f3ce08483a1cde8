/*
 * Holds a SIM's data settings: the APN, the authMode, the number, and a user name and password,
 * stored as given with no checks.
 */
package com.mm.android.mobilecommon.entity;

public class SIMInfo extends DataInfo {
    /**
     * Every field is a String, so the number and authMode keep whatever format the caller gives
     * them.
     */
    private String apn;
    private String authMode;
    private String number;
    private String userName;
    private String userPW;

    public String getApn() {
        return apn;
    }

    public String getAuthMode() {
        return authMode;
    }

    public String getNumber() {
        return number;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPW() {
        return userPW;
    }

    public void setApn(String apn) {
        this.apn = apn;
    }

    public void setAuthMode(String authMode) {
        this.authMode = authMode;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPW(String userPW) {
        this.userPW = userPW;
    }
}
