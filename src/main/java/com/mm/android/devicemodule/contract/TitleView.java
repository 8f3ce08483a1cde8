package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;

/**
 * setTitle and showTitleText both take a title string; setTitleColor takes an int color.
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

    default void hideProgress() {
        showErrorPage();
    }

    default void showProgress() {
        reload();
    }

    // The SOS-alarm presenter's names.

    default void setAlarmTime(String time) {
        setSubtitle(time);
    }

    default void setAlarmContent(String content) {
        setMessage(content);
    }

    /** The linkage button works only when the alarm has linked devices. */
    default void setLinkageVisible(boolean visible) {
        setActionEnabled(visible);
    }

    /** The alarm times out after remainMillis. */
    default void startCountdown(int remainMillis) {
        startTimeout(remainMillis);
    }

    default void closePage() {
        closeAndRefresh();
    }
}
