/*
 * Backs the geofence settings screens with three LiveData values: every eligible device with its
 * switches (devices), the checked subset (selected) and the step the screens post (state). Cloud
 * presets come in through setPresets or setPresetDevices. loadDevices merges them with the cached
 * account devices, checks each device that has a preset, copies its arrive and leave switches, and
 * publishes the result. refreshSelected and getSelectedLive rebuild selected from the checked
 * items, and buildPresets turns it into the switch list that savePresets sends for the current
 * account. The map screen's region fields are kept here, and the preset info is read and written
 * through GeofenceDataStore, so both outlive the screens.
 */
package com.mm.android.easy4ip.me.p_geofence;

import android.os.Handler;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.provider.ProviderLocator;
import app.common.base.util.task.BackgroundTaskRunner;

import com.mm.android.mobilecommon.entity.GeofencePresetInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.usermodule.provider.UserManager;

import java.util.ArrayList;
import java.util.List;

public class GeofenceViewModel extends ViewModel {
    /**
     * Steps posted through setState: negative values leave or cancel, positive values name steps,
     * and 4 asks the state's observer to save.
     */
    public static int STATE_EXIT = -1;
    public static int STATE_BACK = -2;
    public static int STATE_CANCEL = -3;
    public static int STATE_ONE = 1;
    public static int STATE_TWO = 2;
    public static int STATE_THREE = 3;
    public static int STATE_SAVE = 4;

    /**
     * Returns the mutable LiveData itself, so callers can set values into it as well as observe
     * it.
     */
    public MutableLiveData<List<GeofenceDeviceItem>> getDevices() {
        return devices;
    }

    private MutableLiveData<List<GeofenceDeviceItem>> devices = new MutableLiveData<>();
    /**
     * Changed only by refreshSelected, which getSelectedLive also calls.
     */
    private MutableLiveData<List<GeofenceDeviceItem>> selected = new MutableLiveData<>();

    public LiveData<Integer> getState() {
        // state is already created with the field, so every caller gets the same LiveData.
        if (state == null) {
            state = new MutableLiveData<>();
        }
        return state;
    }

    private MutableLiveData<Integer> state = new MutableLiveData<>();
    private List<GeofencePresetInfo.Data.DevicePreset> presets = new ArrayList<>();

    public void setPresets(List<GeofencePresetInfo.Data.DevicePreset> presets) {
        // Clears and then refills the same list, so loadDevices always reads the latest presets
        // through one reference.
        this.presets.clear();
        this.presets.addAll(presets);
    }

    /**
     * Takes the devices of a preset as the cloud returns them and keeps them as the presets
     * loadDevices matches against: each device with its arrive and leave switches.
     */
    public void setPresetDevices(List<GeofencePresetInfo.PresetInfo.DeviceInfo> devices) {
        // Example: a device with actions [arrive: true, leave: false] becomes a preset with those
        // two switches. A device with a null action list gets a preset with no switches, so
        // loadDevices checks it but leaves its defaults of leave on and arrive off.
        List<GeofencePresetInfo.Data.DevicePreset> converted = new ArrayList<>();
        if (devices != null) {
            for (GeofencePresetInfo.PresetInfo.DeviceInfo device : devices) {
                GeofencePresetInfo.Data.DevicePreset preset = new GeofencePresetInfo.Data.DevicePreset();
                preset.setDeviceId(device.getDeviceId());
                List<GeofencePresetInfo.Data.ActionSwitch> actions = new ArrayList<>();
                if (device.getActionList() != null) {
                    for (GeofencePresetInfo.PresetInfo.ActionInfo action : device.getActionList()) {
                        GeofencePresetInfo.Data.ActionSwitch actionSwitch = new GeofencePresetInfo.Data.ActionSwitch();
                        actionSwitch.setAction(action.getType());
                        actionSwitch.setEnabled(action.isEnable());
                        actions.add(actionSwitch);
                    }
                }
                preset.setActions(actions);
                converted.add(preset);
            }
        }
        setPresets(converted);
    }

    /**
     * Read nowhere else in this class; setType only stores into it.
     */
    private int type = 0;

    public void setType(int type) {
        this.type = type;
    }

    public void showDevices(List<GeofenceDeviceItem> devices, int type) {
        adapter.setDevices(devices, type);
    }

