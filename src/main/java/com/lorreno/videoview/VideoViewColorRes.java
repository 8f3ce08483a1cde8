package com.lorreno.videoview;

/**
 * Colour resources the video view falls back to when its attributes name none.
 */
public final class VideoViewColorRes {
    public static final int DEFAULT_BACKGROUND = android.R.color.black;
    public static final int DEFAULT_BORDER = android.R.color.black;
    public static final int DEFAULT_HIGHLIGHT = android.R.color.holo_blue_light;
}
