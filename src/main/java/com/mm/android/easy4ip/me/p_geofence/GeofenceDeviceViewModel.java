/*
 * Holds the state of a step-by-step geofence edit that its screens share through the activity. It
 * keeps three lists: every eligible device (devices), a working copy of the chosen ones
 * (editingDevices) and a frozen copy (savedDevices). It also keeps a state LiveData that the
 * screens post their steps to. loadDevices builds the device list in a BusinessTask and hands it
 * to a Handler, and the caller stores it with setDevices. Checked devices are copied into
 * editingDevices and edited through the single shared adapter; snapshotDevices then copies them
 * into savedDevices. buildPresets turns savedDevices into arrive and leave switches, and
 * savePresets sends those for the current account.
 */
package com.mm.android.easy4ip.me.p_geofence;

import android.os.Handler;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.provider.ProviderLocator;
import app.common.base.util.task.BackgroundTaskRunner;
import app.common.base.util.task.BusinessTask;

import com.mm.android.mobilecommon.entity.GeofencePresetInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.usermodule.provider.UserManager;

import java.util.ArrayList;
import java.util.List;

public class GeofenceDeviceViewModel extends ViewModel {
    /**
     * Steps posted through setState: the negative values leave the flow or a step, and the
     * positive ones name the next step.
     */
    public static int STATE_EXIT = -1;
    public static int STATE_BACK = -2;
    public static int STATE_ONE = 1;
    public static int STATE_TWO = 2;
    public static int STATE_THREE = 3;

    /**
     * All eligible devices with their checked flags; setDevices refills this same list, so a
     * screen holding the reference sees new contents.
     */
    private List<GeofenceDeviceItem> devices = new ArrayList<>();

    public List<GeofenceDeviceItem> getSavedDevices() {
        return savedDevices;
    }

    public List<GeofenceDeviceItem> getEditingDevices() {
        return editingDevices;
    }

    /**
     * Working copy that the arrive screen edits; filled by setEditingDevices with copies from
     * getSelectedDevices.
     */
    private List<GeofenceDeviceItem> editingDevices = new ArrayList<>();
    /**
     * Frozen copy made by snapshotDevices; the leave screen shows it, and buildPresets reads it.
     */
    private List<GeofenceDeviceItem> savedDevices = new ArrayList<>();
    private MutableLiveData<Integer> state = new MutableLiveData<>();

    /**
     * Stays 0; it is read only once, when the adapter below is built.
     */
    private int mode = 0;
    /**
     * false makes the arrive screen rebuild editingDevices from the selection;
     * GeofenceLeaveFragment's back sets it true so earlier edits are kept, and
     * GeofenceArrivalFragment's back sets it false.
     */
    private boolean enabled = false;

    BackgroundTaskRunner loader = new BackgroundTaskRunner();
    /**
     * Fields start in declaration order, so the adapter gets mode 0. It is one adapter for every
     * screen of the flow, which is why the screens reset its changed flags themselves.
     */
    public GeofenceSwitchAdapter adapter = new GeofenceSwitchAdapter(mode);

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Clears first and then adds the argument's items, so the argument must be a different list;
     * passing getEditingDevices itself would leave it empty.
     */
    public void setEditingDevices(List<GeofenceDeviceItem> editingDevices) {
        this.editingDevices.clear();
        this.editingDevices.addAll(editingDevices);
    }

    /**
     * Builds new items instead of sharing them, so later edits to editingDevices do not reach
     * savedDevices. Example: an item with arrive true and leave false is copied as a new item
     * holding the same id, name, checked, arrive and leave values.
     */
    public void snapshotDevices() {
        savedDevices.clear();
        for (GeofenceDeviceItem item : editingDevices) {
            GeofenceDeviceItem deviceItem = new GeofenceDeviceItem();
            deviceItem.setId(item.getId());
            deviceItem.setName(item.getName());
            deviceItem.setArrive(item.getArrive());
            deviceItem.setChecked(item.getChecked());
            deviceItem.setLeave(item.getLeave());
            savedDevices.add(deviceItem);
        }
    }

