/*
 * Lists chimes by bell name and reports the chime whose select label the user taps to the listener
 * given at construction. No selection state is kept in this adapter.
 */
package com.mm.android.devicemodule.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.RelateChimeInfo;

import java.util.List;

/**
 * 联动门铃列表
 *
 */
public class RelateChimeAdapter extends BaseListAdapter<RelateChimeInfo> {


    /**
     * Called with no null check on every tap, so the constructor must get a non-null listener.
     */
    private ChimeListener listener;

    public RelateChimeAdapter(int layoutId, List<RelateChimeInfo> data, Context mContext, ChimeListener listener) {
        super(layoutId, data, mContext);
        this.listener = listener;
    }

    @Override
    public void convert(ViewHolder helper, final RelateChimeInfo info, final int position, ViewGroup parent) {
        TextView tvChimeName = (TextView) helper.findView(IdRes.tv_chime_name);
        TextView tvChimeSelected = (TextView) helper.findView(IdRes.tv_chime_selected);

        tvChimeName.setText(info.getBellName());
        // A new listener replaces the old one on each bind, so a reused row reports the item it
        // currently shows.
        tvChimeSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onChimeSelected(info);
            }
        });

    }

    public interface ChimeListener {
        void onChimeSelected(RelateChimeInfo info);
    }
}
