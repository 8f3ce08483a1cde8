package com.mm.android.mobilecommon.p2pDevice.login.p2plogin;

import com.google.gson.annotations.SerializedName;

/**
 * An extra P2P target of a device: its type and destination port.
 */
public class ExtP2PInfo {
    @SerializedName("Type")
    private int type;
    @SerializedName("DstPort")
    private int dstPort;

    public void setType(int type) {
        this.type = type;
    }

    public void setDstPort(int dstPort) {
        this.dstPort = dstPort;
    }
}