    BackgroundTaskRunner loader = new BackgroundTaskRunner();
    /**
     * Fields start in declaration order, so the adapter is built with type 0; later setType calls
     * do not reach it, and the type it uses comes through showDevices.
     */
    public GeofenceSwitchAdapter adapter = new GeofenceSwitchAdapter(type);

    /**
     * Runs on the caller's thread and ends in publishDevices, which uses setValue, so it must be
     * called on the main thread.
     */
    public void loadDevices() {
        List<GeofenceDeviceItem> devices = new ArrayList<>();
        List<DHDevice> source = GeofenceDataStore.getInstance().getDevices();
        // presets is never null, since it is created with the field and only refilled. With no
        // cached devices nothing is published, so observers keep the previous list.
        if (source == null || presets == null) {
            return;
        }
        for (DHDevice item : source) {
            // Same filter as GeofenceDeviceViewModel.loadDevices: only IPC or SD devices with PaaS
            // access.
            if (!(DHDevice.DeviceCatalog.IPC.name().equals(item.getCatalog()) ||
                    DHDevice.DeviceCatalog.SD.name().equals(item.getCatalog())) ||
                    !DHDevice.AccessType.PaaS.name().equals(item.getAccessType())) {
                continue;
            }
            GeofenceDeviceItem newItem = new GeofenceDeviceItem();
            newItem.setId(item.getDeviceId());
            newItem.setName(item.getName());
            newItem.setChecked(false);
            newItem.setLeave(true);
            newItem.setArrive(false);
            // Devices are matched by id; the first matching preset wins because of the break.
            for (GeofencePresetInfo.Data.DevicePreset preset : presets) {
                if (preset.getDeviceId().equals(item.getDeviceId())) {
                    newItem.setChecked(true);
                    //拆分预置点的开关状态
                    for (GeofencePresetInfo.Data.ActionSwitch preset1 : preset.getActions()) {
                        if (preset1.getAction().equals("arrive")) {
                            newItem.setArrive(preset1.isEnabled());
                        }
                        if (preset1.getAction().equals("leave")) {
                            newItem.setLeave(preset1.isEnabled());
                        }
                    }
                    break;
                }
            }
            // Devices with no preset are still listed, unchecked, so the user can add them.
            devices.add(newItem);
        }
        publishDevices(devices);
    }

    public List<GeofencePresetInfo.Data.DevicePreset> buildPresets() {
        List<GeofencePresetInfo.Data.DevicePreset> cmd = new ArrayList<>();
        // Reads selected, not devices, so refreshSelected must run after the last check change or
        // the result may be stale.
        List<GeofenceDeviceItem> items = selected.getValue();
        if (items == null) {
            return cmd;
        }
        for (GeofenceDeviceItem item : items) {
            GeofencePresetInfo.Data.DevicePreset devicePreset = new GeofencePresetInfo.Data.DevicePreset();
            devicePreset.setDeviceId(item.getId());

            List<GeofencePresetInfo.Data.ActionSwitch> actions = new ArrayList<>();

            GeofencePresetInfo.Data.ActionSwitch preset = new GeofencePresetInfo.Data.ActionSwitch();
            preset.setAction("arrive");
            preset.setEnabled(item.getArrive());
            actions.add(preset);

            GeofencePresetInfo.Data.ActionSwitch preset2 = new GeofencePresetInfo.Data.ActionSwitch();
            preset2.setAction("leave");
            preset2.setEnabled(item.getLeave());
            actions.add(preset2);

            devicePreset.setActions(actions);
            cmd.add(devicePreset);
        }
        return cmd;
    }

    public void refreshSelected() {
        List<GeofenceDeviceItem> tmp = getSelectedDevices();
        // setValue notifies the observers of selected at once, which for
        // GeofenceDeviceListFragment2 refills the adapter.
        selected.setValue(tmp);
    }

    public List<GeofenceDeviceItem> getSelectedDevices() {
        List<GeofenceDeviceItem> tmp = new ArrayList<>();
        if (devices == null || devices.getValue() == null) {
            return tmp;
        }
        for (GeofenceDeviceItem item : devices.getValue()) {
            if (item.getChecked()) {
                // Adds the same item objects rather than copies, so switch edits on the selected
                // items also change the items inside devices.
                tmp.add(item);
            }
        }
        return tmp;
    }

