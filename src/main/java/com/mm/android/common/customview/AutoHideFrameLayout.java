/*
 * Fades this layout out and sets it GONE once no touch has reached it for hideDelayMillis (5000
 * ms). A main-thread Handler holds the pending hideRunnable. resetHideTimer removes it and, while
 * enableHide is true, posts it again. It is called on attach, on setEnableHide and on every
 * intercepted touch. When the runnable fires, fadeOut plays a 10 ms alpha animation; the
 * animation's end sets GONE and calls the listener. Detaching removes the pending runnable, so
 * nothing fires after the view leaves the window.
 */
package com.mm.android.common.customview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

public class AutoHideFrameLayout extends FrameLayout {
    public interface OnAutoHideListener {
        void onAutoHide();
    };
    /**
     * 隐藏延时
     */
    private static int hideDelayMillis = 5000;
    private OnAutoHideListener autoHideListener;

    /**
     * When false, resetHideTimer only cancels, so the layout stays shown until this is set true
     * again.
     */
    boolean enableHide = true;

    public AutoHideFrameLayout(Context context) {
        super(context);
    }

    public AutoHideFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoHideFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean getEnableHide() {
        return enableHide;
    }

    /**
     * Restarts or cancels the countdown at once; for example, setting true starts a fresh 5000 ms
     * wait.
     */
    public void setEnableHide(boolean enable) {
        enableHide = enable;

        resetHideTimer();
    }

    public void setAutoHideListener(OnAutoHideListener listener) {
        autoHideListener = listener;
    }

    private int visibilityState = View.VISIBLE;

    // ==== auto hiden ====
    AlphaAnimation fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
    private void fadeOut() {
        // At 10 ms the fade is nearly instant; visibility changes only in onAnimationEnd.
        fadeAnimation.setDuration(10);

        startAnimation(fadeAnimation);

        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // hide this view
                setVisibility(View.GONE);

                if (autoHideListener != null) {
                    autoHideListener.onAutoHide();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
    // ==== auto hiden ====

    // ==== hide timer ====

    /**
     * 创建隐藏子控件任务Handler
     */
    Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        };
    };

    /**
     * 隐藏控件任务
     */
    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            fadeOut();
        }
    };

    /** 开始隐藏定时 */
    private void resetHideTimer() {
        // Removing first keeps at most one hide pending, so repeated calls push the hide back
        // instead of stacking timers.
        hideHandler.removeCallbacks(hideRunnable);

        // 开启自动隐藏
        if(enableHide) {
            hideHandler.postDelayed(hideRunnable, hideDelayMillis);
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        resetHideTimer();
    }

    @Override
    protected void onDetachedFromWindow() {
        hideHandler.removeCallbacks(hideRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Runs for touches passing through this layout to its children, so any interaction
        // restarts the countdown. Returning super's result leaves dispatch unchanged.
        resetHideTimer();

        return super.onInterceptTouchEvent(ev);
    }
    // ==== hide timer ====

}
