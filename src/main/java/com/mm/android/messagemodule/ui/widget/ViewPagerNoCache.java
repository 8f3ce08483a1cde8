/*
 * Wraps ViewPager with a flag that switches off touch-driven paging. While the flag is off, user
 * drags are ignored, and pages change only when the code sets them.
 */
package com.mm.android.messagemodule.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be turned off, leaving page changes to the code.
 */
public class ViewPagerNoCache extends ViewPager {
    private boolean scrollable = true;

    public ViewPagerNoCache(Context context) {
        super(context);
    }

    public ViewPagerNoCache(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits when scrolling is off, so super is never asked and the pager never
        // takes touches away from its children.
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false here makes the pager ignore drags.
        return scrollable && super.onTouchEvent(ev);
    }
}
