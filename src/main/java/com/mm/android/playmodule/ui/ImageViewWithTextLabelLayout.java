/*
 * Stacks an icon above a centered label in a vertical layout and passes the enabled and selected
 * states down to both children, so state-dependent drawables and text colors on either follow the
 * button.
 */
package com.mm.android.playmodule.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A tool button: an icon over a text label. Enabled and selected states reach both.
 */
public class ImageViewWithTextLabelLayout extends LinearLayout {
    private final ImageView iconView;
    private final TextView labelView;

    public ImageViewWithTextLabelLayout(Context context) {
        this(context, null);
    }

    public ImageViewWithTextLabelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        labelView = new TextView(context);
        labelView.setGravity(Gravity.CENTER);
        // Added first so the icon sits above the label.
        addView(iconView);
        addView(labelView);
    }

    /** Shows the icon resource; selected marks the button selected. */
    public void setIconResource(int resId, boolean selected) {
        iconView.setImageResource(resId);
        // Goes through the overridden setSelected, so the icon and label take the selection too.
        setSelected(selected);
    }

    public void setIcon(int resId, boolean selected) {
        setIconResource(resId, selected);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        iconView.setEnabled(enabled);
        labelView.setEnabled(enabled);
        // Dims the whole button to 40% when disabled, on top of any disabled look the children
        // have.
        setAlpha(enabled ? 1f : 0.4f);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        iconView.setSelected(selected);
        labelView.setSelected(selected);
    }
}
