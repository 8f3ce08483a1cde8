/*
 * A ViewPager for device group pages that sets its off-screen page limit each time it is attached
 * to a window.
 */
package com.mm.android.devicehomemodule.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class DeviceGroupViewPager extends ViewPager {

    public DeviceGroupViewPager(Context context) {
        super(context);
    }

    public DeviceGroupViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs after super so the pager is attached first, and runs again on every re-attach.
        setOffscreenPageLimit(0);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

}
