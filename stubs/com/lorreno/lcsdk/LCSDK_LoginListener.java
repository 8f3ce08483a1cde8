/*
 * Stand-in for the native media SDK's login listener: results of the media server login and the
 * device link information it collects.
 */
package com.lorreno.lcsdk;

public interface LCSDK_LoginListener {
    void onLoginResult(int err, String info, int viewCount);

    void onP2PLogInfo(String logInfo);

    void onGetDevP2PInfo(String p2pServerInfo);

    void onP2PICELogInfo(String msg);

    void onNetSDKDisconnect(String reason);
}
