/*
 * Declares the view side of an MVP screen. Eight default action hooks do nothing unless an
 * implementer overrides them, while the abstract ringtone and volume calls must be supplied by
 * every implementer to show loading, the loaded name and the failure state.
 */
package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;

public interface ActionListView extends MvpView {
    default void clearActions() {
    }

    default void refreshActions() {
    }

    default void showAction(String action) {
    }

    default void hideActions() {
    }

    default void onActionsLoaded() {
    }

    default void showActionEmpty() {
    }

    default void selectAction(String action) {
    }

    default void resetActions() {
    }

    void showRingtoneLoadFailed();

    void showRingtoneName(String name);

    void hideRingtoneLoading();

    void showVolumeLoadFailed();

    void showRingtoneLoading();

    void showVolumeName(String name);

    void showVolumeLoading();

    void hideVolumeLoading();
}
