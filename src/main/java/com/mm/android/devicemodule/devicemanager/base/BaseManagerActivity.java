/*
 * Activity base that, when a subclass supplies an anchor view, shows a popup window at that anchor
 * instead of the inherited error page, and lets reload() dismiss that popup. The anchor is fetched
 * once in initListeners(), one popup is kept at a time, and onDestroy() dismisses it and drops the
 * factory.
 */
package com.mm.android.devicemodule.devicemanager.base;

import android.view.View;

import com.mm.android.devicemodule.devicemanager.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.base.BasePopupWindow;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragmentActivity;
import com.mm.android.mobilecommon.base.mvp.Presenter;

public abstract class BaseManagerActivity<T extends Presenter> extends BaseMvpFragmentActivity<T> {

    private BasePopupWindow popupWindow;
    private PopWindowFactory popWindowFactory;
    private View anchorView;

    // Returns the view the popup window is anchored to; null falls back to the default behaviour.
    protected abstract View createAnchorView();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
            popWindowFactory = null;
        }
    }

    @Override
    protected void initListeners() {
        anchorView = createAnchorView();
    }

    @Override
    public void showErrorPage() {
        if (anchorView == null) {
            super.showErrorPage();
        } else {
            // Any earlier popup is dismissed first, so only the newest one stays on screen.
            if (popupWindow != null) {
                popupWindow.dismiss();

            }
            if (popWindowFactory == null) {
                popWindowFactory = new PopWindowFactory();
            }
            popupWindow = popWindowFactory.showPopWindow(this, anchorView);
        }
    }

    @Override
    public void reload() {
        // While a popup reference is held, reload only dismisses it and does not call
        // super.reload(); the field is cleared only in onDestroy().
        if (popupWindow == null) {
            super.reload();
        } else {
            popupWindow.dismiss();
        }
    }
}
