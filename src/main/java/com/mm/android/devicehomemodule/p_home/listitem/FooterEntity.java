/*
 * List row with no data that reports the TYPE_LEVEL_FOOTER ordinal as its adapter view type.
 */
package com.mm.android.devicehomemodule.p_home.listitem;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.mm.android.devicehomemodule.helper.DeviceHomeHelper;

public class FooterEntity implements MultiItemEntity {


    public FooterEntity() {
    }

    @Override
    public int getItemType() {
        return DeviceHomeHelper.AdapterItemType.TYPE_LEVEL_FOOTER.ordinal();
    }
}
