/*
 * Base fragment that, between onCreate and onDestroy, owns a progress dialog, an optional
 * broadcast receiver built from getReceiverFilter, a HandlerRegistry and a default EventBus
 * registration. onAttach and onDetach add it to and remove it from a BaseFragmentActivity host's
 * fragment list. Each loading, cancel and toast method first checks that the fragment still has a
 * live host, and the loading methods also check for a dialog, so calls made after the host is gone
 * do nothing. onDestroyView already drops the dialog, so after it the loading methods are no-ops
 * even though the fragment object lives on. The alias methods only forward to onProgress,
 * onComplete, showLoading, the setLoading methods and the toast helpers.
 */
package com.mm.android.mobilecommon.base;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;

import app.resource.ColorIds;
import app.common.ui.res.widget.ToastHelper;

import com.mm.android.mobilecommon.base.progress.ProgressListener;
import com.mm.android.mobilecommon.common.HandlerRegistry;
import com.mm.android.mobilecommon.eventbus.event.MessageEvent;
import com.mm.android.mobilecommon.utils.Logger2;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseFragment extends Fragment implements ProgressListener {
    private ProgressDialog progressDialog;

    private BroadcastReceiver receiver = null;
    protected HandlerRegistry handlerRegistry;

    /**
     * The dialog counts as usable only while a host activity exists and is not finishing, and
     * while onDestroyView or onDestroy has not yet dropped the dialog.
     */
    private boolean isDialogAvailable() {
        return getActivity() != null && !getActivity().isFinishing() && progressDialog != null;
    }

    /**
     * Subclasses opt in by returning a filter with at least one action. A null or empty filter
     * leaves receiver null, so unregisterDynamicReceiver has nothing to undo.
     */
    private void registerDynamicReceiver() {
        IntentFilter filter = getReceiverFilter();
        if (filter != null && filter.countActions() > 0) {
            receiver = new FragmentReceiver();
            if (getActivity() != null) {
                getActivity().registerReceiver(receiver, filter);
            }
        }
    }

    /**
     * The layout is set after show, so it replaces the dialog's default content. A second call
     * while the dialog is showing keeps the first layout.
     */
    @Override
    public void onProgress(int layoutID) {
        if (!isDialogAvailable()
                || progressDialog.isShowing()) {
            return;
        }
        progressDialog.show();
        progressDialog.setContentView(layoutID);
    }

    /**
     * cancel, unlike the dismiss used by onComplete, also runs the listener set through
     * setLoadingCancelListener.
     */
    public void cancelLoading() {
        if (!isDialogAvailable()
                || !progressDialog.isShowing()) {
            return;
        }
        progressDialog.cancel();
    }

    public void setLoadingCancelListener(DialogInterface.OnCancelListener cancelListener) {
        if (!isDialogAvailable()) {
            return;
        }
        progressDialog.setOnCancelListener(cancelListener);
    }

    public void setLoadingCancelable(boolean cancelable) {
        if (!isDialogAvailable()) {
            return;
        }
        progressDialog.setCancelable(cancelable);
    }

    /**
     * A missing string resource is logged and shown as an empty toast instead of throwing. Nothing
     * is shown once the host is gone or finishing.
     */
    protected void showToastResource(int id) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        String msg;
        try {
            msg = getActivity().getString(id);
        } catch (Resources.NotFoundException e) {
            Logger2.log("toast", "resource id not found!!!");
            msg = "";
        }
        showToast5(msg);
    }

    /**
     * Skips the toast once the fragment is no longer added or its host is finishing.
     */
    protected void showToast5(String msg) {
        if (!isAdded()) {
            return;
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        ToastHelper.show(msg);
    }

    protected void showToastResourceSafe(int id) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        String msg;
        try {
            msg = getActivity().getString(id);
        } catch (Resources.NotFoundException e) {
            Logger2.log("toast", "resource id not found!!!");
            msg = "";
        }
        showToastSafe(msg);
    }

    protected void showToastSafe(String msg) {
        if (!isAdded()) {
            return;
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        ToastHelper.show(msg);
    }

    protected void showToastSafeWithDuration(String msg, int duration) {
        if (!isAdded()) {
            return;
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        ToastHelper.show(msg);
    }

    /**
     * Joins the host's fragment list only when the host is a BaseFragmentActivity; other hosts are
     * left alone.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).addFragment(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered through the host activity, which is already attached by the time onCreate
        // runs.
        registerDynamicReceiver();

        progressDialog = new ProgressDialog(getActivity(), ColorIds.progressDialogTheme);
        // getWindow can return null, so the dialog animation is set only when a window exists.
        Window progressWindow = progressDialog.getWindow();
        if (progressWindow != null) {
            progressWindow.setWindowAnimations(ColorIds.progressDialogAnimation);
        }
        progressDialog.setCanceledOnTouchOutside(false);
        EventBus eventBus = EventBus.getDefault();
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }

        handlerRegistry = new HandlerRegistry();
    }

    /**
     * onComplete dismisses a dialog still showing. handlerRegistry is assumed to exist from
     * onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterDynamicReceiver();
        onComplete();
        progressDialog = null;
        EventBus eventBus = EventBus.getDefault();
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }

        handlerRegistry.releaseAll();
    }

    @Override
    public void onDestroyView() {
        onComplete();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        super.onDestroyView();
    }

    /**
     * Default answer for back handling: the fragment does not take the back press.
     */
    public boolean isInterceptingBack() {
        return false;
    }

    /** A fragment that answers whether it takes the back press itself. */
    public interface BackPressCallback {
        boolean isInterceptingBack();
    }

    /**
     * Leaves the host's list before the detach completes, then uses reflection to set Fragment's
     * private mChildFragmentManager field to null. If that field is missing or cannot be set, the
     * checked exception is rethrown from onDetach as a RuntimeException.
     */
    @Override
    public void onDetach() {
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).removeFragment(this);
        }
        super.onDetach();
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** The host activity, or null while detached. */
    public androidx.fragment.app.FragmentActivity getActivityOrNull() {
        return getActivity();
    }

    public androidx.fragment.app.FragmentActivity getHostActivity() {
        return getActivity();
    }

    public androidx.fragment.app.FragmentActivity getBaseActivity() {
        return getActivity();
    }

    public androidx.fragment.app.FragmentActivity getAttachedActivity() {
        return getActivity();
    }

    public Context getHostContext() {
        return getActivity();
    }

    public Context getAttachedContext() {
        return getActivity();
    }

    /** Shows the progress dialog with this layout, as onProgress does. */
    public void showLoading(int layoutID) {
        onProgress(layoutID);
    }

    public void showProgressDialog(int layoutID) {
        onProgress(layoutID);
    }

    public void showProgress(int layoutID) {
        onProgress(layoutID);
    }

    /**
     * Shows the dialog with its default look and no custom layout.
     */
    public void showProgress() {
        showLoading();
    }

    /** Shows the progress dialog with its own look. */
    public void showLoading() {
        if (!isDialogAvailable() || progressDialog.isShowing()) {
            return;
        }
        progressDialog.show();
    }

    /** Closes the progress dialog, as onComplete does. */

    public void dismissLoading() {
        onComplete();
    }

    public void dismissProgressDialog() {
        onComplete();
    }

    public void setDialogCancelable(boolean cancelable) {
        setLoadingCancelable(cancelable);
    }

    public void setProgressDialogCancelable(boolean cancelable) {
        setLoadingCancelable(cancelable);
    }

    public void setDialogCancelListener(DialogInterface.OnCancelListener cancelListener) {
        setLoadingCancelListener(cancelListener);
    }

    public void showToast(String msg) {
        showToast5(msg);
    }

    public void showToastString(String msg) {
        showToast5(msg);
    }

    public void showToastMessage(String msg) {
        showToast5(msg);
    }

    public void showToastInfo(int id) {
        showToastResource(id);
    }

    /** A toast showing the icon (a drawable resource) above the text. */
    public void showToastWithIcon(String msg, int iconRes) {
        if (!isAdded() || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        android.widget.TextView text = new android.widget.TextView(getActivity());
        text.setText(msg);
        text.setGravity(android.view.Gravity.CENTER);
        // The icon takes the top slot of the left, top, right, bottom order, and 0 leaves the
        // other sides empty.
        text.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
        // Builds a platform toast with a custom view, centred on screen, instead of going through
        // ToastHelper.
        android.widget.Toast toast = new android.widget.Toast(getActivity());
        toast.setView(text);
        toast.setDuration(android.widget.Toast.LENGTH_SHORT);
        toast.setGravity(android.view.Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void showTipToast(int id) {
        showToastResource(id);
    }

    /**
     * dismiss closes the dialog without running the cancel listener. It does nothing when the
     * dialog is already hidden or the host is gone.
     */
    @Override
    public void onComplete() {
        if (!isDialogAvailable()
                || !progressDialog.isShowing()) {
            return;
        }
        progressDialog.dismiss();
    }

    /**
     * Hook for subclasses; FragmentReceiver calls it with each broadcast that matches
     * getReceiverFilter.
     */
    protected void onDynamicReceive(Context context, Intent intent){

    }

    /**
     * receiver is cleared even when the host is gone and the unregister was skipped, so a second
     * call does nothing.
     */
    protected void unregisterDynamicReceiver(){
        if(receiver != null){
            if (getActivity() != null) {
                getActivity().unregisterReceiver(receiver);
            }
            receiver = null;
        }
    }

    /**
     * The default returns null, so no receiver is registered unless a subclass supplies a filter.
     */
    protected IntentFilter getReceiverFilter(){
        return null;
    }

    /**
     * Empty subscriber that gives EventBus the subscriber method it needs to accept the
     * registration made in onCreate. Subclasses override it to handle MessageEvents on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {

    }

    private class FragmentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            onDynamicReceive(context,intent);
        }
    }
}
