/*
 * Stand-in for the recycler adapter helper library (2.x API, not served by the registry): a list
 * item with sub items that the adapter can show below it (expand) or take away (collapse).
 */
package com.chad.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    /** Depth of the item: 0 for top-level items. */
    int getLevel();
}
