package com.lorreno.videoview;

import android.graphics.Rect;
import android.view.ViewGroup;

/**
 * Geometry of the cell windows inside the video view.
 */
public class ViewGroupUtil {

    /**
     * Whether the two views' frames in their parent overlap.
     */
    public static boolean isOverlapping(ViewGroup first, ViewGroup second) {
        Rect a = new Rect(first.getLeft(), first.getTop(), first.getRight(), first.getBottom());
        Rect b = new Rect(second.getLeft(), second.getTop(), second.getRight(), second.getBottom());
        return Rect.intersects(a, b);
    }
}
