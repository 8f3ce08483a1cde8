/*
 * One group row in the "DHGroup" table: its id, its name and a checked flag that is stored with
 * it.
 */
package com.mm.android.mobilecommon.entity.device;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.mm.android.mobilecommon.entity.DataInfo;

@DatabaseTable(tableName = "DHGroup")
public class DHGroup extends DataInfo {
    @DatabaseField(columnName = "checked")
    private boolean checked;
    /**
     * Because id = true makes groupId the table's primary key, ORMLite finds, updates and deletes
     * groups by it, and two groups with the same id are one row.
     */
    @DatabaseField(columnName = "groupId", id = true)
    private long groupId;
    @DatabaseField(columnName = "groupName")
    private String groupName;

    public long getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
