package com.mm.android.devicemodule.contract;

import android.view.View;
import android.widget.ExpandableListView;

import android.content.Intent;

import com.mm.android.devicemodule.devicemanager.entity.KeyGroup;
import com.mm.android.mobilecommon.base.mvp.MvpView;

import java.util.List;

/**
 * View contract for an expandable list of KeyGroup items. Abstract calls show the groups, the
 * empty view, loading and error states, handle child clicks with the ExpandableListView signature,
 * and open a rename screen through an Intent. The clear, empty-visibility, startIntent and
 * setCount defaults do nothing.
 */
public interface IntentListView extends MvpView {
    void showKeyGroups(List<KeyGroup> groups);

    default void clearKeyGroups() {
    }

    default void setEmptyVisible(boolean visible) {
    }

    default void startIntent(Intent intent) {
    }

    default void setCount(int count) {
    }

    void initPresenter();

    void showEmptyView();

    void showLoading(boolean loading);

    void showError(int e);

    boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id);

    void goToRename(Intent intent);
}
