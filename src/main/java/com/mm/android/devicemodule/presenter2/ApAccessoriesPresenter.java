/*
 * Backs an accessory (ap) settings screen. handleIntent looks up the ap from the "device_id" and
 * "ap_id" extras. loadStatus, setEnabled and reloadTimeSlices then send requests through the
 * model, each with its own handler. statusTask and setTask report the switch state through the
 * shared enabled field. rulesTask stores the returned ApGuardPlanInfo in guardPlan and passes its
 * rules to applyTimeSlices. handleIntent must run first, because every request and ability check
 * reads ap; destroy leaves model null, so later requests find no model.
 */
package com.mm.android.devicemodule.presenter2;

import android.content.Intent;
import android.os.Message;

import app.resource.ErrorCodeHelper;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerImpl;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.contract.AlarmView;
import com.mm.android.devicemodule.contract.ApGuardView;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.entity.ApGuardPlanInfo;
import com.mm.android.mobilecommon.entity.device.DHAp;

public class ApAccessoriesPresenter<T extends AlarmView, F extends DeviceModel> extends PeriodSettingPresenter<T> implements ApGuardView {

    /**
     * Null until handleIntent finds a match; a failed lookup finishes the view but leaves ap null.
     */
    protected DHAp ap;
    protected F model;
    /**
     * Written by setEnabled before its request goes out, and overwritten by statusTask with the
     * state the device reports.
     */
    protected boolean enabled;
    protected ApGuardPlanInfo guardPlan;
    /**
     * Handles the loadStatus reply: what 1 carries a Boolean switch state, and any other value
     * only shows a toast. Unlike setTask and rulesTask, its prepare and finish steps do nothing.
     */
    protected ErrorHandler statusTask = new WeakHandler<T>(view) {

        @Override
        protected void onPrepare() {

        }

        @Override
        protected void onHandle(Message msg) {
            // Replies that arrive once the view is no longer active are dropped, so a closed
            // screen is never touched.
            if (!view.get().isActive()) {
                return;
            }

            final int message = msg.what;
            if (message == 1) {// 获取成功
                enabled = (boolean) msg.obj;
                view.get().showSwitchState(enabled);
            } else {
                view.get().showToastById(R.string.device_common_operate_failed);
            }
        }

        @Override
        public void onFinish() {

        }
    };

    /**
     * Handles the setEnabled reply: only what 1 with a true result shows the enabled value stored
     * before the call, so the switch follows the request once the device accepts it.
     */
    protected ErrorHandler setTask = new WeakHandler<T>(view) {

        @Override
        protected void onPrepare() {
            view.get().reload();
        }

        @Override
        protected void onHandle(Message msg) {
            if (!view.get().isActive()) {
                return;
            }

            final int message = msg.what;
            if (message == 1) {// 获取成功
                boolean result = (boolean) msg.obj;
                if (result) {
                    view.get().showSwitchState(enabled);
                } else {
                    view.get().showToastById(R.string.device_common_operate_failed);
                }
            } else {
                view.get().showToastById(R.string.device_common_operate_failed);
            }
        }

        @Override
        public void onFinish() {
            view.get().showErrorPage();
        }
    };

    protected ErrorHandler rulesTask = new WeakHandler<T>(view) {

        @Override
        protected void onPrepare() {
            view.get().reload();
        }

        @Override
        protected void onHandle(Message msg) {
            if (!view.get().isActive()) {
                return;
            }

            if (msg.what == 1) {
                guardPlan = (ApGuardPlanInfo) msg.obj;
                applyTimeSlices(guardPlan.getRules());
            } else {
                // Failures here show the error text looked up from msg.arg1, not the generic
                // failure string used by the other two handlers.
                view.get().showToast(ErrorCodeHelper.getErrorMessage(msg.arg1, view.get().getContext2()));
            }
        }

        @Override
        public void onFinish() {
            view.get().showErrorPage();
        }
    };

    /**
     * initModel runs after super(view), so a subclass that overrides it can supply another F
     * before any request.
     */
    public ApAccessoriesPresenter(T view) {
        super(view);
        initModel();
    }

    @Override
    public boolean hasAbility(String ability) {
        return ap.hasAbility(ability);
    }

    @Override
    public boolean isApEnabled() {
        // The comparison ignores case, and a null or any other apEnable string yields false.
        return DHAp.ApEnable.on.name().equalsIgnoreCase(ap.getApEnable());
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        if (intent != null && intent.getExtras() != null) {
            String deviceId = intent.getExtras().getString("device_id");
            String apId = intent.getExtras().getString("ap_id");
            ap = model.findAp(deviceId, apId);
            // With no matching ap the screen is finished, since every later request needs the ap's
            // device and ap ids.
            if (ap == null) {
                view.get().finish();
            }
        }
    }

    @Override
    public ApGuardPlanInfo getGuardPlan() {
        return guardPlan;
    }

    @Override
    public void reloadTimeSlices() {
        model.resetDeviceConfig(ap.getDeviceId(), ap.getApId(), rulesTask);
    }

    protected void initModel() {
        // The cast is unchecked, so a subclass whose F is not implemented by DeviceManagerImpl has
        // to override this method.
        model = (F) new DeviceManagerImpl();
    }

    @Override
    public void destroy() {
        // The model is released first, then each handler is cancelled and has its queued messages
        // removed, so no reply reaches the view after destroy.
        if (null != model) {
            model.release();
            model = null;
        }
        if (statusTask != null) {// 关闭线程片
            statusTask.cancel();
            statusTask.removeCallbacksAndMessages(null);
            statusTask = null;
        }

        if (setTask != null) {// 关闭线程片
            setTask.cancel();
            setTask.removeCallbacksAndMessages(null);
            setTask = null;
        }

        if (rulesTask != null) {// 关闭线程片
            rulesTask.cancel();
            rulesTask.removeCallbacksAndMessages(null);
            rulesTask = null;
        }
    }

    @Override
    public void loadStatus() {
        model.modifyDeviceName(ap.getDeviceId(), ap.getApId(), "accessories", statusTask);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Stored before the request so that setTask can display it when the device confirms the
        // change.
        this.enabled = enabled;
        model.setDeviceNotify(ap.getDeviceId(), ap.getApId(), "accessories", this.enabled, setTask);
    }

}
