/*
 * Field-less list row whose only job is to report the TYPE_LEVEL_LIST_FOOTER_PLACEHOLDER ordinal
 * as its adapter view type.
 */
package com.mm.android.devicehomemodule.p_home.listitem;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.mm.android.devicehomemodule.helper.DeviceHomeHelper;

public class ListFooterPlaceholderEntity implements MultiItemEntity {
    @Override
    public int getItemType() {
        return DeviceHomeHelper.AdapterItemType.TYPE_LEVEL_LIST_FOOTER_PLACEHOLDER.ordinal();
    }
}
