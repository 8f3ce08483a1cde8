package com.mm.android.mobilecommon.widget.swipe.interfaces;

/**
 * An adapter whose rows hold a SwipeLayout. It names the view id of that layout in the row at a
 * position; adapters give it under one of the three names below (the others fall through to it).
 */
public interface SwipeAdapterInterface {

    default int getSwipeLayoutId(int position) {
        return getItemLayoutId(position);
    }

    default int getItemLayoutId(int position) {
        return getHeaderViewId(position);
    }

    default int getHeaderViewId(int position) {
        return 0;
    }
}
