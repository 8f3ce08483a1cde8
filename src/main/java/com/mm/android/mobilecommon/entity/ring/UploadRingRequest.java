/*
 * Request for uploading a ring file, holding its name, URL, file type and a DHDevice.RelateType
 * value. The type is stored as an enum but exposed as its name string.
 */
package com.mm.android.mobilecommon.entity.ring;

import com.mm.android.mobilecommon.entity.DataInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public class UploadRingRequest extends DataInfo {
    private String name;
    private DHDevice.RelateType relateType;
    private RingType type;
    private String url;

    public enum RingType {
        aac;
    }

    public String getName() {
        return name;
    }

    public DHDevice.RelateType getRelateType() {
        return relateType;
    }

    /** The file type set with setType, by name. */
    public String getRingType() {
        // Example: after setType(RingType.aac) this returns "aac". With no type set it returns
        // null instead of throwing.
        return type == null ? null : type.name();
    }

    public String getUrl() {
        return url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRelateType(DHDevice.RelateType relateType) {
        this.relateType = relateType;
    }

    public void setType(RingType type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
