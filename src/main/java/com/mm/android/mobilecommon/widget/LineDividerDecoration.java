/*
 * Reserves one pixel below each child in getItemOffsets and paints that gap in onDraw, which runs
 * before the children are drawn.
 */
package com.mm.android.mobilecommon.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A one-pixel line of the given colour below each item of a vertical list.
 */
public class LineDividerDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();

    public LineDividerDecoration(int color) {
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom is set; the other edges keep the zeros that RecyclerView resets them to
        // before each call.
        outRect.bottom = 1;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Spans the list's width inside its side padding and fills exactly the one-pixel gap
            // that starts at the child's bottom.
            canvas.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + 1, paint);
        }
    }
}
