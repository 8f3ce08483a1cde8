/*
 * Base activity that injects views on create, registers itself with the default EventBus for the
 * life of the activity, and offers one reusable loading dialog, a keyboard hider and a toast
 * helper callable from any thread. onCreate registers with EventBus and onDestroy unregisters;
 * both are guarded by isRegistered, so repeats are harmless. Once the window detaches,
 * dismissLoading only drops the dialog reference.
 */
package com.mm.android.common.baseclass;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import lib.core.android.ui.inject.ViewInjector;
import app.common.module.base.util.ViewUtils;
import app.common.module.resource.widget.ToastUtil;

import com.mm.android.common.customview.LoadingDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity extends Activity {

    private Toast toast = null;
    private String pageName = null;
    private LoadingDialog loadingDialog = null;
    /**
     * Set by onDetachedFromWindow. After that, dismissLoading drops the dialog reference without
     * calling dismiss.
     */
    private boolean destroyed = false;

    public void dismissLoading() {
        if (destroyed) {
            loadingDialog = null;
            return;
        }

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputManager.isActive() || getCurrentFocus() != null) {
            inputManager.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);
        }
    }


    public void showLoading(String msg, boolean cancelAble) {

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCancelable(cancelAble);
            // Clears the field whenever the dialog is dismissed, including a user cancel, so the
            // next call builds a fresh dialog.
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    loadingDialog = null;
                }
            });
        } else if (loadingDialog.isShowing()) {
            // An already visible dialog is left as it is, and its cancelable flag is not updated.
            return;
        } else {
            loadingDialog.setCancelable(cancelAble);
        }

        loadingDialog.show();
    }

    public void showToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(message);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewInjector.inject(this, ViewUtils.getContentView(this));

        // EventBus throws if the same subscriber registers twice; this check avoids that.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideKeyboard();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        destroyed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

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
