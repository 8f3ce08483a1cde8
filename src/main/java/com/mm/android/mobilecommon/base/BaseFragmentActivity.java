/*
 * onCreate builds a themed progress dialog, registers an optional receiver, joins ActivityStack
 * and EventBus, and creates the HandlerRegistry. onDestroy undoes each of these steps after
 * marking the activity destroyed. addFragment and addDialog skip duplicates and the remove methods
 * ignore unknown entries; BaseFragment calls addFragment and removeFragment from its onAttach and
 * onDetach. The loading calls do nothing without a dialog, so they are no-ops before onCreate and
 * after onDestroy. Toasts go through ToastHelper, except showToastCompat, which builds platform
 * toasts itself and reuses a single toast on older releases.
 */
package com.mm.android.mobilecommon.base;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.resource.AttrIds;
import app.resource.ColorIds;
import app.common.ui.res.widget.ToastHelper;

import com.mm.android.mobilecommon.common.HandlerRegistry;
import com.mm.android.mobilecommon.eventbus.event.MessageEvent;
import com.mm.android.mobilecommon.utils.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base for fragment activities. It tracks attached BaseFragments and dialogs, can own a
 * broadcast receiver, joins ActivityStack and the default EventBus while alive, and plays the
 * shared transitions.
 */
public class BaseFragmentActivity extends FragmentActivity {
    /**
     * Set to this in onCreate and null before it; showToastCompat and the progress dialog use it.
     */
    protected Context context;
    private long lastTimestamp = 0;
    private boolean viewDetached = false;
    /**
     * Both lists are guarded by this activity's monitor through the synchronized add, remove and
     * getDialogs methods.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    private List<BaseDialogFragment> dialogs = new ArrayList<>();
    private boolean destroyed = false;

    private ProgressDialog progressDialog;
    /**
     * Reused by showToastCompat on releases up to O_MR1, so repeated toasts there update one
     * instance.
     */
    private Toast toast;
    private BroadcastReceiver receiver = null;

    protected HandlerRegistry handlerRegistry;

