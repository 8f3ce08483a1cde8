/*
 * Holds an accessory's doorlock, electric and sigIntensity values as strings. DHAp stores the
 * whole object serialized in its apState column, so changes to these fields can make rows already
 * written unreadable.
 */
package com.mm.android.mobilecommon.entity.device;

import com.mm.android.mobilecommon.entity.DataInfo;

public class DHApState extends DataInfo {
    private String doorlock;
    private String electric;
    private String sigIntensity;

    public String getDoorlock() {
        return doorlock;
    }

    public String getElectric() {
        return electric;
    }

    public String getSigIntensity() {
        return sigIntensity;
    }

    public void setDoorlock(String doorlock) {
        this.doorlock = doorlock;
    }

    public void setElectric(String electric) {
        this.electric = electric;
    }

    public void setSigIntensity(String sigIntensity) {
        this.sigIntensity = sigIntensity;
    }
}
