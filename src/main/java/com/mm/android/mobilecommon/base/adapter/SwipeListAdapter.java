/*
 * Binds a list to swipeable rows, each holding a SwipeLayout whose first child is the front view,
 * and records one open row at a time. Row creation and reuse go through ViewHolder.create and are
 * reported to SwipeItemMangerImpl through initView or updateView. The manager calls back
 * onOpenItem and onCloseItem, which keep openPosition and the open SwipeLayout in step.
 * closeOpenItem and reset use that pair to close the open row from outside, and convert hands each
 * row to the subclass for binding. The data list is shared with the caller, and edits send no
 * notification.
 */
package com.mm.android.mobilecommon.base.adapter;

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

public abstract class SwipeListAdapter<T> extends BaseAdapter implements SwipeListener, SwipeAdapterInterface, SwipeItemMangerImpl.SwipeItemListener {
    private OnItemChildClickListener childClickListener;
    private int selectedCount;
    protected SwipeItemMangerImpl swipeItemManager = new SwipeItemMangerImpl(this);
    /**
     * -1 means no row is open. Any other value is the position last reported by onOpenItem.
     */
    private int openPosition = -1;
    /**
     * The layout of the last opened row, used by closeOpenItem. It only has meaning while
     * openPosition is not -1.
     */
    private SwipeLayout swipeLayout;
    protected List<T> data;
    private int layoutId;
    protected Context context;

    public SwipeListAdapter(int layoutId, List<T> data, Context context) {
        this.data = data;
        this.layoutId = layoutId;
        this.context = context;
        notifyDataSetChanged();
    }

    public SwipeListAdapter(int layoutId, List<T> data, Context context, OnItemChildClickListener childClickListener) {
        this(layoutId, data, context);
        this.childClickListener = childClickListener;
    }

    private boolean hasOpenItem() {
        return openPosition != -1;
    }

    @Override
    public void onCloseItem(int index, SwipeLayout layout) {
        // The record is cleared only when the closed row is the tracked one, so closing an older
        // row leaves a newer open row recorded.
        if (this.openPosition == index) {
            this.openPosition = -1;
        }
    }

    @Override
    public void onOpenItem(int index, SwipeLayout layout) {
        this.openPosition = index;
        this.swipeLayout = layout;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // New rows go to initView and recycled rows go to updateView, so the manager can tell the
        // two apart.
        if (convertView == null) {
            viewHolder = ViewHolder.create(layoutId, convertView, context, parent);
            swipeItemManager.initView(viewHolder.getRootView(), position);
        } else {
            viewHolder = ViewHolder.create(layoutId, convertView, context, parent);
            swipeItemManager.updateView(viewHolder.getRootView(), position);
        }
        final SwipeLayout swipeLayout = viewHolder.getRootView().findViewById(getSwipeLayoutId(position));
        if (swipeLayout != null) {
            boolean isSwipeEnabled = isSwipeEnabled(position);
            swipeLayout.setSwipeEnabled(isSwipeEnabled(position));
            // A row that was left open before swiping was disabled for it gets closed, so it
            // cannot stay stuck open.
            if (!isSwipeEnabled && swipeItemManager.isOpen(position)) {
                swipeItemManager.closeItem(position);
            }
            // Clicking the front view reports the click and closes the item
            swipeLayout.getChildAt(0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (childClickListener != null) {
                        childClickListener.onItemChildClick(v.getId(), 0, position);
                    }
                    // Closes the view, the manager's record and the adapter's record, so all three
                    // agree the row is shut.
                    swipeLayout.close();
                    closeItem(position);
                    if (openPosition == position) {
                        openPosition = -1;
                    }
                }
            });
        }
        convert(viewHolder, getItem(position), position, parent);
        return viewHolder.getRootView();
    }

    public void addData(List<T> nextData) {
        data.addAll(nextData);
    }

    public void clearData() {
        data.clear();
        selectedCount = 0;
    }

    public void closeItem(int position) {
        swipeItemManager.closeItem(position);
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        if (data != this.data) {
            clearData();
            addData(data);
        }
    }
    
    /**
     * Returns true only when a row was open and has now been closed. When it returns false,
     * nothing changes.
     */
    public boolean closeOpenItem() {
        boolean hasItem = hasOpenItem();
        if (hasItem) {
            swipeLayout.close();
            swipeItemManager.markClosed(openPosition);
            openPosition = -1;
        }
        return hasItem;
    }

    /**
     * Fills the row at position. Subclasses override it under this name or as convertItem or
     * bindView, which it falls through to.
     */
    public void convert(ViewHolder viewHolder, T item, int position, ViewGroup parent) {
        convertItem(viewHolder, item, position, parent);
    }

    public void convertItem(ViewHolder viewHolder, T item, int position, ViewGroup parent) {
        bindView(viewHolder, item, position, parent);
    }

    public void bindView(ViewHolder viewHolder, T item, int position, ViewGroup parent) {
    }

    /** Closes the open row, as before a reload. */
    public void reset() {
        closeOpenItem();
    }

    /**
     * This is asked on every getView, so a row's swipe state follows changes in the data after the
     * next refresh.
     */
    public abstract boolean isSwipeEnabled(int position);

    public interface OnItemChildClickListener {
        void onItemChildClick(int viewId, int viewPos, int itemPos);
    }
}
