package com.mm.android.devicemodule.contract;

import android.os.Bundle;

import com.mm.android.mobilecommon.base.mvp.Presenter;

/**
 * Presenter fed from a Bundle; the device, channel and status presenters extend it.
 */
public interface ArgsPresenter extends Presenter {
    boolean loadArgs(Bundle arguments);

    void saveArgs(String deviceId, String childId);

    String getArgsKey();

    /**
     * The device the page is about; its id is the key the page's arguments are kept under.
     */
    default String getDeviceId() {
        return getArgsKey();
    }
}
