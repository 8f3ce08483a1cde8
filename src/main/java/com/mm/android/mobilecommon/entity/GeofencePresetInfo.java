package com.mm.android.mobilecommon.entity;

import java.util.List;

public class GeofencePresetInfo extends DataInfo {
    private List<PresetInfo> mPresetInfoList;

    public static class PresetData extends DataInfo {
        public static class Preset extends DataInfo {

        }

        public static class PresetElement extends DataInfo {

        }

        public static class PresetItem extends DataInfo {

        }
    }

    public static class ActionConfig extends DataInfo {
        public static class ActionItem extends DataInfo {

        }

        public static class DeviceAction extends DataInfo {

        }
    }

    public static class Data extends DataInfo {
        public static class ActionSwitch extends DataInfo {

        }

        public static class DevicePreset extends DataInfo {

        }
    }

    public static class PresetInfo extends DataInfo {
        private List<GeofencePresetInfo.PresetInfo.DeviceInfo> deviceList;

        public static class ActionInfo extends DataInfo {

        }

        public static class DeviceInfo extends DataInfo {

        }

        public List<GeofencePresetInfo.PresetInfo.DeviceInfo> getDeviceList() {
            return deviceList;
        }
    }

    public static class Preset extends DataInfo {
        public static class Item extends DataInfo {

        }
    }

    public static class DeviceAction extends DataInfo {
        private List<ActionItem> actions;
        private String deviceId;

        public List<ActionItem> getActions() {
            return actions;
        }

        public String getDeviceId() {
            return deviceId;
        }
    }

    public static class ActionItem extends DataInfo {
        private String actionType;
        private boolean enable;

        public String getActionType() {
            return actionType;
        }

        public boolean isEnable() {
            return enable;
        }
    }

    public static class ActionInfo extends DataInfo {
        private boolean enable;
        private String type;

        public String getType() {
            return type;
        }

        public boolean isEnable() {
            return enable;
        }
    }

    public static class DevicePreset extends DataInfo {
        private List<ActionSwitch> actions;
        private String deviceId;

        public List<ActionSwitch> getActions() {
            return actions;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setActions(List<ActionSwitch> actions) {
            this.actions = actions;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }
    }

    public static class ActionSwitch extends DataInfo {
        private String action;
        private boolean enabled;

        public String getAction() {
            return action;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    public static class DeviceInfo extends DataInfo {
        private String deviceId;
        private String deviceName;

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }
    }

    public List<PresetInfo> getmPresetInfoList() {
        return mPresetInfoList;
    }
}
