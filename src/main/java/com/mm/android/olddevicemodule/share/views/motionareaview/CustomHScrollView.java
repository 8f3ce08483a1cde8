/*
 * A horizontal scroll view whose scrolling the motion grid in the same package can switch off.
 * While scrolling is off, it neither takes touches from its children nor scrolls on its own
 * touches.
 */
package com.mm.android.olddevicemodule.share.views.motionareaview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * The horizontal scroller around a zoomed motion area; it stops scrolling while cells are being marked.
 */
public class CustomHScrollView extends HorizontalScrollView {
    private boolean scrollEnabled = true;

    public CustomHScrollView(Context context) {
        super(context);
    }

    public CustomHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false while scrolling is off leaves a drag with the child grid instead of
        // turning it into a scroll.
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onTouchEvent(ev);
    }
}
