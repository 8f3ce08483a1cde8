/*
 * Holds one server entry: IP and port, a type string, a push type, and the p2pAK and p2pSK
 * strings, stored as given.
 */
package com.mm.android.mobilecommon.entity;

public class ServerInfo extends DataInfo {
    private String ip;
    private String p2pAK;
    private String p2pSK;
    private int port;
    private String pushType;
    private String type;

    public String getIp() {
        return ip;
    }

    public String getP2pAK() {
        return p2pAK;
    }

    public String getP2pSK() {
        return p2pSK;
    }

    public int getPort() {
        return port;
    }

    public String getPushType() {
        return pushType;
    }

    public String getType() {
        return type;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setP2pAK(String p2pAK) {
        this.p2pAK = p2pAK;
    }

    public void setP2pSK(String p2pSK) {
        this.p2pSK = p2pSK;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Writes type only; pushType is a separate field.
     */
    public void setType(String type) {
        this.type = type;
    }
}
