/*
 * Holds geofence screen state in one process-wide instance: the device list, the preset info
 * fetched for the account and a selected type value. getInstance creates it lazily with
 * double-checked locking on the volatile field. getLocationInfo reads the first preset entry
 * directly, so callers check hasPreset first.
 */
package com.mm.android.easy4ip.me.p_geofence;

import android.text.TextUtils;

import com.mm.android.mobilecommon.entity.GeofencePresetInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;

import java.util.ArrayList;
import java.util.List;

public class GeofenceDataStore {
    private static volatile GeofenceDataStore instance;
    private List<DHDevice> devices = new ArrayList<>();
    private GeofencePresetInfo presetInfo = new GeofencePresetInfo();
    private List<GeofencePresetInfo.Preset.Item> presetList = new ArrayList<>();
    private int selectedType = -1;


    public static GeofenceDataStore getInstance() {
        if (instance == null) {
            synchronized (GeofenceDataStore.class) {
                if (instance == null) {
                    instance = new GeofenceDataStore();
                }
            }
        }
        return instance;
    }

    public List<DHDevice> getDevices() {
        return devices;
    }

    public GeofenceRegion getLocationInfo() {
        // Returns null when longitude, latitude or radius is empty. For example "22.5", "113.9"
        // and "200" give GeofenceRegion(22.5, 113.9, 200), while a radius such as "200.5" makes
        // Integer.parseInt throw NumberFormatException.
        if (TextUtils.isEmpty(presetInfo.getmPresetInfoList().get(0).getLongitude()) || TextUtils.isEmpty(presetInfo.getmPresetInfoList().get(0).getLatitude()) || TextUtils.isEmpty(presetInfo.getmPresetInfoList().get(0).getRadius())) {
            return null;
        }
        String lat = presetInfo.getmPresetInfoList().get(0).getLatitude();
        String lng = presetInfo.getmPresetInfoList().get(0).getLongitude();
        String raidus = presetInfo.getmPresetInfoList().get(0).getRadius();
        return new GeofenceRegion(Double.parseDouble(lat), Double.parseDouble(lng), Integer.parseInt(raidus));
    }


    public boolean hasPreset() {
        // True only when the list exists and is non-empty, and its first entry is non-null and
        // enabled.
        return !(presetInfo.getmPresetInfoList() == null || presetInfo.getmPresetInfoList().size() == 0 || presetInfo.getmPresetInfoList().get(0) == null || !presetInfo.getmPresetInfoList().get(0).isEnabled());
    }

    public int getSelectedType() {
        return selectedType;
    }

    public void setDevices(List<DHDevice> devices) {
        this.devices.clear();
        this.devices.addAll(devices);
    }

    public GeofencePresetInfo getPresetInfo() {
        return presetInfo;
    }

    public void setPresetInfo(GeofencePresetInfo presetInfo) {
        this.presetInfo = presetInfo;
    }

    public void setSelectedType(int selectedType) {
        this.selectedType = selectedType;
    }

}
