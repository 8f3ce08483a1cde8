/*
 * Mutable record of a secret key: its id and kind, name, phone and location, an effect time, the
 * weekday periods it applies to and a hijack alarm flag. Its clone returns the same type.
 */
package com.mm.android.mobilecommon.entity.things;

import com.mm.android.mobilecommon.entity.DataInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import java.util.List;

public class SecretKeyInfo extends DataInfo {
    /**
     * The b prefix carries into the accessor names isbHijackAlarm and setbHijackAlarm, which read
     * and write this flag.
     */
    private boolean bHijackAlarm;
    private int effectTime;
    private String keyId;
    private String location;
    private String name;
    private List<EffectPeriod> periods;
    private String phone;
    private DHDevice.KeyType type;

    /**
     * Covariant override: it narrows the return type to SecretKeyInfo by casting what super.clone
     * returns, so callers need no cast.
     */
    @Override
    public SecretKeyInfo clone() {
        return (SecretKeyInfo) super.clone();
    }

    public boolean isbHijackAlarm() {
        return bHijackAlarm;
    }

    public void setbHijackAlarm(boolean bHijackAlarm) {
        this.bHijackAlarm = bHijackAlarm;
    }

    public int getEffectTime() {
        return effectTime;
    }

    public String getKeyId() {
        return keyId;
    }

    public String getLocation() {
        return location;
    }

    public String getName() {
        return name;
    }

    public List<EffectPeriod> getPeriods() {
        return periods;
    }

    public String getPhone() {
        return phone;
    }

    public DHDevice.KeyType getType() {
        return type;
    }

    public void setEffectTime(int effectTime) {
        this.effectTime = effectTime;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Keeps the caller's list reference, so edits to that list after the call show through
     * getPeriods.
     */
    public void setPeriods(List<EffectPeriod> periods) {
        this.periods = periods;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
