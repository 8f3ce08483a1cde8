package com.mm.android.deviceaddmodule.contract;

import com.mm.android.deviceaddmodule.base.BaseView;

import java.util.List;

/**
 * Password input with SSID and password history; results go through ApAddResultListener.
 */
public interface WifiPasswordView extends BaseView<ApAddResultListener> {
    void clearInput();

    String getPassword();

    void setPassword(String password);

    void setSsid(String ssid);

    void showPasswordHistory(List<String> history);
}
