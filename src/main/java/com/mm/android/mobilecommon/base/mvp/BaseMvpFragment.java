/*
 * Base fragment for MVP screens, tied to the view lifecycle rather than the fragment's. Init hooks
 * run in onViewCreated, and onDestroyView marks the view gone, hides the keyboard and destroys the
 * presenter.
 */
package com.mm.android.mobilecommon.base.mvp;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.resource.common.values.Strings;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.eventbus.event.MessageEvent;

public abstract class BaseMvpFragment<T extends Presenter> extends BaseFragment implements MvpView {

    protected T presenter;
    /**
     * Set in onDestroyView and cleared in onViewCreated, so it tracks the current view rather than
     * the fragment.
     */
    public boolean viewDestroyed;

    @Override
    public boolean isActive() {
        // All three must hold: a live view, a host activity and an attached fragment.
        return !viewDestroyed && getHostActivity() != null && isAdded();
    }

    @Override
    public void showToast(String message) {
        showToast5(message);
    }

    @Override
    public void showToastById(int resId) {
        showToastResource(resId);
    }

    @Override
    public Context getContext2() {
        return getHostActivity();
    }

    @Override
    public void finish() {
        if(getHostActivity() != null) {
            getHostActivity().finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewDestroyed = true;
        hideKeyboard();
        // This runs on every view teardown, so a fragment whose view is recreated keeps the same
        // presenter object after destroy was called on it.
        if(presenter != null){
            presenter.destroy();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewDestroyed = false;
        initViews(view);
        initExtra();
        initListeners();
    }

    public void initExtra() {
    }

    @Override
    public void showErrorPage() {
        showLoading(Strings.loadingText);
    }

    public void hideKeyboard() {
        // Returns without doing anything when there is no host or no content view, because the
        // content view's window token is needed below.
        if (getHostActivity() == null || getHostActivity().findViewById(android.R.id.content) == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive() || getHostActivity().getCurrentFocus() != null){
            inputMethodManager.hideSoftInputFromWindow(getHostActivity().findViewById(android.R.id.content).getWindowToken(), 0);
        }
    }

    @Override
    public void reload() {
        // Here reload calls onComplete, while the activity bases call a hide-loading method.
        onComplete();
    }

    protected abstract void initViews(View fragmentView);

    protected abstract void initListeners();

    @Override
    public void onMessageEvent(MessageEvent event) {

    }
}
