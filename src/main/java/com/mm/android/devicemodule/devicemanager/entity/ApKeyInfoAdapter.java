/*
 * Wraps an ApKeyInfo so it can be used wherever a KeyInfo is expected, forwarding each getter to
 * the wrapped object.
 */
package com.mm.android.devicemodule.devicemanager.entity;

import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.things.ApKeyInfo;

public class ApKeyInfoAdapter implements KeyInfo {

    /**
     * May be null, and every getter then falls back to a default: an empty name, an empty id and
     * the password key type.
     */
    private ApKeyInfo keyInfo;

    public ApKeyInfoAdapter(ApKeyInfo apKeyInfo) {
        this.keyInfo = apKeyInfo;
    }

    @Override
    public String getName() {
        if (this.keyInfo == null) {
            return "";
        }
        return this.keyInfo.getName();
    }

    @Override
    public String getKeyId() {
        if (this.keyInfo == null) {
            return "";
        }
        return this.keyInfo.getKeyId();
    }

    @Override
    public DHDevice.KeyType getType() {
        if (this.keyInfo == null) {
            return DHDevice.KeyType.password;
        }
        return this.keyInfo.getType();
    }
}
