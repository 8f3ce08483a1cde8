/*
 * Feeds a two-level expandable list from a list of KeyGroup objects. Each group row shows the
 * group's name, and each child row shows the name of the KeyInfo taken from that group by index.
 * Row views are inflated once and then reused through small holder objects stored as view tags.
 * IDs are the positions themselves, and hasStableIds returns true. updateGroups rewrites the held
 * list in place, so the adapter keeps the same list object it was constructed with.
 */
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

public class DeviceExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * The constructor stores the caller's list by reference, so updateGroups also changes that
     * caller's list.
     */
    private List<KeyGroup> groups;

    public DeviceExpandableAdapter(Context context, List<KeyGroup> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public KeyInfo getChild(int groupPosition, int childPosition) {
        KeyGroup group;
        // get is called before the element null check, so groupPosition must be a valid index
        // here; a null group gives a null child.
        if ((this.groups != null) && (this.groups.get(groupPosition) != null)) {
            group = this.groups.get(groupPosition);
        } else {
            group = null;
        }
        if (group != null) return group.getKey(childPosition);
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder = null;
        if (convertView == null) {
            // The layout is inflated with a null parent, so the inflater does not apply the root's
            // layout parameters.
            convertView = LayoutInflater.from(context).inflate(LayoutRes.item_key_child, null);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DeviceExpandableAdapter.ChildViewHolder) convertView.getTag();
        }
        KeyInfo child = getChild(groupPosition, childPosition);

        // A missing child shows an empty name, so a recycled row does not keep its previous text.
        holder.childText.setText(child != null ? child.getName() : "");
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        KeyGroup group;
        if ((this.groups != null) && (this.groups.get(groupPosition) != null)) {
            group = this.groups.get(groupPosition);
        } else group = null;
        // A null list or a null group gives 0, so that group expands to no children.
        if (group != null) {
            return group.getKeyCount();
        }
        return 0;
    }

    @Override
    public KeyGroup getGroup(int groupPosition) {
        KeyGroup group = null;
        // Unlike getChild and getChildrenCount, this checks the range, so an out-of-range position
        // returns null and getGroupView shows an empty name.
        if ((this.groups != null) && (groupPosition >= 0) && (groupPosition < this.groups.size())) {
            group = this.groups.get(groupPosition);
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
    public long getGroupId(int groupPosition) {
        // The ID is the position, so group 2 has ID 2 whichever group currently sits there.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(LayoutRes.item_key_group, null);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DeviceExpandableAdapter.GroupViewHolder) convertView.getTag();
        }
        KeyGroup group = getGroup(groupPosition);

        holder.groupText.setText(group != null ? group.getName() : "");

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void updateGroups(List<KeyGroup> groups) {
        // Passing the adapter's own list is skipped, because clearing it first would empty the
        // source before addAll copies from it. No change notification is sent here.
        if (this.groups != groups) {
            this.groups.clear();
            this.groups.addAll(groups);
        }
    }

    /**
     * Caches the child name view so getChildView skips findViewById on reused rows.
     */
    static class ChildViewHolder {
        TextView childText;

        public ChildViewHolder(View itemView) {
            this.childText = itemView.findViewById(IdRes.tv_key_child_name);
        }
    }

    static class GroupViewHolder {
        TextView groupText;

        public GroupViewHolder(View itemView) {
            this.groupText = itemView.findViewById(IdRes.tv_key_group_name);
        }
    }

}
