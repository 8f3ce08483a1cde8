package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.yale.R;

/**
 * A title bar with two switch tabs in the middle: index 0 the left item, 1 and 2 the tabs,
 * 3 the right item, 4 the centre title (shown instead of the tabs when they are hidden).
 * The tabs are the record pages' cloud and device tabs, each with its word.
 * A disabled tab is the current one and shows its selected icon. A tap on an enabled item goes
 * to OnTitleClickListener with its index. Built in code.
 */
public class CommonSwitchTitle extends RelativeLayout {

    public interface OnTitleClickListener {
        void onTitleClick(int index);
    }

    private final TextView[] items = new TextView[5];
    private final LinearLayout switchLayout;
    private final View bottomDivider;
    private OnTitleClickListener listener;

    public CommonSwitchTitle(Context context) {
        this(context, null);
    }

    public CommonSwitchTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight(dp(48));
        for (int i = 0; i < items.length; i++) {
            TextView item = new TextView(context);
            item.setGravity(Gravity.CENTER);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, i == 4 ? 18 : 15);
            item.setPadding(dp(12), 0, dp(12), 0);
            final int index = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTitleClick(index);
                    }
                }
            });
            items[i] = item;
        }
        LayoutParams left = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        left.addRule(ALIGN_PARENT_LEFT);
        addView(items[0], left);
        LayoutParams right = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        right.addRule(ALIGN_PARENT_RIGHT);
        addView(items[3], right);
        // the record pages' two tabs: the cloud's records, then the device's own
        items[1].setText(R.string.cloudStorage);
        items[2].setText(R.string.local_record);
        switchLayout = new LinearLayout(context);
        switchLayout.addView(items[1], new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        switchLayout.addView(items[2], new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        LayoutParams center = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        center.addRule(CENTER_IN_PARENT);
        addView(switchLayout, center);
        LayoutParams title = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        title.addRule(CENTER_IN_PARENT);
        items[4].setVisibility(GONE);
        addView(items[4], title);
        bottomDivider = new View(context);
        bottomDivider.setBackgroundColor(Color.LTGRAY);
        LayoutParams line = new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, dp(0.5f)));
        line.addRule(ALIGN_PARENT_BOTTOM);
        addView(bottomDivider, line);
    }

    /** A bar of its minimum height, unless its parent gives it one. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(getMinimumHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        this.listener = listener;
    }

    /** The view of item index (0 to 4). */
    public View getTitleView(int index) {
        return items[index];
    }

    /**
     * Icons of the two tabs: each tab shows its plain icon while enabled and its selected icon
     * while it is the current (disabled) tab.
     */
    public void initTitleIcons(int leftIcon, int rightIcon, int leftSelectedIcon, int rightSelectedIcon) {
        setTabIcon(items[1], leftIcon, leftSelectedIcon);
        setTabIcon(items[2], rightIcon, rightSelectedIcon);
    }

    private void setTabIcon(TextView tab, int icon, int selectedIcon) {
        StateListDrawable drawable = new StateListDrawable();
        if (icon != 0) {
            drawable.addState(new int[]{android.R.attr.state_enabled}, getResources().getDrawable(icon));
        }
        if (selectedIcon != 0) {
            drawable.addState(new int[]{}, getResources().getDrawable(selectedIcon));
        }
        tab.setBackground(drawable);
    }

    public void setIconLeft(int drawableRes) {
        items[0].setText(null);
        items[0].setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
    }

    public void setIconRight(int drawableRes) {
        items[3].setText(null);
        items[3].setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
    }

    public void setTitleLeft(int stringRes) {
        items[0].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        items[0].setText(stringRes);
    }

    public void setTitleRight(int stringRes) {
        items[3].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        items[3].setText(stringRes);
    }

    public void setTitleCenter(int stringRes) {
        items[4].setText(stringRes);
    }

    /** Shows the two tabs, or the centre title in their place. */
    public void setSwitchVisible(boolean visible) {
        switchLayout.setVisibility(visible ? VISIBLE : GONE);
        items[4].setVisibility(visible ? GONE : VISIBLE);
    }

    public void setTitleEnabled(boolean enabled, int index) {
        items[index].setEnabled(enabled);
        items[index].setAlpha(enabled || index == 1 || index == 2 ? 1.0f : 0.5f);
    }

    public void setVisibleBottomDivider(int visibility) {
        bottomDivider.setVisibility(visibility);
    }
}
