/*
 * Base presenter for device screens that owns a DeviceModel for its lifetime: the constructor
 * calls initModel, which subclasses may override to supply another model, and destroy releases it.
 * saveArgs does not keep its arguments; it broadcasts a device refresh on the default EventBus
 * instead.
 */
package com.mm.android.devicemodule.presenter2;

import android.os.Bundle;
import android.text.TextUtils;

import com.mm.android.devicemodule.contract.ArgsPresenter;
import com.mm.android.devicemodule.contract.BaseActionView;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerImpl;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.eventbus.event.RefreshEvent;

import org.greenrobot.eventbus.EventBus;

public class DeviceBasePresenter<T extends BaseActionView, F extends DeviceModel> extends BasePresenter<T> implements ArgsPresenter {
    protected F model;

    protected String childId;
    protected String deviceId;

    public DeviceBasePresenter(T mView) {
        super(mView);
        // Runs before any subclass field initialisers, so an override must not read subclass
        // fields set in the subclass's own constructor.
        initModel();
    }

    protected void initModel() {
        this.model = (F) new DeviceManagerImpl();
    }

    @Override
    public void saveArgs(String deviceId, String childId) {
        RefreshEvent refreshEvent = new RefreshEvent(RefreshEvent.REFRESH_DEVICE);
        Bundle bundle = new Bundle();
        bundle.putString("device_id", deviceId);
        // An empty or null child id is left out of the bundle, so receivers then see only
        // device_id.
        if (!TextUtils.isEmpty(childId)) {
            bundle.putString("child_id", childId);
        }
        refreshEvent.setBundle(bundle);
        EventBus.getDefault().post(refreshEvent);
    }

    @Override
    public String getArgsKey() {
        return this.deviceId;
    }

    @Override
    public void destroy() {
        if (this.model != null) {
            this.model.release();
            this.model = null;
        }
    }

    @Override
    public boolean loadArgs(Bundle bundle) {
        return false;
    }
}
