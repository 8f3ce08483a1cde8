package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.Presenter;

/**
 * setCounter takes an absolute value, while addCounter takes a delta to apply.
 */
public interface CounterView extends Presenter {
    default void resetCounter() {
    }

    default void setCounter(int initialValue) {
    }

    default void addCounter(int delta) {
    }

    void loadChimes();

    void updateChimes(int alarmDays);

    void applyMode(int volClass);

    /** Hands the screen's intent to the presenter; handleIntent reads it unless overridden. */
    default void dispatchIntentData(android.content.Intent intent) {
        handleIntent(intent);
    }

    // The chime-ring screen's names.

    default void loadRings() {
        loadChimes();
    }

    /** Plays the ring on the chime without saving it. */
    default void previewRing(int index) {
        updateChimes(index);
    }

    default void saveRing(int index) {
        applyMode(index);
    }
}
