/*
 * Serializable login and channel data passed in the intent extra; PTZ support and PTZ right both
 * default to true.
 */
package com.mm.android.lc.ipDevice.play;

import com.company.NetSDK.DEVICE_NET_INFO_EX;

import java.io.Serializable;

public class IPPlayParams implements Serializable {
    public int channelNum;
    public DEVICE_NET_INFO_EX ex;
    public String password;
    public String username;
    public long loginSuccessHandle;
    public boolean supportPtz = true;
    public boolean hasPtzRight = true;
}
