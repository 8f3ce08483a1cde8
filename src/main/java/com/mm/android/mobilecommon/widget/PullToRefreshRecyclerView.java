/*
 * Gives the pull-to-refresh base class a RecyclerView built from the same attributes, plus two
 * edge tests that decide when a pull may begin. Both tests treat a list with no adapter or no rows
 * as ready, so an empty list can be pulled from either end.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorreno.pulltorefreshlistview.Orientation;
import com.lorreno.pulltorefreshlistview.PullToRefreshBase;

/**
 * Vertical pull-to-refresh around a RecyclerView: a pull starts at either end of the list.
 */
public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {

    public PullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        return new RecyclerView(context, attrs);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    /** At the top: no rows, or the first row fully shown. */
    @Override
    protected boolean isReadyForPullStart() {
        RecyclerView list = getRefreshableView();
        RecyclerView.Adapter adapter = list.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return true;
        }
        // Only the first attached child is checked; if it is not adapter position 0, the list is
        // scrolled down and the pull is refused. A top of at least paddingTop means the row is not
        // cut off; with padding 0, top 0 passes and top -5 fails.
        View first = list.getChildAt(0);
        return first != null && list.getChildAdapterPosition(first) == 0 && first.getTop() >= list.getPaddingTop();
    }

    /** At the bottom: no rows, or the last row fully shown. */
    @Override
    protected boolean isReadyForPullEnd() {
        RecyclerView list = getRefreshableView();
        RecyclerView.Adapter adapter = list.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return true;
        }
        // The mirror of the start test: the last attached child must be the final adapter row, so
        // with 12 rows it must be position 11, and it must end no lower than the bottom padding
        // edge.
        View last = list.getChildAt(list.getChildCount() - 1);
        return last != null && list.getChildAdapterPosition(last) == adapter.getItemCount() - 1
                && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }
}
