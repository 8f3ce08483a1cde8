/*
 * Abstract add-device page that listens for Wi-Fi network state broadcasts and reports them to
 * DeviceAddHelper. onCreate builds the DHWifiUtil from the application context. getReceiverFilter
 * asks only for NETWORK_STATE_CHANGED_ACTION, and onDynamicReceive handles each such broadcast
 * until the receiver is unregistered in onDestroyView. A disconnect is always reported, while a
 * connect is reported only when the current SSID matches the one stored in DeviceAddManager's add
 * info.
 */
package com.mm.android.deviceaddmodule.base;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Parcelable;

import com.dahua.mobile.utility.network.DHWifiUtil;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;

public abstract class WifiStateFragment extends DeviceAddBaseFragment {

    protected DHWifiUtil wifiUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wifiUtil = new DHWifiUtil(getContext().getApplicationContext());
    }

    @Override
    protected IntentFilter getReceiverFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        return filter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterDynamicReceiver();
    }

    @Override
    protected void onDynamicReceive(Context context, Intent intent) {
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (null != parcelableExtra) {
                final NetworkInfo.State state = ((NetworkInfo) parcelableExtra).getState();
                if (state == NetworkInfo.State.DISCONNECTED) {
                    DeviceAddHelper.handleWifiDisconnected();
                } else if (state == NetworkInfo.State.CONNECTED) {
                    String deviceSsid = DeviceAddManager.getInstance().getDeviceAddInfo().getSsid();
                    String wifiSsid = getCurrentSsid();
                    if (wifiSsid != null) {
                        // getSSID may return the name wrapped in double quotes. Quotes are added
                        // when missing so both sides compare in quoted form; for example, Cam-01
                        // and "Cam-01" both become "Cam-01" and match a stored Cam-01.
                        if (!wifiSsid.startsWith("\"")) {
                            wifiSsid = "\"" + wifiSsid + "\"";
                        }
                        if (wifiSsid.equals("\"" + deviceSsid + "\"")) {
                            DeviceAddHelper.handleDeviceWifiConnected(null);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns null when no WifiInfo is available, and in that case a connect broadcast is ignored.
     */
    public String getCurrentSsid() {
        WifiInfo wifiInfo = this.wifiUtil.getCurrentWifiInfo();
        return wifiInfo != null ? wifiInfo.getSSID() : null;
    }

}
