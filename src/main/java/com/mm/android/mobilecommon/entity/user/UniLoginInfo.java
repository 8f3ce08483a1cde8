/*
 * Read-only login result: session id, token and username as Strings, with no setter or constructor
 * assigning them here.
 */
package com.mm.android.mobilecommon.entity.user;

import com.mm.android.mobilecommon.entity.DataInfo;

public class UniLoginInfo extends DataInfo {
    private String sessionId;
    private String token;
    private String username;

    public String getSessionId() {
        return sessionId;
    }

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }
}
