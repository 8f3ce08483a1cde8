/*
 * A pager adapter that also listens to page changes, linking a TabHost to a ViewPager. Each addTab
 * call adds one tab and one fragment page at the same index. A swipe selects the tab at that
 * index, while tab choices go only to the caller's listener.
 */
package app.core.base.ui.tab;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

/**
 * Joins a TabHost with a ViewPager: each tab shows one fragment page. Choosing a tab goes to the
 * given listener; swiping the pager selects the matching tab.
 */
public class MainTabHelper extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
    private final Context context;
    private final TabHost tabHost;
    private final ViewPager viewPager;
    /**
     * The list index is both the tab index in the TabHost and the page position in the pager, so
     * tabs must only be added through addTab.
     */
    private final ArrayList<TabInfo> tabs = new ArrayList<>();

    static final class TabInfo {
        final Class<?> clss;
        final Bundle args;

        TabInfo(Class<?> clss, Bundle args) {
            this.clss = clss;
            this.args = args;
        }
    }

    /**
     * An empty view as the tab content; the pager shows the pages.
     */
    static class EmptyTabFactory implements TabHost.TabContentFactory {
        private final Context context;

        EmptyTabFactory(Context context) {
            this.context = context;
        }

        @Override
        public View createTabContent(String tag) {
            // A zero-sized view, because the visible content of each tab is the fragment page in
            // the pager.
            View view = new View(context);
            view.setMinimumWidth(0);
            view.setMinimumHeight(0);
            return view;
        }
    }

    /**
     * The listener is set before the adapter, so tabs added later report their changes to it.
     */
    public MainTabHelper(FragmentActivity activity, TabHost tabHost, ViewPager viewPager, TabHost.OnTabChangeListener listener) {
        super(activity.getSupportFragmentManager());
        this.context = activity;
        this.tabHost = tabHost;
        this.viewPager = viewPager;
        tabHost.setOnTabChangedListener(listener);
        viewPager.setAdapter(this);
        viewPager.addOnPageChangeListener(this);
    }

    public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
        // The content factory is set before the tab is added, and the list entry is added before
        // notifyDataSetChanged, so getCount already includes the new page.
        tabSpec.setContent(new EmptyTabFactory(context));
        tabs.add(new TabInfo(clss, args));
        tabHost.addTab(tabSpec);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        TabInfo info = tabs.get(position);
        // The adapter calls this only when it holds no fragment for the position. It builds a new
        // instance of the stored class with the stored arguments.
        return Fragment.instantiate(context, info.clss.getName(), info.args);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab in step with the swiped page. When the tab actually changes, TabHost also
        // calls the tab change listener.
        tabHost.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
