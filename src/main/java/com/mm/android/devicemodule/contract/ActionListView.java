package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;

/**
 * Actions are passed as plain strings to showAction and selectAction.
 */
public interface ActionListView extends MvpView {
    void clearActions();

    void refreshActions();

    void showAction(String action);

    void hideActions();

    void onActionsLoaded();

    void showActionEmpty();

    void selectAction(String action);

    void resetActions();
}
