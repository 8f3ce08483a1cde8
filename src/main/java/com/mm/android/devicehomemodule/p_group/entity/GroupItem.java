/*
 * Holds one group row's data and its identity: equals and hashCode look only at groupId, so two
 * instances with the same groupId count as the same group whatever their title, name, count or
 * selection. The rest is plain getters and setters, with groupId, groupName and name also open as
 * public fields.
 */
package com.mm.android.devicehomemodule.p_group.entity;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Top-level row (item type 0, level 0) of the expandable list. Its expandable children are
 * GroupChannelItem rows.
 */
public class GroupItem extends AbstractExpandableItem<GroupChannelItem> implements MultiItemEntity {

    private long id;

    public String groupId;
    public String groupName;
    private String title;
    public String name;
    private int count;
    private boolean selected = false;// 默认不选中
    private int sortIndex = -1;

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getGroupId() {
        return groupId;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof also fails for null, so equals(null) returns false without a separate check.
        if (!(obj instanceof GroupItem)) {
            return false;
        }
        GroupItem groupItem = (GroupItem) obj;
        // TextUtils.equals counts two null ids as equal, so every item without a groupId equals
        // every other such item; hashCode returns 0 for a null id to stay consistent with that.
        return TextUtils.equals(this.groupId, groupItem.groupId);
    }

    @Override
    public int hashCode() {
        // Any two items that are equal share the same groupId, so they get the same hash, which
        // keeps hash-based sets and maps working.
        return groupId == null ? 0 : groupId.hashCode();
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public GroupItem() {
    }

    public GroupItem(String title, String name) {
        this.groupName = title;
        this.groupId = name;
    }
}
