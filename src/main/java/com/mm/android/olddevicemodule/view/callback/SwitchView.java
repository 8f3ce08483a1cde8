package com.mm.android.olddevicemodule.view.callback;

/**
 * Callbacks for the switch screen. isSwitchEnabled and isOpen read state back, and setTimeRange
 * takes start and end as long values.
 */
public interface SwitchView {
    //设置开关状态
    void setSwitchState(boolean enable);
    //开关是否可用
    boolean isSwitchEnabled();
    //显示进度
    void showProgress();
    //隐藏进度
    void hideProgress();
    //显示Toast
    void showToast(String message);
    //显示错误
    void showError(String message);
    //切换开关时调用
    void onSwitchChanged();
    //改变状态
    void setOpen(boolean open);
    //判断是否打开
    boolean isOpen();
    //设置检测
    void setDetectEnabled(boolean enable);
    //设置时间范围
    void setTimeRange(long startTime,long endTime);
    //刷新状态
    void refreshState();
}
