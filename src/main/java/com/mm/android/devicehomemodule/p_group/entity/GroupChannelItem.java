/*
 * Second-level row of the expandable group list: getItemType and getLevel both return 1, where
 * GroupItem returns 0, so the two kinds of row can be laid apart in one list. Beyond those
 * constants it only carries an id, a name, a count and the owning group's id and name through
 * plain getters and setters.
 */
package com.mm.android.devicehomemodule.p_group.entity;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class GroupChannelItem extends AbstractExpandableItem implements MultiItemEntity {
    private long id;
    private String name;
    private String groupId;
    private String groupName;
    private int count;
    private int position = -1;
    public GroupChannelItem() {
    }

    public long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    @Override
    public int getItemType() {
        // Type 1 marks a channel row; it must stay different from GroupItem's 0 for the multi-type
        // list to tell the rows apart.
        return 1;
    }

    @Override
    public int getLevel() {
        return 1;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getCount() {
        return count;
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

    public void setCount(int count) {
        this.count = count;
    }

    public GroupChannelItem(String name, String groupId) {
        this.groupName = name;
        this.groupId = groupId;
    }
}
