package com.mm.android.playmodule.alarmrecord.adapter;

/**
 * 报警录像适配器监听器
 */
public interface AlarmRecordAdapterListener {

    /**
     * 当前选中项
     * @param index 更改后的选中位置
     */
    void onPositionSelected(int index);

    /**
     * 编辑模式变化时回调
     */
    void onEditModeChanged(boolean enable);

    /**
     * 当全选/全不选时回调
     * @param selectAll 当前选中状态
     */
    void onSelectAllChanged(boolean selectAll);


    /**
     * 删除状态变化时回调
     */
    void onDeleteStateChanged(boolean canDelete);

    /**
     * 刷新状态变化时回调
     */
    void onRefreshStateChanged(boolean isRefresh);
}
