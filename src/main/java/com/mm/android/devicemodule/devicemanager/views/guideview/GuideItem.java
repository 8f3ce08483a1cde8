package com.mm.android.devicemodule.devicemanager.views.guideview;

import android.view.View;

/**
 * One hint of a settings page guide: its text, the view it points at, and the preference key
 * under which it is marked as seen.
 */
public class GuideItem {

    private final String text;
    private final String key;
    private View targetView;

    public GuideItem(String text, String key) {
        this.text = text;
        this.key = key;
    }

    public String getText() {
        return text;
    }

    public String getKey() {
        return key;
    }

    public View getTargetView() {
        return targetView;
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }
}
