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
     * 公开录像是否为空变化时回调
     */
    void onNoPublicRecordsChanged(boolean noRecords);

    /**
     * 是否全选变化时回调
     */
    void onAllSelectedChanged(boolean allSelected);
}
