package com.mm.android.devicemodule.contract;

import android.content.Intent;

import com.mm.android.mobilecommon.base.mvp.Presenter;

/**
 * Presenter contract that takes the screen's intent and refreshes and saves an int sensitivity;
 * the two action defaults do nothing.
 */
public interface OneActionView extends Presenter {
    default void performOneAction() {
    }

    default void setActionIndex(int index) {
    }

    void refreshSensitivity();

    void dispatchIntentData(Intent intent);

    void saveSensitivity(int sensitivity);

    // The sensitivity screen's names.
}
