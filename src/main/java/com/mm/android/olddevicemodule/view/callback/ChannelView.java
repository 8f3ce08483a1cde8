/*
 * Declares the callbacks a channel screen implements: showing and hiding progress, setting and
 * reading the channel name, toasts and password errors.
 */
package com.mm.android.olddevicemodule.view.callback;

public interface ChannelView {
    //显示进度框
    void showProgress();
    //隐藏进度框
    void hideProgress();
    //设置频道名称
    void showChannelName(String channelName);
    //获取频道名称
    String getChannelName();
    //显示Toast
    void showToast(String message);
    //显示密码错误
    void showPasswordError(String error);
}
