package com.mm.android.devicemodule.devicemanager.views.popwindow;

import android.app.Activity;
import android.view.View;

import com.mm.android.mobilecommon.base.BasePopupWindow;

/**
 * Loading indicator laid over a page below its title bar; it blocks the page while shown.
 */
public class LoadingPopWindow extends BasePopupWindow {

    private final View anchor;

    public LoadingPopWindow(View contentView, int width, int height, View anchor) {
        super(contentView, width, height);
        this.anchor = anchor;
        setOutsideTouchable(false);
    }

    @Override
    public void show(Activity activity) {
        if (activity == null || activity.isFinishing() || anchor == null) {
            return;
        }
        showAsDropDown(anchor);
    }
}
