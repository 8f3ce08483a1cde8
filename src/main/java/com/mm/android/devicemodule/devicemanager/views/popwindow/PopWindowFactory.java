/*
 * Builds the content views of the device settings popups in code and wraps them in
 * LoadingPopWindow, CoverPopWindow or ThirdPartyChimePopWindow. Each popup is shown before it is
 * returned. Both builders return null when the activity is missing or finishing, so callers must
 * check the result. The returned popups carry no listener, so a caller casts the result to its
 * concrete type to attach one.
 */
package com.mm.android.devicemodule.devicemanager.views.popwindow;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.view.View;

import com.mm.android.mobilecommon.base.BasePopupWindow;

/**
 * Builds and shows the popups of the device settings pages: the loading popup under a page's
 * title bar, the cover source sheet and the third-party chime sheet.
 */
public class PopWindowFactory {

    /** Largest number of third-party chimes offered. */
    private static final int MAX_CHIMES = 8;

    /**
     * LOADING is a member, but createPopWindow returns null for it. The loading popup comes from
     * createLoadingPopWindow, which takes the anchor it needs.
     */
    public enum PopWindowType {
        LOADING,
        COVER,
        ThirdPartyChime
    }

    /**
     * The loading popup under the anchor (the page's title bar), already shown.
     */
    public BasePopupWindow showPopWindow(Activity activity, View anchor) {
        return createLoadingPopWindow(activity, anchor);
    }

    public BasePopupWindow createLoadingPopWindow(Activity activity, View anchor) {
        // A null or finishing activity gets no popup, and the caller gets null.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        FrameLayout content = new FrameLayout(activity);
        content.addView(new ProgressBar(activity), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Full-size content placed below the anchor, with the spinner centred in it.
        LoadingPopWindow popup = new LoadingPopWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, anchor);
        popup.show(activity);
        return popup;
    }

    /**
     * Builds and shows the popup of the type; null for LOADING, which needs an anchor.
     */
    public BasePopupWindow createPopWindow(Activity activity, PopWindowType type) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        BasePopupWindow popup;
        switch (type) {
            case COVER: {
                LinearLayout content = new LinearLayout(activity);
                content.setOrientation(LinearLayout.HORIZONTAL);
                content.setGravity(Gravity.CENTER);
                content.setBackgroundColor(Color.WHITE);
                ImageButton album = new ImageButton(activity);
                album.setImageResource(android.R.drawable.ic_menu_gallery);
                ImageButton camera = new ImageButton(activity);
                camera.setImageResource(android.R.drawable.ic_menu_camera);
                content.addView(album);
                content.addView(camera);
                // The two buttons are handed to CoverPopWindow, which binds their clicks. The
                // album button is added first, the camera button second.
                popup = new CoverPopWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, album, camera);
                break;
            }
            case ThirdPartyChime: {
                LinearLayout content = new LinearLayout(activity);
                content.setOrientation(LinearLayout.VERTICAL);
                content.setGravity(Gravity.CENTER_HORIZONTAL);
                content.setBackgroundColor(Color.WHITE);
                NumberPicker picker = new NumberPicker(activity);
                picker.setMinValue(0);
                // The picker offers 0 through MAX_CHIMES, nine values.
                // ThirdPartyChimePopWindow.setCurrentCount clamps into this range.
                picker.setMaxValue(MAX_CHIMES);
                Button confirm = new Button(activity);
                confirm.setText(android.R.string.ok);
                content.addView(picker);
                content.addView(confirm);
                popup = new ThirdPartyChimePopWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, picker, confirm);
                break;
            }
            // LOADING lands here, as does any enum member without its own case.
            default:
                return null;
        }
        // The popup is already on screen when the caller receives it.
        popup.show(activity);
        return popup;
    }
}
