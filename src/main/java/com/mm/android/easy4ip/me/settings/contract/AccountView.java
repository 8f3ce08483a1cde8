/*
 * Contract for a login screen: show loading, errors or the account, read the entered credentials
 * and report success.
 */
package com.mm.android.easy4ip.me.settings.contract;

public interface AccountView {
    void showLoading();

    void setRemembered(boolean rem);

    void showAccount(String s);

    void clearAccount();

    String getAccount();

    void showError();

    String getPassword();

    void onLoginSuccess();
}
