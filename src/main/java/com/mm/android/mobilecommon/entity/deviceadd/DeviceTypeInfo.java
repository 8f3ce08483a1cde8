/*
 * Groups device models under string keys: modelMap maps each key to a list of DeviceModelInfo
 * entries, and each entry holds an image URI, a model name and a type. Because the map is a
 * LinkedHashMap, iterating it returns the keys in insertion order.
 */
package com.mm.android.mobilecommon.entity.deviceadd;

import com.mm.android.mobilecommon.entity.DataInfo;
import java.util.LinkedHashMap;
import java.util.List;

public class DeviceTypeInfo extends DataInfo {
    private LinkedHashMap<String, List<DeviceTypeInfo.DeviceModelInfo>> modelMap;

    public static class DeviceModelInfo extends DataInfo {
        private String deviceImageURI;
        private String deviceModelName;
        private String deviceType;

        public String getDeviceImageURI() {
            return deviceImageURI;
        }

        public String getDeviceModelName() {
            return deviceModelName;
        }

        public void setDeviceImageURI(String deviceImageURI) {
            this.deviceImageURI = deviceImageURI;
        }

        public void setDeviceModelName(String deviceModelName) {
            this.deviceModelName = deviceModelName;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }
    }

    /**
     * Returns the map itself rather than a copy, so a caller's changes show in this object. This
     * class has no setter for it, so it stays null unless something else fills it.
     */
    public LinkedHashMap<String, List<DeviceTypeInfo.DeviceModelInfo>> getModelMap() {
        return modelMap;
    }
}
