package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A settings row: a title at the start; at the end a value ("name") with an arrow (the "sub"
 * part, shown or hidden on its own), a switch, a loading spinner or a check mark; and a bottom
 * divider. A tap on the switch goes to OnSwitchClickListener with this item; the switch does not
 * flip by itself, the caller sets its state (setSwitchSelected). The row is built in code.
 */
public class CommonItem extends RelativeLayout {

    public interface OnSwitchClickListener {
        void onCommonSwitchClick(View view);
    }

    private final TextView titleView;
    private final LinearLayout subLayout;
    private final TextView nameView;
    private final TextView arrowView;
    private final ImageView switchView;
    private final ImageView checkView;
    private final ImageView imageView;
    private final ProgressBar loadingView;
    private final View bottomLine;
    private OnSwitchClickListener switchClickListener;

    public CommonItem(Context context) {
        this(context, null);
    }

    public CommonItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int padding = dp(16);
        setPadding(padding, 0, padding, 0);
        setMinimumHeight(dp(52));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(ALIGN_PARENT_LEFT);
        titleParams.addRule(CENTER_VERTICAL);
        addView(titleView, titleParams);

        LinearLayout endLayout = new LinearLayout(context);
        endLayout.setOrientation(LinearLayout.HORIZONTAL);
        endLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams endParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        endParams.addRule(ALIGN_PARENT_RIGHT);
        endParams.addRule(CENTER_VERTICAL);
        addView(endLayout, endParams);

        subLayout = new LinearLayout(context);
        subLayout.setGravity(Gravity.CENTER_VERTICAL);
        nameView = new TextView(context);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        subLayout.addView(nameView);
        arrowView = new TextView(context);
        arrowView.setText("\u203A");
        arrowView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        arrowView.setPadding(dp(8), 0, 0, 0);
        subLayout.addView(arrowView);
        endLayout.addView(subLayout);

        switchView = new ImageView(context);
        switchView.setImageResource(android.R.drawable.checkbox_off_background);
        switchView.setVisibility(GONE);
        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switchClickListener != null) {
                    switchClickListener.onCommonSwitchClick(CommonItem.this);
                }
            }
        });
        endLayout.addView(switchView);

        loadingView = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        loadingView.setVisibility(GONE);
        endLayout.addView(loadingView);

        imageView = new ImageView(context);
        imageView.setVisibility(GONE);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        endLayout.addView(imageView, new LinearLayout.LayoutParams(dp(64), dp(36)));

        checkView = new ImageView(context);
        checkView.setImageResource(android.R.drawable.checkbox_on_background);
        checkView.setVisibility(GONE);
        endLayout.addView(checkView);

        bottomLine = new View(context);
        bottomLine.setBackgroundColor(Color.LTGRAY);
        LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, dp(0.5f)));
        lineParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(bottomLine, lineParams);
    }

    /**
     * A row of its minimum height unless its parent fixes one: a wrap_content RelativeLayout with a
     * child aligned to its bottom would otherwise take all the height it is offered.
     */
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

    private static void setLook(View view, boolean enabled) {
        view.setEnabled(enabled);
        view.setAlpha(enabled ? 1.0f : 0.5f);
    }

    public void setTitle(int stringRes) {
        titleView.setText(stringRes);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** The title's view, for callers that style it. */
    public TextView getTittle() {
        return titleView;
    }

    /** The value shown at the end, before the arrow. */
    public void setName(String name) {
        nameView.setText(name);
    }

    public void setName(int stringRes) {
        nameView.setText(stringRes);
    }

    public String getName() {
        return nameView.getText().toString();
    }

    /** The value shown at the end, without the arrow. */
    public void setNoArrowName(int stringRes) {
        nameView.setText(stringRes);
        arrowView.setVisibility(GONE);
    }

    /** Shows or hides the arrow; the value stays (rows without an arrow still show their value). */
    public void setSubVisible(boolean visible) {
        arrowView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setSwitchVisible(boolean visible) {
        switchView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setSwitchSelected(boolean selected) {
        switchView.setSelected(selected);
        switchView.setImageResource(selected ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
    }

    public boolean isSwitchSelected() {
        return switchView.isSelected();
    }

    public boolean isSwitchChecked() {
        return isSwitchSelected();
    }

    public void setSwitchEnable(boolean enabled) {
        setLook(switchView, enabled);
    }

    /** A row with a switch listener is a switch row: its switch shows (unless the row is loading). */
    public void setOnSwitchClickListener(OnSwitchClickListener listener) {
        this.switchClickListener = listener;
        switchView.setVisibility(listener != null && loadingView.getVisibility() != VISIBLE ? VISIBLE : GONE);
    }

    /** While loading, the spinner takes the switch's place (of a row with a switch listener). */
    public void setLoadingVisible(boolean visible) {
        loadingView.setVisibility(visible ? VISIBLE : GONE);
        if (visible) {
            switchView.setVisibility(GONE);
        } else if (switchClickListener != null) {
            // a switch row shows its switch again once loaded
            switchView.setVisibility(VISIBLE);
        }
    }

    /**
     * Shows the picture at url at the end of the row. decodeKey goes to the image downloader with
     * the request, for pictures stored encrypted.
     */
    public void setImageUrl(String url, String decodeKey) {
        imageView.setVisibility(VISIBLE);
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .extraForDownloader(decodeKey).build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    /** Shows or hides the check mark at the end. */
    public void setRightDrawableCheck(boolean checked) {
        checkView.setVisibility(checked ? VISIBLE : GONE);
    }

    public void setBottomLineVisible(boolean visible) {
        bottomLine.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Indents the divider by this many pixels from the start. */
    public void setBottomLineLeftMargin(int margin) {
        LayoutParams params = (LayoutParams) bottomLine.getLayoutParams();
        params.leftMargin = margin;
        bottomLine.setLayoutParams(params);
    }

    public void setTitleEnable(boolean enabled) {
        setLook(titleView, enabled);
    }

    /** Enables or disables the whole row; a disabled row is dimmed and takes no taps. */
    public void setItemEnable(boolean enabled) {
        setEnabled(enabled);
        setIteEnableWithoutClickEnable(enabled);
    }

    /** Dims or restores the row's parts, leaving the row itself tappable. */
    public void setIteEnableWithoutClickEnable(boolean enabled) {
        setLook(titleView, enabled);
        setLook(subLayout, enabled);
        setLook(switchView, enabled);
    }

    public void setItemClickable(boolean clickable) {
        setClickable(clickable);
    }

    public void disable() {
        setItemEnable(false);
    }

    public void disableItem() {
        setItemEnable(false);
    }
}
