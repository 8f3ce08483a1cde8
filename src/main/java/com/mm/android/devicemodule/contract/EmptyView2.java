/*
 * View contract that builds its own presenter and exposes a context.
 */
package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;

public interface EmptyView2 extends MvpView {

    void createPresenter();

    /**
     * Returns whatever getContext2 returns; override only to supply a different context.
     */
    default android.content.Context getViewContext() {
        return getContext2();
    }
}
