/*
 * Sizes an image view so that its height is 9/16 of the width offered by its width spec, whatever
 * height the parent offers.
 */
package com.mm.android.playmodule.alarmrecord.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A thumbnail that keeps the 16:9 shape of the video: its height follows its width.
 */
public class RatioImageView extends AppCompatImageView {
    private static final float RATIO = 9f / 16f;

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The parent's height spec is replaced by an exact one. A width of 320 gives (int) (320 *
        // 0.5625) = 180; a width spec of size 0 gives a height of 0 as well.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (width * RATIO), MeasureSpec.EXACTLY));
    }
}
