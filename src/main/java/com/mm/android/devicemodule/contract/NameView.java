/*
 * View contract for showing a name and reporting a modify; the text setters default to no-ops.
 */
package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;

public interface NameView extends MvpView {
    default void setNameText(String name) {
    }

    default void clearNameText() {
    }

    void showName(String name);

    void onModifySuccess();

    void createPresenter();
}
