package com.mm.android.deviceaddmodule.contract;

/**
 * Presenter of WlanListView, which loads its Wi-Fi list; close declares no checked exception.
 */
public interface WlanListPresenter {
    default void close() {
    }

    void loadWifiList();
}
