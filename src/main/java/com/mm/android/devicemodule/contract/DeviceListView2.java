/*
 * View contract for the device list: the presenter sends it devices together with the current sort
 * state, an empty state or a clear, and the view takes search focus changes, child clicks and
 * group check changes.
 */
package com.mm.android.devicemodule.contract;

import android.view.View;
import android.widget.ExpandableListView;

import com.mm.android.devicemodule.devicemainpage.helper.DeviceMainPageHelper;
import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.entity.device.DHDevice;

import java.util.List;

public interface DeviceListView2 extends MvpView {
    /**
     * 显示设备列表
     *
     * @param deviceList current message data
     * @param currState  curr sort state
     */
    void showDevices(List<DHDevice> deviceList, DeviceMainPageHelper.ListSortState currState);

    /**
     * 空白列表
     */
    void showEmptyList();

    void clearDevices();

    void onSearchFocusChange(View view, boolean hasFocus);

    /**
     * Has the signature of ExpandableListView.OnChildClickListener; returning true tells the list
     * the click was handled.
     */
    boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id);

    void onCheckChanged(int groupPosition, boolean isChecked);
}
