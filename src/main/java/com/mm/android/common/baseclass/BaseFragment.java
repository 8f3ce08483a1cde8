/*
 * Base fragment that builds its view through createView, injects views into it, and ties
 * per-fragment resources to the lifecycle. onCreate registers an optional broadcast receiver,
 * subscribes to the default EventBus, and creates a weakly linked message handler and a
 * HandlerRegistry; onDestroy undoes each of these. Messages from the handler reach onMessage and
 * then the onMessageReceived hook. Broadcasts matching createIntentFilter reach onActionReceived.
 */
package com.mm.android.common.baseclass;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import lib.core.android.ui.inject.ViewInjector;
import app.common.module.resource.widget.ToastUtil;

import com.mm.android.common.customview.LoadingDialog;
import com.mm.android.mobilecommon.common.HandlerRegistry;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends Fragment implements MessageListener {

    /**
     * Subclasses return the root view; onCreateView then injects annotated views into whatever is
     * returned.
     */
    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    private Toast toast = null;
    private String pageName = null;
    private LoadingDialog loadingDialog = null;
    /**
     * Created once in onCreate with this fragment as listener; its pending messages are cleared in
     * onDestroy.
     */
    protected WeakMessageHandler handler;
    /**
     * Replaced with a new registry on each onCreate and released with releaseAll in onDestroy.
     */
    protected HandlerRegistry resourceManager;

    private BroadcastReceiver actionReceiver = null;

    protected void onActionReceived(Context context, Intent intent) {

    }

    /**
     * Return a filter with at least one action to receive broadcasts. The default null means no
     * receiver is created.
     */
    protected IntentFilter createIntentFilter() {
        return null;
    }

    /**
     * When getActivity() is null the receiver is created but not registered. unregisterActionReceiver then
     * only clears the field.
     */
    private void registerActionReceiver() {
        IntentFilter intentFilter = createIntentFilter();
        if (intentFilter != null && intentFilter.countActions() > 0) {
            actionReceiver = new ActionReceiver();
            if (getActivity() != null) {
                getActivity().registerReceiver(actionReceiver, intentFilter);
            }
        }
    }

    private class ActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            onActionReceived(context, intent);
        }
    }

    private void unregisterActionReceiver() {
        if (actionReceiver != null) {
            if (getActivity() != null) {
                getActivity().unregisterReceiver(actionReceiver);
            }
            actionReceiver = null;
        }
    }

    public void showToast(final String message) {
        if (getActivity() == null)
            return;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(message);
            }
        });
    }

    public void dismissLoading() {
        // Reads the detached flag of a BaseFragmentActivity host; once that window has detached,
        // the dialog reference is dropped without dismissing. Other hosts skip this check.
        if (getActivity() != null && getActivity() instanceof BaseFragmentActivity && ((BaseFragmentActivity) getActivity()).isDetached()) {
            loadingDialog = null;
            return;
        }

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

    }

    @Override
    public void onMessage(Message msg) {
        // No message code is handled here; every message falls through to onMessageReceived.
        switch (msg.what) {
            default:
                break;
        }
        onMessageReceived(msg);
    }

    public void onMessageReceived(Message message) {

    }

    public void hideKeyboard() {
        // Expects getActivity() to be non-null, since it reads the host's input service and
        // content view.
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager.isActive() || getActivity().getCurrentFocus() != null) {
            inputManager.hideSoftInputFromWindow(getActivity().findViewById(android.R.id.content).getWindowToken(), 0);
        }
    }


    /**
     * The dialog is built on the host activity with no dismiss listener, so a cancelled dialog is
     * kept and reused later. msg is applied only on that reuse path.
     */
    public void showLoading(String msg, boolean cancelAble) {

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.setCancelable(cancelAble);
        } else if (loadingDialog.isShowing()) {
            return;
        } else {
            loadingDialog.setMessage(msg);
            loadingDialog.setCancelable(cancelAble);
        }

        loadingDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        registerActionReceiver();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Kept if already set, so a handler assigned before onCreate is not replaced.
        if (handler == null) {
            handler = new WeakMessageHandler(this);
        }
        resourceManager = new HandlerRegistry();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createView(inflater, container, savedInstanceState);
        ViewInjector.inject(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterActionReceiver();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (handler != null) {
            // A null token removes every pending message and callback, so queued work is dropped.
            handler.removeCallbacksAndMessages(null);
        }
        resourceManager.releaseAll();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        hideKeyboard();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Computed once from the simple class name; for example, a class named MyFragment gives
        // page_MyFragment.
        if (pageName == null) {
            pageName = "page_" + this.getClass().getSimpleName();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {

    }


    /**
     * Returns null while the fragment is not attached to an activity.
     */
    public android.content.Context getHostContext() {
        return getActivity();
    }
}
