/*
 * Supplies PullToRefreshBase with a vertical ExpandableListView as its refreshable view, and lets
 * a pull begin at the top only while ListViews reports the first item visible, and at the bottom
 * only while it reports the last item visible.
 */
package com.lorreno.pulltorefreshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * An expandable list that can be pulled at its top or bottom to refresh.
 */
public class PullToRefreshExpandableListView extends PullToRefreshBase<ExpandableListView> {

    public PullToRefreshExpandableListView(Context context) {
        super(context);
    }

    public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
        // attrs is not handed to the list, so XML attributes given to this view stay on the
        // wrapper and never reach the ExpandableListView.
        ExpandableListView listView = new ExpandableListView(context);
        // Each list built here carries the platform id android.R.id.list.
        listView.setId(android.R.id.list);
        return listView;
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return ListViews.isFirstItemVisible(getRefreshableView());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return ListViews.isLastItemVisible(getRefreshableView());
    }
}
