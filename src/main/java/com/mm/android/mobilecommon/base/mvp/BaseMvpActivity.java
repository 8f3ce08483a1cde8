/*
 * Base activity for MVP screens. It runs the init hooks in a fixed order on create and destroys
 * the presenter when the activity goes away.
 */
package com.mm.android.mobilecommon.base.mvp;

import android.content.Context;
import android.os.Bundle;

import app.resource.common.values.Strings;

import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.eventbus.event.MessageEvent;

public abstract class BaseMvpActivity<T extends Presenter> extends BaseActivity implements MvpView {

    protected T presenter;

    @Override
    public boolean isActive() {
        // Stays true until the activity is destroyed.
        return !isActivityDestroyed();
    }

    @Override
    public void showToastById(int resId) {
       showToastResource(resId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData runs before initViews, so code in initData cannot assume the views exist.
        initData();
        initViews();
        initExtra();
        initListeners();
    }

    @Override
    protected void onDestroy() {
        // The presenter is destroyed before super.onDestroy, while the activity is still intact.
        if(presenter != null){
            presenter.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void showErrorPage() {
        showLoading(Strings.loadingText);
    }

    @Override
    public void reload() {
        hideLoading();
    }

    protected abstract void initViews();

    @Override
    public Context getContext2() {
        return this;
    }

    @Override
    public void onMessageEvent(MessageEvent event) {

    }

    protected abstract void initListeners();

    protected abstract void initData();

    public void initExtra() {
    }
}
