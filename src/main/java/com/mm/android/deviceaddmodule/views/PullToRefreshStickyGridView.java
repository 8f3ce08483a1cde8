package com.mm.android.deviceaddmodule.views;

import android.content.Context;
import android.util.AttributeSet;

import com.lorreno.pulltorefreshlistview.Orientation;
import com.lorreno.pulltorefreshlistview.PullToRefreshBase;
import com.mm.android.mobilecommon.widget.sticky.stickygridheaders.StickyGridHeadersGridView;
import com.mm.android.playmodule.alarmrecord.ui.PullToRefreshStickyListHeadersGridView;

/**
 * Vertical pull-to-refresh around a grid with sticky section headers. A pull starts only when
 * the grid shows its first or last row completely, as in the record grid; its own class because
 * its users take the grid as a StickyGridHeadersGridView, the record grid's as a plain GridView.
 */
public class PullToRefreshStickyGridView extends PullToRefreshBase<StickyGridHeadersGridView> {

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
        return PullToRefreshStickyListHeadersGridView.showsFirstRow(getRefreshableView());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return PullToRefreshStickyListHeadersGridView.showsLastRow(getRefreshableView());
    }
}
