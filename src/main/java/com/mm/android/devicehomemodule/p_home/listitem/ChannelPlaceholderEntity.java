/*
 * Field-less list row whose only job is to report the TYPE_LEVEL_CHANNEL_PLACEHOLDER ordinal as
 * its adapter view type.
 */
package com.mm.android.devicehomemodule.p_home.listitem;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.mm.android.devicehomemodule.helper.DeviceHomeHelper;

public class ChannelPlaceholderEntity implements MultiItemEntity {
    @Override
    public int getItemType() {
        return DeviceHomeHelper.AdapterItemType.TYPE_LEVEL_CHANNEL_PLACEHOLDER.ordinal();
    }
}
