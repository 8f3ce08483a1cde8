package com.mm.android.olddevicemodule.model.result;

/**
 * The motion detection region of a channel: a row by column grid whose rows are bit masks (the
 * first column the highest bit), and the result code.
 */
public class MotionRegionResult extends DeviceResult2 {
    private int row;
    private int column;
    private int[] region;

    public void setResultCode(int resultCode) {
        setErrorCode(resultCode);
    }

    public void setRow(int row) {
        this.row = row;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    /** The region as the cloud takes it: each row's bits as a number, joined by commas. */
    public String getRegion() {
        StringBuilder joined = new StringBuilder();
        if (region != null) {
            for (int i = 0; i < region.length; i++) {
                if (i > 0) {
                    joined.append(',');
                }
                joined.append(region[i]);
            }
        }
        return joined.toString();
    }

    public void setRegion(int[] region) {
        this.region = region;
    }
}
