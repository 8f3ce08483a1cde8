package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;

/**
 * View contract with title, subtitle and message text, an enabled action, and startTimeout taking
 * an int time.
 */
public interface TitleView extends MvpView {
    default void hideTitle() {
    }

    default void showSubtitle(String subtitle) {
    }

    default void showTitleText(String title) {
    }

    void setTitle(String title);

    default void setTitleColor(int color) {
    }

    default void setTitleVisible(boolean visible) {
    }

    void closeAndRefresh();

    void setSubtitle(String message);

    void setMessage(String message);

    void setActionEnabled(boolean isActionEnabled);

    void startTimeout(int time);

    default void showProgress() {
        // Calls reload, which this interface does not declare and so comes from MvpView; no
        // progress is drawn here.
        reload();
    }

    // The SOS-alarm presenter's names.
}
