/*
 * View contract for a screen that shows device entries under titles, switches between DeviceMode
 * layouts, shows an empty state or loading indicator, and reacts to refresh.
 */
package com.mm.android.devicehomemodule.constract;

import com.mm.android.devicehomemodule.helper.DeviceHomeHelper;
import com.mm.android.devicehomemodule.p_home.listitem.DeviceTitleEntity;
import com.mm.android.mobilecommon.base.mvp.MvpView;

import java.util.List;

public interface DeviceModeView extends MvpView {
    /**
     * Along with the items, this receives whether the list is empty, whether it comes from a
     * refresh, and the sort state and sortability to render.
     */
    void showDeviceList(List<DeviceTitleEntity> items, boolean isEmpty, boolean isRefresh, DeviceHomeHelper.ListSortState sortState, boolean isSortable);

    void setDeviceMode(DeviceMode mode, boolean animate);

    void showEmpty();

    void setLoadingVisible(boolean visible);

    void onRefresh();
}
