package com.mm.android.mobilecommon.entity.device;

import android.text.TextUtils;
import java.util.ArrayList;
import java.util.List;

/**
 * A device in a group; the group lists its channels and aps as comma separated ids.
 */
public class DHGroupDeviceLite extends BaseDeviceLite {
    private String apIds;
    private long bindId;
    private String channelIds;
    private long groupId;

    private static List<String> split(String ids) {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(ids)) {
            for (String id : ids.split(",")) {
                if (!TextUtils.isEmpty(id.trim())) {
                    list.add(id.trim());
                }
            }
        }
        return list;
    }

    @Override
    public List<String> getApIdList() {
        return split(apIds);
    }

    @Override
    public List<String> getChannelIdList() {
        return split(channelIds);
    }

    public long getBindId() {
        return bindId;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setApIds(String apIds) {
        this.apIds = apIds;
    }

    public void setChannelIds(String channelIds) {
        this.channelIds = channelIds;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }
}
