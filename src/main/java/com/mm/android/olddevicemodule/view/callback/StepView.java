/*
 * Declares callbacks for a step flow: progress, error codes, showing the next step's result text,
 * and moving on.
 */
package com.mm.android.olddevicemodule.view.callback;

public interface StepView {
    //显示进度框
    void showProgress();
    //隐藏进度框
    void hideProgress();
    //显示出错码的问题
    void showErrorCode(int errorCode);
    //显示接下来的步骤
    void showNextStep(String result);
    //到下一步
    void onNext();
}
