/*
 * Adapts ringtone beans into swipeable list rows, with a check mark on the selected ring and no
 * divider under the last row. Selection is stored as a ring's getIndex() value, not as a list
 * position, and the caller must refresh the list after changing it.
 */
package com.mm.android.devicemodule.devicemanager.p_alarmsound;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.mobilecommon.base.adapter.SwipeListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;

import java.util.List;

public class RingstoneAdapter extends SwipeListAdapter<RingstoneConfig.RingBean> {

    /**
     * Holds a ring index; -1 matches no row unless a ring has that index.
     */
    private int selectedIndex;
    private boolean showSelectedMark;
    private boolean customEditable;

    public RingstoneAdapter(int layoutId, List<RingstoneConfig.RingBean> data, int selectedIndex, boolean showSelectedMark, boolean customEditable, Context context, OnItemChildClickListener listener) {
        super(layoutId, data, context, listener);
        this.selectedIndex = selectedIndex;
        this.showSelectedMark = showSelectedMark;
        this.customEditable = customEditable;
    }

    @Override
    public int getSwipeLayoutId(int position) {
        return IdRes.swipe_layout;
    }

    @Override // com.mm.android.mobilecommon.base.adapter.SwipeListAdapter
    public boolean isSwipeEnabled(int position) {
        RingstoneConfig.RingBean baseRing = data.get(position);
        return TextUtils.equals(baseRing.getRingMode(), RingstoneConfig.RingType.custom.name()) && this.customEditable;
    }

    @Override // com.mm.android.mobilecommon.base.adapter.SwipeListAdapter
    public void convert(ViewHolder holder, RingstoneConfig.RingBean baseRing, int position, ViewGroup parent) {
        View divider = holder.getView(IdRes.divider);
        TextView ringName = (TextView) holder.getView(IdRes.ring_name);
        ImageView mark = (ImageView) holder.getView(IdRes.ring_selected_mark);
        // The last row hides its divider; for example, with 4 rows, position 3 has none.
        if (position == getCount() - 1) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
        ringName.setText(baseRing.getName());
        // The mark is shown only when selection marks are enabled and this ring's index matches.
        boolean isShown = baseRing.getIndex() == this.selectedIndex && this.showSelectedMark;
        mark.setVisibility(isShown ? View.VISIBLE : View.GONE);
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * The list is not redrawn here; callers call notifyDataSetChanged afterwards.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
