package com.mm.android.mobilecommon.entity;

import java.util.List;

/**
 * The geofence presets of the account: for each device, what to switch on arriving home and on
 * leaving it. The nested classes are the shapes the presets take on their way to and from the
 * cloud.
 */
public class GeofencePresetInfo extends DataInfo {
    private List<PresetInfo> mPresetInfoList;

    public List<PresetInfo> getmPresetInfoList() {
        return mPresetInfoList;
    }

    /**
     * One preset as the cloud returns it: its devices and their actions.
     */
    public static class PresetInfo extends DataInfo {
        private List<DeviceInfo> deviceList;
        /** The home area: its centre, radius (metres) and the map zoom it was set at. */
        private String latitude;
        private String longitude;
        private String radius;
        private String zoom;
        private boolean enabled;

        public List<DeviceInfo> getDeviceList() {
            return deviceList;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getRadius() {
            return radius;
        }

        public String getZoom() {
            return zoom;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public static class DeviceInfo extends DataInfo {
            private String deviceId;
            private String deviceName;
            private List<ActionInfo> actionList;

            public List<ActionInfo> getActionList() {
                return actionList;
            }

            public String getDeviceId() {
                return deviceId;
            }

            public String getDeviceName() {
                return deviceName;
            }

            public void setDeviceName(String deviceName) {
                this.deviceName = deviceName;
            }
        }

        /**
         * type is "arrive" or "leave".
         */
        public static class ActionInfo extends DataInfo {
            private String type;
            private boolean enable;

            public String getType() {
                return type;
            }

            public boolean isEnable() {
                return enable;
            }
        }
    }

    /**
     * The action configuration sent for each device.
     */
    public static class ActionConfig extends DataInfo {
        public static class DeviceAction extends DataInfo {
            private String deviceId;
            private List<ActionItem> actions;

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
    }

    /**
     * The presets the settings screens build: per device, an on/off switch for "arrive" and
     * "leave".
     */
    public static class Data extends DataInfo {
        public static class DevicePreset extends DataInfo {
            private String deviceId;
            private List<ActionSwitch> actions;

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
    }

    public static class Preset extends DataInfo {
        public static class Item extends DataInfo {
        }
    }

    public static class PresetData extends DataInfo {
        public static class Preset extends DataInfo {
        }

        public static class PresetElement extends DataInfo {
        }

        public static class PresetItem extends DataInfo {
        }
    }
}
