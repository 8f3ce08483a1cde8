/*
 * Supplies a page's default maximum cell count and the play window at a position.
 */
package com.lorreno.videoview;

public abstract interface PageProvider {
    public abstract int getDefaultMaxPageCellCounts();

    public abstract PlayWindow2 getWindowAt(int pos);
}
