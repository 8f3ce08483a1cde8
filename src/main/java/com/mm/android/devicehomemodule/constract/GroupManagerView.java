/*
 * View contract for GroupManagerActivity: toggling the save icon, updating the title count,
 * showing two expandable device lists and setting the group name.
 */
package com.mm.android.devicehomemodule.constract;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.mm.android.mobilecommon.base.mvp.MvpView;

import java.util.ArrayList;

public interface GroupManagerView extends MvpView {
    void setSaveEnabled(boolean enabled);

    void setTitleCount(int count);

    void showGroups(ArrayList<MultiItemEntity> first, ArrayList<MultiItemEntity> second);

    void setGroupName(String name);
}
