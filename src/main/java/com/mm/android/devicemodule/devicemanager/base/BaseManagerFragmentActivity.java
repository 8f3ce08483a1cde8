/*
 * Activity base that joins the anchored error popup of the other manager bases with an optional
 * exit confirmation on back. When shouldConfirmExit() is true, onBackPressed() shows a message
 * dialog whose confirm button finishes this activity; otherwise it defers to the inherited
 * handling. The anchor comes from createAnchorView() in initListeners(), showErrorPage() keeps one
 * popup at a time, and onDestroy() dismisses it.
 */
package com.mm.android.devicemodule.devicemanager.base;

import android.view.View;

import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemanager.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.base.BasePopupWindow;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragmentActivity;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.dialog.MessageDialog;

public abstract class BaseManagerFragmentActivity<T extends Presenter> extends BaseMvpFragmentActivity<T> {


    private BasePopupWindow popupWindow;
    private PopWindowFactory popWindowFactory;
    private View anchorView;

    /**
     * Returns false here; returning true routes back presses to the exit dialog.
     */
    protected boolean shouldConfirmExit() {
        return false;
    }

    private void showExitDialog() {
        new MessageDialog.Builder(this)
                .setTitle5(StringRes.exitConfirmTip)
                .setRightButton(StringRes.exitConfirm, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean checked) {
                        BaseManagerFragmentActivity.this.finish();
                    }
                })
                .setLeftButton(StringRes.cancel, null)
                .build()
                .show(BaseManagerFragmentActivity.this.getSupportFragmentManager(), "");
    }

    @Override
    public void onBackPressed() {
        // With confirmation on, back does not leave the screen; only the dialog's confirm button
        // finishes the activity.
        if (shouldConfirmExit()) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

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
            if (popupWindow != null) {
                popupWindow.dismiss();

            }
            if (popWindowFactory == null) {
                popWindowFactory = new PopWindowFactory();
            }
            // An exception while showing is printed and swallowed, so the assignment is skipped
            // and popupWindow keeps the previous, already dismissed popup, or null.
            try {
                popupWindow = popWindowFactory.showPopWindow(this, anchorView);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void reload() {
        // While a popup reference is held, reload only dismisses it and skips super.reload().
        if (popupWindow == null) {
            super.reload();
        } else {
            popupWindow.dismiss();
        }
    }
}
