package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.Presenter;

/**
 * Presenter-typed contract with a single member, performAction, which takes no arguments.
 */
public interface ActionView extends Presenter {
    default void performAction() {
    }

    void refresh();

    /** Hands the screen's intent to the presenter; handleIntent reads it unless overridden. */
    default void dispatchIntentData(android.content.Intent intent) {
        handleIntent(intent);
    }
}
