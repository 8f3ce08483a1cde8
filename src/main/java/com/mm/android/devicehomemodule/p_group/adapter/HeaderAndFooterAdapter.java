/*
 * Binds each DHGroup to an item_group_header row that shows only its group name; inflation and
 * holder reuse are left to BaseQuickAdapter.
 */
package com.mm.android.devicehomemodule.p_group.adapter;

import app.resources.LayoutIds;
import app.resources.StringIds;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mm.android.mobilecommon.entity.device.DHGroup;

public class HeaderAndFooterAdapter extends BaseQuickAdapter<DHGroup, BaseViewHolder> {


    public HeaderAndFooterAdapter(){
        super(LayoutIds.item_group_header);

    }

    @Override
    protected void convert(BaseViewHolder holder, DHGroup group) {
        holder.setText(StringIds.header_group_name,group.getGroupName());
    }
}
