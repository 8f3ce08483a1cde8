package com.mm.android.olddevicemodule.view.callback;

import com.mm.android.olddevicemodule.entity.SharedAccount;

import java.util.ArrayList;

/**
 * Callbacks a presenter uses to drive the shared-account screen. getAccount is the only call that
 * reads input back.
 */
public interface SharedAccountView {
    //显示进度框
    void showProgress();
    //隐藏进度框
    void hideProgress();
    //显示Toast
    void showToast(String content);
    //显示结果码
    void showResultCode(int module,int result);
    //显示分享账号
    /** Shows the account name; see setAccountName. */
    default void showAccountName(String sUserName) {
        setAccountName(sUserName);
    }
    //显示错误信息
    void showAccountError(String error);
    //设置Save可用
    void setSaveEnabled(boolean enable);
    //获取账号名称
    String getAccount();
    //显示账号列表
    void showAccountList(ArrayList<SharedAccount> sharedAccounts);
    //隐藏账号列表
    void hideAccountList();
    //显示提示对话框
    void showTipDialog(String tip,int state);

    /** Fills in the account name field. */
    void setAccountName(String name);
}
