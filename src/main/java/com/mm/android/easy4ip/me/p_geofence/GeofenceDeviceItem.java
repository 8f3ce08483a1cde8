/*
 * Carries one device's id, display name and three flags that the geofence list adapters bind and
 * edit: checked is edited by DeviceSelectAdapter, and arrive and leave by GeofenceSwitchAdapter in
 * its modes 1 and 2.
 */
package com.mm.android.easy4ip.me.p_geofence;

public class GeofenceDeviceItem {

    private String id;
    private String name;
    private boolean arrive;
    private boolean checked;
    private boolean leave;


    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean getArrive() {
        return arrive;
    }

    public boolean getChecked() {
        return checked;
    }

    public boolean getLeave() {
        return leave;
    }

    public void setArrive(boolean arrive) {
        this.arrive = arrive;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLeave(boolean leave) {
        this.leave = leave;
    }
}
