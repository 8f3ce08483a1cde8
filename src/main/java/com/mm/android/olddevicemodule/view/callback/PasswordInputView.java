/*
 * Declares callbacks for a password input screen: progress, reading and setting the password,
 * toasts, error text, and notice that the password is valid.
 */
package com.mm.android.olddevicemodule.view.callback;

public interface PasswordInputView {
    //显示进度
    void showProgress();
    //隐藏进度
    void hideProgress();
    //获取密码
    String getPassword();
    //设置密码
    void setPassword(String password);
    //显示Toast
    void showToast(String content);
    //显示密码错误
    void showPasswordError(String error);
    //密码有效的时候
    void onPasswordValid();
}
