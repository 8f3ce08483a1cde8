package com.mm.android.devicemodule.contract;

import android.view.View;

import com.mm.android.mobilecommon.base.mvp.MvpView;

/**
 * View contract for a storage switch, a record switch and a stream-type item. The switch-list
 * defaults do nothing. The abstract calls set checked, visible and loading states, the stream name
 * and its dialog, disable items, and report ability switch changes by type.
 */
public interface SwitchListView extends MvpView {
    default void showSwitchTitle(String title) {
    }

    default void setSwitchVisible(boolean visible) {
    }

    default void setSwitchCount(int count) {
    }

    default void updateSwitch(String title, boolean checked) {
    }

    default void setSwitchEnabled(boolean enabled) {
    }

    default void setListEnabled(boolean listEnabled) {
    }

    default void setListVisible(boolean visible) {
    }

    default void setSwitchOn(boolean on) {
    }

    default void selectSwitch(int pos) {
    }

    void setLoadingVisible(boolean visible);

    default void setSwitchEditable(boolean editable) {
    }

    default void setSaveEnabled(boolean enabled) {
    }

    default void clearSwitches() {
    }

    default void refreshSwitches() {
    }

    void setStreamName(String name);

    void setSwitchLayoutVisible(boolean visible);

    void showStreamTypeDialog(int selectIndex);

    void onAbilitySwitchChanged(String type, boolean isRequesting);

    void setStreamItemClickable(boolean clickable);

    void setRecordChecked(boolean checked);

    void setRecordLayoutVisible(boolean visible);

    void setNoArrowName(int nameRes);

    void setStreamItemVisible(boolean visible);

    void setStorageSwitchChecked(boolean checked);

    void setStreamLoadingVisible(boolean visible);

    void dismissDialog();

    void onCommonSwitchClick(View v);

    void disableItems();

    // The local-storage presenter's names: the storage switch row, the local-record row and the
    // record stream row.

    /** Without the senior-configure right the rows stay visible but cannot be changed. */
    default void setSeniorConfigurable(boolean configurable) {
        // Clickability follows the flag on every call, but disableItems runs only when
        // configurable is false. Passing true therefore restores only the stream item's
        // clickability.
        setStreamItemClickable(configurable);
        if (!configurable) {
            disableItems();
        }
    }
}
