/*
 * Base for the play-screen presenters. It holds the PlayerBase view given at construction, returns
 * it through getView, and drops it in onDestroy, after which getView yields null.
 */
package com.mm.android.playmodule.presenter;

import com.mm.android.playmodule.player2.Lifecycle;
import com.mm.android.playmodule.player2.PlayerBase;

public abstract class BasePresenter implements Lifecycle {
    private PlayerBase view;

    BasePresenter(PlayerBase view, String tag) {
        this.view = view;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
        this.view = null;
    }

    PlayerBase getView() {
        return view;
    }
}
