package com.mm.android.mobilecommon.base;

import android.app.Activity;

import com.mm.android.mobilecommon.base.mvp.Presenter;

/**
 * A part of a screen with its own presenter, which it makes (createPresenter) when it is built.
 */
public abstract class BasePlugin<P extends Presenter> {
    protected final Activity context;
    protected final P presenter;

    public BasePlugin(Activity context) {
        this.context = context;
        this.presenter = createPresenter();
    }

    protected abstract P createPresenter();

    public Activity getContext() {
        return context;
    }

    public P getPresenter() {
        return presenter;
    }
}
