package com.mm.android.mobilecommon.entity;

import com.mm.android.mobilecommon.entity.things.SnapKeyEffectPeriod;
import java.util.ArrayList;

public class GenerateSnapKeyParam extends DataInfo {
    private String account;
    /** An accessory lock's id on its hub (deviceId); none for a lock. */
    private String apId;
    private String deviceId;
    private ArrayList<SnapKeyEffectPeriod> effectPeriod;
    private int effectTime;
    private String name;
    private int number;
    private String type;
    private String validCode;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setApId(String apId) {
        this.apId = apId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEffectPeriod(ArrayList<SnapKeyEffectPeriod> effectPeriod) {
        this.effectPeriod = effectPeriod;
    }

    public void setEffectTime(int effectTime) {
        this.effectTime = effectTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValidCode(String validCode) {
        this.validCode = validCode;
    }
}
