/*
 * Progress contract: show, update as times out of limit, dismiss.
 */
package com.mm.android.devicemodule.presenter.view;

import com.mm.android.mobilecommon.base.mvp.Presenter;

public interface ProgressView extends Presenter {
    void showProgress();

    void updateProgress(int times, int limit);

    void dismissProgress();
}
