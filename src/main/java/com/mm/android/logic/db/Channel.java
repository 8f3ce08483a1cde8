/*
 * Plain serializable record of one channel of a device, with no logic of its own: every value goes
 * in and out through the getters and setters as given, ints starting at 0 and strings at null
 * until set.
 */
package com.mm.android.logic.db;

import java.io.Serializable;

/**
 * A channel of a {@link Device}: its device, number, name, online status (0 offline), cloud storage state and abilities (comma separated).
 */
public class Channel implements Serializable {
    /**
     * Fixed so a serialized channel still reads back after compatible changes to the fields.
     */
    private static final long serialVersionUID = 1L;

    private String deviceSN;
    /**
     * Taken as given; nothing here checks its range.
     */
    private int num;
    private String name;
    /**
     * 0 is also the value before setOnlineStatus has been called.
     */
    private int onlineStatus;
    private int cloudState;
    private String abilityString;

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public int getCloudState() {
        return cloudState;
    }

    public void setCloudState(int cloudState) {
        this.cloudState = cloudState;
    }

    public String getAbilityString() {
        return abilityString;
    }

    public void setAbilityString(String abilityString) {
        this.abilityString = abilityString;
    }
}
