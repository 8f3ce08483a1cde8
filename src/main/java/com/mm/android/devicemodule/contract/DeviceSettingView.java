/*
 * View contract for device setting and info screens. Abstract members, such as the message, hint,
 * title, pair and value setters and the name and value getters, must be supplied by every
 * implementer; the many boolean setters default to doing nothing, so a screen overrides only the
 * rows it has. A presenter pushes row visibility, enabled and online state in through these
 * setters.
 */
package com.mm.android.devicemodule.contract;

import android.content.Context;

import android.app.Activity;

import com.mm.android.mobilecommon.base.mvp.MvpView;

public interface DeviceSettingView extends MvpView {
    default void setNameEnabled(boolean name) {
    }

    default void setModelState(boolean isN3model) {
    }

    default void setPtzVisible(boolean hasPtz) {
    }

    default void setTypeState(boolean type) {
    }

    default void setSubTypeState(boolean isN317) {
    }

    default void setChannelState(boolean channelCount) {
    }

    default void setPrivacyTimeState(boolean havePrivacyTime) {
    }

    default void setBootSoundState(boolean b) {
    }

    default void setLanguageState(boolean lang) {
    }

    void setFlagWithText(boolean b, String hint);

    void showSettingMessage(String message);

    void showSettingHint(String lang);

    void showSettingTitle(String titlePrefix);

    void showSettingPair(String titlePrefix, String estateContacts);

    void showSettingValue(String name);

    String getSettingName();

    /**
     * Returns null unless overridden, so callers must check the result before using it as an
     * Activity.
     */
    default Activity getActivity() {
        return null;
    }

    String getSettingValue();

    // The device-info presenter's names for the rows above.

    default void setCoverVisible(boolean visible) {
    }

    default void setDeviceItemVisible(boolean visible) {
    }

    default void setChannelItemVisible(boolean visible) {
    }

    default void setDeviceSettingVisible(boolean visible) {
    }

    default void setBaseStationVisible(boolean visible) {
    }

    /** Online rows can be tapped. */
    default void setDeviceOnline(boolean online) {
    }

    default void setAdvancedSettingEnabled(boolean enabled) {
    }

    default void setChannelSwitchEnabled(boolean enabled) {
    }

    default void setDeviceLabelEnabled(boolean enabled) {
    }

    /** The device was switched on or off; the switch row shows it through its own state. */
    default void setSettingD(boolean deviceOn) {
    }
}
