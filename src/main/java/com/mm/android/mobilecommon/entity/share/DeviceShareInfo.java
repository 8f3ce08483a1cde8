/*
 * Pairs a String share count with the list of friends the device is shared to; with no setters
 * here, both read as null unless set by reflection.
 */
package com.mm.android.mobilecommon.entity.share;

import com.mm.android.mobilecommon.entity.DataInfo;
import java.util.List;

public class DeviceShareInfo extends DataInfo {
    private String shareCount;
    private List<ShareFriendInfo> shareFriendInfolist;

    public String getShareCount() {
        return shareCount;
    }

    public List<ShareFriendInfo> getShareFriendInfolist() {
        return shareFriendInfolist;
    }
}
