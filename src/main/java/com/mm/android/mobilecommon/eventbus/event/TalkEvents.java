package com.mm.android.mobilecommon.eventbus.event;

/**
 * A change of the network connection (connected or not, its type such as "WIFI", its name), and
 * the app-wide flags of the mobile-data prompts and the talk state that the play screens share.
 */
public class TalkEvents extends MessageEvent {
    /** Whether the next live view, talk or playback on mobile data asks first. */
    public static boolean liveMobileTip = true;
    public static boolean talkMobileTip = true;
    public static boolean playbackMobileTip = true;
    public static boolean needNetworkTip = true;
    public static boolean needMobileNetworkTip = true;
    public static boolean cellularTipPending = true;
    public static boolean mobileDataPromptPending = true;
    public static boolean promptDownloadOnMobileData = true;
    public static boolean promptPlayOnMobileData = true;
    public static boolean playPermissionPending = false;
    public static boolean pendingPlay = false;
    public static boolean isTalking = false;
    public static boolean talkActive = false;

    public final boolean connected;
    public final boolean isConnected;
    public final String networkType;
    public final String netType;
    public final String networkName;

    public TalkEvents(boolean connected, String networkType, String networkName) {
        super("network_changed");
        this.connected = connected;
        this.isConnected = connected;
        this.networkType = networkType;
        this.netType = networkType;
        this.networkName = networkName;
    }
}
