/*
 * A title bar view that inflates a layout holding a centered title plus left, right and web-close
 * buttons, then applies whichever titleText, background and visibility attributes the XML sets.
 * Clicks on the three buttons all arrive at onClick, which forwards each one to the TitleBar
 * listener registered for that button; a button with no listener does nothing. dispatchTouchEvent
 * swallows any down event that comes within 500 ms of the previous one, so rapid repeated taps are
 * filtered before any child sees them. The remaining setters change icons, text, enablement and
 * visibility after construction.
 */
package com.mm.android.olddevicemodule.share.views.title;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.device.legacy.module.DefaultRes;
import app.device.legacy.module.IdRes;
import app.device.legacy.module.LayoutRes;
import app.device.legacy.module.StyleableRes;

public class DeviceCommonTitle extends RelativeLayout implements View.OnClickListener {
    private Button leftButton;
    private TitleBar leftListener;
    private Button rightButton;
    private TitleBar rightListener;
    private TitleBar webCloseListener;
    private Button webCloseButton;
    private TextView titleView;
    private View titleBackground;
    /**
     * Time in milliseconds of the last ACTION_DOWN, filtered or not. It starts at 0, so the first
     * touch is never treated as a quick click, because the current time minus 0 is far above 500.
     */
    private double lastClickTime = 0;

    @TargetApi(16)
    public DeviceCommonTitle(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater.from(context).inflate(LayoutRes.device_common_title, this);
        titleView = findViewById(IdRes.title_center);
        leftButton = findViewById(IdRes.title_left);
        webCloseButton = findViewById(IdRes.title_web_close);
        rightButton = findViewById(IdRes.title_right);
        titleBackground = findViewById(IdRes.title_layout);
        webCloseButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        // The title's id matches none of the branches in onClick, so taps on it reach no listener.
        titleView.setOnClickListener(this);
        TypedArray arr = context.obtainStyledAttributes(attributeSet, StyleableRes.DeviceCommonTitle);
        // getIndexCount covers only the attributes actually given in XML, so any attribute left
        // out keeps whatever the inflated layout already set.
        int content = arr.getIndexCount();
        for (int i = 0; i < content; i++) {
            int attr = arr.getIndex(i);
            if (attr == StyleableRes.DeviceCommonTitle_titleText) {
                titleView.setText(arr.getString(attr));
            } else if (attr == StyleableRes.DeviceCommonTitle_leftBackground) {
                leftButton.setBackground(arr.getDrawable(attr));
            } else if (attr == StyleableRes.DeviceCommonTitle_rightBackground) {
                rightButton.setBackground(arr.getDrawable(attr));
            } else if (attr == StyleableRes.DeviceCommonTitle_leftVisible) {
                // False makes the button INVISIBLE rather than GONE, so it still takes up its
                // space in the layout.
                leftButton.setVisibility(arr.getBoolean(attr, true) ? VISIBLE : INVISIBLE);
            } else if (attr == StyleableRes.DeviceCommonTitle_rightVisible) {
                rightButton.setVisibility(arr.getBoolean(attr, true) ? VISIBLE : INVISIBLE);
            } else if (attr == StyleableRes.DeviceCommonTitle_titleBackground) {
                // The default resource is used only when the attribute holds no resource id.
                titleBackground.setBackgroundResource(arr.getResourceId(attr, DefaultRes.title_background));
            }
        }
        // The TypedArray is recycled once the loop is done and must not be read after this.
        arr.recycle();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN) {
            //过滤快速点击
            boolean quickClick = false;
            // Example: a down at t=1000 followed by one at t=1300 gives 300 < 500, so the second
            // is marked quick. lastClickTime is updated even for filtered downs, so taps arriving
            // every 400 ms keep being filtered.
            if (System.currentTimeMillis() - lastClickTime < 500) {
                quickClick = true;
            }
            lastClickTime = System.currentTimeMillis();
            // When quickClick is true, the short-circuit skips super, so the down is reported as
            // handled and never reaches the buttons.
            return quickClick || super.dispatchTouchEvent(ev);
        } else {
            // Move, up and other events pass through unchanged.
            return super.dispatchTouchEvent(ev);
        }
    }

    public int getLeftVisibility() {
        return leftButton.getVisibility();
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id. All four views registered in the constructor share
        // this one listener.
        int id = view.getId();
        if (id == IdRes.title_left) {
            if (leftListener != null) {
                leftListener.onClick(view);
            }
        } else if (id == IdRes.title_right) {
            if (rightListener != null) {
                rightListener.onClick(view);
            }
        } else if (id == IdRes.title_web_close) {
            if (webCloseListener != null) {
                webCloseListener.onClick(view);
            }
        }
    }

    public void setLeftIcon(int res) {
        leftButton.setBackgroundResource(res);
    }

    public void setLeftListener(TitleBar left) {
        leftListener = left;
    }

    public void setLeftVisibility(boolean visibility) {
        if (visibility) {
            leftButton.setVisibility(VISIBLE);
        } else {
            leftButton.setVisibility(INVISIBLE);
        }
    }

    public void setRightEnable(boolean enable) {
        rightButton.setEnabled(enable);
        // A disabled right button is drawn at half opacity, so its state is visible as well as
        // enforced.
        if (enable) {
            rightButton.setAlpha(1f);
        } else {
            rightButton.setAlpha(0.5f);
        }
    }

    public void setRightIcon(int res) {
        rightButton.setBackgroundResource(res);
    }

    public void setRightIconText(String text) {
        rightButton.setText(text);
    }

    public void setRightListener(TitleBar right) {
        rightListener = right;
    }

    @TargetApi(16)
    public void setRightText(String text) {
        // Clears any icon set by setRightIcon or the rightBackground attribute, so the text is not
        // drawn over it.
        rightButton.setBackground(null);
        rightButton.setText(text);
    }

    public void setRightTextColor(int color) {
        rightButton.setTextColor(color);
    }

    public void setRightVisibility(boolean visibility) {
        if (visibility) {
            rightButton.setVisibility(VISIBLE);
        } else {
            rightButton.setVisibility(INVISIBLE);
        }
    }

    /**
     * This method sets the background color of the title bar.
     *
     * @param color The hex color format, like 0xff000000.
     */
    public void setTitleBackgroundColor(int color) {
        titleBackground.setBackgroundColor(color);
    }

    public void setTitleText(String text) {
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    public void setWebCloseListener(TitleBar close) {
        webCloseListener = close;
    }

    public void setWebCloseVisibility(boolean visibility) {
        if (visibility) {
            webCloseButton.setVisibility(VISIBLE);
        } else {
            webCloseButton.setVisibility(INVISIBLE);
        }
    }
}
