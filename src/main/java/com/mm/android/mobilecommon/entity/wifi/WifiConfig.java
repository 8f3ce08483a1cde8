package com.mm.android.mobilecommon.entity.wifi;

import com.mm.android.mobilecommon.entity.DataInfo;

import java.util.List;

/**
 * A device's Wi-Fi state: whether its Wi-Fi is on and the networks it sees.
 */
public class WifiConfig extends DataInfo {
    private boolean enable;
    private List<WifiInfo> wifiList;

    public boolean isEnable() {
        return enable;
    }

    public List<WifiInfo> getWifiList() {
        return wifiList;
    }
}
