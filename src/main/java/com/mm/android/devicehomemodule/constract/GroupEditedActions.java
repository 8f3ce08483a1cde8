/*
 * Presenter actions that GroupEditedActivity drives: initial load, a group being checked,
 * select-all toggling and confirmed deletion.
 */
package com.mm.android.devicehomemodule.constract;

import com.mm.android.mobilecommon.base.mvp.Presenter;

public interface GroupEditedActions extends Presenter {
    void onLoad();

    void onAddDevice();

    void onSelectAll(boolean selectAll);

    void onDeleteGroup();
}
