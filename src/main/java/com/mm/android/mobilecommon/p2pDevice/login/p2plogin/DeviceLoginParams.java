package com.mm.android.mobilecommon.p2pDevice.login.p2plogin;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * What the P2P login of one device needs: serial, login type, port, user and password, plus the
 * device's stored P2P info and any extra P2P targets. Sent to the login SDK as JSON.
 */
public class DeviceLoginParams {
    @SerializedName("Sn")
    private String sn;
    @SerializedName("Type")
    private int type;
    @SerializedName("Port")
    private int port;
    @SerializedName("User")
    private String user;
    @SerializedName("Pwd")
    private String pwd;
    @SerializedName("DevP2PInfo")
    private String devP2PInfo;
    @SerializedName("ExtP2PInfo")
    private List<ExtP2PInfo> extP2PInfo;

    public DeviceLoginParams(String sn, int type, int port, String user, String pwd) {
        this.sn = sn;
        this.type = type;
        this.port = port;
        this.user = user;
        this.pwd = pwd;
    }

    public String getSn() {
        return sn;
    }

    public void setDevP2PInfo(String devP2PInfo) {
        this.devP2PInfo = devP2PInfo;
    }

    public void setExtP2PInfo(List<ExtP2PInfo> extP2PInfo) {
        this.extP2PInfo = extP2PInfo;
    }
}
