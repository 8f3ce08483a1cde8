/*
 * Record of a key stored on a device: id, name, kind, and flags for manager rights and a hijack
 * alarm; only the name and the hijack flag have setters.
 */
package com.mm.android.mobilecommon.entity.things;

import com.mm.android.mobilecommon.entity.DataInfo;

public class DevKeyInfo extends DataInfo {
    private boolean hijackAlarm;
    private String keyId;
    private boolean manager;
    private String name;
    private DevKeyInfo.DevKeyType type;

    /**
     * Declaration order fixes ordinal() and values(); reordering would change both.
     */
    public enum DevKeyType {
        face,
        password,
        card,
        fingerPrint;
    }

    public String getKeyId() {
        return keyId;
    }

    public String getName() {
        return name;
    }

    public DevKeyInfo.DevKeyType getType() {
        return type;
    }

    public boolean isHijackAlarm() {
        return hijackAlarm;
    }

    public boolean isManager() {
        return manager;
    }

    public void setHijackAlarm(boolean hijackAlarm) {
        this.hijackAlarm = hijackAlarm;
    }

    public void setName(String name) {
        this.name = name;
    }
}
