/*
 * Draws a half disc at the bottom centre of the view with one equal sector per entry of a
 * SparseBooleanArray, and flips an entry when a finger lifts inside its sector. onDraw and
 * onTouchEvent both count sectors in the array's ascending key order, from the left edge over the
 * top to the right edge, so array index i is sector i. States are cloned on the way in and on the
 * way out, so the listener gets a copy and not the array the view edits.
 */
package com.mm.android.devicemodule.devicemanager.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;

/**
 * The detection field of a motion (PIR) sensor: a half disc split into equal sectors, one per
 * area, seen from the sensor at the bottom centre. A tap on a sector switches its area on or off
 * and reports the new states; the radius (in percent) shrinks the field drawn in colour.
 */
public class PIRAreaView extends View {

    public interface AreaListener {
        void showAreaStates(SparseBooleanArray states, boolean resetRadius);
    }

    private final Paint onPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint offPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SparseBooleanArray states = new SparseBooleanArray();
    private int radiusPercent = 100;
    private AreaListener listener;

    public PIRAreaView(Context context) {
        this(context, null);
    }

    public PIRAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onPaint.setColor(0x801E90FF);
        offPaint.setColor(0x30000000);
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2);
    }

    public void setListener(AreaListener listener) {
        this.listener = listener;
    }

    public void setStates(SparseBooleanArray states) {
        this.states = states == null ? new SparseBooleanArray() : states.clone();
        invalidate();
    }

    public SparseBooleanArray getStates() {
        return states.clone();
    }

    /**
     * The sensor's range in percent of the largest.
     */
    public void setRadius(int percent) {
        radiusPercent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    public void setMotionAreaRadius(int percent) {
        setRadius(percent);
    }

    /**
     * Largest radius that lets a half disc stand on the bottom edge: half the width or the full
     * height, whichever is smaller. A 400×150 view gives 150.
     */
    private float fullRadius() {
        return Math.min(getWidth() / 2f, (float) getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = states.size();
        if (count == 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight();
        float full = fullRadius();
        // Percent of the full radius, used only for the coloured sectors; 50% of 150 gives 75.
        // Grey sectors and outlines always use the full radius.
        float radius = full * radiusPercent / 100f;
        RectF outer = new RectF(cx - full, cy - full, cx + full, cy + full);
        RectF inner = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float sweep = 180f / count;
        for (int i = 0; i < count; i++) {
            // Canvas angles run clockwise from the right, so 180 is the left edge and start grows
            // over the top. With 4 areas, sector 1 spans 225 to 270.
            float start = 180f + i * sweep;
            canvas.drawArc(outer, start, sweep, true, offPaint);
            if (states.valueAt(i)) {
                canvas.drawArc(inner, start, sweep, true, onPaint);
            }
            canvas.drawArc(outer, start, sweep, true, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = states.size();
        // Returning true for every event keeps the gesture coming to this view, so ACTION_UP
        // arrives. Only the lift toggles a sector.
        if (event.getAction() != MotionEvent.ACTION_UP || count == 0) {
            return true;
        }
        float dx = event.getX() - getWidth() / 2f;
        float dy = getHeight() - event.getY();
        // Taps below the bottom edge or beyond the full radius are ignored. A tap in the grey part
        // outside the coloured radius still toggles.
        if (dy < 0 || Math.hypot(dx, dy) > fullRadius()) {
            return true;
        }
        // Mirrors the drawing: dx is negated, so the left edge is 0 and the right edge 180. With 4
        // areas, dx = -10 and dy = 10 give 45, which is index 1. dy = 0 on the right gives 180,
        // and the clamp turns that into index 3.
        double angle = Math.toDegrees(Math.atan2(dy, -dx));
        int index = Math.min(count - 1, Math.max(0, (int) (angle / (180.0 / count))));
        int key = states.keyAt(index);
        // Putting an existing key replaces its value in place, so indices stay matched to sectors.
        states.put(key, !states.valueAt(index));
        invalidate();
        if (listener != null) {
            // The listener receives a copy, with resetRadius false.
            listener.showAreaStates(getStates(), false);
        }
        return true;
    }
}
