package com.mm.android.mobilecommon.entity;

public class UploadSuccessInfo extends DataInfo {
    private String data;

    public String getData() {
        return data;
    }
}
