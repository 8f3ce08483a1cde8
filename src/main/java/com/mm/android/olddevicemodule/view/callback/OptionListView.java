/*
 * Declares callbacks to show a list of options and to select one by an int value.
 */
package com.mm.android.olddevicemodule.view.callback;

public interface OptionListView {
    //显示选择项目
    void showOptions();
    //选择选项
    void selectOption(int option);
}
