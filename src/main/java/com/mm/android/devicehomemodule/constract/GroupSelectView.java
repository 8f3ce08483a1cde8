/*
 * View contract GroupListActivity implements: replacing the shown groups and enabling or disabling
 * the edit icon.
 */
package com.mm.android.devicehomemodule.constract;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.entity.device.DHGroup;

import java.util.List;

public interface GroupSelectView extends MvpView {
    void showGroups(List<DHGroup> groups);

    void setEditState(boolean editable);
}
