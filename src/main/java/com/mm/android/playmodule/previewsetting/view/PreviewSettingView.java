package com.mm.android.playmodule.previewsetting.view;

import android.os.Bundle;

import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;

/**
 * Screen contract exposing the current device and channel and restoring state from a Bundle.
 */
public interface PreviewSettingView extends Presenter {

    boolean isLinkageEnabled();

    void dismissLoading();

    void refreshView();

    DHChannel getChannel();

    DHDevice getDevice();

    void restoreState(Bundle bundle);

    /** Reads the "device_id" and "channel_id" arguments. */
    void initArguments(Bundle arguments);

    DHDevice getDeviceInfo();

    DHChannel getChannelInfo();

    /** Loads the channel's motion detection region into the view. */
    void loadMotionRegion();

    /** Saves the region the view shows as the channel's motion detection region. */
    void saveMotionRegion();

    /** Whether the view's region differs from the one last loaded or saved. */
    boolean isRegionChanged();
}
