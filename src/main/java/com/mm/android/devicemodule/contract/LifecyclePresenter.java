/*
 * Presenter contract with paired start and stop calls.
 */
package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.Presenter;

public interface LifecyclePresenter extends Presenter {
    void start();

    void stop();
}
