/*
 * Message subtype holding device and channel ids, a name, picture URLs and a token, all with
 * getters but no setters. picurlArray is declared as ArrayList, while UniAlarmMessageInfo uses
 * List.
 */
package com.mm.android.mobilecommon.entity.message;

import java.util.ArrayList;

public class UniLinkageMessageInfo extends UniMessageInfo {
    private String channelId;
    private String deviceId;
    private String name;
    private ArrayList<String> picurlArray;
    private String token;

    public String getChannelId() {
        return channelId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getName() {
        return name;
    }

    public ArrayList<String> getPicurlArray() {
        return picurlArray;
    }

    public String getToken() {
        return token;
    }
}
