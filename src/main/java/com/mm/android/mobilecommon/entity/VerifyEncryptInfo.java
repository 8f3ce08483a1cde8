/*
 * Pairs an access token with a valid flag. Both have setters, and valid is false until set,
 * because a boolean field starts as false.
 */
package com.mm.android.mobilecommon.entity;

public class VerifyEncryptInfo extends DataInfo {
    private String accessToken;
    private boolean valid;

    public String getAccessToken() {
        return accessToken;
    }

    public boolean isValid() {
        return valid;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
