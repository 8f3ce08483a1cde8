/*
 * Shows ring tones as a single-choice list, with a check mark on the checked item. Tapping a row
 * checks it and unchecks every other item, matching by index, then redraws and passes the choice
 * to the listener.
 */
package com.mm.android.devicemodule.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.RingsInfo;

import java.util.List;

public class RingsAdapter extends BaseListAdapter<RingsInfo> {

    private RingListener listener;

    public RingsAdapter(int layoutId, List<RingsInfo> data, Context mContext, RingListener listener) {
        super(layoutId, data, mContext);
        this.listener = listener;
    }

    @Override
    public void convert(ViewHolder helper, final RingsInfo info, final int position, ViewGroup parent) {
        RelativeLayout layout = (RelativeLayout) helper.findView(IdRes.rl_rings_item);
        TextView tvName = (TextView) helper.findView(IdRes.tv_rings_name);
        ImageView ivSelect = (ImageView) helper.findView(IdRes.iv_rings_selected);
        tvName.setText(info.getRingsName());
        // INVISIBLE rather than GONE keeps the mark's space, so unchecked rows keep the same
        // layout.
        ivSelect.setVisibility(info.isChecked() ? View.VISIBLE : View.INVISIBLE);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //更新是否选择
                for (RingsInfo item : getData()) {
                    // Items are matched by index, not by identity, so every item sharing the
                    // tapped index becomes checked.
                    if (item.getIndex() == info.getIndex()) {
                        item.setChecked(true);
                    } else {
                        item.setChecked(false);
                    }
                }
                // The redraw comes before the callback, and the listener is called without a null
                // check, so it must be non-null.
                notifyDataSetChanged();
                listener.onRingSelected(info);
            }
        });

    }


    public interface RingListener {
        void onRingSelected(RingsInfo info);
    }
}
