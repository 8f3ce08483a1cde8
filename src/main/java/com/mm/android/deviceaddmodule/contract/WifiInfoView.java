/*
 * View contract for Wi-Fi info, driven by ModelPresenter. getSsid defaults to null and isConnected
 * to false.
 */
package com.mm.android.deviceaddmodule.contract;

import com.mm.android.deviceaddmodule.base.BaseView;

public interface WifiInfoView extends BaseView<ModelPresenter> {
    default String getSsid() {
        return null;
    }

    default boolean isConnected() {
        return false;
    }

    String getPassword();

    boolean isPasswordVisible();
}
