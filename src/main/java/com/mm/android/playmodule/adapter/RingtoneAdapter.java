/*
 * Binds each ringtone row by writing the ring's name into the row's name view; a null item leaves
 * the row's text unchanged.
 */
package com.mm.android.playmodule.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.playmodule.PlayModuleResourceIds;

import java.util.List;

public class RingtoneAdapter extends BaseListAdapter<RingstoneConfig.RingBean> {
    public RingtoneAdapter(int layoutId, List<RingstoneConfig.RingBean> data, Context context) {
        super(layoutId, data, context);
    }

    @Override
    public void bindItem(ViewHolder viewHolder, RingstoneConfig.RingBean item, int position, ViewGroup parent) {
        // The row layout must contain a TextView with the ring_name id, because the view is cast
        // without a check.
        TextView name = (TextView) viewHolder.getView(PlayModuleResourceIds.ring_name);
        if (null != item) {
            name.setText(item.getName());
        }
    }
}
