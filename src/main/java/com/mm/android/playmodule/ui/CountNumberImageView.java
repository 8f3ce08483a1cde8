/*
 * Shows the time since startCounting as mm:ss, rewritten each second by a runnable that reposts
 * itself on the view's queue while counting is true.
 */
package com.mm.android.playmodule.ui;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * Shows how long something (a talk) has been going on, as mm:ss, while counting.
 */
public class CountNumberImageView extends AppCompatTextView {
    private long startTime;
    private boolean counting;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!counting) {
                return;
            }
            // elapsedRealtime ignores wall-clock changes; 125 s shows as 02:05, and minutes don't
            // wrap, so 3700 s shows as 61:40.
            long seconds = (SystemClock.elapsedRealtime() - startTime) / 1000;
            setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
            postDelayed(this, 1000);
        }
    };

    public CountNumberImageView(Context context) {
        super(context);
    }

    public CountNumberImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startCounting() {
        // Stopping first removes a queued tick, so a second start restarts from 00:00 without two
        // ticks running.
        stopCounting();
        counting = true;
        startTime = SystemClock.elapsedRealtime();
        setVisibility(VISIBLE);
        post(tick);
    }

    public void stopCounting() {
        counting = false;
        removeCallbacks(tick);
        setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops ticking once off screen but leaves the visibility as it was.
        counting = false;
        removeCallbacks(tick);
    }
}
