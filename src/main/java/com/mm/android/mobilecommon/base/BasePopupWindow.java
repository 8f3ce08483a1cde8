package com.mm.android.mobilecommon.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public abstract class BasePopupWindow extends PopupWindow {
    protected BasePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        setFocusable(true);
        setOutsideTouchable(true);
        // The background is transparent. With focusable and outside-touchable set, a tap outside
        // or back dismisses the popup.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /** For popups that inflate their content view with the context and set it afterwards. */
    protected BasePopupWindow(Context context, int width, int height) {
        this((View) null, width, height);
    }

    /** Shows the popup in the middle of the activity's window. */
    public void show(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            showAtLocation(activity.getWindow().getDecorView(), android.view.Gravity.CENTER, 0, 0);
        }
    }
}
