/*
 * Tells whether an AbsListView is scrolled fully to its first or its last row. It first checks the
 * adapter's positions, then compares the edge child's bounds against the list's padding.
 */
package com.lorreno.pulltorefreshlistview;

import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;

/**
 * Whether a list shows its first or last row completely (an empty list shows both).
 */
final class ListViews {

    private ListViews() {
    }

    static boolean isFirstItemVisible(AbsListView list) {
        Adapter adapter = list.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        // Position 0 must be on screen, and the top child's top edge must not sit above the top
        // padding. For example, a row at top -20 with padding 0 gives false.
        if (list.getFirstVisiblePosition() <= 0) {
            View first = list.getChildAt(0);
            // If no child has been laid out yet, getChildAt returns null and the answer is false.
            return first != null && first.getTop() >= list.getPaddingTop();
        }
        return false;
    }

    static boolean isLastItemVisible(AbsListView list) {
        Adapter adapter = list.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        // With 10 rows, lastIndex is 9. The last child must then end inside the padding: with
        // height 800 and bottom padding 16, its bottom must be at most 784.
        int lastIndex = list.getCount() - 1;
        if (list.getLastVisiblePosition() >= lastIndex) {
            View last = list.getChildAt(list.getChildCount() - 1);
            return last != null && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
        }
        return false;
    }
}