    public LiveData<Integer> getState() {
        // state is already created with the field, so this returns the same LiveData every time,
        // and observers on all screens see each setState.
        if (state == null) {
            state = new MutableLiveData<>();
        }
        return state;
    }

    public void setState(int state) {
        // LiveData.setValue must be called on the main thread; the title click handlers that call
        // this run there.
        this.state.setValue(state);
    }

    public void loadDevices(final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                // The cached device list is used first; the network provider is asked only when
                // the cache is null or empty.
                List<DHDevice> source = GeofenceDataStore.getInstance().getDevices();
                if (source == null || source.size() == 0) {
                    source = ProviderLocator.getDHDeviceNetProvider().getDeviceList();
                }

                List<GeofenceDeviceItem> devices = new ArrayList<>();
                if (source != null) {
                    for (DHDevice item : source) {
                        GeofenceDeviceItem newItem = new GeofenceDeviceItem();
                        // Keeps only devices whose catalog is IPC or SD and whose access type is
                        // PaaS. Example: an SD device with any other access type is skipped.
                        if (!(DHDevice.DeviceCatalog.IPC.name().equals(item.getCatalog()) ||
                                DHDevice.DeviceCatalog.SD.name().equals(item.getCatalog())) ||
                                !DHDevice.AccessType.PaaS.name().equals(item.getAccessType())) {
                            continue;
                        }
                        newItem.setId(item.getDeviceId());
                        newItem.setName(item.getName());
                        // New items start unchecked, with leave on and arrive off.
                        newItem.setChecked(false);
                        newItem.setLeave(true);
                        newItem.setArrive(false);
                        devices.add(newItem);
                    }
                }
                // The list goes to the caller's handler as message 1 and is not stored here; the
                // receiver must call setDevices to keep it.
                handler.obtainMessage(1, devices).sendToTarget();
            }
        };
        loader.submitTask(task);
    }

    public List<GeofenceDeviceItem> getDevices() {
        return devices;
    }

    /**
     * Returns new copies of the checked items, so edits to the result leave devices and its
     * checked flags untouched; with nothing checked, the list is empty.
     */
    public List<GeofenceDeviceItem> getSelectedDevices() {
        List<GeofenceDeviceItem> tmp = new ArrayList<>();
        if (devices == null) {
            return tmp;
        }
        for (GeofenceDeviceItem item : devices) {
            if (item.getChecked()) {
                GeofenceDeviceItem tmp2 = new GeofenceDeviceItem();
                tmp2.setChecked(item.getChecked());
                tmp2.setLeave(item.getLeave());
                tmp2.setArrive(item.getArrive());
                tmp2.setName(item.getName());
                tmp2.setId(item.getId());
                tmp.add(tmp2);
            }
        }
        return tmp;
    }

    public void setDevices(List<GeofenceDeviceItem> devices) {
        this.devices.clear();
        this.devices.addAll(devices);
    }

    public void showDevices(List<GeofenceDeviceItem> devices, int type) {
        // The type tells the shared adapter how to show the list: the arrive screen passes 1 and
        // the leave screen passes 2.
        adapter.setDevices(devices, type);
    }

    public void savePresets(List<GeofencePresetInfo.Data.DevicePreset> presets, Handler handler) {
        // The account is identified by getEmail2; the handler receives whatever result the
        // provider posts.
        String accountId = UserManager.getInstance().getEmail2();
        ProviderLocator.getAccountProvider().setGeofencePresets(accountId, presets, handler);
    }

    /**
     * Gives each saved device two switches, arrive then leave. Example: a saved item with arrive
     * true and leave false becomes its deviceId with [arrive: true, leave: false]. An empty
     * savedDevices gives an empty list.
     */
    public List<GeofencePresetInfo.Data.DevicePreset> buildPresets() {
        List<GeofencePresetInfo.Data.DevicePreset> cmd = new ArrayList<>();
        if (savedDevices == null) {
            return cmd;
        }
        for (GeofenceDeviceItem item : savedDevices) {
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

    /** The step the screens post with setState; see getState. */
    public LiveData<Integer> getAction() {
        return getState();
    }
}
