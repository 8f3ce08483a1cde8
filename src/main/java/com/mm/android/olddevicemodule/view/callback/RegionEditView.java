/*
 * Declares callbacks for an edit screen: showing results as texts with a code, setting and reading
 * a selected index, and confirming.
 */
package com.mm.android.olddevicemodule.view.callback;

public interface RegionEditView {
    //显示结果
    void showCredentials(String credentials,String startTime,int result);
    //设置选择索引
    void setSelectedIndex(int selectedIndex);
    //获取选择索引
    int getSelectedIndex();
    //显示编辑结果
    void showEditResult(String content,String content2,int result);
    //处理确认
    void onConfirm();
}
