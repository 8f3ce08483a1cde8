/*
 * Fetches the Wi-Fi networks seen by a device, reaching it through the hotspot the phone is joined
 * to, and shows them in the list view. The constructor starts a load immediately. loadWifiList
 * sends the current SSID to DeviceAddManager, with or without the stored device password depending
 * on localMode. Its callback, after checking that the weakly held view is alive, shows the list,
 * an empty state, or logs a failure and reports the error.
 */
package com.mm.android.deviceaddmodule.presenter;

import android.os.Message;

import com.dahua.mobile.utility.network.DHWifiUtil;
import com.mm.android.deviceaddmodule.contract.WlanListPresenter;
import com.mm.android.deviceaddmodule.contract.WlanListView;
import com.mm.android.olddevicemodule.entity.WlanInfo;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.mobilecommon.base.ErrorHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SoftApWifiPresenter implements WlanListPresenter {
    WeakReference<WlanListView> viewRef;

    /**
     * When true, the list is requested without a password. When false, the password stored in
     * DeviceAddInfo is sent with the request.
     */
    private boolean localMode;

    String deviceSn;

    private List<WlanInfo> wlanList;

    DHWifiUtil wifiUtil;

    public SoftApWifiPresenter(WlanListView view, boolean localMode) {
        viewRef = new WeakReference<>(view);
        wifiUtil = new DHWifiUtil(viewRef.get().getSafeContext().getApplicationContext());
        deviceSn = DeviceAddManager.getInstance().getDeviceAddInfo().getDeviceSn();
        wlanList = new ArrayList<>();
        this.localMode = localMode;
        // Loading starts inside the constructor, so the view must already be able to show a
        // progress dialog.
        loadWifiList();
    }

    private void onWifiListReceived(Message message) {
        // The empty state is set before the list is shown. The received list replaces the field by
        // reference, so the next loadWifiList clears that same list object.
        viewRef.get().showEmpty();
        List<WlanInfo> wlanInfos = (List<WlanInfo>) message.obj;
        wlanList = wlanInfos;
        viewRef.get().showWlanList(wlanList);
    }


    @Override
    public void loadWifiList() {
        viewRef.get().showProgressDialog();
        // Old entries are dropped before the request, so the field holds nothing while a reload is
        // pending.
        wlanList.clear();
        String ssid = wifiUtil.getCurrentWifiSsid();


        ErrorHandler callback = new ErrorHandler() {
            @Override
            public void processMessage(Message message) {
                    if (viewRef.get() == null || (viewRef.get() != null && !viewRef.get().isViewAlive())) {
                        return;
                    }
                    viewRef.get().cancelProgressDialog();
                    // what 1 carries the list in obj, and what 3 means no networks. Any other
                    // value logs a failed getSoftApWifiList entry and shows the error state.
                    if (message.what == 1) {
                        onWifiListReceived(message);
                    } else if (message.what == 3) {
                        viewRef.get().showEmpty();
                    } else {
                        String requestId = DeviceAddManager.getInstance().getDeviceAddInfo().getRequestId();
                        DeviceAddHelper.reportLog(false, DeviceAddHelper.getLogType(), "getSoftApWifiList", requestId);
                        viewRef.get().onWlanListError();
                    }
            }
        };
        // The stored password is read in both modes but sent only when localMode is false.
        String password = DeviceAddManager.getInstance().getDeviceAddInfo().getDevicePwd();
        if(localMode) {
            DeviceAddManager.getInstance().loadWifiList(ssid, callback);
        } else {
            DeviceAddManager.getInstance().loadWifiListWithPassword(ssid, password, callback);
        }
    }
}
