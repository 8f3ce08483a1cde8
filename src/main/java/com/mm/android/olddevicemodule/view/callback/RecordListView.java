/*
 * Declares callbacks for a record list screen: progress and loading state, time info as
 * TimeSettingInfo, status text with a completion flag, channel, retry, refresh, dialogs, a
 * permission check and result codes.
 */
package com.mm.android.olddevicemodule.view.callback;

import android.content.Context;

import com.mm.android.mobilecommon.entity.TimeSettingInfo;

/**
 * hasPermission is the only member that returns a value; every other member pushes state into the
 * view.
 */
public interface RecordListView {
    //显示加载
    void showProgress();
    //隐藏加载
    void hideProgress();
    //显示设备信息
    void showDeviceInfo(TimeSettingInfo timeInfo);
    //设置加载
    void setLoading(boolean loading);
    //结束查询
    void onFinish();
    //显示状态
    void showStatus(String status,boolean complete);
    //显示频道
    void showChannel(int channel);
    //重试
    void onRetry();
    //刷新
    void onRefresh();
    //显示会话
    void showDialog(Context context, int state);
    //是否有权限
    boolean hasPermission();
    //显示结果
    void showResultCode(int result,int state);
}
