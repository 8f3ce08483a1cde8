/*
 * Generic list adapter for rows with a swipe layout, backed by a list it holds by reference rather
 * than a copy. getView inflates or reuses a row through ViewHolder, keeps SwipeItemMangerImpl in
 * step with the row's position, enables or closes the swipe per position, and wires the action
 * behind the row to an ItemClickListener. The swipe callbacks record which row is open. Subclasses
 * decide which positions can swipe and fill each row in bindView.
 */
package com.mm.android.playmodule.downloadmanager.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.widget.swipe.SwipeLayout;
import com.mm.android.mobilecommon.widget.swipe.interfaces.SwipeAdapterInterface;
import com.mm.android.mobilecommon.widget.swipe.interfaces.SwipeListener;
import com.mm.android.mobilecommon.widget.swipe.implments.SwipeItemMangerImpl;

import java.util.List;

abstract class SwipeItemAdapter<T> extends BaseAdapter implements SwipeListener, SwipeAdapterInterface,
        SwipeItemMangerImpl.SwipeItemListener {

    /**
     * Receives taps on the action behind a row. adapterPosition is the index into the items list.
     */
    public interface ItemClickListener {
        void onChildClick(int parentPosition, int childPosition, int adapterPosition);
    }

    /**
     * The list passed in by the caller. clear and setItems change it in place.
     */
    private final List<T> items;
    final Context context;
    private int itemCount;
    private final int layoutId;

    private final SwipeItemMangerImpl itemManager = new SwipeItemMangerImpl(this);
    /**
     * -1 means no row is open. onItemOpened sets it and onItemClosed clears it only for the same
     * position.
     */
    private int openPosition = -1;
    private SwipeLayout openLayout;

    private ItemClickListener listener;

    private SwipeItemAdapter(int layoutId, List<T> items, Context context) {
        this.items = items;
        this.layoutId = layoutId;
        this.context = context;
        notifyDataSetChanged();
    }

    private void addItems(List<T> items) {
        this.items.addAll(items);
    }

    protected abstract boolean isSwipeEnabled(int position);

    @Override
    public void onItemClosed(int position, SwipeLayout swipeLayout) {
        if (openPosition == position) {
            openPosition = -1;
        }
    }

    @Override
    public void onItemOpened(int position, SwipeLayout swipeLayout) {
        openPosition = position;
        openLayout = swipeLayout;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        // Unlike getCount, this does not guard the position and throws for an index outside the
        // list.
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when items move.
        return position;
    }

    protected abstract void bindView(ViewHolder item, T data, int position, ViewGroup parent);

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is registered with the item manager, while a recycled row is re-bound to its
        // new position so its open state follows the data and not the view.
        if (convertView == null) {
            holder = ViewHolder.create(layoutId, null, context, parent);
            itemManager.initialize(holder.getRootView(), position);
        } else {
            holder = ViewHolder.create(layoutId, convertView, context, parent);
            itemManager.updateConvertView(holder.getRootView(), position);
        }
        final SwipeLayout swipeLayout = (SwipeLayout) holder.getRootView()
                .findViewById(getItemLayoutId(position));
        if (swipeLayout != null) {
            boolean swipeEnabled = isSwipeEnabled(position);
            swipeLayout.setSwipeEnabled(isSwipeEnabled(position));
            // A row that can no longer swipe is closed if it was left open.
            if (!swipeEnabled && itemManager.isOpen(position)) {
                itemManager.closeItem(position);
            }
            // Child 0 is the action behind the row (delete). A tap reports v.getId() as the parent position, 0 as the
            // child and the adapter position, then closes the row.
            swipeLayout.getChildAt(0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onChildClick(v.getId(), 0, position);
                    }
                    swipeLayout.close();
                    closeItem(position);
                    openPosition = -1;
                }
            });
        }
        bindView(holder, getItem(position), position, parent);
        return holder.getRootView();
    }

    public void clear() {
        items.clear();
        itemCount = 0;
    }

    public void closeItem(int position) {
        itemManager.closeItem(position);
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        // Passing the list the adapter already holds does nothing. Without this check, clear would
        // empty that very list before addAll copied from it, leaving the adapter empty.
        if (items != this.items) {
            clear();
            addItems(items);
        }
    }

    /**
     * The only constructor open to subclasses. It chains to the private one and then sets the
     * click listener.
     */
    SwipeItemAdapter(int layoutId, List<T> items, Context context, ItemClickListener listener) {
        this(layoutId, items, context);
        this.listener = listener;

    }

}
