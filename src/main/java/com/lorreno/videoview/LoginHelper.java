package com.lorreno.videoview;

import com.lorreno.lcsdk.LCSDK_Login;

public class LoginHelper {

    /**
     * Gives the SDK login the app's client id and sets the REST API up for the account on the host
     * RestApiInitializer.init named.
     */
    public static void init(String appId, String account, String password) {
        setClientId2(appId);
        String host = RestApiInitializer.getRestHost();
        if (host != null) {
            RestApiInitializer.initRestApi(host, account, password);
        }
    }

    /**
     * Forwards the client id to the SDK login singleton.
     */
    public static void setClientId2(String clientId) {
        LCSDK_Login.getInstance().setClientId(clientId);
    }
}
