package com.mm.android.deviceaddmodule.views.popwindow;

import android.view.View;
import android.widget.PopupWindow;

/**
 * A popup of the device-add page, shown under the title bar.
 */
public class PopupWindowView extends PopupWindow {

    public PopupWindowView(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }
}
