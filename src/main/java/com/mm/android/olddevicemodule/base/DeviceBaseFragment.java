/*
 * Base fragment that forwards broadcasts to onDynamicReceive and manages one progress dialog. In
 * onCreate it registers a ForwardReceiver on the host activity when getReceiverFilter returns a
 * filter with at least one action, then builds the dialog. onDestroy unregisters the receiver and
 * dismisses and drops the dialog. The default filter is null, so no receiver is registered unless
 * a subclass supplies one. onProgress and onComplete act only when isDialogAvailable allows.
 */
package com.mm.android.olddevicemodule.base;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import app.common.core.res.LayoutRes;
import app.common.core.res.ThemeRes;

import com.mm.android.mobilecommon.base.BaseFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class DeviceBaseFragment extends BaseFragment{

    private BroadcastReceiver receiver = null;
    private ProgressDialog progressDialog;

    @Override
    protected IntentFilter getReceiverFilter() {
        return null;
    }

    @Override
    protected void onDynamicReceive(Context context, Intent intent) {
    }

    /**
     * Lets subclasses handle broadcasts by overriding onDynamicReceive alone.
     */
    private class ForwardReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            onDynamicReceive(context, intent);
        }
    }

    /**
     * Returns false while detached, while the host is finishing, or outside onCreate–onDestroy, so
     * show and dismiss are never attempted then.
     */
    private boolean isDialogAvailable() {
        if (getActivity() == null || getActivity().isFinishing() ||progressDialog == null) {
            return false;
        }
        return true;
    }


    @Override
    protected void unregisterDynamicReceiver() {
        if (receiver != null) {
            if(getActivity() != null) {
                getActivity().unregisterReceiver(receiver);
            }
            receiver = null;
        }
    }

    private void registerDynamicReceiver() {
        IntentFilter filter = getReceiverFilter();
        if (filter != null && filter.countActions() > 0) {
            receiver = new ForwardReceiver();
            if(getActivity() != null) {
                getActivity().registerReceiver(receiver, filter);
            }
        }
    }

    @Override
    public void onProgress(int layoutId) {
        // The layout is set after show() so it replaces the default content, and back cannot
        // cancel the dialog.
        if (isDialogAvailable() && !progressDialog.isShowing()) {
            progressDialog.show();
            progressDialog.setContentView(layoutId);
            progressDialog.setCancelable(false);
        }
    }

    @Override
    public void onComplete() {
        if (isDialogAvailable() && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerDynamicReceiver();
        // Uses the host activity as the dialog's context.
        progressDialog = new ProgressDialog(getActivity(), ThemeRes.progressTheme);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState);

    public void dismissProgress() {
        onComplete();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterDynamicReceiver();
        // Dismissed even when the activity is finishing, which onComplete skips.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View mView = createView(inflater, container, savedInstanceState);
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.hideKeyboard();
    }

    /**
     * Needs an attached activity; it runs from onDestroyView and hides the keyboard whenever the
     * input method is active or a view has focus.
     */
    public void hideKeyboard() {
        //hide keyboard
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() || (getActivity().getCurrentFocus() != null)) {
            imm.hideSoftInputFromWindow(getActivity().findViewById(android.R.id.content).getWindowToken(), 0);
        }
    }

    /**
     * Only statusId is shown as a toast; msgId is not used.
     */
    public void showStatus(int statusId, int msgId) {
        showToastResource(statusId);
    }

    public void handleCode(int msg) {
        showToastResource(msg);
    }

    /**
     * Both arguments are ignored, and the shared progress layout is always shown.
     */
    public void showLoadingDialog(int resId, boolean cancelable) {
        onProgress(LayoutRes.progressLayout);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {

    }
}
