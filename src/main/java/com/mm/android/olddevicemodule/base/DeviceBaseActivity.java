/*
 * Base activity for device screens. It supplies themed dialogs built with DeviceDialogBuilder,
 * toast wrappers, keyboard hiding and one progress dialog. The progress dialog exists only between
 * onCreate and onDestroy, so showLoading and hideLoading do nothing outside that window. Both
 * loading entry points ignore their arguments and always show the shared non-cancelable progress
 * layout. onMessageEvent is an empty EventBus hook.
 */
package com.mm.android.olddevicemodule.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import app.common.core.res.LayoutRes;
import app.common.core.res.ThemeRes;

import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.olddevicemodule.share.views.DeviceDialogBuilder;
import com.mm.android.olddevicemodule.share.views.DeviceDialogBuilder.DialogClickListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceBaseActivity extends BaseActivity {
    /**
     * Holds only the most recently built dialog; each show method replaces it.
     */
    private DeviceDialogBuilder dialog = null;
    private ProgressDialog progressDialog;

    public void showDialogWithIcon(Activity mActivity, String title,
            String message, int icon, String negative, DialogClickListener listener) {
        // A null activity makes the call a silent no-op. The listener is attached to the message,
        // and the title gets none.
        if (mActivity == null) {
            return;
        }

        dialog = new DeviceDialogBuilder(mActivity,
                ThemeRes.dialogTheme);
        dialog.negative(negative).icon(icon).cancelable(true)
                .message(message, listener)
                .title(title, null).show();
    }

    public void showConfirmDialog(Activity mActivity, String title,
            String message, String negative, DialogClickListener listener) {
        if (mActivity == null) {
            return;
        }

        dialog = new DeviceDialogBuilder(mActivity,
                ThemeRes.dialogTheme);
        dialog.negative(negative).cancelable(true)
                .message(message, listener)
                .title(title, null).show();
    }

    @Override
    protected void showLoading(int layoutId) {
        // layoutId is ignored. The shared layout is set after show() so it replaces the content
        // the dialog installs when first shown, and back cannot cancel it.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
            progressDialog.setContentView(LayoutRes.progressLayout);
            progressDialog.setCancelable(false);
        }
    }

    @Override
    protected void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        progressDialog = new ProgressDialog(this, ThemeRes.progressTheme);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideKeyboard();
        hideLoading();
        // Nulling makes later showLoading and hideLoading calls no-ops.
        progressDialog = null;
    }


    public void showChannel(int msgId) {
        showToastResource(msgId);
    }

    public void showStatus(int statusId, int msgId) {
        showToastResourceAt(statusId, msgId);
    }

    public void showMessage(String msg) {
        super.showToast(msg);
    }

    /**
     * Both arguments are ignored, so the dialog is always non-cancelable.
     */
    public void showLoadingDialog(int resId, boolean cancelable) {
        showLoading(0);
    }

    public void dismissProgress() {
        hideLoading();
    }

    public void showLoadingDialogWithText(String msg, boolean cancelable) {
        showLoading(0);
    }

    public void hideKeyboard() {
        //hide keyboard
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard using the content view's window token whenever the input method is
        // active or a view has focus.
        if (imm.isActive() || (getCurrentFocus() != null)) {
            imm.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);
        }
    }

    public void showDialogWithOptions(Activity mActivity, String title,
                                      String message, int icon, String negative, int mItemsId,
                                      DialogClickListener listener) {
        if (mActivity == null) {
            return;
        }

        dialog = new DeviceDialogBuilder(mActivity,
                ThemeRes.dialogTheme);
        dialog.icon(icon);
        dialog.negative(negative).cancelable(true).items(message,mItemsId, listener)
                .title(title, null).show();
    }

    /**
     * Called on the main thread for each posted BaseEvent while subscribed; empty here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
    }

}
