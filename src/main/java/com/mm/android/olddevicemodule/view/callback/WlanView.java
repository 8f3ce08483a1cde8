/*
 * Declares callbacks for a WLAN screen: progress, the network name, the WlanInfo list or an empty
 * notice, connecting a Device to a chosen network, connection start and success, updates, and
 * password errors.
 */
package com.mm.android.olddevicemodule.view.callback;

import com.mm.android.logic.db.Device;
import com.mm.android.olddevicemodule.entity.WlanInfo;

import java.util.List;

/**
 * connectWlan receives the Device and the chosen WlanInfo together, and updateWlan pairs a type
 * string with a single WlanInfo entry.
 */
public interface WlanView {
    //显示进度提示框
    void showProgress();
    //隐藏进度提示框
    void hideProgress();
    //显示名称
    void showWlanName(String sWlanName);
    //显示WLAN列表
    void showWlanList(List<WlanInfo> wlanInfos);
    //隐藏WLAN列表
    void hideWlanList();
    //连接Wlan
    void connectWlan(Device device,WlanInfo info);
    //显示Toast
    void showToast(String content);
    //连接开始
    void onConnectStart();
    //连接成功时调用
    void onConnected();
    //更新Wlan
    void updateWlan(String type, WlanInfo info);
    //显示密码错误信息
    void showPasswordError(String error);
    //显示Wlan列表为空的信息
    void showWlanEmpty();
}
