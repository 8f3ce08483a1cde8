/*
 * Lets a TouchInterceptListener look at down and up events before the RecyclerView decides whether
 * to intercept a touch. The listener is found when it is registered as an item touch listener.
 */
package com.mm.android.devicehomemodule.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicehomemodule.p_home.TouchInterceptListener;

public class MyRecyclerView extends RecyclerView {

    public MyRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public MyRecyclerView(Context context, AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
    }

    public MyRecyclerView(Context context) {
        super(context);
    }

    private TouchInterceptListener touchListener;

    @Override
    public void addOnItemTouchListener(RecyclerView.OnItemTouchListener item) {
        // Only the most recently added TouchInterceptListener is kept. Every listener, including
        // that one, is still registered with the superclass as usual.
        if (item != null) {
            if (item instanceof TouchInterceptListener) {
                touchListener = (TouchInterceptListener) item;
            }
        }
        super.addOnItemTouchListener(item);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (null != touchListener) {
            int action = e.getAction();
            // getAction is compared without masking, so pointer-down and pointer-up events go to
            // the default branch.
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    touchListener.handleTouchDown(e);
                    break;
                case MotionEvent.ACTION_UP:
                    // If handleTouchUp returns true, the gesture is intercepted and children do
                    // not receive the up event. Otherwise the normal RecyclerView interception
                    // decides.
                    if(touchListener.handleTouchUp(e)){
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }

        return super.onInterceptTouchEvent(e);
    }
}
