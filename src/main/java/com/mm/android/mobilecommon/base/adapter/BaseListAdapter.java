/*
 * Adapts a caller-supplied list to a ListView, inflating or reusing each row through
 * ViewHolder.create and handing it to convert for binding. The constructor keeps the passed list
 * by reference, so addData, clearData and setData also change the caller's list. None of them
 * notify the view.
 */
package com.mm.android.mobilecommon.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mm.android.mobilecommon.common.ViewHolder;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected List<T> data;
    protected int layoutId;
    protected Context context;
    private int lastPosition;

    public BaseListAdapter(int layoutId, List<T> data, Context context) {
        this.data = data;
        this.layoutId = layoutId;
        this.context = context;
        notifyDataSetChanged();
    }

    public void addData(List<T> nextData) {
        if (nextData != null) {
            data.addAll(nextData);
        }
    }

    public void clearData() {
        data.clear();
        lastPosition = 0;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when items before it are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = ViewHolder.create(layoutId, convertView, context, parent);
        convert(mHolder, getItem(position), position, parent);
        return mHolder.getRootView();
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        // A call with the same list is skipped because clearData would empty the source before it
        // is copied. Null just leaves the list empty.
        if (data != this.data){
            clearData();
            addData(data);
        }
    }

    /**
     * Fills the row. Subclasses override it under this name or as bindView or bindItem, which it
     * falls through to.
     */
    public void convert(ViewHolder viewHolder, T item, int position, ViewGroup parent) {
        bindView(viewHolder, item, position, parent);
    }

    public void bindView(ViewHolder viewHolder, T item, int position, ViewGroup parent) {
        bindItem(viewHolder, item, position, parent);
    }

    /**
     * The default binding does nothing, so a subclass that overrides none of the three methods
     * leaves its rows as inflated.
     */
    public void bindItem(ViewHolder viewHolder, T item, int position, ViewGroup parent) {
    }
}
