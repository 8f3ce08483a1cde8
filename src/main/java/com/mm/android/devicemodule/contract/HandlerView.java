package com.mm.android.devicemodule.contract;

import android.content.Intent;

import com.mm.android.mobilecommon.base.mvp.Presenter;

/**
 * Presenter contract in which handler start and stop do nothing by default, while intent dispatch,
 * refresh and loadMore are abstract.
 */
public interface HandlerView extends Presenter {
    default void startHandler() {
    }

    default void stopHandler() {
    }

    void dispatchIntentData(Intent intent);

    void refresh();

    void loadMore();
}
