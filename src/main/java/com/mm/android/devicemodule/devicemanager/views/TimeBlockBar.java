/*
 * Fills the view with a grey bar and paints each ClipRect as a blue span measured in minutes from
 * midnight. The day is stretched to width × scale pixels and shifted left by progress minutes, so
 * setScale zooms and setProgress scrolls. Spans wholly outside the view are skipped, and the rest
 * are cut at its edges.
 */
package com.mm.android.devicemodule.devicemanager.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mm.android.devicemodule.devicemanager.entity.ClipRect;

import java.util.ArrayList;
import java.util.List;

/**
 * A day (24 hours) drawn as a bar with the scheduled blocks filled in. The scale zooms the day
 * and the progress scrolls it, in minutes from midnight.
 */
public class TimeBlockBar extends View {

    private static final float MINUTES_PER_DAY = 24 * 60;

    private final Paint backgroundPaint = new Paint();
    private final Paint blockPaint = new Paint();
    /**
     * setClipRects copies the entries into this list, so later changes to the caller's list show
     * only after the next call.
     */
    private final List<ClipRect> clipRects = new ArrayList<>();
    private float scale = 1.0f;
    private int progress;

    public TimeBlockBar(Context context) {
        this(context, null);
    }

    public TimeBlockBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setColor(Color.LTGRAY);
        blockPaint.setColor(0xFF1E90FF);
    }

    public void setClipRects(List<ClipRect> rects) {
        clipRects.clear();
        if (rects != null) {
            clipRects.addAll(rects);
        }
        invalidate();
    }

    public void setScale(float scale) {
        // Zero or negative scale resets to 1, which keeps perMinute positive.
        this.scale = scale <= 0 ? 1.0f : scale;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, progress);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        canvas.drawRect(0, 0, width, height, backgroundPaint);
        // Example: width 720 and scale 2 give 1 px per minute. Progress 360 shifts everything by
        // 360 px, so a block from 480 to 600 lands at 120 to 240.
        float perMinute = width * scale / MINUTES_PER_DAY;
        float offset = progress * perMinute;
        for (ClipRect rect : clipRects) {
            float left = rect.getStart() * perMinute - offset;
            float right = rect.getEnd() * perMinute - offset;
            if (right > 0 && left < width) {
                canvas.drawRect(Math.max(0, left), 0, Math.min(width, right), height, blockPaint);
            }
        }
    }
}
