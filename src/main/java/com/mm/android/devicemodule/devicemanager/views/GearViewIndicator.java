/*
 * Draws a horizontal row of gear icons joined by line segments, with one icon shown as checked,
 * and selects an icon when the user taps it. onMeasure fixes the height to the icon diameter and
 * divides the spare width into gaps between the icons. onSizeChanged and onLayout turn that
 * spacing into circle centers, which onDraw uses for the segments and icons and which GearView
 * reads to place labels. The draw listener is notified after a size change and on each draw that
 * does not follow a tap.
 */
package com.mm.android.devicemodule.devicemanager.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.mm.android.devicemodule.ColorIds;
import com.mm.android.devicemodule.DrawableRes;

import java.util.ArrayList;
import java.util.List;

/**
 * 档位指示条
 */
public class GearViewIndicator extends View  {

    /**
     * 指示线粗细像素
     */
    private float lineThickness = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, getResources().getDisplayMetrics());

    /**
     * 内容距离左右的外间距
     */
    private float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());

    /**
     * The style is changed to FILL after STROKE, so drawRect fills the line segments.
     */
    private Paint paint;

    private Drawable checkedDrawable = ContextCompat.getDrawable(getContext(), DrawableRes.gear_checked);

    private Drawable uncheckedDrawable = ContextCompat.getDrawable(getContext(), DrawableRes.gear_unchecked);

    /**
     * The larger of the two drawables' half intrinsic widths, using integer division (widths 24
     * and 30 give 12 and 15, so 15). Both states are drawn in the same square of side 2 ×
     * halfIconSize.
     */
    private float halfIconSize;

    /**
     * Only the size of this list matters here; it sets how many icons are drawn.
     */
    private List<String> gearNames;

    private float lineTop;

    private float lineBottom;

    private float centerY;

    /**
     * X centers of the icons, rebuilt on every size change and layout. The same list object is
     * returned to GearView.
     */
    private List<Float> circleCenterXList;

    /**
     * Set after a tap so the following draw does not notify the draw listener.
     */
    private boolean drawPending;

    /**
     * 间隔
     */
    private float gearSpacing;

    /**
     * A value outside 0..n-1 leaves every icon drawn as unchecked.
     */
    private int checkedPosition = 0;

    private OnItemClickListener itemClickListener;

    private OnDrawListener drawListener;

    public int getCheckedPosition() {
        return checkedPosition;
    }

    public List<Float> getCircleCenterXList() {
        return circleCenterXList;
    }

    public float getPadding() {
        return padding;
    }

    public GearViewIndicator(Context context) {
        this(context, null);
    }

    public GearViewIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GearViewIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize() {

        // The drawable and dimension fields are already set, because field initializers run before
        // the constructor body.
        gearNames = new ArrayList<>();
        circleCenterXList = new ArrayList<>();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(ContextCompat.getColor(getContext(), ColorIds.gear_line_color));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.FILL);

        float dWidth = 0;
        if (this.uncheckedDrawable != null) {
            dWidth = this.uncheckedDrawable.getIntrinsicWidth() / 2;
        }
        float cWidth = 0;
        if (this.checkedDrawable != null) {
            cWidth = this.checkedDrawable.getIntrinsicWidth() / 2;
        }
        halfIconSize = dWidth > cWidth ? dWidth : cWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A draw caused by a tap skips the listener, and the flag is reset so later draws notify
        // it again.
        if (!drawPending) {
            if (drawListener != null) {
                drawListener.onLayoutChanged();
            }
        }
        drawPending = false;
        // Each segment runs from the right edge of icon j to the left edge of icon j + 1, so the
        // line stops at the icons' edges.
        for (int j = 0; j < circleCenterXList.size() - 1; j++) {
            canvas.drawRect(circleCenterXList.get(j) + halfIconSize, lineTop, circleCenterXList.get(j + 1) - halfIconSize,
                            lineBottom, paint);
        }
        for (int i = 0; i < circleCenterXList.size(); i++) {
            // A square of side 2 × halfIconSize centered on the icon's center.
            Rect rect = new Rect((int) (circleCenterXList.get(i) - halfIconSize),
                            (int) (centerY - halfIconSize),
                            (int) (circleCenterXList.get(i) + halfIconSize),
                            (int) (centerY + halfIconSize));
            if (checkedPosition == i) {
                checkedDrawable.setBounds(rect);
                checkedDrawable.draw(canvas);
            } else {
                uncheckedDrawable.setBounds(rect);
                uncheckedDrawable.draw(canvas);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The width always takes the size from the spec, whatever its mode.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int desired = (int) (2 * halfIconSize);
        int width, height;

        // The height is the icon diameter, capped by the spec size unless the mode is UNSPECIFIED.
        height = heightMode != MeasureSpec.UNSPECIFIED ? Math.min(desired, heightSize) : desired;

        width = widthSize;

        // The spare width after the icons and both paddings, split into n - 1 gaps. With width
        // 400, 3 gears, halfIconSize 15 and padding 20: (400 - (90 + 40)) / 2 = 135. With fewer
        // than two gears it is 0, and it is negative when the width is too small.
        gearSpacing = gearNames.size() > 1
                ? (width - (gearNames.size() * 2 * halfIconSize + padding * 2)) / (gearNames.size() - 1)
                : 0;

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        centerY = getHeight() * 0.5f;
        lineTop = centerY - lineThickness / 2;
        lineBottom = centerY + lineThickness / 2;

        circleCenterXList.clear();

        for (int i = 0; i < gearNames.size(); i++) {
            // Center = padding + halfIconSize + i × (2 × halfIconSize + gearSpacing). With the
            // numbers above this gives 35, 200 and 365, which leaves 35 on each side of the 400
            // width.
            circleCenterXList.add(padding + halfIconSize + (float) i * halfIconSize * 2 + (float) i * gearSpacing);
        }
        if (drawListener != null) {
            // Lets GearView rebuild its labels for the new centers.
            drawListener.onLayoutChanged();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Centers are recomputed here too, because a new measure, such as after setGearNames, can
        // change gearSpacing without changing the size.
        circleCenterXList.clear();
        for (int i = 0; i < gearNames.size(); i++) {
            circleCenterXList.add(padding + halfIconSize + (float) i * halfIconSize * 2 + (float) i * gearSpacing);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        // Only ACTION_UP selects an icon. Returning true for every event keeps the gesture,
        // including its down event, with this view so the up event arrives.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            for (int i = 0; i < circleCenterXList.size(); i++) {
                // A hit means the distance to an icon's center is at most halfIconSize. With
                // center (200, 15) and halfIconSize 15, a tap at (209, 27) is 15 away and counts.
                // The first match wins.
                if (halfIconSize >= Math.sqrt(Math.abs(y - centerY) * Math.abs(y - centerY) + Math.abs(x - circleCenterXList.get(i))
                                * Math.abs(x - circleCenterXList.get(i)))) {
                    checkedPosition = i;
                    // Marks the next draw as caused by a tap, so GearView does not rebuild its
                    // labels for it.
                    drawPending = true;
                    invalidate();
                    if (itemClickListener != null) {
                        itemClickListener.onItemSelected(checkedPosition);
                    }
                    break;
                }
            }
        }
        return true;
    }

    /**
     * Does not check the range and does not notify the item click listener.
     */
    public void setCheckedPosition(int position) {
        checkedPosition = position;
        invalidate();
    }

    /**
     * The list is kept, not copied. requestLayout re-measures, which recomputes the spacing and
     * centers for the new count.
     */
    public void setGearNames(List<String> gearNames) {
        if (gearNames == null) {
            return;
        }
        this.gearNames = gearNames;
        requestLayout();
    }

    public void setOnDrawListener(OnDrawListener listener) {
        this.drawListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Does not request a layout.
     */
    public void setPadding(float padding) {
        this.padding = padding;
    }

    public interface OnDrawListener {
        /**
         * Called from onSizeChanged and from each draw not caused by a tap.
         */
        void onLayoutChanged();
    }

    public interface OnItemClickListener {
        /**
         * Receives the index of the tapped icon, after checkedPosition is updated.
         */
        void onItemSelected(int index);
    }

}
