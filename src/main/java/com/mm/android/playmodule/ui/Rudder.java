/*
 * Draws a translucent disc with a knob that follows the finger, and turns touches into direction
 * reports for the listener. onTouchEvent computes the direction for each event from directionAt,
 * keeps the held direction in current and the press time in downTime, and moves the knob fields
 * that onDraw reads. A gesture goes: down reports start, press and the first direction; moves
 * report only changes of sector; up or cancel may report a tap, then null, end and release, and
 * recentre the knob. release lets callers end a gesture from outside with the same null report.
 */
package com.mm.android.playmodule.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorreno.videoview.Direction;

/**
 * The round pan/tilt control: the direction is where the finger is from the centre, in eight
 * sectors (four when only four directions are supported). A short touch is a tap in that
 * direction; dragging reports each change of direction and null when the finger lifts.
 */
public class Rudder extends View {
    /**
     * Milliseconds between down and up below which the gesture counts as a tap; compared against
     * MotionEvent event times, which are in milliseconds.
     */
    private static final long TAP_TIME = 300;

    /** Told about touches on the control; every method is optional. */
    public interface RudderListener {
        default void onTouchStart() {
        }

        default void onTouchEnd() {
        }

        default void onTap(Direction direction) {
        }

        default void onDirectionClick(Direction direction) {
        }

        /** The direction now held, or null when released. */
        default void onDirectionChanged(Direction direction) {
        }
    }

    /** A listener that also hears when the control is pressed and released. */
    public interface RudderCallback extends RudderListener {
        default void onRudderPressed() {
        }

        default void onRudderReleased() {
        }
    }

    private final Paint basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RudderListener listener;
    private boolean rudderEnabled = true;
    private boolean fourDirections;
    private Direction current;
    private long downTime;
    /**
     * A negative value makes onDraw centre the knob, so -1 means no finger is drawn.
     */
    private float knobX = -1;
    private float knobY = -1;

    public Rudder(Context context) {
        this(context, null);
    }

    public Rudder(Context context, AttributeSet attrs) {
        super(context, attrs);
        basePaint.setColor(Color.argb(0x40, 0, 0, 0));
        knobPaint.setColor(Color.argb(0xa0, 0xff, 0xff, 0xff));
    }

    public void setRudderListener(RudderListener listener) {
        this.listener = listener;
    }

    public void setRudderEnabled(boolean enabled) {
        this.rudderEnabled = enabled;
        // A disabled control is only half visible and onTouchEvent ignores its touches, but
        // release still works.
        setAlpha(enabled ? 1f : 0.5f);
    }

    public void setControlEnabled(boolean enabled) {
        setRudderEnabled(enabled);
    }

    public void setSupportFourDirection(boolean fourDirections) {
        this.fourDirections = fourDirections;
    }

    /** Ends a touch in progress, as if the finger lifted. */
    public void release() {
        // Null is only sent while a direction is held, so calling release twice or with no touch
        // sends nothing.
        if (current != null && listener != null) {
            listener.onDirectionChanged(null);
        }
        current = null;
        knobX = knobY = -1;
        invalidate();
    }

    private Direction directionAt(float x, float y) {
        float dx = x - getWidth() / 2f;
        // Screen y grows downward, so it is flipped to make up a positive angle: in a 200x200 view
        // a touch at (100, 0) gives dx 0, dy 100, angle 90.
        float dy = getHeight() / 2f - y;
        double angle = Math.toDegrees(Math.atan2(dy, dx));
        // atan2 yields -180 to 180; adding 360 to negatives puts the angle in 0 to 360.
        if (angle < 0) {
            angle += 360;
        }
        if (fourDirections) {
            // Adding half a sector width centres each sector on its axis, and the modulo wraps the
            // top of the range back to Right: angle 350 gives (395 % 360) / 90 = 0, Right; angle
            // 90 gives 135 / 90 = 1, Up.
            int sector = (int) (((angle + 45) % 360) / 90);
            return new Direction[]{Direction.Right, Direction.Up, Direction.Left, Direction.Down}[sector];
        }
        // Same scheme with 45-degree sectors: angle 90 gives 112.5 / 45 = 2, Up; a touch at the
        // exact centre gives angle 0, Right.
        int sector = (int) (((angle + 22.5) % 360) / 45);
        return new Direction[]{Direction.Right, Direction.Right_up, Direction.Up, Direction.Left_up,
                Direction.Left, Direction.Left_down, Direction.Down, Direction.Right_down}[sector];
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!rudderEnabled || listener == null) {
            // Without a listener the touch is not consumed, so this view gets no further events of
            // that gesture.
            return false;
        }
        Direction direction = directionAt(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downTime = event.getEventTime();
                listener.onTouchStart();
                if (listener instanceof RudderCallback) {
                    ((RudderCallback) listener).onRudderPressed();
                }
                current = direction;
                // The down event always reports its direction, even one equal to the previous
                // gesture's.
                listener.onDirectionChanged(current);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves inside the same sector report nothing; only a new sector is passed on.
                if (direction != current) {
                    current = direction;
                    listener.onDirectionChanged(current);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel never taps, and the tap carries the last held direction rather than the
                // one under the lifted finger.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && event.getEventTime() - downTime < TAP_TIME) {
                    listener.onTap(current);
                    listener.onDirectionClick(current);
                }
                current = null;
                // Null is reported after every up or cancel, a tap included, so listeners always
                // see the hold end.
                listener.onDirectionChanged(null);
                listener.onTouchEnd();
                if (listener instanceof RudderCallback) {
                    ((RudderCallback) listener).onRudderReleased();
                }
                knobX = knobY = -1;
                invalidate();
                // Returns before the knob update below so the knob stays centred after release.
                return true;
            default:
                // Other actions, such as extra pointers, are consumed without changing anything.
                return true;
        }
        knobX = event.getX();
        knobY = event.getY();
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, basePaint);
        float x = knobX < 0 ? getWidth() / 2f : knobX;
        float y = knobY < 0 ? getHeight() / 2f : knobY;
        // The knob is a third of the base radius and is drawn at the finger or, with no finger, at
        // the centre.
        canvas.drawCircle(x, y, radius / 3f, knobPaint);
    }
}
