/*
 * Declares callbacks for an extended settings screen: toasts, error and result codes, switch, item
 * and channel states, list updates, hints, and enabling record query and alarms.
 */
package com.mm.android.olddevicemodule.view.callback;

/**
 * setSwitchState, updateItem, setItemEnabled, refreshList, showErrorCode and showResultCode have
 * the same signatures as in DeviceSettingView, though the two interfaces are unrelated types.
 */
public interface ExtendedSettingView {
    //Toast 显示
    void showToast(String content);
    //出错码显示
    void showErrorCode(int errorCode);
    //显示结果码
    void showResultCode(int module,int result);
    //隐藏加载
    void hideLoading();
    //设置开关状态
    void setSwitchState(boolean enable,int state);
    //更新配置项目
    void updateItem(String content,int state,boolean enable);
    //刷新列表
    void refreshList();
    //设置录像查询可用
    void setRecordEnabled(boolean enable);
    //显示提示文字
    void showHint();
    //设置项目可用
    void setItemEnabled(int item,boolean enable);
    //保存成功
    void onSaveSuccess();
    //设置通道状态
    void setChannelState(String channel,boolean state);
    //设置报警可用
    void setAlarmEnabled(boolean enable);
}
