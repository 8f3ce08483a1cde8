package com.mm.android.mobilecommon.widget.swipe.interfaces;

import com.mm.android.mobilecommon.widget.swipe.SwipeLayout;

/**
 * Told when a SwipeLayout has opened (its actions shown) or closed.
 */
public interface SwipeListener {
    default void onOpen(SwipeLayout layout) {
    }

    default void onClose(SwipeLayout layout) {
    }
}
