/*
 * Draws a generic list as a column of text rows, with currentPosition in the middle and up to two
 * neighbours above and below. setDataList, setCyclic and setIndicatorText change the state and
 * redraw. Touch drags feed setSelectedItemPosition one row at a time, and that method does the
 * wrapping or clamping that onDraw relies on. Every row, and the measured height, is sized from
 * the paint's text size.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker wheel drawn as text: five rows with the selected item in the middle and the indicator
 * text (a unit such as "min") after it. Dragging by one row's height moves the selection by one;
 * a cyclic picker wraps around.
 */
public class WheelPicker<T> extends View {
    private static final int VISIBLE_ROWS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<T> dataList = new ArrayList<>();
    private int currentPosition = 0;
    private boolean cyclic = false;
    private String indicatorText = "";
    /**
     * lastY and dragDistance carry one gesture: the previous finger y, and the pixels dragged that
     * have not yet become a whole row.
     */
    private float lastY;
    private float dragDistance;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // 18sp in pixels, so at a scaledDensity of 2 the text is 36 px and each row (rowHeight) is
        // 72 px.
        paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setDataList(List<T> data) {
        dataList.clear();
        if (data != null) {
            dataList.addAll(data);
        }
        // Keeps the old position when it still fits. An empty list gives min(pos, -1) = -1, which
        // is raised to 0.
        currentPosition = Math.max(0, Math.min(currentPosition, dataList.size() - 1));
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setIndicatorText(String text) {
        this.indicatorText = text == null ? "" : text;
        invalidate();
    }

    /** Selects position (wrapped on a cyclic picker, else clamped); smooth is not animated here. */
    public void setSelectedItemPosition(int position, boolean smooth) {
        int size = dataList.size();
        if (size == 0) {
            return;
        }
        // Cyclic example with 12 items: position -1 gives ((-1 % 12) + 12) % 12 = 11, and 13 gives
        // 1. A non-cyclic picker clamps -1 to 0 and 13 to 11.
        currentPosition = cyclic ? ((position % size) + size) % size : Math.max(0, Math.min(size - 1, position));
        invalidate();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    private float rowHeight() {
        return paint.getTextSize() * 2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five rows (360 px at 72 px a row) but accepts whatever height the parent's spec
        // imposes.
        int height = resolveSize((int) (rowHeight() * VISIBLE_ROWS), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = dataList.size();
        if (size == 0) {
            return;
        }
        float row = rowHeight();
        float centerY = getHeight() / 2f;
        // ascent is negative and descent positive, so subtracting their mean moves the baseline
        // down far enough that the glyphs are centred on the row's y.
        float textOffset = (paint.descent() + paint.ascent()) / 2f;
        // Offsets -2..2 with 0 in the middle. A non-cyclic picker leaves rows past either end
        // blank instead of wrapping them.
        for (int offset = -VISIBLE_ROWS / 2; offset <= VISIBLE_ROWS / 2; offset++) {
            int index = currentPosition + offset;
            if (cyclic) {
                index = ((index % size) + size) % size;
            } else if (index < 0 || index >= size) {
                continue;
            }
            paint.setColor(offset == 0 ? Color.BLACK : Color.GRAY);
            String text = String.valueOf(dataList.get(index));
            float y = centerY + offset * row - textOffset;
            canvas.drawText(text, getWidth() / 2f, y, paint);
            if (offset == 0 && !indicatorText.isEmpty()) {
                // With centred text, the indicator's centre sits half the item's width plus half
                // its own width right of the view's centre, plus a quarter-row gap between them.
                float x = getWidth() / 2f + paint.measureText(text) / 2f + paint.measureText(indicatorText) / 2f + row / 4f;
                canvas.drawText(indicatorText, x, y, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragDistance = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                dragDistance += event.getY() - lastY;
                lastY = event.getY();
                float step = rowHeight();
                // Example with 72 px rows: a 150 px drag down steps back two items and keeps 6 px
                // toward the next step. At the ends of a non-cyclic list the steps are still
                // consumed but the position stays clamped.
                while (Math.abs(dragDistance) >= step) {
                    setSelectedItemPosition(currentPosition + (dragDistance > 0 ? -1 : 1), false);
                    dragDistance += dragDistance > 0 ? -step : step;
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
