package com.mm.android.devicemodule.contract;

import android.content.Context;
import android.view.View;
import android.widget.ExpandableListView;

import com.mm.android.devicemodule.devicemanager.entity.DevKeyGroupInfo;
import com.mm.android.mobilecommon.base.mvp.MvpView;

import java.util.List;

/**
 * View contract for a grouped list of DevKeyGroupInfo, with an empty view, content visibility,
 * exit, and a Context for the presenter. Three defaults do nothing, and setEmptyViewVisible routes
 * onto the abstract calls.
 */
public interface KeyGroupView extends MvpView {
    default void clearKeyGroups() {
    }

    default void refreshKeyGroups() {
    }

    void showKeyGroups(List<DevKeyGroupInfo> keyGroups);

    default void setKeyGroupEnabled(boolean enabled) {
    }

    void showEmptyView();

    void exit();

    boolean onChildClick(ExpandableListView parent, View v, 			int groupPosition, int childPosition, long id);

    void setContentVisible(boolean visible);

    Context getViewContext();

    // The key-list presenter's names.

    default void setEmptyViewVisible(boolean visible) {
        // true shows the empty view; false only calls setContentVisible(true), so hiding the empty
        // view is left to that method.
        if (visible) {
            showEmptyView();
        } else {
            setContentVisible(true);
        }
    }
}
