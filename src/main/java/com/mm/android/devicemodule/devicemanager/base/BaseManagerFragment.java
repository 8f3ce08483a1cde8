/*
 * Fragment base with two additions: an optional exit confirmation on back, and an error popup
 * anchored to a view the subclass picks from the content view. When shouldConfirmExit() returns
 * true, isInterceptingBack() shows a message dialog whose confirm button finishes the host
 * activity. onViewCreated() creates the popup factory and resolves the anchor. showErrorPage() and
 * reload() show and dismiss the popup, and onDestroyView() tears it down along with the view.
 */
package com.mm.android.devicemodule.devicemanager.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemanager.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.base.BasePopupWindow;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.dialog.MessageDialog;

public abstract class BaseManagerFragment<T extends Presenter> extends BaseMvpFragment<T> {
    private BasePopupWindow popupWindow;
    private View anchorView;
    private PopWindowFactory popWindowFactory;

    // Returns the view the popup window is anchored to; null falls back to the default behaviour.
    protected abstract View findAnchorView(View contentView);

    /**
     * Returns false here; subclasses return true to make back show the exit dialog.
     */
    protected boolean shouldConfirmExit() {
        return false;
    }

    /**
     * Confirm finishes the host activity, and the cancel button is given no listener.
     */
    private void showExitDialog() {
        BaseDialogFragment messageDialog =
                new MessageDialog.Builder(getActivity())
                        .setTitle5(StringRes.exitConfirmTip)
                        .setRightButton(
                                StringRes.exitConfirm,
                                new MessageDialog.ButtonClickListener() {
                                    @Override
                                    public void onButtonClick(
                                            MessageDialog dialog, int which, boolean checked) {
                                        // getActivity() is checked before each use; when it is null the
                                        // dialog is built but never shown, and confirming does
                                        // nothing.
                                        if (getActivity() != null) {
                                            getActivity().finish();
                                        }
                                    }
                                })
                        .setLeftButton(StringRes.cancel, null)
                        .build();
        if (getActivity() != null)
            messageDialog.show(getActivity().getSupportFragmentManager(), "");
    }

    @Override
    public boolean isInterceptingBack() {
            // Returns true after showing the dialog; otherwise the inherited answer is passed back
            // unchanged.
            if (shouldConfirmExit()) {
                showExitDialog();
                return true;
            } else {
                return super.isInterceptingBack();
            }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared with the view because the anchor belongs to it; the factory is rebuilt in
        // onViewCreated() or lazily in showErrorPage().
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
            popWindowFactory = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // These are set before super.onViewCreated(), so the factory and anchor are ready if that
        // call leads to showErrorPage().
        popWindowFactory = new PopWindowFactory();
        anchorView = findAnchorView(view);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void showErrorPage() {
        if (anchorView == null) {
            super.showErrorPage();
        } else {
            // Only one popup is kept: the old one is dismissed before the new one replaces the
            // reference.
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            if (popWindowFactory == null) {
                popWindowFactory = new PopWindowFactory();
            }
            // getActivity() supplies the context, because the fragment itself is not one.
            popupWindow = popWindowFactory.showPopWindow(getActivity(), anchorView);
        }
    }

    @Override
    public void reload() {
        // While a popup reference is held, reload only dismisses it; super.reload() runs only when
        // no popup has been kept.
        if (popupWindow == null) {
            super.reload();
        } else {
            popupWindow.dismiss();
        }
    }

}
