/*
 * Loads and applies ring settings for a device's chimes. handleIntent reads the device id, using
 * an empty string when it is missing, and the chime id list, which stays null when absent.
 * loadChimes passes a new loadTask to deviceModel.getDeviceShare and shows the list it receives.
 * applyMode passes volClass and a new applyTask to setDeviceVolumeLevel and closes the screen on
 * success. updateChimes forwards to deleteRecords without any handler. destroy releases the model
 * and cancels both handlers.
 */
package com.mm.android.devicemodule.presenter2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.contract.CounterView;
import com.mm.android.devicemodule.contract.RingsView;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerImpl;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import app.resource.ErrorCodeHelper;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;

import java.util.List;

public class ChimeSettingPresenter<T extends RingsView, F extends DeviceModel> extends BasePresenter<T> implements CounterView {

    /**
     * The cast to F is unchecked, so F has to be a type that DeviceManagerImpl is.
     */
    F deviceModel = (F) new DeviceManagerImpl();

    ErrorHandler applyTask;
    ErrorHandler loadTask;

    String deviceId;
    List<String> chimeIds;

    public ChimeSettingPresenter(T view) {
        super(view);
    }

    @Override
    public void loadChimes() {
        loadTask = new WeakHandler(view) {
            @Override
            protected void onHandle(Message msg) {
                if(!((RingsView)view.get()).isActive())
                    return;
                if (msg.what == 1) {
                    List chimes = (List) msg.obj;
                    // A success reply carrying a null list shows nothing.
                    if(null != chimes){
                        ((RingsView) view.get()).showRings(chimes);
                    }
                } else {
                    ((RingsView) view.get()).showToastById(ErrorCodeHelper.getErrorResId(msg.arg1));
                }
            }

            @Override
            protected void onPrepare() {
                ((RingsView) view.get()).reload();
            }

            @Override
            public void onFinish() {
                ((RingsView) view.get()).showErrorPage();
            }
        };
        // The device id goes to deviceModel.getDeviceShare, and the list of rings comes back in
        // msg.obj on loadTask.
        deviceModel.getDeviceShare(deviceId, loadTask);
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                deviceId = intent.getStringExtra("device_id");
                if(deviceId == null)
                    deviceId = "";

                // Unlike deviceId, chimeIds gets no default, which is why updateChimes checks it
                // for null.
                chimeIds = intent.getStringArrayListExtra("CHIME_LIST");
            }
        }
    }

    @Override
    public void updateChimes(int alarmDays) {
        // Without a chime list there is nothing to send, so the call is dropped silently.
        if(null == chimeIds){
            return;
        }
        // No handler is passed, so no result from this call reaches the view.
        deviceModel.deleteRecords(alarmDays, chimeIds);
    }

    @Override
    public void applyMode(int volClass) {
        applyTask = new WeakHandler(view) {
            @Override
            protected void onHandle(Message msg) {
                if(!((RingsView)view.get()).isActive())
                    return;
                if (msg.what == 1) {
                    boolean bResult = (boolean) msg.obj;
                    // A false result neither closes the screen nor shows a toast. Only a reply
                    // code other than 1 shows operation_failed.
                    if (bResult) {
                        ((RingsView) view.get()).closeActivity();
                    }
                } else {
                    ((RingsView) view.get()).showToastById(StringRes.operation_failed);
                }
            }

            @Override
            protected void onPrepare() {
                ((RingsView) view.get()).reload();
            }

            @Override
            public void onFinish() {
                ((RingsView) view.get()).showErrorPage();
            }
        };
        // volClass is sent unchanged with the device id, and the reply goes to applyTask.
        deviceModel.setDeviceVolumeLevel(deviceId, volClass, applyTask);
    }

    @Override
    public void destroy() {
        if (null != deviceModel) {
            deviceModel.release();
            deviceModel = null;
        }
        if (null != loadTask) {
            loadTask.cancel();
            loadTask = null;
        }
        if (null != applyTask) {
            applyTask.cancel();
            applyTask = null;
        }
    }
}
