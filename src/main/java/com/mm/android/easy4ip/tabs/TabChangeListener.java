/*
 * Receives the numeric index of the selected tab from TabChangeHandler.
 */
package com.mm.android.easy4ip.tabs;

public interface TabChangeListener {
    void selectTab(int tabIndex);
}
