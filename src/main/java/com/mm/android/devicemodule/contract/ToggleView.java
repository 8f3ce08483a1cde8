package com.mm.android.devicemodule.contract;

import android.content.Intent;

import com.mm.android.mobilecommon.base.mvp.Presenter;

/**
 * Presenter contract for an alarm-sound toggle: decibel-ability and senior-configure checks,
 * intent dispatch, enabling the sound, and loading its state and volume. The toggle defaults
 * return false or do nothing.
 */
public interface ToggleView extends Presenter {
    default boolean isChecked() {
        return false;
    }

    default boolean isEnabled() {
        return false;
    }

    default void setToggleEnabled(boolean enabled) {
    }

    default void refreshToggle() {
    }

    default void toggle() {
    }

    boolean hasDecibelAbility();

    void dispatchIntentData(Intent intent);

    boolean lacksSeniorConfigure();

    void setAlarmSoundEnabled(boolean enabled);

    void loadAlarmSound();

    void loadSoundVolume();
}
