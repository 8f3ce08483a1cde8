/*
 * Presenter for WLAN setup that holds a WlanInfo, checks SSID and password validity, sets security
 * and saves.
 */
package com.mm.android.deviceaddmodule.contract;

import com.mm.android.olddevicemodule.entity.WlanInfo;

public interface WlanPresenter {
    String getPassword();

    String getSsid();

    boolean isPasswordValid();

    boolean isSsidValid();

    void setSecure(boolean secure);

    void setWlanInfo(WlanInfo wlanInfo);

    void start();

    void save();

}
