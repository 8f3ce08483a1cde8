/*
 * Base view contract for action screens: implementers must supply showErrorPage and reload, and
 * get dismissAction and a button hook as defaults.
 */
package com.mm.android.devicemodule.contract;

import android.content.Context;

import com.mm.android.mobilecommon.base.mvp.MvpView;

public interface BaseActionView extends MvpView {

    /** Leaves the screen, as MvpView.finish does. */
    default void dismissAction() {
        finish();
    }

    @Override
    void showErrorPage();

    @Override
    void reload();

    /**
     * Does nothing unless a screen overrides it.
     */
    default void onButtonClick(int vid) {
    }
}
