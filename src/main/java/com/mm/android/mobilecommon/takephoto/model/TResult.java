package com.mm.android.mobilecommon.takephoto.model;

/**
 * The outcome of a take or pick: the picture, or null when none was made.
 */
public class TResult {
    private final TImage image;

    private TResult(TImage image) {
        this.image = image;
    }

    public static TResult of(TImage image) {
        return new TResult(image);
    }

    public TImage getImage() {
        return image;
    }
}
