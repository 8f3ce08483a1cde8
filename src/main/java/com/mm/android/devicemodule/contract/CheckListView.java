/*
 * View contract for a checkable list: the presenter pushes checked positions, select-all, per-area
 * states and a clear into it, and the view builds its own presenter.
 */
package com.mm.android.devicemodule.contract;

import android.util.SparseBooleanArray;

import com.mm.android.mobilecommon.base.mvp.MvpView;

public interface CheckListView extends MvpView {
    /**
     * @param checkedItems checkedItems
     * @param originMode originMode
     */
    void showChecked(SparseBooleanArray checkedItems, int originMode);

    /**
     * @param isAlarmHost isAlarmHost
     */
    void setSelectAll(boolean isAlarmHost);

    void clearSelection();

    void showAreaStates(SparseBooleanArray states, boolean resetRadius);

    void createPresenter();
}
