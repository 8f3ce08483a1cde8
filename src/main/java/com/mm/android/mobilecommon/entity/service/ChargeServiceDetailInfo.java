/*
 * Holds the details of a paid service tied to a device, readable only through getters. No setter
 * or constructor here assigns the fields, so they keep Java defaults (null strings, false) unless
 * set by reflection.
 */
package com.mm.android.mobilecommon.entity.service;

import com.mm.android.mobilecommon.entity.DataInfo;

public class ChargeServiceDetailInfo extends DataInfo {
    private String chargeName;
    private String chargeProfile;
    private String chargeType;
    private String deviceId;
    /**
     * A primitive, so an unset value reads as false rather than null through isForeverFree.
     */
    private boolean foreverFree;
    private String invalidTime;
    private String picUrl;
    private String strategyStatus;

    public String getChargeName() {
        return chargeName;
    }

    public String getChargeProfile() {
        return chargeProfile;
    }

    public String getChargeType() {
        return chargeType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getInvalidTime() {
        return invalidTime;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getStrategyStatus() {
        return strategyStatus;
    }

    public boolean isForeverFree() {
        return foreverFree;
    }
}
