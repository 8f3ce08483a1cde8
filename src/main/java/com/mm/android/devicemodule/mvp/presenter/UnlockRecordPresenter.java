/*
 * Keeps one growing list of unlock records for the device taken from the intent, fetched through
 * the model one page at a time with each answer handled on the main thread. A refresh asks the
 * model from id -1 and replaces the list, while loading more asks from the numeric uuid of the
 * last record held and appends to it. dispatchIntentData must run first, because both fetches do
 * nothing while the device is null. destroy releases the model and nulls it, which also turns any
 * later fetch into a no-op.
 */
package com.mm.android.devicemodule.mvp.presenter;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.contract.ResumePresenter;
import com.mm.android.devicemodule.contract.UnlockRecordView2;
import com.mm.android.devicemodule.devicemanager.model.AsyncKeyManager;
import com.mm.android.devicemodule.devicemanager.model.DeviceSecurityModel;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.things.UnlockRecordInfo;

import app.resource.ErrorCodeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The unlock records of a smart lock ("DHDEVICE_INFO"), 20 at a time, newest first. A refresh
 * asks from record id -1 and replaces the list; loading more asks from the id of the last record
 * held (its uuid) and appends, as CallRecordPresenter does for calls.
 */
public class UnlockRecordPresenter<T extends UnlockRecordView2> extends BasePresenter<T> implements ResumePresenter {

    /**
     * Set to null by destroy; every fetch checks for null before using it.
     */
    private DeviceSecurityModel model = new AsyncKeyManager();
    private DHDevice device;
    /**
     * The records shown; both handlers change it on the main thread, and it is passed to the view
     * as this same list object.
     */
    private final List<UnlockRecordInfo> records = new ArrayList<>();

    public UnlockRecordPresenter(T view) {
        super(view);
    }

    /**
     * Answers null both when the view was collected and when it reports itself inactive, so the
     * handlers drop any result for a screen that is gone.
     */
    private T getView() {
        T v = view.get();
        return v != null && v.isActive() ? v : null;
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        // The device is replaced only when the extra holds a DHDevice; otherwise the one from an
        // earlier intent is kept.
        if (intent != null && intent.getExtras() != null
                && intent.getExtras().getSerializable("DHDEVICE_INFO") instanceof DHDevice) {
            device = (DHDevice) intent.getExtras().getSerializable("DHDEVICE_INFO");
        }
        // Without a device there is nothing to show: the screen closes.
        T v = getView();
        if (device == null && v != null) {
            v.closeScreen();
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        dispatchIntentData(intent);
    }

    @Override
    public void refreshRecords() {
        if (device == null || model == null) {
            return;
        }
        // -1 asks from the start; the main-looper handler gets what 1 with the page in obj, or any
        // other what with the error code in arg1.
        model.getUnlockRecords(device.getDeviceId(), -1L, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                T v = getView();
                if (v == null) {
                    return;
                }
                v.showEmptyView();
                if (msg.what == 1) {
                    // A success replaces the list outright, and a null page leaves it empty.
                    records.clear();
                    if (msg.obj != null) {
                        records.addAll((List<UnlockRecordInfo>) msg.obj);
                    }
                    v.showUnlockRecords(records);
                    v.setRefreshing(records.isEmpty());
                } else {
                    v.showToast(ErrorCodeHelper.getErrorMessage(msg.arg1, v.getContext2()));
                }
            }
        });
    }

    @Override
    public void loadMoreRecords() {
        if (device == null || model == null) {
            return;
        }
        // For example, a last uuid of "1042" asks the model from id 1042, while an empty list or
        // an unparsable uuid gives -1.
        long lastId = lastRecordId();
        // With no usable id there is no position to continue from, so the call becomes a full
        // refresh.
        if (lastId < 0) {
            refreshRecords();
            return;
        }
        model.getUnlockRecords(device.getDeviceId(), lastId, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                T v = getView();
                if (v == null) {
                    return;
                }
                v.showEmptyView();
                if (msg.what == 1) {
                    List<UnlockRecordInfo> page = (List<UnlockRecordInfo>) msg.obj;
                    // An empty or null page leaves the list untouched and only tells the user that
                    // nothing more came back.
                    if (page == null || page.isEmpty()) {
                        v.showToastById(StringRes.noMoreRecords);
                    } else {
                        records.addAll(page);
                        v.showUnlockRecords(records);
                        v.setRefreshing(records.isEmpty());
                    }
                } else {
                    v.showToast(ErrorCodeHelper.getErrorMessage(msg.arg1, v.getContext2()));
                }
            }
        });
    }

    private long lastRecordId() {
        if (records.isEmpty()) {
            return -1L;
        }
        try {
            // A null or non-numeric uuid makes parseLong throw NumberFormatException, and a null
            // record throws NullPointerException; both give -1.
            return Long.parseLong(records.get(records.size() - 1).getUuid());
        } catch (NumberFormatException | NullPointerException e) {
            return -1L;
        }
    }

    /** Starting again reloads the first page. */
    @Override
    public void start() {
        refreshRecords();
    }

    @Override
    public void stop() {
    }

    @Override
    public void destroy() {
        super.destroy();
        // Releasing once and nulling the field lets destroy run twice without a second release,
        // and it keeps refresh and load-more away from the released model.
        if (model != null) {
            model.release();
            model = null;
        }
    }
}
