/*
 * Flips through its child views on a timer with slide-in and slide-out animations configured from
 * XML attributes. The constructor reads the styled attributes once and sets the flip interval. It
 * replaces the animations' own durations only when a duration attribute is given. It also holds a
 * list of notice strings and a click listener for callers.
 */
package com.mm.android.messagemodule.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import base.module.message.res.AnimRes;
import base.module.message.res.StyleableRes;

import com.mm.android.mobilecommon.utils.ClickUtils;

import java.util.ArrayList;
import java.util.List;

public class MarqueeView extends ViewFlipper {
    private Context context;
    private boolean customDuration = false;
    private int flipInterval = 2000;
    private int animationDuration = 500;
    private int textSize = 14;
    private int textColor = 0xffffffff;
    private int gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
    private List<String> notices;
    private OnItemClickListener itemClickListener;
    private boolean autoScroll = false;

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        if (null == notices) {
            notices = new ArrayList<String>();
        }

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleableRes.MarqueeView, defStyleAttr, 0);
        flipInterval = typedArray.getInteger(StyleableRes.count, flipInterval);
        // Records whether a duration was set, so the animation resources keep their own durations
        // unless XML overrides them.
        customDuration = typedArray.hasValue(StyleableRes.duration);
        autoScroll = typedArray.getBoolean(StyleableRes.autoScroll, false);
        animationDuration = typedArray.getInteger(StyleableRes.duration, animationDuration);
        if (typedArray.hasValue(StyleableRes.textSize)) {
            // The attribute arrives as a pixel dimension and is stored in sp; without it, the
            // default of 14 is kept unconverted.
            textSize = (int) typedArray.getDimension(StyleableRes.textSize, textSize);
            textSize = ClickUtils.px2sp(this.context, textSize);
        }
        textColor = typedArray.getColor(StyleableRes.textColor, textColor);
        // 1 = center, 2 = right, anything else keeps the left default
        switch (typedArray.getInt(StyleableRes.gravity, 0)) {
            case 1:
                gravity = Gravity.CENTER;
                break;
            case 2:
                gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                break;
            default:
                break;
        }
        // The array is released here, so every attribute read must come before this line.
        typedArray.recycle();

        setFlipInterval(flipInterval);
        Animation aniIn = AnimationUtils.loadAnimation(this.context, AnimRes.slideIn);
        if (customDuration) {
            aniIn.setDuration(animationDuration);
        }
        setInAnimation(aniIn);
        Animation aniOut = AnimationUtils.loadAnimation(this.context, AnimRes.slideOut);
        if (customDuration) {
            aniOut.setDuration(animationDuration);
        }
        setOutAnimation(aniOut);
    }

    public List<String> getNotices() {
        return notices;
    }

    /**
     * Returns the Integer tag of the shown child, or 0 when no child is shown. Each child must
     * carry an Integer tag: a null tag fails on unboxing and any other type fails on the cast.
     */
    public int getPosition() {
        if (getCurrentView() == null) {
            return 0;
        }
        return (Integer) getCurrentView().getTag();
    }

    public void setNotices(List<String> notices) {
        // Keeps the caller's list itself, so later changes the caller makes to it are seen here.
        this.notices = notices;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.itemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {

    }
}
