/*
 * Presenter behind NetworkWatchView; onClick is a no-op and getText returns null unless
 * overridden.
 */
package com.mm.android.deviceaddmodule.contract;

public interface TextPresenter {

    default void onClick() {
    }

    default String getText() {
        return null;
    }

    String getConfigMode();

    void onNetworkAvailable();
}
