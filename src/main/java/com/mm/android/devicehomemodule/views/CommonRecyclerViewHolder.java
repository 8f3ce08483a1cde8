/*
 * Wraps one RecyclerView row so that a tap anywhere on the row is reported, with the owning
 * RecyclerView, the row view and the row's current adapter position, to an optional item-click
 * listener.
 */
package com.mm.android.devicehomemodule.views;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.mm.android.mobilecommon.base.adapter.BaseRecyclerAdapter;

public class CommonRecyclerViewHolder extends BaseViewHolder {
    private SparseArray<View> viewCache;
    View convertView;
    RecyclerView recyclerView;

    /**
     * The listener is captured by the anonymous click handler rather than stored in a field, so it
     * cannot be swapped after construction. A null listener leaves the row clickable but silent.
     */
    public CommonRecyclerViewHolder(RecyclerView recyclerView, View itemView, BaseRecyclerAdapter.OnItemClickListener listener) {
        super(itemView);
        this.recyclerView = recyclerView;
        this.convertView = itemView;
        viewCache = new SparseArray<>();
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == convertView.getId()) {

                    if (listener != null) {
                        // getAdapterPosition() is read at tap time, not bind time, so it reflects
                        // moves made since binding; RecyclerView returns NO_POSITION (-1) while
                        // the row is being removed or awaiting layout.
                        listener.onItemClick(CommonRecyclerViewHolder.this.recyclerView, convertView, getAdapterPosition());
                    }

                }
            }
        });
    }

    /**
     * Hands back the item view kept at construction, so callers of BaseViewHolder's getConvertView
     * get the same row view that the click handler reports.
     */
    @Override
    public View getConvertView() {
        return convertView;
    }

}
