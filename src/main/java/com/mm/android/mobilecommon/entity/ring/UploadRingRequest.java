package com.mm.android.mobilecommon.entity.ring;

import com.mm.android.mobilecommon.entity.DataInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public class UploadRingRequest extends DataInfo {
    private String name;
    private DHDevice.RelateType relateType;
    private String ringType;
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

    public String getRingType() {
        return ringType;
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
