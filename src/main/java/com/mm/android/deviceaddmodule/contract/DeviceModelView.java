/*
 * View contract for the device model list, driven by ModelListPresenter. It shows models and moves
 * on to the next page or to the config page with an isSearchDev flag.
 */
package com.mm.android.deviceaddmodule.contract;

import com.mm.android.deviceaddmodule.base.BaseView;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceTypeInfo;

import java.util.List;

public interface DeviceModelView extends BaseView<ModelListPresenter> {
    default void hideList() {
    }

    void showModelList(List<DeviceTypeInfo.DeviceModelInfo> models);

    default void setNextEnabled(boolean enabled) {
    }

    void showNextPage();

    void showConfigPage(boolean isSearchDev);

    /** The server doesn't know the serial. */
    void showDeviceNotFound();
}
