/*
 * Base fragment for add-device pages. It provides the BaseView calls: toasts, a context, a
 * liveness check, and add or cancel events posted on the default EventBus. onViewCreated clears
 * viewDestroyed, then calls initViews with the created view and then onViewReady, so subclasses
 * find their widgets before they start work. onDestroyView sets the flag and hides the keyboard.
 * isViewAlive reads that flag, so callers can skip view updates once the view is gone.
 */
package com.mm.android.deviceaddmodule.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.mm.android.deviceaddmodule.event.DeviceAddEvent;
import com.mm.android.mobilecommon.base.BaseFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * 添加设备页面基类
 */
public abstract class DeviceAddBaseFragment extends BaseFragment {

    /**
     * Starts false. It is set true in onDestroyView and back to false in onViewCreated, so a
     * recreated view reports alive again.
     */
    protected boolean viewDestroyed;

    public void showToast(int resId) {
        showToastResource(resId);
    }

    public void showTextToast(String text) {
        showToast5(text);
    }

    public Context getSafeContext() {
        return getHostActivity();
    }

    public boolean isViewAlive() {
        return !isViewDestroyed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewDestroyed = true;
        hideSoftInput();
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        viewDestroyed = false;
        initViews(v);
        onViewReady();
    }

    public void postAddEvent() {
        EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.ADD_ACTION));
    }

    public void postCancelEvent() {
        EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.CANCEL_ACTION));
    }

    protected abstract void onViewReady();

    public void hideSoftInput() {
        // Without a host activity there is no window to take the keyboard from, so the method
        // returns early.
        if (getHostActivity() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm.isActive() || getHostActivity().getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getHostActivity().findViewById(android.R.id.content).getWindowToken(), 0);
        }
    }

    protected abstract void initViews(View v);

    public boolean isViewDestroyed() {
        return viewDestroyed;
    }

}
