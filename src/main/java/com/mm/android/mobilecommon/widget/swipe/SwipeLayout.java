/*
 * Turns a FrameLayout into a swipe row: the last child is the surface, moved only through
 * translationX, and child 0 holds the actions, pinned to the end edge and hidden unless the row is
 * dragged or open. onInterceptTouchEvent takes over gestures that are mainly horizontal.
 * onTouchEvent follows the finger within -actionsWidth()..0 and, on release, settles the row with
 * open() or close(). Those two methods are the only places the open flag changes and the listeners
 * are told.
 */
package com.mm.android.mobilecommon.widget.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.mm.android.mobilecommon.widget.swipe.interfaces.SwipeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A row that slides sideways: child 0 holds the actions lying behind at the end (the adapters give
 * it the tap that acts, such as delete), the last child is the surface. Dragging the surface toward the start by more than half the actions' width opens the row
 * (the actions show); dragging back, or close(), closes it. Listeners hear each open and close.
 */
public class SwipeLayout extends FrameLayout {
    private final List<SwipeListener> listeners = new ArrayList<>();
    /**
     * Minimum horizontal travel, in pixels, before a move counts as a swipe.
     */
    private final int touchSlop;
    private boolean swipeEnabled = true;
    private boolean open;
    private float downX;
    private float downY;
    /**
     * The surface's translation when the finger went down, so a drag can start from the closed or
     * the open position.
     */
    private float startTranslation;
    /**
     * True once a gesture has moved the surface. A release without it closes the row.
     */
    private boolean dragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addSwipeListener(SwipeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeSwipeListener(SwipeListener listener) {
        listeners.remove(listener);
    }

    public void setSwipeEnabled(boolean enabled) {
        this.swipeEnabled = enabled;
    }

    public boolean isOpen() {
        return open;
    }

    private View surface() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private int actionsWidth() {
        // With only one child there are no actions, so the surface cannot move away from 0.
        return getChildCount() > 1 ? getChildAt(0).getWidth() : 0;
    }

    /** The actions show (and take taps) only while the row is dragged or open. */
    private void showActions(boolean shown) {
        if (getChildCount() > 1) {
            getChildAt(0).setVisibility(shown ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The row starts closed, so the actions are hidden until the first drag.
        showActions(false);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // the actions sit at the end, under the surface (drawn last, on top)
        if (getChildCount() > 1) {
            View actions = getChildAt(0);
            int width = actions.getMeasuredWidth();
            // FrameLayout places the actions at the start; this shifts them flush to the end edge
            // and keeps their vertical position.
            actions.layout(getWidth() - width, actions.getTop(), getWidth(), actions.getBottom());
        }
    }

    public void open() {
        View surface = surface();
        if (surface == null) {
            return;
        }
        // Example: with 200 px of actions the surface moves to -200, uncovering them.
        surface.setTranslationX(-actionsWidth());
        showActions(true);
        // Listeners hear only a real change of state, so a repeated open() does not notify them
        // again.
        if (!open) {
            open = true;
            for (SwipeListener listener : new ArrayList<>(listeners)) {
                listener.onOpen(this);
            }
        }
    }

    public void close() {
        View surface = surface();
        if (surface != null) {
            surface.setTranslationX(0);
        }
        showActions(false);
        if (open) {
            open = false;
            for (SwipeListener listener : new ArrayList<>(listeners)) {
                listener.onClose(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!swipeEnabled || surface() == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                startTranslation = surface().getTranslationX();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                // Example: with a slop of 8, a move of 20 px sideways and 5 px down becomes a
                // swipe, while 20 px down and 10 px sideways is left to a scrolling parent.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    dragging = true;
                    // Keeps a parent list from taking the gesture back once the swipe has begun.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled || surface() == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                // Reached when no child consumed the down event, for example a tap on an empty
                // part of the row.
                startTranslation = surface().getTranslationX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Example: actions 200 px wide and a start at -200 (open); a 50 px drag right
                // gives -150, while 300 px gives 100, which is clamped to 0.
                float translation = Math.max(-actionsWidth(), Math.min(0, startTranslation + event.getX() - downX));
                surface().setTranslationX(translation);
                showActions(true);
                dragging = true;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Settles on whichever end is nearer: a translation of -150 with 200 px actions is
                // more than 100 px, so the row opens fully, while -80 closes it.
                if (dragging && -surface().getTranslationX() > actionsWidth() / 2f) {
                    open();
                } else {
                    close();
                }
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
