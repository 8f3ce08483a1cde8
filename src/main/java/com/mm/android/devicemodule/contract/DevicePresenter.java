/*
 * Presenter contract that loads a device by id, restores saved state, stops, and answers feature
 * checks.
 */
package com.mm.android.devicemodule.contract;

import android.os.Bundle;

import com.mm.android.mobilecommon.base.mvp.Presenter;

public interface DevicePresenter extends Presenter {

    void loadDevice(String deviceId);

    void restoreState(Bundle surfaceState);

    void stop();

    boolean isSupported(int modelView);
}
