/*
 * View contract for group sorting: enabling and showing sort controls, showing sorted groups or
 * group items, applying a DeviceMode, and opening or closing a sort dialog.
 */
package com.mm.android.devicehomemodule.constract;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.entity.device.DHGroup;

import java.util.List;

public interface GroupSortView extends MvpView {
    void setSortEnabled(boolean enabled);

    void showSortedGroups(List<DHGroup> groups);

    void showGroupItems(List<DHGroup> groups);

    void setSortVisible(boolean visible);

    void setSortMode(DeviceMode mode);

    void showSortDialog();

    void hideSortDialog();
}
