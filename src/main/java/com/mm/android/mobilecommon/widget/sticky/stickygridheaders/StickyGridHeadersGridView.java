/*
 * Lets the GridView draw its items, then draws on top one header view for the section of the first
 * visible position, pinned to the top edge. The header comes from the adapter when it implements
 * StickyHeaderAdapter. It is cached with its header id and rebuilt only when that id changes.
 * Setting a new adapter drops the cache.
 */
package com.mm.android.mobilecommon.widget.sticky.stickygridheaders;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A GridView of sectioned items (StickyHeaderAdapter) that shows the header of the section at the
 * top of the grid, over the items, while it scrolls.
 */
public class StickyGridHeadersGridView extends GridView {
    private boolean headersIgnorePadding;
    private View headerView;
    /**
     * Long.MIN_VALUE marks that no header has been built yet.
     */
    private long headerId = Long.MIN_VALUE;

    public StickyGridHeadersGridView(Context context) {
        super(context);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** With true, the header spans the full width, ignoring the grid's padding. */
    public void setHeadersIgnorePadding(boolean ignorePadding) {
        this.headersIgnorePadding = ignorePadding;
        invalidate();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Drops the previous adapter's header so it is not drawn for the new data.
        headerView = null;
        headerId = Long.MIN_VALUE;
        super.setAdapter(adapter);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing the children first puts the header over them.
        super.dispatchDraw(canvas);
        ListAdapter adapter = getAdapter();
        if (!(adapter instanceof StickyHeaderAdapter) || adapter.getCount() == 0 || getChildCount() == 0) {
            return;
        }
        StickyHeaderAdapter stickyAdapter = (StickyHeaderAdapter) adapter;
        int first = Math.max(0, getFirstVisiblePosition());
        long id = stickyAdapter.getHeaderId(first);
        // The cached view is passed back as convertView, so the adapter can reuse it for the new
        // section.
        if (headerView == null || id != headerId) {
            headerView = stickyAdapter.getHeaderView(first, headerView, this);
            headerId = id;
        }
        if (headerView == null) {
            return;
        }
        int left = headersIgnorePadding ? 0 : getPaddingLeft();
        // Example: width 1080 with padding 16 on each side gives a 1048 px header drawn at x 16.
        // Ignoring padding gives 1080 px at x 0.
        int width = getWidth() - left - (headersIgnorePadding ? 0 : getPaddingRight());
        // Exact width, with a height of the header's own choosing, because it is never added as a
        // child and has to be measured here by hand.
        headerView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headerView.layout(0, 0, width, headerView.getMeasuredHeight());
        int save = canvas.save();
        canvas.translate(left, headersIgnorePadding ? 0 : getPaddingTop());
        headerView.draw(canvas);
        canvas.restoreToCount(save);
    }
}
