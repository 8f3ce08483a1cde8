/*
 * Declares callbacks for a share list screen: progress, toasts, result codes, a user name with its
 * shared accounts, starting an Intent, password and account errors, and the shared list.
 */
package com.mm.android.olddevicemodule.view.callback;

import android.content.Intent;

import com.mm.android.olddevicemodule.entity.SharedAccount;

import java.util.ArrayList;
import java.util.List;

/**
 * showAccountList requires an ArrayList of SharedAccount, while showSharedList accepts any List of
 * SharedAccount.
 */
public interface ShareListView {
    //显示进度框
    void showProgress();
    //隐藏进度框
    void hideProgress();
    //显示Toast
    void showToast(String content);
    //显示结果码
    void showResultCode(int module,int result);
    //显示分享账号
    void showAccountList(String sUserName, ArrayList<SharedAccount> sharedAccounts);
    //启动意图
    void startIntent(Intent intent);
    //显示密码错误
    void showPasswordError(String error);
    //显示账号错误
    void showAccountError(String error);
    //显示共享列表
    void showSharedList(List<SharedAccount> shareds);
}
