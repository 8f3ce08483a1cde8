/*
 * Lists chimes with a check mark and lets the user toggle any number of them by tapping a row. The
 * selection lives in selectedChimes, which is created on the first tap. Each tap adds or removes
 * the tapped chime, reports the whole list to the listener and redraws every row, so each check
 * image's visibility follows list membership.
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
import com.mm.android.mobilecommon.entity.RelateChimeInfo;

import java.util.ArrayList;
import java.util.List;

public class RelateChimeAdapter2 extends BaseListAdapter<RelateChimeInfo> {
    /**
     * Null until the first tap. Membership is decided by RelateChimeInfo.equals through contains
     * and remove.
     */
    private List<RelateChimeInfo> selectedChimes;
    private OnSelectionChangedListener listener;

    public RelateChimeAdapter2(int layout, List<RelateChimeInfo> chimes, Context context, OnSelectionChangedListener listener) {
        super(layout, chimes, context);
        this.listener = listener;
    }

    @Override
    public void convert(ViewHolder viewHolder, final RelateChimeInfo chimeInfo, int position, ViewGroup parent) {
        final RelativeLayout layout = (RelativeLayout) viewHolder.findView(IdRes.item_layout);
        TextView bellName = (TextView) viewHolder.findView(IdRes.item_name);
        final ImageView checkedImage = (ImageView) viewHolder.findView(IdRes.item_check);
        bellName.setText(chimeInfo.getBellName());
        // The checked state is recomputed from the list on each bind, so a reused row never keeps
        // an old mark.
        boolean isChecked = selectedChimes != null && selectedChimes.contains(chimeInfo);
        checkedImage.setSelected(isChecked);
        int ic_selected = isChecked?View.VISIBLE:View.INVISIBLE;
        checkedImage.setVisibility(ic_selected);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedChimes == null) {
                    selectedChimes = new ArrayList<RelateChimeInfo>();
                }
                // A chime already in the list is removed and any other is added, so tapping a row
                // twice returns it to its starting state.
                if (selectedChimes.contains(chimeInfo)) {
                    checkedImage.setSelected(false);
                    selectedChimes.remove(chimeInfo);
                } else {
                    checkedImage.setSelected(true);
                    selectedChimes.add(chimeInfo);
                }
                // Passes the adapter's own list, not a copy, so the listener's reference reflects
                // later toggles too.
                listener.onSelectionChanged(selectedChimes);
                // Needed because the click only changes the selected flag. The image's visibility
                // is set in convert, which runs again on redraw.
                notifyDataSetChanged();
            }
        });
    }

    public interface OnSelectionChangedListener{
        void onSelectionChanged(List<RelateChimeInfo> selectedChimes);
    }
}
