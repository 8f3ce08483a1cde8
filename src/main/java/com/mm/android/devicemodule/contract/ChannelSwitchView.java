package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.device.DHChannel;

/**
 * Presenter contract that combines per-channel switch state (enabled, visible, checked, locked,
 * error) with the detection toggles of one DHDevice: motion detect, PIR alarm, human detect, smart
 * tracking and auto zoom. It also covers sensitivity and entry clicks. Every member is abstract.
 */
public interface ChannelSwitchView extends Presenter {
    void setChannelEnabled(boolean enabled);

    boolean isChannelEnabled();

    void setChannelVisible(boolean visible);

    void refreshChannel();

    DHChannel getChannel();

    void selectChannel(int position);

    void clearChannel();

    void showChannelError();

    void setChannelOn(boolean on);

    void setChannelChecked(boolean checked);

    void hideChannel();

    void setChannelLocked(boolean locked);

    // The members the defence-settings screen calls on its presenter.

    void dispatchIntentData(android.content.Intent intent);

    /**
     * Returns the whole DHDevice, while getChannel returns one DHChannel.
     */
    com.mm.android.mobilecommon.entity.device.DHDevice getDevice();

    boolean isHumanDetectSupported();

    void switchMotionDetect(boolean on);

    void switchAlarmPir(boolean on);

    void switchHumanDetect(boolean on);

    void switchSmartTrack(boolean on);

    void switchAutoZoom(boolean on);

    void setSensitivity(int level);

    void onRemoteItemClick();

    void onSensitivityItemClick();

    void onSettingEntryClick();

    void onExtraSettingEntryClick();
}
