/*
 * Part of the stand-in for the camera SDK (a native library that talks to cameras on the local
 * network, not available here): a registration of this phone for alarm pushes from a device.
 */
package com.company.NetSDK;

public class NET_MOBILE_PUSH_NOTIFY {
    public byte[] szRegisterID = new byte[256];
    public byte[] szAuthServerAddr = new byte[256];
    public int nAuthServerPort;
    public byte[] szPushServerAddr = new byte[256];
    public int nPushServerPort;
    public byte[] szDevName = new byte[64];
    public byte[] szDevID = new byte[64];
    public byte[] szUser = new byte[64];
    public byte[] szPassword = new byte[64];
    public int nPeriodOfValidity;
    /** 1 Android, 2 iOS. */
    public int emServerType;
    public NET_PUSH_SERVER_INFO stuPushServerMain = new NET_PUSH_SERVER_INFO();
    public NET_PUSH_SERVER_INFO stuPushRedirectServer = new NET_PUSH_SERVER_INFO();
    public boolean bUserEx;
    public byte[] szUserEx = new byte[512];
    public int nSubScribeMax;
    public NET_PUSH_SUBSCRIBE[] pstuSubscribes;

    public NET_MOBILE_PUSH_NOTIFY(int maxSubscribes) {
        nSubScribeMax = maxSubscribes;
        pstuSubscribes = new NET_PUSH_SUBSCRIBE[maxSubscribes];
        for (int i = 0; i < maxSubscribes; i++) {
            pstuSubscribes[i] = new NET_PUSH_SUBSCRIBE();
        }
    }
}
