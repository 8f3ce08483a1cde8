/*
 * Draws a circular countdown button: a translucent dark disk with centered text and an orange arc
 * that shrinks as time runs out. A shared static Handler reposts progressRunnable every 10 ms;
 * each tick adds 10 to elapsed and sets progress to 1 - elapsed/duration. When progress goes below
 * zero, the listener's onCancel fires and ticking stops. startProgress restarts the countdown from
 * zero, and stopProgress freezes it without notifying anyone.
 */
package com.mm.android.easy4ip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.mm.android.yale.R;

public class ProgressView extends View {
    private static Handler handler = new Handler();
    private Paint backgroundPaint;
    private Paint arcPaint;
    private final float startOffset = 0.0f;
    private final float sweepAngle = 270.0f;
    private Paint textPaint;
    private float textSize;
    private float strokeWidth;
    private RectF arcRect = new RectF();
    private float progress = 1.0f;
    private ProgressListener progressListener;
    /**
     * Milliseconds counted so far; only startProgress resets it, so calling start on its own
     * continues from the previous elapsed value.
     */
    private float elapsed = 0.0f;
    private float duration;
    private Runnable progressRunnable = new Runnable() {
        public void run() {
            ProgressView.this.elapsed += 10.0f;
            // With duration 5000, after 50 ticks elapsed is 500 and progress is 0.9.
            ProgressView.this.progress = 1.0f - (ProgressView.this.elapsed / ProgressView.this.duration);
            ProgressView.this.setProgress(ProgressView.this.progress);
            // A negative value stops the reposting even when no listener is set; setProgress does
            // not redraw it, so the last frame stays on screen.
            if (ProgressView.this.progress < 0.0f) {
                return;
            }
            ProgressView.handler.postDelayed(this, 10);
        }
    };

    public interface ProgressListener {
        void onCancel();
    }

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    @SuppressLint("ResourceAsColor")
    private void initPaints() {
        // Unit 1 is dp, so the 2 dp stroke becomes 6 px at density 3.
        strokeWidth = TypedValue.applyDimension(1, 2.0f, getResources().getDisplayMetrics());
        textSize = getResources().getDimension(R.dimen.common_text20);
        backgroundPaint = new Paint();
        // Opaque black whose alpha is then lowered to 70 of 255, giving a translucent disk behind
        // the white text.
        backgroundPaint.setColor(-16777216);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setAlpha(70);
        backgroundPaint.setAntiAlias(true);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(-1);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setColor(Color.parseColor("#f29018"));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    private void setProgress(float p) {
        // A negative value only notifies the listener and stops ticking; the stored progress and
        // the drawing stay unchanged.
        if (p < 0.0f) {
            ProgressListener listener = this.progressListener;
            if (listener != null) {
                listener.onCancel();
                stop();
                return;
            }
            return;
        }
        this.progress = p;
        invalidate();
    }

    public void start(long durationMs) {
        // Durations are capped at 10000 ms, so 15000 becomes 10000. A duration of 0 makes the
        // first tick compute 1 - 10/0 = -Infinity, so it cancels at once.
        if (durationMs > 10000) {
            durationMs = 10000;
        }
        this.progress = 1.0f;
        this.duration = (float) ((int) durationMs);
        // Uptime 10 ms is already past, so the first tick runs as soon as the handler's looper
        // gets to it.
        handler.postAtTime(this.progressRunnable, 10);
    }

    /** Starts the countdown from full over the given milliseconds (at most 10 s). */
    public void startProgress(long durationMs) {
        stop();
        this.elapsed = 0.0f;
        start(durationMs);
    }

    /** Stops the countdown where it is; the listener is not told. */
    public void stopProgress() {
        stop();
    }

    /**
     * progressRunnable belongs to this view, so only this view's pending tick is removed.
     */
    public void stop() {
        if (handler != null) {
            handler.removeCallbacks(this.progressRunnable);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The disk is centered, and its radius comes from the width alone, inset by one stroke
        // width on each side.
        canvas.drawCircle((float) (getWidth() / 2), (float) (getHeight() / 2), ((float) (getWidth() - (2.0f * strokeWidth))) / 2.0f, backgroundPaint);
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // Centers the text vertically, since top is negative: height 100, top -30 and bottom 8
        // give (100 - 8 + 30) / 2 = 61.
        int baseline = ((getHeight() - fontMetrics.bottom) - fontMetrics.top) / 2;
        canvas.drawText(getResources().getString(R.string.splash_jump_icon), (float) (getWidth() / 2), (float) baseline, textPaint);
        float center = ((float) getWidth()) / 2.0f;
        float hStrokeWidth = center - strokeWidth;
        // The arc's square is built from the width on both axes and inset by one stroke width.
        this.arcRect.set(center - hStrokeWidth, center - hStrokeWidth, center + hStrokeWidth, center + hStrokeWidth);
        float progress = this.progress;
        // Angles run clockwise from 3 o'clock. At p = 1 the arc spans 0 to 270 degrees; at p = 0.5
        // it starts at 135 with a sweep of 135, so its end stays at 270 while its start moves
        // forward as time passes.
        canvas.drawArc(this.arcRect, (1.0f - progress) * 270.0f + 0.0f, 270.0f - ((1.0f - progress) * 270.0f), false, this.arcPaint);
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }
}
