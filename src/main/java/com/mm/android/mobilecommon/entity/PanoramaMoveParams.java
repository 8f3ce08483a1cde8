/*
 * An x and y pair for a panorama move, written through setX and setY.
 */
package com.mm.android.mobilecommon.entity;

public class PanoramaMoveParams extends DataInfo {
    private int x;
    private int y;

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }
}
