package com.mm.android.devicemodule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.devicemanager.entity.KeyGroup;
import com.mm.android.devicemodule.devicemanager.entity.KeyInfo;

import java.util.List;

/**
 * Two-level list: each KeyGroup is a header row whose KeyInfo entries expand beneath it. Group and
 * child rows use separate layouts, and each row caches its TextView in a holder kept in the view's
 * tag.
 */
public class DeviceExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<KeyGroup> groups;

    public DeviceExpandableAdapter(Context paramContext, List<KeyGroup> paramList) {
        this.context = paramContext;
        this.groups = paramList;
    }

    @Override
    public KeyInfo getChild(int paramInt1, int paramInt2) {
        List localList = this.groups;
        KeyGroup localKeyGroup;
        // A null group list or a null entry at this index yields a null child, which getChildView
        // shows as empty text.
        if ((localList != null) && (localList.get(paramInt1) != null)) {
            localKeyGroup = (KeyGroup) this.groups.get(paramInt1);
        } else {
            localKeyGroup = null;
        }
        if (localKeyGroup != null) return localKeyGroup.getKey(paramInt2);
        return null;
    }

    @Override
    public long getChildId(int paramInt1, int paramInt2) {
        // The id is only the child's index inside its group, so children of different groups share
        // ids.
        return paramInt2;
    }

    @Override
    public View getChildView(int paramInt1, int paramInt2, boolean paramBoolean, View paramView, ViewGroup paramViewGroup) {
        ChildViewHolder holder = null;
        // Recycled rows keep their holder in the tag, so findViewById runs once per inflated view.
        if (paramView == null) {
            paramView = LayoutInflater.from(context).inflate(LayoutRes.item_key_child, null);
            holder = new ChildViewHolder(paramView);
            paramView.setTag(holder);
        } else {
            holder = (DeviceExpandableAdapter.ChildViewHolder) paramView.getTag();
        }
        KeyInfo child = getChild(paramInt1, paramInt2);

        holder.childText.setText(child != null ? child.getName() : "");
        return paramView;
    }

    @Override
    public int getChildrenCount(int paramInt) {
        List localList = this.groups;
        KeyGroup localKeyGroup;
        // A null list or a null group counts as zero children, so nothing expands under it.
        if ((localList != null) && (localList.get(paramInt) != null)) {
            localKeyGroup = (KeyGroup) this.groups.get(paramInt);
        } else localKeyGroup = null;
        if (localKeyGroup != null) {
            return localKeyGroup.getKeyCount();
        }
        return 0;
    }

    @Override
    public KeyGroup getGroup(int paramInt) {
        KeyGroup group = null;
        // Out-of-range positions return null rather than throwing, and getGroupView renders that
        // as an empty name.
        if ((this.groups != null) && (paramInt >= 0) && (paramInt < this.groups.size())) {
            group = (KeyGroup) this.groups.get(paramInt);
        }
        return group;
    }

    @Override
    public int getGroupCount() {
        if (this.groups != null) {
            return this.groups.size();
        }
        return 0;
    }

    @Override
    public long getGroupId(int paramInt) {
        return paramInt;
    }

    @Override
    public View getGroupView(int paramInt, boolean paramBoolean, View paramView, ViewGroup paramViewGroup) {
        GroupViewHolder holder = null;

        if (paramView == null) {
            paramView = LayoutInflater.from(context).inflate(LayoutRes.item_key_group, null);
            holder = new GroupViewHolder(paramView);
            paramView.setTag(holder);
        } else {
            holder = (DeviceExpandableAdapter.GroupViewHolder) paramView.getTag();
        }
        KeyGroup group = getGroup(paramInt);

        holder.groupText.setText(group != null ? group.getName() : "");

        return paramView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int paramInt1, int paramInt2) {
        return true;
    }

    public void updateGroups(List<KeyGroup> paramList) {
        // The lists are merged into the existing list instead of swapping the reference, so the
        // list given to the constructor is mutated and must be modifiable. Passing that same list
        // is skipped because clear() would empty it before addAll. Callers still need
        // notifyDataSetChanged for the rows to redraw.
        if (this.groups != paramList) {
            this.groups.clear();
            this.groups.addAll(paramList);
        }
    }

    static class ChildViewHolder {
        TextView childText;

        public ChildViewHolder(View paramView) {
            this.childText = ((TextView) paramView.findViewById(IdRes.tv_key_child_name));
        }
    }

    static class GroupViewHolder {
        TextView groupText;

        public GroupViewHolder(View paramView) {
            this.groupText = ((TextView) paramView.findViewById(IdRes.tv_key_group_name));
        }
    }

}
