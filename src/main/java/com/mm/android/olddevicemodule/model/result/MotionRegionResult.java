package com.mm.android.olddevicemodule.model.result;

import com.company.NetSDK.CFG_MOTION_INFO;

/**
 * Motion detection region of a channel, with the result code. A device reached through the SDK
 * gives its motion config; the cloud gives a row by column grid whose region is one number per
 * row (the row's bits, first column the highest), joined by commas.
 */
public class MotionRegionResult {
    private int resultCode;
    private CFG_MOTION_INFO motionInfo;
    private int row;
    private int column;
    private String region;

    public int getResultCode() {
        return resultCode;
    }

    public void setErrorCode(int code) {
        this.resultCode = code;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public CFG_MOTION_INFO getMotionInfo() {
        return motionInfo;
    }

    public void setMotionInfo(CFG_MOTION_INFO motionInfo) {
        this.motionInfo = motionInfo;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    /** The region as the cloud takes it: each row's bits as a number, joined by commas. */
    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setRegion(int[] rows) {
        StringBuilder joined = new StringBuilder();
        if (rows != null) {
            for (int i = 0; i < rows.length; i++) {
                if (i > 0) {
                    joined.append(',');
                }
                joined.append(rows[i]);
            }
        }
        this.region = joined.toString();
    }
}
