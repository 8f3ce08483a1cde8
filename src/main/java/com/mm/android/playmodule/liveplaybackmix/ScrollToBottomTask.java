/*
 * Scrolls the ScrollView two parent levels above the add-favorite button to its top after a
 * favorite is added; the cast throws if that view is not a ScrollView.
 */
package com.mm.android.playmodule.liveplaybackmix;

import android.widget.ScrollView;

class ScrollToBottomTask implements Runnable {
    final CollectionAddHandler addHandler;

    ScrollToBottomTask(CollectionAddHandler h) {
        this.addHandler = h;
    }

    @Override
    public void run() {
        // 33 is View.FOCUS_UP
        ((ScrollView) this.addHandler.clickListener.fragment.addFavoriteButton.getParent().getParent()).fullScroll(33);
    }
}
