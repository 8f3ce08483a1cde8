package com.mm.android.deviceaddmodule.contract;

/**
 * Presenter of the wait-for-network step; follows the page's lifecycle.
 */
public interface NetConfigPresenter {
    void start();

    void stop();

    void pause();

    void resume();

    void release();

    void onActionClick();
}
