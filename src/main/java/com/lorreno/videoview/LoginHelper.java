package com.lorreno.videoview;

import com.lorreno.lcsdk.LCSDK_Login;

public class LoginHelper {

    /**
     * Forwards the client id to the SDK login singleton.
     */
    public static void setClientId2(String clientId) {
        LCSDK_Login.getInstance().setClientId(clientId);
    }
}
