/*
 * Declares callbacks for a delete flow: progress, error codes, enabling save, retry and
 * completion.
 */
package com.mm.android.olddevicemodule.view.callback;

public interface DeleteView {
    //显示进度框
    void showProgress();
    //显示出错码
    void showErrorCode(int errorCode);
    //保存可用
    void setSaveEnabled(boolean enable);
    //重试
    void onRetry();
    //删除完成时调用
    void onDeleteDone();
}
