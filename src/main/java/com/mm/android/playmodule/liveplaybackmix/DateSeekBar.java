/*
 * Draws one day as a timeline and lets the user drag and pinch it. The time under the fixed centre
 * line is progress, in seconds from the day's midnight, and scale sets how many view widths the
 * day spans. secondsPerPixel and xOf turn seconds into x positions for both the clips and the hour
 * labels drawn in onDraw. onTouchEvent passes every event to the pinch detector first and moves
 * progress only when no pinch is under way. The listener gets clock times in ms while dragging and
 * in seconds when the finger lifts.
 */
package com.mm.android.playmodule.liveplaybackmix;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.mm.android.playmodule.liveplaybackmix.entity.ClipRect;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The time line of one day: the recorded spans are drawn as colored clips, the time played is
 * under the fixed centre line, and the day scrolls under it when dragged. Pinching zooms; the
 * scale is how many times the day is stretched over the view's width.
 */
public class DateSeekBar extends View {
    /**
     * 86,400 seconds; every progress and clip value is measured against this span.
     */
    private static final long DAY_SECONDS = 24 * 60 * 60;
    private static final float MIN_SCALE = 1f;
    /**
     * At 48 the day covers 48 view widths; on a 1000 px view that is 86400 / 48000 = 1.8 s per
     * pixel.
     */
    private static final float MAX_SCALE = 48f;

    /**
     * Told about the user's use of the time line; times are clock times, in ms while dragging and
     * in seconds when the finger lifts (the listeners seek in seconds). Methods other than
     * onTouchStart/onTouchEnd/onProgressPreview/onProgressChanged/onScale* are the same events for
     * listeners that use those names; every method is optional.
     */
    public interface SeekListener {
        /**
         * Each default forwards to its onSeek* counterpart, so a listener that overrides either
         * name receives the event.
         */
        default void onTouchStart(DateSeekBar bar) {
            onSeekStart(bar);
        }

        default void onTouchBegin(DateSeekBar bar, float x, float y) {
        }

        /** The time under the centre line while dragging. */
        default void onProgressPreview(DateSeekBar bar, long time, float percent, float dayPercent) {
            onSeekProgress(bar, time, percent, dayPercent);
        }

        /** The time chosen when the finger lifted, in seconds. */
        default void onProgressChanged(DateSeekBar bar, long time, int fromUser) {
            onSeekTo(bar, time, fromUser);
        }

        default void onTouchEnd(DateSeekBar bar) {
            onSeekStop(bar);
        }

        default void onScaleChanged(DateSeekBar bar, float scale) {
        }

        default void onScaleFinished(DateSeekBar bar, float scale, float percent) {
        }

        default void onSeekStart(DateSeekBar bar) {
        }

        default void onSeekProgress(DateSeekBar bar, long time, float percent, float dayPercent) {
        }

        default void onSeekTo(DateSeekBar bar, long time, int fromUser) {
        }

        default void onSeekStop(DateSeekBar bar) {
        }
    }

    private final Paint backgroundPaint = new Paint();
    private final Paint clipPaint = new Paint();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private ArrayList<ClipRect> clipRects = new ArrayList<>();
    private SeekListener listener;
    private Date startDate = dayStartOf(new Date());
    /**
     * Seconds from startDate; setProgress keeps it within 0..DAY_SECONDS.
     */
    private long progress;
    private float scale = MIN_SCALE;
    private boolean canTouch = true;
    private boolean dragging;
    private float lastX;

    public DateSeekBar(Context context) {
        this(context, null);
    }

