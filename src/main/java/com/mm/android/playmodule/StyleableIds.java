/*
 * Gathers styleable ids: int arrays that name the attribute set of a custom view, and int indexes
 * into the TypedArray that a lookup with such an array returns.
 */
package com.mm.android.playmodule;

/**
 * Resource ids (styleable attributes) read by this part of the app, each the matching R value.
 */
public final class StyleableIds {

    /**
     * Private, so the holder is never instantiated.
     */
    private StyleableIds() {
    }

    /**
     * Each array field refers to the same array object as its R.styleable field, not a copy. The
     * int fields after it, such as CorridorPlaybackToolBar_isRecordMode, are positions in that
     * array's attribute list, so an index is meaningful only together with its own array.
     */
    public static final int[] CorridorPlaybackToolBar = R.styleable.CorridorPlaybackToolBar;
    public static final int CorridorPlaybackToolBar_isRecordMode = R.styleable.CorridorPlaybackToolBar_isRecordMode;
    public static final int[] TextCanChangedMarqueeView = R.styleable.TextCanChangedMarqueeView;
    public static final int TextCanChangedMarqueeView_notice_is_singleLine = R.styleable.TextCanChangedMarqueeView_notice_is_singleLine;
    public static final int TextCanChangedMarqueeView_notice_textColor = R.styleable.TextCanChangedMarqueeView_notice_textColor;
    public static final int TextCanChangedMarqueeView_notice_textGravity = R.styleable.TextCanChangedMarqueeView_notice_textGravity;
    public static final int TextCanChangedMarqueeView_notice_textSize = R.styleable.TextCanChangedMarqueeView_notice_textSize;
    public static final int TextCanChangedMarqueeView_view_flip_anim_duration = R.styleable.TextCanChangedMarqueeView_view_flip_anim_duration;
    public static final int TextCanChangedMarqueeView_view_flip_interval = R.styleable.TextCanChangedMarqueeView_view_flip_interval;
    public static final int[] VerticalToolBar = R.styleable.VerticalToolBar;
    public static final int VerticalToolBar_showFourSplit = R.styleable.VerticalToolBar_showFourSplit;
    public static final int[] play_module_ThumbImageView = R.styleable.play_module_ThumbImageView;
    public static final int play_module_ThumbImageView_video_snapshot_img_bottom_margin = R.styleable.play_module_ThumbImageView_video_snapshot_img_bottom_margin;
}
