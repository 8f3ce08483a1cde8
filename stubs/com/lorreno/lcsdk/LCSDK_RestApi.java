/*
 * Stand-in for the native media SDK's REST client: it keeps the server, account and TLS settings
 * the app initialises it with. The stand-in sends no request of its own.
 */
package com.lorreno.lcsdk;

public class LCSDK_RestApi {
    private static final LCSDK_RestApi INSTANCE = new LCSDK_RestApi();

    private String host;
    private int https;
    private String account;
    private String session;
    private int keepAlive;
    private int caType;
    private String caFile;

    public static LCSDK_RestApi getInstance() {
        return INSTANCE;
    }

    public synchronized void init(String host, int https, String account, String session) {
        this.host = host;
        this.https = https;
        this.account = account;
        this.session = session;
    }

    public synchronized void setUseKeepAlive(int keepAlive) {
        this.keepAlive = keepAlive;
    }

    public synchronized void setCaInfo(int type, String caFile) {
        this.caType = type;
        this.caFile = caFile;
    }

}
