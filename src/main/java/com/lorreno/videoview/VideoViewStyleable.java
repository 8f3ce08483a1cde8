package com.lorreno.videoview;

/**
 * The video view's XML attributes: the attribute array and the index of each attribute in it.
 * The app declares none of these attributes, so every entry is 0 and each read gives its default.
 */
public final class VideoViewStyleable {
    public static final int FULL_SCREEN_LAYOUT = 0;
    public static final int SUPPORT_SWIPE = 1;
    public static final int USE_DEFAULT_SPLIT = 2;
    public static final int ASPECT_RATIO = 3;
    public static final int SIDE_PADDING = 4;
    public static final int SOUND_SUPPORTED = 5;
    public static final int AUTO_PLAY_ENABLED = 6;
    public static final int DRAG_SUPPORTED = 7;
    public static final int BACKGROUND_COLOR = 8;
    public static final int BORDER_COLOR = 9;
    public static final int SWAP_BORDER_COLOR = 10;
    public static final int MAXIMIZED_BORDER_COLOR = 11;
    public static final int ALTERNATE_BORDER_COLOR = 12;
    public static final int DRAG_BORDER_COLOR = 13;

    public static final int[] LC_VIDEO_VIEW = new int[14];
}
