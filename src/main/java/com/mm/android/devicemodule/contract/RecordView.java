package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;

/**
 * showLoading and hideLoading are separate calls, so every show needs a matching hide.
 */
public interface RecordView extends MvpView {

    void showRecordEmpty();

    void hideRecordList();

    void showLoading();

    void hideLoading();

    void refreshRecords();

    void clearRecords();

    void setRecordState(boolean enabled, boolean checked);

    void showRecordTime(String timeName);
}
