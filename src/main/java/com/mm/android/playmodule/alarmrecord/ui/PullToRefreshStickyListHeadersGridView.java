package com.mm.android.playmodule.alarmrecord.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.lorreno.pulltorefreshlistview.Orientation;
import com.lorreno.pulltorefreshlistview.PullToRefreshBase;
import com.mm.android.mobilecommon.widget.sticky.stickygridheaders.StickyGridHeadersGridView;

/**
 * Vertical pull-to-refresh around the record grid with sticky day headers. A pull starts only
 * when the grid shows its first or last row completely.
 */
public class PullToRefreshStickyListHeadersGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshStickyListHeadersGridView(Context context) {
        super(context);
    }

    public PullToRefreshStickyListHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        return new StickyGridHeadersGridView(context, attrs);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return showsFirstRow(getRefreshableView());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return showsLastRow(getRefreshableView());
    }

    /**
     * Whether the grid is empty or shows its first row completely (also used by the device-add grid).
     */
    public static boolean showsFirstRow(GridView grid) {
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

    /**
     * Whether the grid is empty or shows its last row completely.
     */
    public static boolean showsLastRow(GridView grid) {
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
}
