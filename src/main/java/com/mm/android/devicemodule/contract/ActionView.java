package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.Presenter;

/**
 * Presenter contract with a performAction default that does nothing and an abstract refresh.
 */
public interface ActionView extends Presenter {
    default void performAction() {
    }

    void refresh();
}
