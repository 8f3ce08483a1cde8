/*
 * Base fragment activity combining the broadcast forwarding of DeviceBaseFragment with the dialog
 * helpers of DeviceBaseActivity. onCreate registers a ForwardReceiver only when getReceiverFilter
 * returns a filter with actions, then builds the progress dialog. onDestroy hides the keyboard,
 * unregisters the receiver, and dismisses and drops the dialog. The loading helpers all route to
 * showLoading with the shared layout, and every hide path ends in hideLoading3. Several public
 * helpers ignore some of their arguments.
 */
package com.mm.android.olddevicemodule.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import app.common.core.res.LayoutRes;
import app.common.core.res.ThemeRes;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.olddevicemodule.share.views.DeviceDialogBuilder;
import com.mm.android.olddevicemodule.share.views.DeviceDialogBuilder.DialogClickListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceBaseFragmentActivity extends BaseFragmentActivity {
    private ProgressDialog progressDialog;
    private DeviceDialogBuilder dialog;
    private BroadcastReceiver receiver = null;

    private class ForwardReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            onDynamicReceive(context, intent);
        }
    }

    @Override
    protected IntentFilter getReceiverFilter() {
        return null;
    }

    @Override
    protected void onDynamicReceive(Context context, Intent intent) {
    }

    /**
     * Acts only when registerDynamicReceiver created a receiver, so the default null filter needs
     * no unregister.
     */
    private void unregisterDynamicReceiver() {
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private void registerDynamicReceiver() {
        IntentFilter filter = getReceiverFilter();
        if (filter != null && filter.countActions() > 0) {
            receiver = new ForwardReceiver();
            registerReceiver(receiver, filter);
        }
    }

    @Override
    protected void showLoading(int layoutId) {
        // Unlike the other base classes, this one honours layoutId. The layout is set after show()
        // so it replaces the default content, and the dialog stays non-cancelable; this is a no-op
        // outside onCreate–onDestroy.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
            progressDialog.setContentView(layoutId);
            progressDialog.setCancelable(false);
        }
    }

    protected void hideLoading() {
        hideLoading3();
    }

    /** The dialog that showLoading shows is this one, so hideProgress2 dismisses it too. */
    @Override
    protected void hideLoading3() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerDynamicReceiver();
        // Uses the inherited context field as the dialog's context.
        progressDialog = new ProgressDialog(context, ThemeRes.progressTheme);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onDestroy() {
        // Teardown order: base teardown, keyboard, receiver, then the dialog is dismissed and
        // nulled so later showLoading calls do nothing.
        super.onDestroy();
        hideKeyboard();
        unregisterDynamicReceiver();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * msg and cancelable are ignored, so the dialog is always the shared non-cancelable layout.
     */
    public void showLoadingDialog(String msg, boolean cancelable) {
        showLoading(LayoutRes.progressLayout);
    }

    public void hideProgress() {
        hideLoading();
    }

    public void showStatus(int statusId, int msgId) {
        showToastResourceAt(statusId, msgId);
    }

    public void handleCode(int msg) {
        showToastResource(msg);
    }

    /**
     * Both arguments are ignored; the only effect is showing the progress dialog.
     */
    public void setItemState(int alarmstate, boolean flag) {
        showLoading(LayoutRes.progressLayout);
    }

    public void showMessage(String msg) {
        super.showToast(msg);
    }

    /**
     * code is ignored.
     */
    public void showMessageWithCode(String msg, int code) {
        showToast(msg);
    }


    public void hideKeyboard() {
        //hide keyboard
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() || (getCurrentFocus() != null)) {
            imm.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);
        }
    }

    /**
     * A null activity makes the call a silent no-op; otherwise the new builder replaces the stored
     * dialog.
     */
    public void showDialogWithOptions(Activity mActivity, String title,
                                      String message, String negative, int mItemsId,
                                      DialogClickListener listener) {

        if (mActivity == null) {
            return;
        }

        dialog = new DeviceDialogBuilder(mActivity,
                ThemeRes.dialogTheme);
        dialog.negative(negative).cancelable(true).items(message, mItemsId, listener)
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

    /**
     * Main-thread EventBus hook, empty here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
    }
}
