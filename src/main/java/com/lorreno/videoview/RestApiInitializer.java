package com.lorreno.videoview;

import com.lorreno.lcsdk.LCSDK_RestApi;

public class RestApiInitializer {
    private static String restHost;

    /**
     * Remembers the REST host; the REST API is set up when the account is known
     * (LoginHelper.init).
     */
    public static void init(String host) {
        restHost = host;
    }

    static String getRestHost() {
        return restHost;
    }

    public static void initRestApi(String domain, String accountType,
            String accountId) {
        // HTTPS is used only when the domain ends with ":443". For example, "host:443" gives 1 and
        // "host" gives 0.
        int https = domain.endsWith(":443") ? 1 : 0;
        // Convert the account prefix to the SDK's backslash form
        String accountInfo = accountType;
        // replace removes every occurrence, not only the prefix. For example, "token/abc" becomes
        // "uuid\abc".
        if (accountType.startsWith("token/")) {
            accountInfo = "uuid\\"
                    + accountType.replace("token/", "");
        } else if (accountType.startsWith("default/")) {
            accountInfo = "default\\"
                    + accountType.replace("default/", "");
        }

        LCSDK_RestApi.getInstance().init(domain, https, accountInfo,
                accountId);
        // Keep-alive is switched on every time init runs.
        LCSDK_RestApi.getInstance().setUseKeepAlive(1);
    }
}
