package com.mm.android.devicehomemodule.p_home;

import android.view.MotionEvent;

/**
 * Item touch listener of the home list that sees the down and up events before the children;
 * returning true from handleTouchUp takes the gesture from them.
 */
public interface TouchInterceptListener {

    void handleTouchDown(MotionEvent event);

    boolean handleTouchUp(MotionEvent event);
}
