/*
 * Holds the state of a geofence preset screen and exposes an Integer LiveData that observers read
 * as the preset's mode. refreshDeviceList fetches the account's devices on a background task,
 * caches them in the GeofenceDataStore singleton and then posts message 1 to the caller's Handler.
 * fillDeviceNames later reads that cache to label the devices of the first preset. setPresetInfo
 * and updateState derive the state value from the first preset's enabled flag, while setState lets
 * callers set it directly.
 */
package com.mm.android.easy4ip.me.p_geofence;

import android.os.Handler;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import app.common.base.util.task.BackgroundTaskRunner;
import app.common.base.util.task.BusinessTask;
import app.provider.ProviderLocator;
import com.mm.android.mobilecommon.entity.GeofencePresetInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.ArrayList;
import java.util.List;

public class GeofenceViewModel2 extends ViewModel {

    /**
     * Replaced wholesale by setPresetInfo; fillDeviceNames and updateState read only element 0 of
     * its preset list.
     */
    private GeofencePresetInfo presetInfo = new GeofencePresetInfo();

    private MutableLiveData<Integer> state = new MutableLiveData<>();

    List<GeofenceDeviceItem> presetItems = new ArrayList<>();

    private String presetName = "";

    private String serialNumber = "";

    private String remark = "";
    /**
     * Starts at 15.0; only setRadius changes it.
     */
    private float radius = 15.0f;
    private boolean enabled = false;

    BackgroundTaskRunner taskRunner = new BackgroundTaskRunner();

    public void refreshDeviceList(Handler handler) {
        BusinessTask task = new BusinessTask(handler) {

            @Override
            public void doBusiness() throws BusinessException {
                List<DHDevice> devices  = ProviderLocator.getDHDeviceNetProvider().getDeviceList();
                GeofenceDataStore.getInstance().setDevices(devices);
                // The message is sent only after the store is updated, so a handler reacting to
                // what 1 can call GeofenceDataStore.getDevices and get the fresh list.
                handler.obtainMessage(1).sendToTarget();
            }
        };

        taskRunner.submitTask(task);
    }

    /**
     * Precondition: the first preset list needs at least one entry, since get(0) throws on an
     * empty list. When the cached device list is null, every item falls back to its id as its
     * name. Otherwise each item takes the name of the device with an equal id, with the last match
     * winning on duplicate ids, and an item with no match keeps its previous name.
     */
    public void fillDeviceNames() {
        List<DHDevice> deviceList = GeofenceDataStore.getInstance().getDevices();
        List<GeofencePresetInfo.PresetInfo.DeviceInfo> deviceItems = presetInfo.getmPresetInfoList().get(0).getDeviceList();

        for (GeofencePresetInfo.PresetInfo.DeviceInfo item : deviceItems) {
            if (deviceList == null) {
                item.setDeviceName(item.getDeviceId());
            } else {
                for (DHDevice device : deviceList) {
                    if (item.getDeviceId().equals(device.getDeviceId())) {
                        item.setDeviceName(device.getName());
                    }
                }
            }

        }

    }

    public MutableLiveData<Integer> getState() {
        return state;
    }

    public float getRadius() {
        return radius;
    }

    public GeofencePresetInfo getPresetInfo() {
        return presetInfo;
    }

    public String getRemark() {
        return remark;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getPresetName() {
        return presetName;
    }

    public void setPresetInfo(GeofencePresetInfo presetInfo) {
        this.presetInfo = presetInfo;
        updateState();
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setPresetName(String presetName) {
        this.presetName = presetName;
    }

    /**
     * Null info or a null list leaves state untouched, and an empty list gives 1. Otherwise the
     * value is 3 if the first preset is enabled and 1 if not, so a disabled preset and no preset
     * look the same to observers. LiveData.setValue must run on the main thread, so call this, and
     * setPresetInfo, from there.
     */
    public void updateState() {
        if (presetInfo == null) {
            return;
        }

        if (presetInfo.getmPresetInfoList() == null) {
            return;
        }

        if (presetInfo.getmPresetInfoList().size() == 0) {
            state.setValue(1);
            return;
        }

        int newState = 1;
        if (presetInfo.getmPresetInfoList().get(0).isEnabled()) {
            newState = 3;
        } else {
            newState = 1;
        }

        state.setValue(newState);
    }

    public void setState(int state) {
        this.state.setValue(state);
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }
}
