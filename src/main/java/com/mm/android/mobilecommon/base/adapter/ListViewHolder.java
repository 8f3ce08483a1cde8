/*
 * Holds one RecyclerView row, caching child views by id and forwarding clicks on the whole row to
 * the adapter's listener with the row's current adapter position.
 */
package com.mm.android.mobilecommon.base.adapter;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ListViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> views;

    RecyclerView recyclerView;
    View convertView;

    public ListViewHolder(RecyclerView recyclerView, final View convertView, final BaseRecyclerAdapter.OnItemClickListener listener) {
        super(convertView);
        this.recyclerView = recyclerView;
        this.convertView = convertView;
        views = new SparseArray<>();
        // The position is read at click time rather than bind time, so it follows the item after
        // other items move. A null listener makes clicks do nothing.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == convertView.getId()) {
                    if (listener != null) {
                        listener.onItemClick(ListViewHolder.this.recyclerView, convertView,getAdapterPosition());
                    }
                }
            }
        });
    }

    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        // An id that is not found caches null, so later calls repeat the lookup.
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public View getConvertView(){
        return convertView;
    }
}
