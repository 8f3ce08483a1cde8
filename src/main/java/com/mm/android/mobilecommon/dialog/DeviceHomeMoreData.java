package com.mm.android.mobilecommon.dialog;

/**
 * One function of the device "more" panel: its name, icon and type (a DHHomeMoreFun ordinal).
 */
public class DeviceHomeMoreData {
    private String name;
    private int resId;
    private int type;

    /** The functions of the panel; an item's type is the ordinal of one of these. */
    public enum DHHomeMoreFun {
        alarmMsg,
        deviceDetail,
        channelDetail,
        mute,
        msgSetting,
        allRecord,
        deviceShare,
        shareDetail,
        openDoorRecord,
        callRecord,
        closeCamera
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
