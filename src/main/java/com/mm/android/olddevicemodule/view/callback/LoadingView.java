/*
 * Declares callbacks for toasts, result codes, a progress indicator and a dialog shown with a
 * given Context and state code.
 */
package com.mm.android.olddevicemodule.view.callback;

import android.content.Context;

public interface LoadingView {
    //显示Toast
    void showToast(String content);
    //显示结果码
    void showResultCode(int errorType,int errorCode);
    //显示进度框
    void showProgress();
    //隐藏进度框
    void hideProgress();
    //显示等待框
    void showDialog(Context context,int state);
}
