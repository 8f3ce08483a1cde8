/*
 * Holds one P2P server address as an IP string and an int port, stored as given.
 */
package com.mm.android.mobilecommon.entity;

public class P2pServerInfo extends DataInfo {
    private String ip;
    private int port;

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