    private void unregisterDynamicReceiver(){
        if(receiver != null){
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Only a filter with at least one action creates and registers the receiver. Otherwise
     * receiver stays null and onDestroy skips the unregister.
     */
    private void registerDynamicReceiver(){
        IntentFilter filter = getReceiverFilter();
        if(filter != null && filter.countActions() > 0){
            receiver = new ActivityReceiver();
            registerReceiver(receiver,filter);
        }
    }

    /**
     * Unlike the overridden startActivityForResult, this plays the shared open transition.
     */
    public void startActivityForResultAnimated(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(AttrIds.openEnter, AttrIds.openExit);
    }

    protected void showToastResource(int id) {
        String msg;
        try {
            msg = getString(id);
        } catch (Resources.NotFoundException e) {
            Logger2.log("toast", "resource id not found!!!");
            msg = "";
        }
        showToast3(msg);
    }

    /**
     * contains decides duplicates, so an entry already in the list is not added a second time.
     */
    protected synchronized void addDialog(BaseDialogFragment dialog) {
        if (dialogs.contains(dialog)) {
            return;
        }

        dialogs.add(dialog);
    }

    public void showToastResourceAt(int id, int position) {
        String msg = getString(id);
        ToastHelper.show(msg);
    }

    protected synchronized void addFragment(BaseFragment fragment) {
        if (fragments.contains(fragment)) {
            return;
        }
        fragments.add(fragment);
    }

    protected void showToast3(String msg) {
        ToastHelper.show(msg);
    }

    protected void hideLoading3() {
        if (progressDialog == null || !progressDialog.isShowing()) {
            return;
        }
        progressDialog.dismiss();
    }

    /**
     * Returns the live list itself rather than a copy, so later adds and removes show through it.
     */
    public synchronized List<BaseDialogFragment> getDialogs() {
        return dialogs;
    }

    public androidx.fragment.app.FragmentManager getDialogFragmentManager() {
        return getSupportFragmentManager();
    }

    public androidx.fragment.app.FragmentManager getContentFragmentManager() {
        return getSupportFragmentManager();
    }

    public androidx.fragment.app.FragmentManager obtainFragmentManager() {
        return getSupportFragmentManager();
    }

    public androidx.fragment.app.FragmentManager getFragmentManagerCompat() {
        return getSupportFragmentManager();
    }

    public androidx.fragment.app.FragmentManager getHostFragmentManager() {
        return getSupportFragmentManager();
    }

    /**
     * Returns false once onDestroy has run or once finish has been called.
     */
    public boolean isActivityAlive() {
        return !destroyed && !isFinishing();
    }

    /** Whether the progress dialog is up, blocking the screen. */
    public boolean isBlocked() {
        return progressDialog != null && progressDialog.isShowing();
    }

    /** Shows the progress dialog with this layout, as showLoading does. */
    public void updateProgress(int layoutID) {
        showLoading(layoutID);
    }

    public void hideLoadingDialog() {
        hideLoading3();
    }

    public void hideProgress2() {
        hideLoading3();
    }

    public void showToast(String msg) {
        showToast3(msg);
    }

    public void showToastInfo(String msg) {
        showToast3(msg);
    }

    public boolean isActivityDestroyed() {
        return destroyed;
    }

    /**
     * Does nothing without a dialog or while it is showing. The layout is set after show so that
     * it replaces the dialog's default content.
     */
    protected void showLoading(int layoutID) {
        if (progressDialog == null || progressDialog.isShowing()) {
            return;
        }
        progressDialog.show();
        progressDialog.setContentView(layoutID);
    }

    protected void showToastResourceCompat(int id) {
        String msg;
        try {
            msg = getString(id);
        } catch (Resources.NotFoundException e) {
            Logger2.log("toast", "resource id not found!!!");
            msg = "";
        }
        showToastCompat(msg);
    }

    /**
     * Above O_MR1 (API 27) each call makes a new toast. At or below it, one toast is made and
     * later calls only swap its text and show it again. For example, on API 26 two quick calls
     * show one toast whose text changes, while on API 29 they make two separate toasts.
     */
    protected void showToastCompat(String msg) {
        int sdkInt = Build.VERSION.SDK_INT;
        if (Build.VERSION_CODES.O_MR1 < sdkInt) {
            Toast toastMsg = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            toastMsg.setGravity(Gravity.CENTER, 0, 0);
            //android 11 之前，这样做，是为了兼容多行文字居中
            if (sdkInt < Build.VERSION_CODES.R) {
                // getView is used only below R, because from Android 11 a text toast may have no
                // view, and the lookup would then fail on null.
                TextView textView = toastMsg.getView().findViewById(android.R.id.message);
                textView.setGravity(Gravity.CENTER);
            }
            toastMsg.show();
        } else {
            if (toast == null) {
                toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                //android 11 之前 ,这样做，是为了兼容多行文字居中
                if (sdkInt < Build.VERSION_CODES.R) {
                    TextView textView = toast.getView().findViewById(android.R.id.message);
                    textView.setGravity(Gravity.CENTER);
                }
            } else {
                toast.setText(msg);
                toast.setDuration(Toast.LENGTH_SHORT);
            }
            toast.show();
        }
    }

    /**
     * The close transition is set right after finish so that it applies to this activity's exit.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(AttrIds.closeEnter, AttrIds.closeExit);
    }

    protected synchronized void removeDialog(BaseDialogFragment dialog) {
        if (dialogs.contains(dialog)) {
            dialogs.remove(dialog);
        }
    }

    protected synchronized void removeFragment(BaseFragment fragment) {
        if (fragments.contains(fragment)) {
            fragments.remove(fragment);
        }
    }

    /**
     * context is set first because the progress dialog is built from it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        progressDialog = new ProgressDialog(context, ColorIds.progressDialogTheme);

        Window progressWindow = progressDialog.getWindow();
        if (progressWindow != null) {
            progressWindow.setWindowAnimations(ColorIds.progressDialogAnimation);
        }
        progressDialog.setCanceledOnTouchOutside(false);

        registerDynamicReceiver();

        // Added to ActivityStack only here and removed only in onDestroy.
        ActivityStack.getInstance().add(this);
        getWindow().setBackgroundDrawable(null);

        EventBus eventBus = EventBus.getDefault();
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }

        handlerRegistry = new HandlerRegistry();
    }

    /**
     * destroyed is set before the teardown, so isActivityAlive and isActivityDestroyed already
     * report it. The dialog is dismissed before its field is nulled.
     */
    @Override
    protected void onDestroy(){
        super.onDestroy();
        destroyed = true;
        unregisterDynamicReceiver();
        hideLoading3();
        progressDialog = null;
        ActivityStack.getInstance().remove(this);

        EventBus eventBus = EventBus.getDefault();
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }

        // This relies on onCreate having created handlerRegistry.
        handlerRegistry.releaseAll();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        viewDetached = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Hook that ActivityReceiver calls with each broadcast that matches getReceiverFilter.
     */
    protected void onDynamicReceive(Context context, Intent intent){

    }

    /**
     * The default null means no receiver is registered.
     */
    protected IntentFilter getReceiverFilter(){
        return null;
    }

    /**
     * Empty subscriber that lets EventBus accept the registration from onCreate. Subclasses
     * override it to handle MessageEvents on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {

    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(AttrIds.openEnter, AttrIds.openExit);
    }

    /**
     * Plays no transition; startActivityForResultAnimated is the animated form.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    private class ActivityReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            onDynamicReceive(context,intent);
        }
    }
}
