package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.Presenter;

/**
 * Presenter with start and stop, the same shape as LifecyclePresenter.
 */
public interface ResumePresenter extends Presenter {
    void start();

    void stop();

    // The members the unlock-record screen calls on its presenter.

    void dispatchIntentData(android.content.Intent intent);

    void refreshRecords();

    void loadMoreRecords();
}
