/*
 * Backs an expandable list with a flat list of group items, while subclasses supply each group's
 * children through getChildren and fill the rows through bindGroupView and bindChildView. The list
 * widget asks for counts and items by position. getGroupCount and getGroup read the group list,
 * while getChildrenCount and getChild call getChildren each time, so children are never stored
 * here. Each row view goes through ViewHolder.create with the group or child layout id and the
 * recycled view, then is bound, and its root is returned. Ids are plain positions and hasStableIds
 * is false.
 */
package com.mm.android.mobilecommon.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.mm.android.mobilecommon.common.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseExpandableAdapter<T,F> extends BaseExpandableListAdapter {

    protected List<T> groupData;
    protected int groupLayoutId;
    protected int childLayoutId;
    protected Context context;

    public BaseExpandableAdapter(Context context, int groupLayoutId, int childLayoutId) {
        this.context = context;
        this.groupLayoutId = groupLayoutId;
        this.childLayoutId = childLayoutId;
        this.groupData = new ArrayList<>();
    }

    /**
     * Appends to the group list and ignores null. No change notification is sent, so the caller
     * must call notifyDataSetChanged.
     */
    public void addData(List<T> nextData) {
        if (nextData != null) {
            groupData.addAll(nextData);
        }
    }

    public void clearData() {
        groupData.clear();
    }

    /**
     * Passing the adapter's own list does nothing, since clearing it first would also empty the
     * source. Otherwise the groups become a copy of data, and null leaves them empty.
     */
    public void setData(List<T> data) {
        if (data != this.groupData){
            clearData();
            addData(data);
        }
    }

    @Override
    public F getChild(int groupPosition, int childPosition) {
        List<F> childData = getChildren(groupPosition);
        if (childData == null) {
            return null;
        }
        return childData.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.create(childLayoutId, convertView, context, parent);
        // bindChildView can receive a null item when getChildren returned null.
        bindChildView(viewHolder, getChild(groupPosition, childPosition), groupPosition, childPosition, isLastChild, parent);
        return viewHolder.getRootView();
    }

    protected abstract void bindChildView(ViewHolder viewHolder, F item, int groupPosition, int childPosition, boolean isLastChild, ViewGroup parent);

    @Override
    public int getChildrenCount(int groupPosition) {
        // Null from getChildren counts as zero children, which matches the null that getChild
        // returns.
        List<F> childData = getChildren(groupPosition);
        if (childData == null) {
            return 0;
        }
        return childData.size();
    }

    @Override
    public T getGroup(int groupPosition) {
        return groupData.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groupData.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.create(groupLayoutId, convertView, context, parent);
        bindGroupView(viewHolder, getGroup(groupPosition), groupPosition, isExpanded, parent);
        return viewHolder.getRootView();
    }

    protected abstract List<F> getChildren(int groupPosition);

    protected abstract void bindGroupView(ViewHolder viewHolder, T item, int groupPosition, boolean isExpanded, ViewGroup parent);

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
