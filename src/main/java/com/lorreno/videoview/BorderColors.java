package com.lorreno.videoview;

import android.graphics.Color;

/**
 * Border colours of the cell windows. The role colours are fixed; the view colours are set from
 * the video view's attributes when it is inflated.
 */
public class BorderColors {
    public static final int NORMAL = Color.BLACK;
    public static final int SELECTED = 0xFF33B5E5;
    public static final int DRAGGING = 0xFFFFBB33;
    public static final int DROP_TARGET = 0xFF99CC00;
    public static final int MAXIMIZED = Color.BLACK;

    public static int backgroundColor = Color.BLACK;
    public static int borderColor = Color.BLACK;
    public static int swapBorderColor = SELECTED;
    public static int maximizedBorderColor = SELECTED;
    public static int alternateBorderColor = Color.BLACK;
    public static int dragBorderColor = SELECTED;
}
