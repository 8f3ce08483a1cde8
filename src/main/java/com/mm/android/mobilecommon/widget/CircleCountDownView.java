/*
 * Each second a tick on the main-thread handler lowers remainingSeconds by one and redraws; the
 * ring's sweep is remainingSeconds over totalSeconds of a full circle. The running flag is shared
 * by tick, start and stop: only while it is set does a tick post the next one. Stopping clears the
 * flag and drops the pending tick, and detaching from the window stops it too. setMiddleTime
 * changes what is shown without starting or stopping the ticks.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * A countdown shown as a shrinking ring with the remaining seconds in the middle. Once started it
 * ticks every second; at zero it stops and tells its CountDownListener.
 */
public class CircleCountDownView extends View {
    private static final int DEFAULT_SECONDS = 60;

    /**
     * Told when the countdown starts and when it runs out. The end is reported under each of the
     * end names; implement the one you use.
     */
    public interface CountDownListener {
        /**
         * Every callback has an empty default, so a listener overrides only the ones it needs.
         */
        default void onCountDownStart() {
        }

        default void onCountDownFinish() {
        }

        default void onCountDownEnd() {
        }

        default void onCountDownFinished() {
        }
    }

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringBounds = new RectF();
    /**
     * Bound to the main looper, so ticks run on the UI thread, where invalidate may be called.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int totalSeconds = DEFAULT_SECONDS;
    private int remainingSeconds = DEFAULT_SECONDS;
    private boolean running;
    private CountDownListener listener;

    /**
     * Checks running first, so a tick that runs after a stop does nothing. From 3 seconds, the
     * ticks show 2, 1 and 0; the tick that reaches 0 stops the countdown and reports the end
     * without posting again.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            remainingSeconds--;
            invalidate();
            if (remainingSeconds <= 0) {
                running = false;
                // All three end callbacks are called, in this order, once per finished run; a
                // listener that overrides several of them hears the end several times.
                if (listener != null) {
                    listener.onCountDownFinish();
                    listener.onCountDownEnd();
                    listener.onCountDownFinished();
                }
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public CircleCountDownView(Context context) {
        this(context, null);
    }

    public CircleCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4 * density);
        ringPaint.setColor(Color.rgb(0x1e, 0x90, 0xff));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(24 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setColor(Color.DKGRAY);
    }

    public void setCountDownListener(CountDownListener listener) {
        this.listener = listener;
    }

    /** Sets the length of the countdown, in seconds, and shows it in full. */
    public void setCountdownTime(int seconds) {
        // At least one second, which also keeps the division in onDraw off zero: 0 or a negative
        // value gives 1. A running countdown keeps ticking from the new full value.
        totalSeconds = Math.max(1, seconds);
        remainingSeconds = totalSeconds;
        invalidate();
    }

    /** Shows this many seconds left, as a countdown run elsewhere reports them. */
    public void setMiddleTime(int seconds) {
        // Clamped to 0..totalSeconds: with a total of 60, 75 shows 60 and -5 shows 0.
        remainingSeconds = Math.max(0, Math.min(totalSeconds, seconds));
        invalidate();
    }

    public void startCountDown() {
        // A repeated call while running is ignored, so a second tick chain is not queued.
        if (running) {
            return;
        }
        running = true;
        // A countdown that already ran out starts again from the full time instead of ending on
        // its first tick.
        if (remainingSeconds <= 0) {
            remainingSeconds = totalSeconds;
        }
        invalidate();
        if (listener != null) {
            listener.onCountDownStart();
        }
        // The first decrement comes one second after the start, so the full time stays on screen
        // for that second.
        handler.postDelayed(tick, 1000);
    }

    public void start() {
        startCountDown();
    }

    public void stopCountDown() {
        // remainingSeconds is left as it is, so a later startCountDown resumes from where it
        // stopped.
        running = false;
        handler.removeCallbacks(tick);
    }

    public void stop() {
        stopCountDown();
    }

    /** Stops and shows the full time again. */
    public void resetCountDown() {
        stopCountDown();
        remainingSeconds = totalSeconds;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the pending tick so it no longer fires for a detached view; reattaching does not
        // resume the countdown.
        stopCountDown();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = ringPaint.getStrokeWidth();
        // The square's side is the shorter view side less one stroke width, so the stroke, drawn
        // centred on the bounds, stays inside the view. A 200 by 150 view with a 4px stroke gives
        // a 146px square at left 27, top 2.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        ringBounds.set(left, top, left + size, top + size);
        // Starts at -90 degrees (twelve o'clock) and sweeps clockwise in proportion to the time
        // left: 15 of 60 seconds gives 90 degrees.
        canvas.drawArc(ringBounds, -90, 360f * remainingSeconds / totalSeconds, false, ringPaint);
        // Ascent is negative, so subtracting half of descent plus ascent moves the baseline below
        // the middle and centres the text vertically.
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(remainingSeconds + "s", getWidth() / 2f, y, textPaint);
    }
}
