package com.mm.android.deviceaddmodule.contract;

import com.mm.android.deviceaddmodule.DeviceAddStrings;

import com.mm.android.deviceaddmodule.base.BaseView;
import com.mm.android.olddevicemodule.entity.WlanInfo;

import java.util.List;

/**
 * Shows WlanInfo entries or an empty or loading state; closed through WlanListPresenter.
 */
public interface WlanListView extends BaseView<WlanListPresenter> {

    void refresh();

    void showEmpty();

    void showLoading();

    void showWlanList(List<WlanInfo> wlanList);

    default void onWlanListError() {
        showToast(DeviceAddStrings.requestFailedTip);
        showEmpty();
    }
}
