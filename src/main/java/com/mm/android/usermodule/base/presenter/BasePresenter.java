package com.mm.android.usermodule.base.presenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.mobilecommon.base.BaseFragment;

import app.res.ui.base.BaseViewDelegate;

/**
 * A page of the account screens whose fragment acts as presenter of a separate view class: the
 * view (named by getPresenterClass or getViewClass) is created and inflated with the fragment,
 * then initViews, setupAgreement, initListeners and initData run in that order.
 */
public abstract class BasePresenter<T extends BaseViewDelegate> extends BaseFragment {
    protected T view;

    /** The view class of this page; getViewClass names it when this is not overridden. */
    protected Class<? extends T> getPresenterClass() {
        return getViewClass();
    }

    protected Class<? extends T> getViewClass() {
        return null;
    }

    protected void initViews() {
    }

    protected void initListeners() {
    }

    protected void initData() {
    }

    /** Sets up the agreement text of pages that show one; called after initViews. */
    protected void setupAgreement() {
    }

    public void hideLoading() {
        dismissLoading();
    }

    public void hideProgress() {
        dismissLoading();
    }

    public void showErrorMessage(String message) {
        showToast(message);
    }

    /** Tells the user the input can't be used. */
    public void showInputError(int messageRes) {
        showToastResource(messageRes);
    }

    public void toastWithText(String message) {
        showToast(message);
    }

    public void toastWithRes(int messageRes) {
        showToastResource(messageRes);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Class<? extends T> viewClass = getPresenterClass();
        try {
            view = viewClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Can't create the view " + viewClass, e);
        }
        view.create(inflater, container, savedInstanceState);
        return view.getRootView();
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        initViews();
        setupAgreement();
        initListeners();
        initData();
    }
}
