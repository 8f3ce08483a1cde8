package com.mm.android.devicemodule.contract;

import android.content.Intent;

import com.mm.android.mobilecommon.base.mvp.Presenter;

/**
 * Presenter contract for door controls: night mode, mute, open state, reset and an enabled check.
 */
public interface DoorPresenter extends Presenter {
    void setNightMode(boolean dayNightMode);
    void setMuted(boolean isMuted);
    void setDoorOpen(boolean isOpen);
    void resetDoor();
    boolean isDoorEnabled();

    void dispatchIntentData(Intent intent);

    /** Whether closing push skips its confirmation ("no longer remind" was ticked). */
    default boolean isTipDisabled() {
        return false;
    }
}
