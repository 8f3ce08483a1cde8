package com.mm.android.mobilecommon.entity;

public class AddApResult extends DataInfo {
    private String apEnable;
    private String apModel;
    private String apName;
    private String apStatus;
    private String apType;
    private String apVersion;
    private String exist;
    private String ioType;

    public String getApName() {
        return apName;
    }

    public void setApEnable(String apEnable) {
        this.apEnable = apEnable;
    }

    public void setApModel(String apModel) {
        this.apModel = apModel;
    }

    public void setApName(String apName) {
        this.apName = apName;
    }

    public void setApStatus(String apStatus) {
        this.apStatus = apStatus;
    }

    public void setApType(String apType) {
        this.apType = apType;
    }

    public void setApVersion(String apVersion) {
        this.apVersion = apVersion;
    }

    public void setExist(String exist) {
        this.exist = exist;
    }

    public void setIoType(String ioType) {
        this.ioType = ioType;
    }
}
