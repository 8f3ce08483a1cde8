/*
 * Lays out child 0 normally and pins child 1 near the bottom edge, raised by slideOffset above its
 * collapsed height. Touches that start on the panel are watched in onInterceptTouchEvent, which
 * takes the gesture over once it moves past the touch slop in a direction the panel can still go.
 * onTouchEvent then changes slideOffset, clamped to 0..maxOffset(), and requests a layout so that
 * onLayout moves the panel.
 */
package com.mm.android.mobilecommon.widget.slidinguplayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds the main content (child 0) and a panel (child 1) that rises from the bottom. Collapsed,
 * the panel shows panelHeight pixels; dragging it up expands it, at most to the anchor point
 * (a fraction of the layout's height). With touch disabled the panel stays where it is.
 */
public class SlidingUpPanelLayout extends FrameLayout {
    private int panelHeight = 0;
    /**
     * A fraction of the layout's height, kept in 0..1 by setAnchorPoint.
     */
    private float anchorPoint = 1.0f;
    private boolean touchEnabled = true;
    /** How far the panel is raised above its collapsed height, in pixels. */
    private int slideOffset = 0;
    private float lastY;
    private boolean downOnPanel;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPanelHeight(int height) {
        this.panelHeight = Math.max(0, height);
        requestLayout();
    }

    public void setAnchorPoint(float anchorPoint) {
        this.anchorPoint = Math.max(0f, Math.min(1f, anchorPoint));
        requestLayout();
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    private View panel() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private int maxOffset() {
        // Example: height 1000, anchor 0.6 and panelHeight 100 allow 600 - 100 = 500 px of raise.
        // An anchor below the collapsed height gives 0, so the panel cannot move.
        return Math.max(0, (int) (getHeight() * anchorPoint) - panelHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View panel = panel();
        if (panel != null) {
            // Lowers the offset if the layout shrank or the anchor dropped since the last drag.
            slideOffset = Math.min(slideOffset, maxOffset());
            // Example: height 1000, panelHeight 100 and slideOffset 200 put the panel's top at
            // 700. Its own measured height sets its bottom, which may extend past the layout.
            int panelTop = getHeight() - panelHeight - slideOffset;
            panel.layout(0, panelTop, getWidth(), panelTop + panel.getMeasuredHeight());
        }
    }

    private boolean onPanel(MotionEvent event) {
        View panel = panel();
        // Anything at or below the panel's current top counts as on the panel.
        return panel != null && event.getY() >= panel.getTop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!touchEnabled || panel() == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downOnPanel = onPanel(event);
            lastY = event.getY();
            // The down event still goes to the children, so taps on content and panel keep
            // working.
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && downOnPanel) {
            // Positive dy means the finger moved up, which raises the panel.
            float dy = lastY - event.getY();
            if (Math.abs(dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                    && ((dy > 0 && slideOffset < maxOffset()) || (dy < 0 && slideOffset > 0))) {
                // Resetting lastY here makes the first move in onTouchEvent start from the point
                // where the gesture was taken over.
                lastY = event.getY();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || panel() == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Keeps the gesture only when it starts on the panel. Otherwise the rest of the
                // stream is declined.
                return onPanel(event);
            case MotionEvent.ACTION_MOVE:
                // Example: with maxOffset 500 and an offset of 480, a 50 px upward move gives 530,
                // which is clamped to 500.
                slideOffset = Math.max(0, Math.min(maxOffset(), slideOffset + (int) (lastY - event.getY())));
                lastY = event.getY();
                requestLayout();
                return true;
            default:
                return true;
        }
    }
}
