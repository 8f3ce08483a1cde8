/*
 * Feeds an expandable list with device key groups as headers and each group's keys as child rows.
 * The adapter keeps the list passed to the constructor and refills it in place in updateGroups, so
 * the caller and the adapter share one list. The channel sets canEdit once, and together with each
 * key's manager flag it decides both the more-actions icon in getChildView and selectability in
 * isChildSelectable. Header and row views are reused through holders stored as the view tag.
 */
package com.mm.android.devicemodule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import app.device.util2.DeviceHelper;

import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemanager.entity.DevKeyGroupInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.things.DevKeyInfo;

import java.util.List;

public class DevKeyExpandableAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<DevKeyGroupInfo> groups;
    /**
     * Set only in the constructor from the channel and never recomputed, so later changes to the
     * channel do not reach this adapter.
     */
    private boolean canEdit = false;

    public DevKeyExpandableAdapter(Context context, List<DevKeyGroupInfo> groups, DHChannel dhChannel) {
        this.context = context;
        this.groups = groups;
        this.canEdit = DeviceHelper.isSeniorConfigurable(dhChannel);
    }

    @Override
    public DevKeyInfo getChild(int groupPosition, int childPosition) {
        // Returns null only when the list or the group entry is null; positions are not
        // range-checked, so callers ask only within getGroupCount and getChildrenCount.
        return groups == null || groups.get(groupPosition) == null ? null : groups.get(groupPosition).getDevKeyInfos().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions and hasStableIds is false, so an id does not follow a key when
        // the groups are refilled.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, final ViewGroup parent) {
        ChildViewHolder childViewHolder = null;
        if (convertView == null) {
            // Inflated with no parent, so the layout params of the item's root are not applied
            // during inflation.
            convertView = LayoutInflater.from(context).inflate(LayoutRes.devkey_list_item_layout, null);
            childViewHolder = new ChildViewHolder(convertView);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        // A missing key still yields a row with empty name and alarm text instead of failing.
        DevKeyInfo info = getChild(groupPosition, childPosition);
        childViewHolder.nameView.setText(info != null ? info.getName() : "");
        childViewHolder.alarmView.setText((info != null && info.isHijackAlarm()) ? context.getText(StringRes.common_hijack_alarm) : "");
        // && binds tighter than ||, so the icon is hidden for a manager key or a non-editable
        // channel; with info null and canEdit true the test is false and the more icon is still
        // shown.
        if (info != null && info.isManager() || !canEdit) {
            childViewHolder.actionView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            childViewHolder.actionView.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableRes.com_ico_more, 0);
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null list or group gives zero children, so that group expands to nothing.
        return groups == null || groups.get(groupPosition) == null ? 0 : groups.get(groupPosition).getDevKeyInfos().size();
    }

    @Override
    public DevKeyGroupInfo getGroup(int groupPosition) {
        // Unlike getChild, this checks the range and returns null for a bad position, which
        // getGroupView then shows as an empty title with the default icon.
        return groups == null || groupPosition < 0 || groupPosition >= groups.size() ? null : groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    /**
     * Refills the shared list rather than replacing it, so it does nothing when the adapter was
     * built with null, and passing the adapter's own list empties it because clear runs before
     * addAll. No redraw happens here.
     */
    public void updateGroups(List<DevKeyGroupInfo> newGroups) {
        if (groups != null) {
            groups.clear();
            groups.addAll(newGroups);
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(LayoutRes.devkey_group_list_item_layout, null);
            groupViewHolder = new GroupViewHolder(convertView);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        DevKeyGroupInfo info = getGroup(groupPosition);
        groupViewHolder.titleView.setText(info != null ? info.getGroupName() : "");
        // The default icon covers a null group and any group type other than fingerprint, card or
        // face.
        int resId = DrawableRes.common_password_ico_default;
        if (info != null) {
            switch (info.getGroupType()) {
                case fingerPrint:
                    resId = DrawableRes.common_password_ico_fingerprint;
                    break;
                case card:
                    resId = DrawableRes.common_password_ico_card;
                    break;
                case face:
                    resId = DrawableRes.common_password_ico_face;
                    break;
                default:
                    break;
            }
        }
        groupViewHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        DevKeyInfo info = getChild(groupPosition, childPosition);
        // Follows the same rule as the icon in getChildView, except that a missing key is never
        // selectable.
        return info != null && !info.isManager() && canEdit;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    static class GroupViewHolder {
        TextView titleView;

        public GroupViewHolder(View convertView) {
            titleView = convertView.findViewById(IdRes.title);
        }
    }

    static class ChildViewHolder {
        TextView nameView;
        TextView alarmView;
        TextView actionView;

        public ChildViewHolder(View convertView) {
            nameView = convertView.findViewById(IdRes.name);
            alarmView = convertView.findViewById(IdRes.alarm);
            actionView = convertView.findViewById(IdRes.action);
        }
    }
}
