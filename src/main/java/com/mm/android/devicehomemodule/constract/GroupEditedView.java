/*
 * View contract through which the GroupEditedActivity presenter fills the group list, enables the
 * delete button and syncs the select-all icon.
 */
package com.mm.android.devicehomemodule.constract;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.entity.device.DHGroup;

import java.util.List;

public interface GroupEditedView extends MvpView {
    void showGroups(List<DHGroup> groups);

    void setConfirmEnabled(boolean enabled);

    void setSelectAllState(boolean selected);
}
