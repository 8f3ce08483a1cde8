/*
 * Declares callbacks for a record settings screen: result and error codes, save failure, dialogs,
 * switch, item, check and action states, tips, toasts, and loading or progress indicators.
 */
package com.mm.android.olddevicemodule.view.callback;

import android.content.Context;

/**
 * isChecked is the only member that returns a value; all others push results or states into the
 * view.
 */
public interface RecordSettingView {
    //显示结果代码
    void showResultCode(int result,int state);
    //保存失败
    void onSaveFailed();
    //显示会话
    void showDialog(Context context,int type);
    //显示错误码
    void showErrorCode(int errorCode);
    //设置开关状态
    void setSwitchState(boolean enable);
    //设置项目可用
    void setItemEnabled(int state,boolean enable);
    //设置项目状态
    void setItemState(int state,boolean enable);
    //返回是否被选
    boolean isChecked();
    //显示提示
    void showTip(String tip, int state);
    //显示Toast
    void showToast(String message);
    //隐藏加载中状态
    void hideLoading();
    //隐藏进度
    void hideProgress2();
    //显示进度
    void showProgress();
    //设置检查状态
    void setCheckState(boolean check);
    //设置操作可用
    void setActionEnabled(boolean enable);
}
