/*
 * Links a chime to a doorbell: the bell's name, its bellSN and the doorbell's id, each stored as
 * given.
 */
package com.mm.android.mobilecommon.entity;

public class RelateChimeInfo extends DataInfo {
    private String bellName;
    private String bellSN;
    private String doorbellId;

    public String getBellName() {
        return bellName;
    }

    public String getBellSN() {
        return bellSN;
    }

    public void setBellName(String bellName) {
        this.bellName = bellName;
    }

    public void setBellSN(String bellSN) {
        this.bellSN = bellSN;
    }

    public void setDoorbellId(String doorbellId) {
        this.doorbellId = doorbellId;
    }
}
