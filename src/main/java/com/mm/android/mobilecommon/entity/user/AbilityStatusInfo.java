/*
 * Holds ability states at two levels: one map for the device, and a SparseArray of maps keyed by
 * int channel index; both are stored and returned by reference.
 */
package com.mm.android.mobilecommon.entity.user;

import android.util.SparseArray;
import com.mm.android.mobilecommon.entity.DataInfo;
import java.util.HashMap;

/**
 * On/off states of the switchable abilities (AbilitysSwitch names): of the device, and per channel index.
 */
public class AbilityStatusInfo extends DataInfo {
    /**
     * SparseArray.get returns null for an index with no entry, so callers must handle channels
     * missing from the array.
     */
    private SparseArray<HashMap<String, String>> channelArray;
    private HashMap<String, String> deviceMap;

    public SparseArray<HashMap<String, String>> getChannelArray() {
        return channelArray;
    }

    public HashMap<String, String> getDeviceMap() {
        return deviceMap;
    }

    public void setChannelArray(SparseArray<HashMap<String, String>> channelArray) {
        this.channelArray = channelArray;
    }

    public void setDeviceMap(HashMap<String, String> deviceMap) {
        this.deviceMap = deviceMap;
    }
}
