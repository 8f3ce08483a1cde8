/*
 * Mutable record of a key on an accessory: its id, display name and kind, where the kind is a
 * DHDevice.KeyType constant rather than a String.
 */
package com.mm.android.mobilecommon.entity.things;

import com.mm.android.mobilecommon.entity.DataInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public class ApKeyInfo extends DataInfo {
    private String keyId;
    private String name;
    /**
     * Null until setType is called; getType then returns exactly the value last set.
     */
    private DHDevice.KeyType type;

    public String getKeyId() {
        return keyId;
    }

    public String getName() {
        return name;
    }

    public DHDevice.KeyType getType() {
        return type;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(DHDevice.KeyType type) {
        this.type = type;
    }
}
