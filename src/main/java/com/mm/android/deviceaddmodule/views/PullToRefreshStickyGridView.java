package com.mm.android.deviceaddmodule.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

import com.lorreno.pulltorefreshlistview.Orientation;
import com.lorreno.pulltorefreshlistview.PullToRefreshBase2;
import com.mm.android.mobilecommon.widget.sticky.stickygridheaders.StickyGridHeadersGridView;

/**
 * Vertical pull-to-refresh around a grid with sticky section headers. A pull starts only when
 * the grid shows its first or last row completely.
 */
public class PullToRefreshStickyGridView extends PullToRefreshBase2<StickyGridHeadersGridView> {

    public PullToRefreshStickyGridView(Context context) {
        super(context);
    }

    public PullToRefreshStickyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected StickyGridHeadersGridView createRefreshableView(Context context, AttributeSet attrs) {
        return new StickyGridHeadersGridView(context, attrs);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected boolean isReadyForPullStart() {
        StickyGridHeadersGridView grid = getRefreshableView();
        ListAdapter adapter = grid.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        if (grid.getFirstVisiblePosition() == 0) {
            View first = grid.getChildAt(0);
            return first != null && first.getTop() >= grid.getTop();
        }
        return false;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        StickyGridHeadersGridView grid = getRefreshableView();
        ListAdapter adapter = grid.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        if (grid.getLastVisiblePosition() == adapter.getCount() - 1) {
            View last = grid.getChildAt(grid.getChildCount() - 1);
            return last != null && last.getBottom() <= grid.getBottom();
        }
        return false;
    }

    @Override
    protected boolean canScrollTop() {
        return true;
    }

    @Override
    protected boolean canScrollBottom() {
        return true;
    }
}
