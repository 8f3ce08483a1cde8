/*
 * Combines a GearViewIndicator with a layout of text labels, one label for each gear. Whenever the
 * indicator reports a layout change through OnDrawListener, every label is removed and rebuilt so
 * that each one sits centered under its circle. The public setters forward to the indicator, and
 * setGearNames also keeps the names here for the labels.
 */
package com.mm.android.devicemodule.devicemanager.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mm.android.devicemodule.ColorIds;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;

import java.util.List;

public class GearView extends LinearLayout implements GearViewIndicator.OnDrawListener {

    private GearViewIndicator indicator;

    private List<String> gearNames;

    /**
     * Only the most recently created label is held; earlier ones are reachable only through
     * rlNames.
     */
    private TextView tvName;

    private RelativeLayout rlNames;

    public GearView(Context context) {
        this(context, null);
    }

    public GearView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GearView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The two-argument inflate attaches the layout to this view, so the indicator and the
        // names layout are children of this view.
        View view = LayoutInflater.from(getContext()).inflate(LayoutRes.view_gear, this);
        indicator = view.findViewById(IdRes.gear_indicator);
        indicator.setOnDrawListener(this);
        rlNames = view.findViewById(IdRes.gear_names_layout);
    }

    @Override
    public void onLayoutChanged() {
        if (rlNames == null) {
            return;
        }
        // Labels are cleared before the null checks, so a missing name list or center list leaves
        // no labels.
        rlNames.removeAllViews();
        List<Float> list = indicator.getCircleCenterXList();
        if (gearNames == null || list == null) {
            return;
        }
        if (list.size() > 0) {
            // The number of labels is the smaller of the name count and the center count.
            for (int i = 0; i < gearNames.size() && i < list.size(); i++) {
                tvName = new TextView(getContext());
                tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tvName.setText(gearNames.get(i));
                int itemMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
                                        View.MeasureSpec.UNSPECIFIED);
                tvName.measure(itemMeasureSpec, itemMeasureSpec);
                // Each label is 2 × padding wide and starts padding left of its center, so its
                // text is centered on the circle. With padding 20 and center 200, it spans 180 to
                // 220.
                tvName.setX(list.get(i) - indicator.getPadding());
                tvName.setGravity(Gravity.CENTER);
                tvName.setLayoutParams(new ViewGroup.LayoutParams((int) (indicator.getPadding() * 2),
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                tvName.setTextColor(ContextCompat.getColor(getContext(), ColorIds.gear_line_color));
                rlNames.addView(tvName);
            }
        }
    }

    /**
     * Returns this for chaining. A null list is stored here but ignored by the indicator, which
     * keeps its previous names.
     */
    public GearView setGearNames(List<String> gearNames) {
        this.gearNames = gearNames;
        indicator.setGearNames(gearNames);
        return this;
    }

    public int getCheckedPosition() {
        return indicator.getCheckedPosition();
    }

    public void setCheckedPosition(int position) {
        indicator.setCheckedPosition(position);
    }

    public void setOnItemClickListener(GearViewIndicator.OnItemClickListener listener) {
        indicator.setOnItemClickListener(listener);
    }

    /**
     * Only the indicator's value changes; spacing and centers use it the next time the indicator
     * is measured and laid out.
     */
    public void setPadding(float padding) {
        indicator.setPadding(padding);
    }
}
