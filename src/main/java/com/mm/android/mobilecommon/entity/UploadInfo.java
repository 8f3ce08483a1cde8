/*
 * Holds an upload target's address, its TLS port as a string and a token, all read-only.
 * UploadType has one value, customRingtone.
 */
package com.mm.android.mobilecommon.entity;

public class UploadInfo extends DataInfo {
    private String addr;
    private String tlsPort;
    private String token;

    public enum UploadType {
        customRingtone;
    }

    public String getAddr() {
        return addr;
    }

    public String getTlsPort() {
        return tlsPort;
    }

    public String getToken() {
        return token;
    }
}
