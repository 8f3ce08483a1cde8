/*
 * Forwards TabHost tab changes to a TabChangeListener, treating each tab id as a numeric index.
 * Clicks only reach the base listener.
 */
package com.mm.android.easy4ip.tabs;

import android.view.View;
import android.widget.TabHost;

import com.mm.android.easy4ip.share.listeners.NoOpClickListener;

public class TabChangeHandler extends NoOpClickListener implements TabHost.OnTabChangeListener {

    TabChangeListener listener;

    public TabChangeHandler(TabChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onTabChanged(String tabId) {
        // A tag of "2" selects index 2, and a non-numeric tag throws NumberFormatException.
        listener.selectTab(Integer.parseInt(tabId));

    }

}
