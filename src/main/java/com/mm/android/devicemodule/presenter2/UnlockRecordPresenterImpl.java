/*
 * Shows a lock accessory's unlock records in pages. dispatchIntentData takes the device and
 * accessory ids from the DHAp extra. refresh and loadMore each start a BusinessRunnable that asks
 * AccessRecordManager for the first or next page and posts the result to a WeakHandler. That
 * handler stops the spinner and draws the list or an error. Only the newest handler is kept, and
 * destroy cancels it.
 */
package com.mm.android.devicemodule.presenter2;

import android.content.Intent;
import android.os.Message;

import com.mm.android.devicemodule.contract.HandlerView;
import com.mm.android.devicemodule.contract.UnlockRecordView;
import com.mm.android.devicemodule.devicemanager.model.AccessRecordManager;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.civil.ag.ApUnlockRecordInfo;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.exception.BusinessException;

import app.bridge.BusinessRunnable;

import java.util.List;

/**
 * The unlock records of a smart lock accessory (the "DHAP_INFO" extra), newest first: a refresh
 * reloads the first page, loadMore appends the next one.
 */
public class UnlockRecordPresenterImpl<T extends UnlockRecordView> extends BasePresenter<T> implements HandlerView {

    private String deviceId;
    private String apId;
    private WeakHandler<T> recordHandler;

    public UnlockRecordPresenterImpl(T view) {
        super(view);
    }

    @Override
    public void handleIntent(Intent intent) {
        dispatchIntentData(intent);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        // Without a DHAp extra the previous ids are left as they were.
        DHAp ap = (DHAp) intent.getExtras().getSerializable("DHAP_INFO");
        if (ap != null) {
            deviceId = ap.getDeviceId();
            apId = ap.getApId();
        }
    }

    /**
     * Each request gets a new handler; the one from the previous request is cancelled first, so
     * recordHandler always holds the newest.
     */
    private WeakHandler<T> newHandler() {
        if (recordHandler != null) {
            recordHandler.cancel();
        }
        recordHandler = new WeakHandler<T>(view) {
            @Override
            protected void onHandle(Message msg) {
                // Results arriving while the view is inactive are dropped.
                if (!view.get().isActive()) {
                    return;
                }
                view.get().stopRefreshing();
                // What 1 carries the record list; anything else shows the error code in arg1. A
                // null list counts as empty.
                if (msg.what == 1) {
                    List<ApUnlockRecordInfo> records = (List<ApUnlockRecordInfo>) msg.obj;
                    view.get().showRecords(records);
                    view.get().setEmptyVisible(records == null || records.isEmpty());
                } else {
                    view.get().showError(msg.arg1);
                }
            }

            @Override
            protected void onPrepare() {
            }

            @Override
            public void onFinish() {
            }
        };
        return recordHandler;
    }

    @Override
    public void refresh() {
        // Ids are copied before the request, so a later intent cannot change what a running
        // request asks for.
        final String device = deviceId;
        final String ap = apId;
        new BusinessRunnable(newHandler()) {
            @Override
            public void execute() throws BusinessException {
                List<ApUnlockRecordInfo> records = AccessRecordManager.getInstance().refreshUnlockRecords(device, ap);
                // Both refresh and loadMore pass showRecords exactly what the manager returned.
                if (getHandler() != null) {
                    getHandler().obtainMessage(1, records).sendToTarget();
                }
            }
        };
    }

    @Override
    public void loadMore() {
        final String device = deviceId;
        final String ap = apId;
        new BusinessRunnable(newHandler()) {
            @Override
            public void execute() throws BusinessException {
                List<ApUnlockRecordInfo> records = AccessRecordManager.getInstance().loadMoreUnlockRecords(device, ap);
                if (getHandler() != null) {
                    getHandler().obtainMessage(1, records).sendToTarget();
                }
            }
        };
    }

    @Override
    public void destroy() {
        super.destroy();
        // Cancels the last request's handler and drops the reference when the presenter is torn
        // down.
        if (recordHandler != null) {
            recordHandler.cancel();
            recordHandler = null;
        }
    }
}
