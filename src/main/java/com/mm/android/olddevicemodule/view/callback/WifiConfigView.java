package com.mm.android.olddevicemodule.view.callback;

/**
 * Callbacks for the Wi-Fi settings screen. getSsid, getSecurityType and getKey read the entered
 * values back as strings.
 */
public interface WifiConfigView {
    //显示进度框
    void showProgress();
    //隐藏进度框
    void hideProgress();
    //显示Toast
    void showToast(String message);
    //显示错误
    void showFailure(int type,String error);
    //获取wifi名称
    String getSsid();
    //显示wifi名称错误
    void showSsidError(String error);
    //获取安全类型
    String getSecurityType();
    //获取key
    String getKey();
    //显示密码错误信息
    void showPasswordError(String error);
    //保存成功时调用
    void onSaveSuccess();
}
