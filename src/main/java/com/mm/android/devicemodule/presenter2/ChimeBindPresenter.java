/*
 * Lets the user pick chimes to bind to a device and switch a mode value. handleIntent reads the
 * device id and the ids of chimes already listed, using an empty string and an empty list as
 * defaults. loadChimes then filters the cached devices of type "Chime" down to those not in that
 * list. bindChimes and setMode each build a fresh handler, keep it in a field and pass it to a
 * deviceModel call. destroy releases the model and cancels whichever handlers are held. mode only
 * changes when a setMode reply reports success, so getMode returns the last confirmed value.
 */
package com.mm.android.devicemodule.presenter2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import app.provider.ProviderLocator;
import app.resource.ErrorCodeHelper;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.contract.ChimeListView;
import com.mm.android.devicemodule.contract.ChimeNameView;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerImpl;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.RelateChimeInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;

import java.util.ArrayList;
import java.util.List;

public class ChimeBindPresenter<T extends ChimeNameView, F extends DeviceModel> extends BasePresenter<T> implements ChimeListView {

    /**
     * Created with each presenter. The cast to F is unchecked, so F has to be a type that
     * DeviceManagerImpl actually is.
     */
    F deviceModel = (F) new DeviceManagerImpl();
    ErrorHandler bindTask;
    ErrorHandler unbindTask;
    ErrorHandler modeTask;

    String deviceId;
    List<String> chimeIds;
    /**
     * Starts at 0 and is only updated from a successful setMode reply.
     */
    protected int mode;

    public ChimeBindPresenter(T view) {
        super(view);
    }

    @Override
    public void setMode(final int newMode) {

        // Asking for the mode already held is skipped entirely: no model call is made and no toast
        // is shown.
        if(mode == newMode )
        {
            return;
        }
        // Each call replaces modeTask with a new handler. newMode is captured so the reply can
        // store it.
        modeTask = new WeakHandler(view) {
            @Override
            protected void onHandle(Message msg) {
                if(!((ChimeNameView)view.get()).isActive())
                    return;
                if (msg.what == 1) {
                    boolean bResult = (boolean) msg.obj;
                    // A false result leaves mode and the view untouched.
                    if(bResult)
                    {
                        mode = newMode;
                        ((ChimeNameView) view.get()).showToastById(StringRes.operation_success);

                    }
                } else {
                    ((ChimeNameView) view.get()).showToastById(ErrorCodeHelper.getErrorResId(msg.arg1));
                }
            }

            @Override
            protected void onPrepare() {
                ((ChimeNameView) view.get()).reload();
            }

            @Override
            public void onFinish() {
                ((ChimeNameView) view.get()).showErrorPage();
            }
        };
        // The request goes through deviceModel.clearAlarmCount with the device id and newMode, and
        // its outcome is delivered to modeTask.
        deviceModel.clearAlarmCount(deviceId, newMode, modeTask);
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // The values are read from the Intent itself; the bundle check only confirms that
                // extras exist. loadChimes relies on chimeIds being set here.
                deviceId = intent.getStringExtra("device_id");
                if(deviceId == null)
                    deviceId = "";

                chimeIds = intent.getStringArrayListExtra("CHIME_LIST");
                if(chimeIds == null)
                    chimeIds = new ArrayList<>();
            }
        }
    }

    @Override
    public void loadChimes() {
        List<DHDevice> chimes = ProviderLocator.getDeviceCacheManager().getDevicesByType("Chime");
        List<RelateChimeInfo> chimesList = new ArrayList<>();
        if(null != chimes)
        {
            for (DHDevice dhDevice :
                    chimes) {
                // Chimes already in chimeIds are left out. For example, cached chimes A, B and C
                // with chimeIds [B] give a list of A and C.
                if(!chimeIds.contains(dhDevice.getDeviceId()))
                {
                    RelateChimeInfo relateChimeInfo = new RelateChimeInfo();
                    relateChimeInfo.setBellName(dhDevice.getName());
                    relateChimeInfo.setBellSN(dhDevice.getDeviceId());
                    chimesList.add(relateChimeInfo);
                }
            }
            // The view is only updated when the cache returns a list. If the filter removes
            // everything, an empty list is passed.
            view.get().updateChimeList(chimesList);
        }
    }

    @Override
    public void bindChimes(List<RelateChimeInfo> chimes) {
        // Only the serial of each selected chime is sent. The same ids list is captured by the
        // handler and handed back through finishWithChimeIds on success.
        final ArrayList<String> ids = new ArrayList<>();
        for(RelateChimeInfo relateChimeInfo:chimes)
        {
            ids.add(relateChimeInfo.getBellSN());
        }

        // Each call replaces bindTask, so destroy cancels only the most recent bind handler.
        bindTask = new WeakHandler(view) {
            @Override
            protected void onHandle(Message msg) {
                if(!((ChimeNameView)view.get()).isActive())
                    return;
                if (msg.what == 1) {
                    boolean bResult = (boolean) msg.obj;
                    if(bResult)
                    {
                        ((ChimeNameView) view.get()).finishWithChimeIds(ids);
                    }
                } else {
                    ((ChimeNameView) view.get()).showToastById(StringRes.operation_failed);
                }
            }

            @Override
            protected void onPrepare() {
                ((ChimeNameView) view.get()).reload();
            }

            @Override
            public void onFinish() {
                ((ChimeNameView) view.get()).showErrorPage();
            }
        };
        // The device id and the selected ids go to deviceModel.updateChannelIds. A false result
        // shows nothing, while any reply code other than 1 shows operation_failed.
        deviceModel.updateChannelIds(deviceId, ids, bindTask);
    }

    @Override
    public void destroy() {
        if (deviceModel != null) {
            deviceModel.release();
            deviceModel = null;
        }

        if (null != bindTask) {
            bindTask.cancel();
            bindTask = null;
        }

        if (null != unbindTask) {
            unbindTask.cancel();
            unbindTask = null;
        }
        if (null != modeTask) {
            modeTask.cancel();
            modeTask = null;
        }
    }

    @Override
    public int getMode() {
        return mode;
    }
}
