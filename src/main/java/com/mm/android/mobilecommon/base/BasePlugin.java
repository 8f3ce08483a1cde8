package com.mm.android.mobilecommon.base;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.Presenter;

/**
 * A part of a screen with its own presenter, which it makes (createPresenter) when it is built.
 * The plugin is its presenter's view: toasts and finish go to the host activity.
 */
public abstract class BasePlugin<P extends Presenter> implements MvpView {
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

    @Override
    public boolean isActive() {
        return !context.isFinishing();
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToastById(int msgId) {
        Toast.makeText(context, msgId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public Context getContext2() {
        return context;
    }

    @Override
    public void finish() {
        context.finish();
    }

    /**
     * A plugin has no page of its own, so there is no error page to show.
     */
    @Override
    public void showErrorPage() {
    }

    @Override
    public void reload() {
    }
}
