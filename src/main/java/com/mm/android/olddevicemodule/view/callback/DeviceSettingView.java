/*
 * Declares callbacks for a device settings screen: showing the name, error and result codes,
 * setting switch and item states, updating or refreshing list items, and hiding loading.
 */
package com.mm.android.olddevicemodule.view.callback;

public interface DeviceSettingView {
    //显示设备名称
    void showDeviceName(String deviceName);
    //显示出错码
    void showErrorCode(int errorCode);
    //设置开关状态
    void setSwitchState(boolean enable,int state);
    //设置设备配置项是否可用
    void setItemEnabled(int item,boolean enable);
    //更新设备信息
    void updateItem(String content,int state,boolean enable);
    //刷新列表
    void refreshList();
    //隐藏加载状态
    void hideLoading4();
    //显示结果
    void showResultCode(int module,int result);
}