    public MutableLiveData<List<GeofenceDeviceItem>> getSelectedLive() {
        // Each call refreshes selected and so notifies any existing observers, not only the new
        // caller.
        refreshSelected();
        return selected;
    }

    public void setState(int state) {
        this.state.setValue(state);
    }

    public void publishDevices(List<GeofenceDeviceItem> devices) {
        // setValue requires the main thread and replaces the list that observers hold.
        this.devices.setValue(devices);
    }

    public void savePresets(List<GeofencePresetInfo.Data.DevicePreset> presets, Handler handler) {
        // Same call as GeofenceDeviceViewModel.savePresets; the account is identified by
        // getEmail2.
        String accountId = UserManager.getInstance().getEmail2();
        ProviderLocator.getAccountProvider().setGeofencePresets(accountId, presets, handler);
    }

    // ---- The map screen's state: the stored presets and the region being edited. The region is
    // kept here so it survives rotation: the centre's longitude (serialNumber) and latitude
    // (remark) as text, the range in metres as text (presetName) and the map zoom (radius).

    private String serialNumber;
    private String remark;
    private String presetName;
    private float radius;

    /** The account's geofence presets as last fetched; shared with GeofenceDataStore. */
    public GeofencePresetInfo getPresetInfo() {
        // Not stored in this model; it always reads the shared store's current value.
        return GeofenceDataStore.getInstance().getPresetInfo();
    }

    public void setPresetInfo(GeofencePresetInfo presetInfo) {
        // A null value is ignored, so the previous stored preset info is kept.
        if (presetInfo != null) {
            GeofenceDataStore.getInstance().setPresetInfo(presetInfo);
        }
    }

    /**
     * Names the devices of the first preset after the account's devices, so the list shows names
     * rather than ids. A device no longer in the account keeps no name.
     */
    public void prepareDeviceList() {
        // Only the first preset's devices are named; other presets are left untouched.
        GeofencePresetInfo info = getPresetInfo();
        if (info == null || info.getmPresetInfoList() == null || info.getmPresetInfoList().isEmpty()
                || info.getmPresetInfoList().get(0).getDeviceList() == null) {
            return;
        }
        List<DHDevice> source = GeofenceDataStore.getInstance().getDevices();
        for (GeofencePresetInfo.PresetInfo.DeviceInfo item : info.getmPresetInfoList().get(0).getDeviceList()) {
            // With no cached devices the loop stops at the first item, so no names change.
            if (source == null) {
                break;
            }
            for (DHDevice device : source) {
                // Devices with a null id are skipped, and the first device whose id matches gives
                // the name.
                if (device.getDeviceId() != null && device.getDeviceId().equals(item.getDeviceId())) {
                    item.setDeviceName(device.getName());
                    break;
                }
            }
        }
    }

    /**
     * Fetches the presets of the current account again and stores them. The handler then gets
     * message 1 with the presets, or the error message the fetch reported.
     */
    public void refreshDeviceList(final Handler handler) {
        List<String> accounts = new ArrayList<>();
        accounts.add(UserManager.getInstance().getEmail2());
        ProviderLocator.getAccountProvider().getGeofencePresets(accounts, new com.mm.android.mobilecommon.base.ErrorHandler() {
            @Override
            public void handleError(android.os.Message msg) {
                // Stores the result only when it is message 1 and carries a GeofencePresetInfo.
                if (msg.what == 1 && msg.obj instanceof GeofencePresetInfo) {
                    GeofenceDataStore.getInstance().setPresetInfo((GeofencePresetInfo) msg.obj);
                }
                if (handler != null) {
                    // Every result, good or bad, is copied into a new message from the caller's
                    // handler with the same what, arguments and object.
                    handler.obtainMessage(msg.what, msg.arg1, msg.arg2, msg.obj).sendToTarget();
                }
            }
        });
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPresetName() {
        return presetName;
    }

    public void setPresetName(String presetName) {
        this.presetName = presetName;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    /** The device list the screens observe; see getDevices. */
    public LiveData<List<GeofenceDeviceItem>> getDeviceList() {
        return devices;
    }

    /** The step the screens post with setState; see getState. */
    public LiveData<Integer> getAction() {
        return getState();
    }
}
