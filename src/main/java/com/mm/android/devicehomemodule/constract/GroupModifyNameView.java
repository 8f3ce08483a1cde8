/*
 * View contract for the rename screen: filling the grid of selectable names and the name field.
 */
package com.mm.android.devicehomemodule.constract;

import com.mm.android.mobilecommon.base.mvp.MvpView;

import java.util.List;

public interface GroupModifyNameView extends MvpView {
    void showNames(List<String> names);

    void setName(String name);
}
