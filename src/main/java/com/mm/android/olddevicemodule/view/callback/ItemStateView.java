/*
 * Declares callbacks to enable items and ask whether they are enabled, plus result codes, tips and
 * hiding progress.
 */
package com.mm.android.olddevicemodule.view.callback;

public interface ItemStateView {
    //设置Item是否可以使用
    void setItemEnabled(int state, boolean enable);
    //Item是否可用
    boolean isItemEnabled(int state);
    //显示出错码
    void showResultCode(int state1,int state2);
    //显示提示
    void showTip(String tip);
    //隐藏进度
    void hideProgress();
}
