package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.Presenter;

/**
 * Presenter contract for device and accessory sounds: support and read-only queries, loading each
 * sound switch and ring, and enabling each sound. The eleven defaults return false or do nothing,
 * so only the abstract members after them define behavior.
 */
public interface SwitchView extends Presenter {
    default void setChecked(boolean checked) {
    }

    default boolean isSwitchEnabled() {
        return false;
    }

    default void refreshSwitch() {
    }

    default boolean isLocked() {
        return false;
    }

    default boolean isVisible() {
        return false;
    }

    default boolean isSwitchOn() {
        return false;
    }

    default void hideSwitch() {
    }

    /**
     * isEnabled and isSwitchEnabled both return false by default, so neither carries state unless
     * an implementer overrides it.
     */
    default boolean isEnabled() {
        return false;
    }

    default void setSwitchEnabled(boolean enabled) {
    }

    default void showSwitchLoading() {
    }

    default void toggleSwitch() {
    }

    // The members the alarm-sound screen calls on its presenter.

    void initIntentData(android.content.Intent intent);

    boolean supportDeviceSound();

    boolean supportAccessorySound();

    boolean isCustomRingSupported();

    boolean isSwitchReadOnly();

    boolean isRingReadOnly();

    void loadDeviceSoundSwitch();

    void loadAccessorySoundSwitch();

    void loadDeviceRing();

    void loadAccessoryRing();

    void setDeviceSoundEnable(boolean enable);

    void setAccessorySoundEnable(boolean enable);
}
