/*
 * A ViewPager that ignores touch input, so its pages change only through setCurrentItem, which
 * switches to the page without the scroll animation.
 */
package com.mm.android.easy4ip.share.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The main screen's page holder: pages change through the tabs only, never by swiping.
 */
public class MyCustomScrollViewPager extends ViewPager {

    public MyCustomScrollViewPager(Context context) {
        super(context);
    }

    public MyCustomScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false keeps the pager from stealing drags from its children, so a swipe never
        // starts a page change.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Not consuming the event means a drag on the pager itself does nothing.
        return false;
    }

    @Override
    public void setCurrentItem(int item) {
        // The one-argument form always passes smoothScroll false, so the new page appears at once.
        super.setCurrentItem(item, false);
    }
}
