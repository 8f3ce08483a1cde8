/*
 * Loads a device's call records page by page for a RecordListView and keeps them in one growing
 * list. handleIntent must run first to set the device from the DHDEVICE_INFO extra. stop() then
 * fetches with anchor -1 through refreshCallback, which replaces the list, and start() fetches
 * from the last held record through loadMoreCallback, which appends to it. Both handlers treat
 * what 1 with arg1 0 as success and otherwise show the error text for arg1. destroy() releases the
 * model and cancels both handlers.
 */
package com.mm.android.devicemodule.presenter2;

import android.content.Intent;
import android.os.Message;

import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.contract.LifecyclePresenter;
import com.mm.android.devicemodule.contract.RecordListView;
import com.mm.android.devicemodule.devicemanager.model.AsyncKeyManager;
import com.mm.android.devicemodule.devicemanager.model.DeviceSecurityModel;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.things.CallRecordInfo;

import app.mobile.common.utils.error.ErrorCodeHelper;

import java.util.ArrayList;
import java.util.List;

public class CallRecordPresenter<T extends RecordListView, F extends DeviceSecurityModel>
        extends BasePresenter<T>
        implements LifecyclePresenter {

    /**
     * Created in createModel(), which the constructor calls, so a subclass can override
     * createModel() to supply another model. It is null after destroy(), which makes start() and
     * stop() return early.
     */
    protected F callRecordModel;

    protected DHDevice device;
    /**
     * Starts empty, so start() does nothing until a refresh has delivered at least one record.
     */
    protected List<CallRecordInfo> callRecords;

    public CallRecordPresenter(T view) {
        super(view);
        createModel();

        callRecords = new ArrayList<>();
    }

    @Override
    public void handleIntent(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            device = (DHDevice) intent.getExtras().getSerializable("DHDEVICE_INFO");
        }

        // 没有传入设备信息
        if (null == device) {
            view.get().hideContent();
        }
    }

    protected void createModel() {
        callRecordModel = (F) new AsyncKeyManager();
    }

    @Override
    public void start() {
        if (null == callRecordModel || callRecords.isEmpty()) {
            return;
        }

        // The id of the last held record is the anchor for the next page: for held records with
        // ids 10, 9 and 8, the request passes 8.
        callRecordModel.getCallRecords(device.getDeviceId(), callRecords.get(callRecords.size() - 1).getCallRecordId(), loadMoreCallback);
    }

    @Override
    public void stop() {
        if (null == callRecordModel) {
            return;
        }

        callRecordModel.getCallRecords(device.getDeviceId(), -1L, refreshCallback);
    }

    protected ErrorHandler refreshCallback = new WeakHandler<T>(view) {
        @Override
        public void onHandle(Message msg) {
            if (!view.get().isActive()) {
                return;
            }

            if (msg.what == 1 && msg.arg1 == 0) {
                List<CallRecordInfo> list = (List<CallRecordInfo>) msg.obj;
                // A null or empty result keeps the previous records on screen and only sets the
                // refreshing state.
                if (null == list || list.isEmpty()) {
                    view.get().setRefreshing(true);
                } else {
                    // Replacing rather than appending keeps a refresh from duplicating records
                    // already held.
                    callRecords.clear();
                    callRecords.addAll(list);

                    view.get().showRecords(callRecords);
                    view.get().setRefreshing(callRecords.isEmpty());
                }
            } else {
                view.get().showToast(ErrorCodeHelper.getErrorMessage(msg.arg1));
            }
        }

        @Override
        public void onFinish() {
        }

        @Override
        protected void onPrepare() {
            view.get().showEmptyView();
        }
    };

    protected ErrorHandler loadMoreCallback = new WeakHandler<T>(view) {
        @Override
        public void onHandle(Message msg) {
            if (!view.get().isActive()) {
                return;
            }

            if (msg.what == 1 && msg.arg1 == 0) {
                List<CallRecordInfo> list = (List<CallRecordInfo>) msg.obj;
                // An empty page leaves the list as it is and shows the no-more-records message
                // instead.
                if (list.isEmpty()) {
                    view.get().showToast(view.get().getContext2().getString(StringRes.noMoreRecords));
                } else {
                    callRecords.addAll(list);
                    view.get().showRecords(callRecords);
                    view.get().setRefreshing(callRecords.isEmpty());
                }
            } else {
                view.get().showToast(ErrorCodeHelper.getErrorMessage(msg.arg1));
            }
        }

        @Override
        public void onFinish() {
        }

        @Override
        protected void onPrepare() {
            view.get().showEmptyView();
        }
    };

    @Override
    public void destroy() {
        if (callRecordModel != null) {
            callRecordModel.release();
            callRecordModel = null;
        }

        if (refreshCallback != null) {
            refreshCallback.cancel();
            // Cancelling and also removing queued messages keeps a late reply from reaching the
            // view after destroy().
            refreshCallback.removeCallbacksAndMessages(null);
            refreshCallback = null;
        }

        if (loadMoreCallback != null) {
            loadMoreCallback.cancel();
            loadMoreCallback.removeCallbacksAndMessages(null);
            loadMoreCallback = null;
        }
    }
}
