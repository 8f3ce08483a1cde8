/*
 * Common read-only view of a key: its display name, its id and its type.
 */
package com.mm.android.devicemodule.devicemanager.entity;

import com.mm.android.mobilecommon.entity.device.DHDevice;

public interface KeyInfo {
    public String getName();

    public String getKeyId();

    public DHDevice.KeyType getType();
}
