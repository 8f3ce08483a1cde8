/*
 * Lets a RecyclerView size itself to its items by measuring them in a grid that keeps one fixed
 * span count. onMeasure visits every adapter item through measureChild. That helper fills the
 * shared childSize buffer with the item's full footprint. onMeasure then stacks items into runs of
 * getSpanCount() and clamps the total to the parent's measure spec.
 */
package com.mm.android.devicehomemodule.adpater;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class WrappableGridLayoutManager extends GridLayoutManager {
    /**
     * Scratch buffer reused for every item: measureChild writes the width into index 0 and the
     * height into index 1, and onMeasure reads them right after each call.
     */
    private int[] childSize = new int[2];

    /**
     * Measures the item against the given specs minus this manager's padding. It adds the margins
     * and item-decoration insets, then recycles the view so the measuring pass keeps nothing out
     * of the pool.
     */
    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] size) {
        View child = recycler.getViewForPosition(position);
        if (child != null) {
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) child.getLayoutParams();
            child.measure(ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), p.width),
                    ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height));
            size[0] = child.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            size[1] = child.getMeasuredHeight() + p.bottomMargin + p.topMargin;
            Rect decorRect = new Rect();
            calculateItemDecorationsForChild(child, decorRect);
            size[0] += decorRect.left;
            size[0] += decorRect.right;
            size[1] += decorRect.top;
            size[1] += decorRect.bottom;
            recycler.recycleView(child);
        }
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;

        int i, spanWidth = 0, spanHeight = 0;
        for (i = 0; i < getItemCount(); i++) {
            measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), childSize);
            // Items are grouped in runs of getSpanCount(). At the first item of a run, the
            // finished run is folded into the totals, with runs stacking down for orientation 1
            // and across otherwise, and a new run starts. Example: vertical, span 3, four 100x50
            // items give runs of 300x50 and 100x50, so the result is 300 by 100.
            if (i % getSpanCount() == 0) {
                if (getOrientation() == 1) {
                    width = Math.max(width, spanWidth);
                    height = height + spanHeight;
                } else {
                    width = width + spanWidth;
                    height = Math.max(height, spanHeight);
                }
                spanWidth = childSize[0];
                spanHeight = childSize[1];
            } else {
                if (getOrientation() == 1) {
                    spanWidth = spanWidth + childSize[0];
                    spanHeight = Math.max(spanHeight, childSize[1]);
                } else {
                    spanWidth = Math.max(spanWidth, childSize[0]);
                    spanHeight = spanHeight + childSize[1];
                }
            }

            // The final run is never closed by the check above, so it is folded in here; with no
            // items the loop does not run and both totals stay 0.
            if (i == getItemCount() - 1) {
                if (getOrientation() == 1) {
                    width = Math.max(width, spanWidth);
                    height = height + spanHeight;
                } else {
                    width = width + spanWidth;
                    height = Math.max(height, spanHeight);
                }
            }
        }
        // Cases fall through. EXACTLY takes the spec size, which the AT_MOST min then leaves
        // unchanged; AT_MOST caps the content size; UNSPECIFIED keeps the content size.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
            case View.MeasureSpec.AT_MOST:
                width = Math.min(widthSize, width);
            case View.MeasureSpec.UNSPECIFIED:
            default:
                break;
        }

        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
            case View.MeasureSpec.AT_MOST:
                height = Math.min(heightSize, height);
            case View.MeasureSpec.UNSPECIFIED:
            default:
                break;
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Starts with one span and a null Context.
     */
    protected WrappableGridLayoutManager() {
        super(null, 1);
    }
}
