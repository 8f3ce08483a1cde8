package com.mm.android.deviceaddmodule.contract;

import com.mm.android.deviceaddmodule.base.BaseView;

import java.util.List;

/**
 * Password input with SSID and password history; results go through ApAddResultListener.
 */
public interface WifiPasswordView extends BaseView<ApAddResultListener> {
    default void clearInput() {
    }

    default String getPassword() {
        return null;
    }

    default void setPassword(String password) {
    }

    default void setSsid(String ssid) {
    }

    default void showPasswordHistory(List<String> history) {
    }

    void showName(String name);

    void finishAddFlow();

    void showSuggestions(List<String> suggestions);

    String getEnteredName();

    void showImage(String imageUrl);
}
