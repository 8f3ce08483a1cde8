package com.mm.android.playmodule;

/**
 * Resource ids (drawables) read by this part of the app, each the matching R value.
 */
public final class TipImageIds {

    private TipImageIds() {
    }

    public static final int coverPreviewGuide = R.drawable.cover_preview_guide;
}
