package com.mm.android.devicemodule.contract;

import android.view.View;

import com.mm.android.mobilecommon.base.mvp.MvpView;

/**
 * View contract for a switch row and a volume row. Abstract calls show each row's name and loading
 * state, take switch clicks, report the switch's open and active state, and set the volume text.
 * The record-list defaults do nothing.
 */
public interface RecordView extends MvpView {

    default void showRecordEmpty() {
    }

    default void hideRecordList() {
    }

    default void showLoading() {
    }

    default void hideLoading() {
    }

    default void refreshRecords() {
    }

    default void clearRecords() {
    }

    default void setRecordState(boolean enabled, boolean checked) {
    }

    default void showRecordTime(String timeName) {
    }

    void showSwitchName();

    void showVolumeName();

    void showSwitchLoading();

    void hideSwitchLoading();

    void showVolumeLoading();

    void hideVolumeLoading();

    void onCommonSwitchClick(View view);

    void onSwitchStateChanged(boolean isOpen, boolean isActive);

    void setSoundVolume(String volume);

    // The alarm-sound presenter's names: the switch row and the decibel (volume) row.
}
