/*
 * Presenter contract for group handling. It checks names for duplicates, adds, deletes and removes
 * groups by id, shows, hides, clears and reloads the group list, and opens a delete dialog. It
 * also sets an enabled state and answers queries for the current group id, selection and
 * editability.
 */
package com.mm.android.devicehomemodule.constract;

import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.device.DHGroup;

public interface GroupDeviceView extends Presenter {
    boolean isDuplicateName(String oldName, String newName);

    void deleteGroup();

    void addGroup(DHGroup group);

    boolean isEmptyGroup();

    void showDeleteDialog();

    void setEnabledState(boolean enabled);

    void showGroupList();

    void hideGroupList();

    void clearGroups();

    void reloadGroups();

    void removeGroup(long groupId);

    long getGroupIdValue();

    boolean isGroupSelected();

    boolean isGroupEditable();
}
