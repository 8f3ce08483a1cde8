package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.Presenter;

/**
 * Presenter contract whose counter defaults do nothing. The abstract calls load chimes, update
 * them with an alarm-days value and apply a mode from a volume class.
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

    // The chime-ring screen's names.
}
