/*
 * Backs the screen that edits an accessory's guard plan. handleIntent looks up the ap from the
 * "device_id" and "ap_id" extras and takes the ApGuardPlanInfo passed as "AP_GUARD_PLAN_INFO".
 * saveRules writes the edited time slices into that plan and sends it through the model. queryTask
 * receives the save result and, on success, redisplays the plan's rules. handleIntent has to
 * supply both ap and guardPlan before saveRules runs.
 */
package com.mm.android.devicemodule.presenter2;

import android.content.Intent;
import android.os.Message;

import app.resource.ErrorCodeHelper;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerImpl;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.contract.TimeSliceView;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.entity.ApGuardPlanInfo;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.mobilecommon.entity.device.DHAp;

import java.util.List;

public class ApGuardPlanPresenter<T extends TimeSliceView> extends CruiseEditBasePresenter<T> {

    protected DHAp ap;
    protected DeviceModel model;
    /**
     * Set only from the intent; saveRules changes it in place and queryTask reads it back, so the
     * rules shown after saving are the ones sent.
     */
    protected ApGuardPlanInfo guardPlan;

    protected ErrorHandler queryTask = new WeakHandler<T>(view) {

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
                    // The reply carries only a success flag, so the display is rebuilt from the
                    // local guardPlan.
                    view.get().showTimeSlices(guardPlan.getRules());
                } else {
                    view.get().showToastById(R.string.device_common_operate_failed);
                }
            } else {// 设置失败
                view.get().showToast(ErrorCodeHelper.getErrorMessage(msg.arg1, view.get().getContext2()));
            }
        }

        @Override
        public void onFinish() {
            view.get().showErrorPage();
        }
    };

    public ApGuardPlanPresenter(T view) {
        super(view);
        initModel();
    }

    protected void initModel() {
        model = new DeviceManagerImpl();
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        if (intent != null && intent.getExtras() != null) {
            String deviceId = intent.getExtras().getString("device_id");
            String apId = intent.getExtras().getString("ap_id");
            ap = model.findAp(deviceId, apId);
            // Returning here skips reading the plan, so guardPlan stays null for a missing ap.
            if (ap == null) {
                view.get().closeView();
                return;
            }
            guardPlan = (ApGuardPlanInfo) intent.getExtras().getSerializable("AP_GUARD_PLAN_INFO");
        }
    }

    @Override
    public void destroy() {
        if (null != model) {
            model.release();
            model = null;
        }
        if (queryTask != null) {// 关闭线程片
            queryTask.cancel();
            queryTask.removeCallbacksAndMessages(null);
            queryTask = null;
        }
    }

    @Override
    public void saveRules(List<TimeSlice> timeSlices) {
        // The plan is changed before the request, so it keeps the new rules even if the save
        // fails.
        guardPlan.setRules(timeSlices);
        model.saveGuardPlan(ap.getDeviceId(), ap.getApId(), guardPlan, queryTask);
    }

}
