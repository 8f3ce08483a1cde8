package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.Presenter;

/**
 * Presenter contract with two groups of abstract calls. The first edits a device name: filtering,
 * validity, empty and too-long states, comparison against the original, and saving. The second
 * runs an upgrade keyed by device, channel and AP ids: loading info, checking conditions,
 * requesting, running, polling status, stopping the poll and finishing.
 */
public interface DeviceNameView extends Presenter {
    String getDeviceName();

    void clearName();

    void saveName();

    String filterName(String name);

    void hideKeyboard();

    void showNameEmpty();

    String getNewName();

    void onNameChanged();

    boolean isNameValid();

    void showNameTooLong();

    void clearInput();

    String getOriginalName();

    boolean isNameChanged();

    // The members the cloud-upgrade screen calls on its presenter.

    void dispatchIntentData(android.content.Intent intent);

    String getDeviceId();

    String getChannelId();

    String getApId();

    String formatVersion(String version);

    void loadUpgradeInfo();

    boolean checkUpgradeCondition();

    void requestUpgrade();

    void doUpgrade();

    boolean isUpgradeStarted();

    void queryUpgradeStatus();

    void stopUpgradeQuery();

    void onUpgradeFinished();

    void refreshDeviceInfo();
}
