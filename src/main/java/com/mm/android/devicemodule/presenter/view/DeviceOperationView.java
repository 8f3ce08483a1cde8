/*
 * View callbacks for a device being added, removed or updated, each given a DHDevice.
 */
package com.mm.android.devicemodule.presenter.view;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public interface DeviceOperationView extends MvpView {

    void onDeviceAdded(DHDevice device);

    void onDeviceRemoved(DHDevice device);

    void onDeviceUpdated(DHDevice old);

}
