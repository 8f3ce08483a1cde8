/*
 * Stores a grouped device's ap and channel ids as comma separated text columns, and turns them
 * back into lists on each call to getApIdList or getChannelIdList.
 */
package com.mm.android.mobilecommon.entity.device;

import android.text.TextUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.util.ArrayList;
import java.util.List;

/**
 * A device in a group; the group lists its channels and aps as comma separated ids.
 */
@DatabaseTable(tableName = "DHGroupDeviceLite")
public class DHGroupDeviceLite extends BaseDeviceLite {
    @DatabaseField(columnName = "apIds")
    private String apIds;
    @DatabaseField(columnName = "bindId")
    private long bindId;
    @DatabaseField(columnName = "channelIds")
    private String channelIds;
    @DatabaseField(columnName = "groupId")
    private long groupId;

    /**
     * Splits on commas, trims each piece and drops blank ones: for example " a, ,b," gives [a, b],
     * and null or "" gives an empty list. Each call builds a new list, so editing the result
     * leaves the stored text unchanged.
     */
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
