package com.mm.android.mobilecommon.entity;

/**
 * One rings entry: its index, its name and whether it is checked. Only the checked flag has a
 * setter here.
 */
public class RingsInfo extends DataInfo {
    private boolean checked;
    private int index;
    private String ringsName;

    public int getIndex() {
        return index;
    }

    public String getRingsName() {
        return ringsName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