    public DateSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setColor(Color.argb(0x30, 0, 0, 0));
        linePaint.setColor(Color.RED);
        linePaint.setStrokeWidth(3f);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(24f);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The pinch factor multiplies the current scale before setScale clamps it: scale 2
                // with a factor of 1.5 gives 3, and 40 with a factor of 1.5 stops at 48.
                setScale(scale * detector.getScaleFactor());
                if (listener != null) {
                    listener.onScaleChanged(DateSeekBar.this, scale);
                }
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                if (listener != null) {
                    // The position is reported as a fraction of the day: a progress of 43200 gives
                    // 0.5.
                    listener.onScaleFinished(DateSeekBar.this, scale, progress / (float) DAY_SECONDS);
                }
            }
        });
    }

    public void setOnSeekBarChangeListener(SeekListener listener) {
        this.listener = listener;
    }

    /** The day shown; its start is taken as 00:00 of that date. */
    public void setStartDate(Date date) {
        this.startDate = dayStartOf(date);
        invalidate();
    }

    /**
     * Uses the default time zone, the same one SimpleDateFormat uses in onDraw, so labels and day
     * bounds agree.
     */
    private static Date dayStartOf(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public Date getStartDate() {
        return startDate;
    }

    /** The day's start, ms. */
    public long getStartTime() {
        return startDate.getTime();
    }

    /** The day's last ms. */
    public long getEndTime() {
        // Midnight plus 86,400,000 ms, minus one, so the end stays inside the same day.
        return startDate.getTime() + DAY_SECONDS * 1000 - 1;
    }

    /** The clock time under the centre line, in seconds. */
    public long getCurTime() {
        // Epoch seconds: the day's start in seconds plus the offset under the centre line.
        return startDate.getTime() / 1000 + progress;
    }

    /** Puts the time seconds after the day's start under the centre line. */
    public void setProgress(long seconds) {
        // Out-of-range input is pinned rather than rejected: -5 becomes 0 and 90000 becomes 86400.
        this.progress = Math.max(0, Math.min(DAY_SECONDS, seconds));
        invalidate();
    }

    public void setClipRects(ArrayList<ClipRect> clips) {
        // A null list becomes an empty one, so onDraw and getClipRectCounts can use the field
        // directly; a non-null list is kept by reference.
        this.clipRects = clips == null ? new ArrayList<ClipRect>() : clips;
        invalidate();
    }

    public int getClipRectCounts() {
        return clipRects.size();
    }

    public void setScale(Float scale) {
        this.scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
        invalidate();
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    /** No clips, back to the day's start. */
    public void reset() {
        clipRects = new ArrayList<>();
        progress = 0;
        invalidate();
    }

    private float secondsPerPixel() {
        // Returns 0 before layout, when the width is 0, and xOf treats 0 as the marker for no
        // layout. With a width of 1000 and a scale of 2 the result is 86400 / 2000 = 43.2 s per
        // pixel.
        return getWidth() == 0 ? 0 : DAY_SECONDS / (getWidth() * scale);
    }

    private float xOf(long seconds) {
        float spp = secondsPerPixel();
        // The view's centre is progress. With a width of 1000, 43.2 s per pixel and progress
        // 36000, the time 40320 lands at 500 + 4320 / 43.2 = 600.
        return spp == 0 ? 0 : getWidth() / 2f + (seconds - progress) / spp;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch to the views underneath while touch is turned off.
        if (!canTouch) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        // While a pinch runs, drag handling is skipped so the moving fingers don't also shift
        // progress.
        if (scaleDetector.isInProgress()) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                lastX = event.getX();
                setPressed(true);
                if (listener != null) {
                    listener.onTouchStart(this);
                    listener.onTouchBegin(this, event.getX(), event.getY());
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // Dragging right moves to earlier times. A 10 px move at 43.2 s per pixel
                    // subtracts 432 s; the cast to long drops fractions of a second on each event.
                    setProgress(progress - (long) ((event.getX() - lastX) * secondsPerPixel()));
                    lastX = event.getX();
                    if (listener != null) {
                        listener.onProgressPreview(this, getCurTime() * 1000, progress / (float) DAY_SECONDS,
                                progress / (float) DAY_SECONDS);
                    }
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // When one of two fingers lifts, lastX moves to the remaining finger (index 1 if
                // index 0 lifted) so the next move doesn't jump.
                lastX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                // Only a drag that began with ACTION_DOWN reports; the final time is in seconds
                // and fromUser is 1.
                if (dragging && listener != null) {
                    listener.onProgressChanged(this, getCurTime(), 1);
                    listener.onTouchEnd(this);
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);
        for (ClipRect clip : clipRects) {
            clipPaint.setColor(clip.getColor());
            canvas.drawRect(xOf(clip.getStart()), getHeight() / 3f, xOf(clip.getEnd()), getHeight(), clipPaint);
        }
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.US);
        // The label spacing tightens with zoom: every 10 minutes at scale 12 and above, every 30
        // minutes from 4, otherwise hourly.
        long step = scale >= 12 ? 600 : scale >= 4 ? 1800 : 3600;
        // The time at the left edge, floored to 0. The loop then starts at the step boundary at or
        // before it: 5000 with a step of 1800 starts at 3600.
        long first = Math.max(0, progress - (long) (getWidth() / 2f * secondsPerPixel()));
        // t may reach DAY_SECONDS itself, so the end of the day is labelled as the next midnight,
        // 00:00.
        for (long t = first - first % step; t <= DAY_SECONDS; t += step) {
            float x = xOf(t);
            if (x > getWidth()) {
                break;
            }
            // The baseline sits at the text size, so labels hang from the top edge, with x as each
            // label's left edge.
            canvas.drawText(format.format(new Date(startDate.getTime() + t * 1000)), x, textPaint.getTextSize(), textPaint);
        }
        // Drawn last so the centre line stays above the clips and labels.
        canvas.drawLine(getWidth() / 2f, 0, getWidth() / 2f, getHeight(), linePaint);
    }

    /** The colour of the centre line that marks the current time. */
    public void setThumbColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }
}
