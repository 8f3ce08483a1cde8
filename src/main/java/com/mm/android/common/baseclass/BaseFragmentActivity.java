/*
 * Base FragmentActivity that injects views, subscribes to the default EventBus and registers an
 * optional broadcast receiver in onCreate, undoing both subscriptions in onDestroy. It owns one
 * reusable loading dialog. showLoading reuses a hidden dialog and ignores calls while one is
 * showing, and dismissLoading only drops the reference once the window has detached. The toast
 * helpers all post to the UI thread, and several methods simply forward to framework calls under
 * other names.
 */
package com.mm.android.common.baseclass;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import lib.core.android.ui.inject.ViewInjector;
import app.common.module.base.util.ViewUtils;
import app.common.module.resource.widget.ToastUtil;

import com.mm.android.common.customview.LoadingDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseFragmentActivity extends FragmentActivity{
    protected Context context = this;
    private Toast toast = null;
    private String pageName = null;

    /**
     * Set once the window detaches and never cleared. It is read by isDetached and by
     * BaseFragment.dismissLoading.
     */
    private boolean detached = false;
    private LoadingDialog loadingDialog = null;

    private BroadcastReceiver actionReceiver = null;

    public boolean isDetached() {
        return detached;
    }

    /**
     * msg is applied to a newly built dialog and to an existing hidden dialog that is reused.
     * No dismiss listener is set, so the reference survives a user cancel until
     * dismissLoading runs.
     */
    public void showLoading(String msg, boolean cancelAble) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setMessage(msg);
            loadingDialog.setCancelable(cancelAble);
        } else if (loadingDialog.isShowing()){
            // A visible dialog keeps its current message and cancelable flag.
            return;
        } else {
            loadingDialog.setMessage(msg);
            loadingDialog.setCancelable(cancelAble);
        }

        loadingDialog.show();
    }

    public void dismissLoading() {
        // After detachment the dialog is not touched, only forgotten.
        if (detached) {
            loadingDialog = null;
            return;
        }

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }


    /** The loading dialog, showing this layout. */
    public void showLoading(int layoutID) {
        // First shows a non-cancelable dialog with a null message, reusing one that is already
        // showing. Either way, the layout then replaces the dialog content while it is visible.
        showLoading(null, false);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.setContentView(layoutID);
        }
    }

    public void hideLoading() {
        dismissLoading();
    }

    public boolean isActivityDestroyed() {
        return isDestroyed();
    }

    /**
     * Both this method and obtainFragmentManager return the support fragment manager.
     */
    public androidx.fragment.app.FragmentManager getDialogFragmentManager() {
        return getSupportFragmentManager();
    }

    public androidx.fragment.app.FragmentManager obtainFragmentManager() {
        return getSupportFragmentManager();
    }

    public void startActivityForResultAnimated(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    public void showToast(String message) {
        showToastOnUiThread(message);
    }

    public void showToastResource(int id) {
        showToastRes(id);
    }

    public void showToastRes(int resId) {
        // Resolves the string on the calling thread, then posts the toast.
        showToastOnUiThread(getString(resId));
    }


    public void showToastOnUiThread(final String message) {
        // Posting through runOnUiThread lets callers on worker threads show toasts; on the UI
        // thread it runs at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(message);
            }
        });
    }

    /**
     * duration is not passed on; this behaves exactly like showToastOnUiThread.
     */
    public void showToastWithDuration(final String message, int duration) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(message);
            }
        });

    }


	private class ActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Forwards every broadcast matching createIntentFilter to onActionReceived.
            onActionReceived(context, intent);
        }
    }

    protected void onActionReceived(Context context, Intent intent) {

    }

    /**
     * Override to return a filter with at least one action; the default null registers nothing.
     */
    protected IntentFilter createIntentFilter() {
        return null;
    }

    private void registerActionReceiver() {
        IntentFilter intentFilter = createIntentFilter();
        if (intentFilter != null && intentFilter.countActions() > 0) {
            actionReceiver = new ActionReceiver();
            registerReceiver(actionReceiver, intentFilter);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewInjector.inject(this, ViewUtils.getContentView(this));

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The receiver is registered after EventBus, and only when createIntentFilter yields
        // actions.
        registerActionReceiver();
    }


    private void unregisterActionReceiver() {
        if (actionReceiver != null) {
            // Called only when a receiver was registered, since unregistering an unknown receiver
            // throws IllegalArgumentException.
            unregisterReceiver(actionReceiver);
            actionReceiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // After the framework's onDestroy, the keyboard is hidden, EventBus is unsubscribed and
        // the receiver is unregistered, in that order.
        hideKeyboard();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        unregisterActionReceiver();
    }

    public void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard when the input method is active or some view has focus, using the
        // content view's window token.
        if (inputManager.isActive() || getCurrentFocus() != null) {
            inputManager.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (pageName == null) {
            pageName = "page_" + this.getLocalClassName();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {

    }
}
