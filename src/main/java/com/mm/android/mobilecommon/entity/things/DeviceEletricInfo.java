/*
 * Holds a device channel's power source type and up to three battery readings kept as strings:
 * electric, alkElec and litElec. The has methods treat a null, empty or "-1" reading as absent.
 * The two numeric getters pick among the present readings in opposite priority orders. The type
 * checks classify the source as battery, adapter or both, with a missing type counting as battery.
 */
package com.mm.android.mobilecommon.entity.things;

import android.text.TextUtils;

import com.mm.android.mobilecommon.entity.DataInfo;

public class DeviceEletricInfo extends DataInfo {
    public static final String BATTTERY = "battery";
    public static final String ADAPTER = "adapter";
    public static final String BATTERY_ADAPTER = "batteryAdapter";
    private String type;
    private String electric;
    private String alkElec;
    private String litElec;
    private int channelId;

    public String getAlkElec() {
        return alkElec;
    }

    public int getChannelId() {
        return channelId;
    }

    /**
     * Returns the first present reading in the order electric, alkElec, litElec, or 0 when none is
     * present; with electric "80" and litElec "30" it gives 80. parseInt is not guarded here, so
     * non-numeric text throws NumberFormatException.
     */
    public int getDefaultElectric() {
        if (hasElectric()) {
            return Integer.parseInt(electric);
        } else if (hasAlkElec()) {
            return Integer.parseInt(alkElec);
        } else if (hasLitElec()) {
            return Integer.parseInt(litElec);
        }
        return 0;
    }

    public String getElectric() {
        return electric;
    }

    public String getLitElec() {
        return litElec;
    }

    /**
     * Compares no values: it returns the first present reading in the order litElec, alkElec,
     * electric, so with electric "80" and litElec "30" it gives 30. It returns -1 when no reading
     * is present or when the chosen one fails to parse.
     */
    public int getMinElectric() {
        if (!hasElectric() && !hasAlkElec() && !hasLitElec()) {
            return -1;
        }
        try {
            if (hasLitElec()) {
                return Integer.parseInt(litElec);
            }
            if (hasAlkElec()) {
                return Integer.parseInt(alkElec);
            }
            if (hasElectric()) {
                return Integer.parseInt(electric);
            }
        } catch (Exception e) {
        }
        return -1;
    }

    public String getType() {
        return type;
    }

    public boolean hasAlkElec() {
        return !TextUtils.isEmpty(alkElec) && !"-1".equals(alkElec);
    }

    public boolean hasElectric() {
        return !TextUtils.isEmpty(electric) && !"-1".equals(electric);
    }

    public boolean hasLitElec() {
        return !TextUtils.isEmpty(litElec) && !"-1".equals(litElec);
    }

    public boolean isAdapter() {
        return ADAPTER.equals(type);
    }

    public boolean isBattery() {
        // A null or empty type counts as battery, so a device that reports no type is treated as
        // battery-powered; isAdapter and isBatteryAdapter both return false in that case.
        return TextUtils.isEmpty(type) || TextUtils.equals(BATTTERY, type);
    }

    public boolean isBatteryAdapter() {
        return TextUtils.equals(BATTERY_ADAPTER, type);
    }

    public void setAlkElec(String alkElec) {
        this.alkElec = alkElec;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setElectric(String electric) {
        this.electric = electric;
    }

    public void setLitElec(String litElec) {
        this.litElec = litElec;
    }

    public void setType(String type) {
        this.type = type;
    }
}
