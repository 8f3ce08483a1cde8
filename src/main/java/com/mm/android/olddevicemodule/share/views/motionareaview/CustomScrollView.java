/*
 * Works like its horizontal counterpart, but for vertical scrolling: while scrollEnabled is false,
 * touches are neither taken from children nor handled as scrolls.
 */
package com.mm.android.olddevicemodule.share.views.motionareaview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * The vertical scroller around a zoomed motion area; it stops scrolling while cells are being marked.
 */
public class CustomScrollView extends ScrollView {
    private boolean scrollEnabled = true;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This is package-private, so only code in this package, such as the motion grid during a
     * gesture, can change it.
     */
    void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onTouchEvent(ev);
    }
}
