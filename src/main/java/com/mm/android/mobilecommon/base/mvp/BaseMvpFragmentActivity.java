/*
 * Base fragment-hosting activity for MVP screens. It runs the init hooks on create, forwards
 * toasts and loading state to BaseFragmentActivity, and destroys the presenter on destroy.
 */
package com.mm.android.mobilecommon.base.mvp;

import android.content.Context;
import android.os.Bundle;

import app.resource.common.values.Strings;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.eventbus.event.MessageEvent;

public abstract class BaseMvpFragmentActivity<T extends Presenter> extends BaseFragmentActivity implements MvpView{

    protected T presenter;

    @Override
    public boolean isActive() {
        return !isActivityDestroyed();
    }

    @Override
    public void showToast(String message) {
        showToast3(message);
    }

    @Override
    public void showToastById(int resId) {
       showToastResource(resId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order here is initExtra, initViews, initData, initListeners, which differs from
        // BaseMvpActivity. Views exist before initData runs, and initExtra runs before any views
        // are set up.
        initExtra();
        initViews();
        initData();
        initListeners();
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super.onDestroy, while the activity is still intact.
        if(presenter != null){
            presenter.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void showErrorPage() {
        // Shows the loading indicator with the shared loading text.
        showLoading(Strings.loadingText);
    }

    @Override
    public void reload() {
        hideLoading3();
    }

    @Override
    public Context getContext2() {
        return this;
    }

    protected abstract void initViews();

    protected abstract void initData();

    public void initExtra() {
    }

    @Override
    public void onMessageEvent(MessageEvent event) {

    }

    protected abstract void initListeners();
}
