package com.mm.android.devicemodule.devicemanager.views.guideview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Dims the screen and shows the hints of a page next to the views they point at, each hint
 * once: a hint is marked seen (by its key, in the app's preferences) when the overlay is
 * dismissed with a tap; a hint whose view is hidden is left for later. With no unseen hint nothing
 * is shown and the listener is called at once.
 */
public class GuideOverlay {

    private static final String PREFS = "setting_guides";

    public interface GuideDismissListener {
        void onDismiss();
    }

    private final Activity activity;
    private final List<GuideItem> items = new ArrayList<>();

    public GuideOverlay(Activity activity) {
        this.activity = activity;
    }

    public void addGuideItem(GuideItem item) {
        if (item != null) {
            items.add(item);
        }
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void show(final GuideDismissListener listener) {
        final List<GuideItem> unseen = new ArrayList<>();
        for (GuideItem item : items) {
            // a hint points at its row: a hidden row's hint waits until the row shows
            boolean targetShown = item.getTargetView() == null || item.getTargetView().isShown();
            if (targetShown && (item.getKey() == null || !prefs().getBoolean(item.getKey(), false))) {
                unseen.add(item);
            }
        }
        if (unseen.isEmpty() || activity.isFinishing()) {
            if (listener != null) {
                listener.onDismiss();
            }
            return;
        }
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(0x99000000);
        int[] rootOnScreen = new int[2];
        activity.getWindow().getDecorView().getLocationOnScreen(rootOnScreen);
        for (GuideItem item : unseen) {
            TextView hint = new TextView(activity);
            hint.setText(item.getText());
            hint.setTextColor(Color.WHITE);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            View target = item.getTargetView();
            if (target != null) {
                int[] location = new int[2];
                target.getLocationOnScreen(location);
                params.leftMargin = location[0] - rootOnScreen[0];
                params.topMargin = location[1] - rootOnScreen[1] + target.getHeight();
            }
            root.addView(hint, params);
        }
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                SharedPreferences.Editor editor = prefs().edit();
                for (GuideItem item : unseen) {
                    if (item.getKey() != null) {
                        editor.putBoolean(item.getKey(), true);
                    }
                }
                editor.apply();
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        dialog.show();
    }
}
