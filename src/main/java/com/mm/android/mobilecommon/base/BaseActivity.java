/*
 * Base plain Activity that adds a progress dialog, toast helpers, open and close transitions, and
 * default EventBus registration for its lifetime. onCreate builds the dialog and registers with
 * EventBus. onDestroy hides the dialog, marks the activity destroyed and unregisters, after which
 * the loading methods do nothing because the dialog is null.
 */
package com.mm.android.mobilecommon.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import app.resource.AttrIds;
import app.resource.ColorIds;
import app.common.ui.res.widget.ToastHelper;

import com.mm.android.mobilecommon.eventbus.event.MessageEvent;
import com.mm.android.mobilecommon.utils.Logger2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity extends Activity {
    private boolean destroyed = false;

    private ProgressDialog progressDialog;

    /**
     * Needs the dialog made in onCreate, and does nothing before that, after onDestroy, or while
     * the dialog is already showing. The layout is set after show so that it replaces the dialog's
     * own content.
     */
    protected void showLoading(int layoutID) {
        if (progressDialog == null ||
            progressDialog.isShowing())
            return;

        progressDialog.show();
        progressDialog.setContentView(layoutID);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(AttrIds.closeEnter, AttrIds.closeExit);
    }

    protected void hideLoading() {
        if (progressDialog == null ||
            !progressDialog.isShowing())
            return;

        progressDialog.dismiss();
    }

    public boolean isActivityDestroyed() {
        return destroyed;
    }

    /**
     * A missing string resource is logged and shown as an empty toast instead of throwing.
     */
    protected void showToastResource(int id) {
        String msg;
        try {
            msg = getString(id);
        } catch (Resources.NotFoundException e) {
            Logger2.log("toast", "resource id not found!!!");
            msg = "";
        }
        showToast4(msg);
    }

    public void showToastResourceAt(int id, int position) {
        String msg = getString(id);
        ToastHelper.show(msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus eventBus = EventBus.getDefault();
        // The isRegistered check keeps a second registration from throwing, and EventBus accepts
        // this class because onMessageEvent is a subscriber method.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }

        progressDialog = new ProgressDialog(this, ColorIds.progressDialogTheme);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is hidden before the field is nulled, so a dialog still showing is dismissed
        // with the activity instead of being left up.
        hideLoading();
        destroyed = true;
        progressDialog = null;

        EventBus eventBus = EventBus.getDefault();
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
    }

    public void showToast(String msg) {
        showToast4(msg);
    }

    protected void showToast4(String msg) {
        ToastHelper.show(msg);
    }

    /**
     * Empty default that subclasses override to react to MessageEvents on the main thread.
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
     * Unlike startActivity, this plays no custom transition.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }
}
