/*
 * Fetches a list for a device and shows it on the view. handleIntent stores the device id from the
 * Intent, using an empty string when the extra is missing. refresh passes that id to loadDevices,
 * which calls deviceModel.fetchDeviceList with a new handler. In the reply, what 1 with a non-null
 * list goes to showDoorbells, and any other code shows a toast chosen by msg.arg1. destroy
 * releases the model and cancels the last handler.
 */
package com.mm.android.devicemodule.presenter2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import app.resource.ErrorCodeHelper;
import com.mm.android.devicemodule.contract.ActionView;
import com.mm.android.devicemodule.contract.StringListView;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerImpl;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;

import java.util.List;

public class DeviceListPresenter2<T extends StringListView, F extends DeviceModel> extends BasePresenter<T> implements ActionView {
    ErrorHandler loadTask;
    String deviceId;
    F deviceModel = (F) new DeviceManagerImpl();

    public DeviceListPresenter2(T view) {
        super(view);
    }

    private void loadDevices(String deviceId) {
        // Each load cancels the previous handler before building a new one and replacing
        // loadTask, so destroy only needs to cancel the handler held last.
        if (null != loadTask) {
            loadTask.cancel();
        }
        loadTask = new WeakHandler(view) {
            @Override
            protected void onHandle(Message msg) {
                // A null message is ignored. A message with any code other than 1 shows the error
                // toast and stops there.
                if (msg == null || msg.what != 1) {
                    if (msg != null) {
                        ((StringListView) view.get()).showToastById(ErrorCodeHelper.getErrorResId(msg.arg1));
                    }
                    return;
                }

                List devices = (List) msg.obj;
                // A success reply with a null list leaves the view as it is.
                if (devices != null) {
                    ((StringListView) view.get()).showDoorbells(devices);
                }
            }

            @Override
            public void onFinish() {
                ((StringListView) view.get()).showErrorPage();
            }

            @Override
            protected void onPrepare() {
                ((StringListView) view.get()).reload();
            }
        };
        deviceModel.fetchDeviceList(deviceId, loadTask);
    }

    @Override
    public void handleIntent(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                deviceId = intent.getStringExtra("device_id");
                if(deviceId == null)
                    deviceId = "";
            }
        }
    }


    @Override
    public void refresh() {
        // refresh depends on handleIntent having run first; before that, deviceId is null.
        loadDevices(deviceId);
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
    }
}
