/*
 * Shows a four-page onboarding ViewPager in which each page has its own login button. Tapping any
 * of them opens login through the app provider and closes the guide. The pages are inflated once
 * and held in a list; the adapter adds them to the pager and removes them on demand, so the same
 * view objects are reused. The page-change callbacks are registered but do nothing.
 */
package com.mm.android.easy4ip;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.provider.ProviderLocator;

import com.mm.android.common.baseclass.BaseActivity;
import com.mm.android.yale.R;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    static class GuidePagerAdapter extends PagerAdapter {
        /**
         * Held as passed in, not copied; a null list makes getCount return 0.
         */
        private List<View> pages;

        GuidePagerAdapter(List<View> pages, Activity activity) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            List<View> list = this.pages;
            if (list == null) {
                return 0;
            }
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the item key.
            return view == object;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // The view is added only when the container is a ViewPager, but it is returned either
            // way.
            if (container instanceof ViewPager) {
                ((ViewPager) container).addView(this.pages.get(position), 0);
            }
            return this.pages.get(position);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(this.pages.get(position));
        }
    }

    private class PageLoginClickListener implements View.OnClickListener {
        private PageLoginClickListener() {
        }

        @Override
        public void onClick(View v) {
            // Every page's button runs the same action, so all four behave alike.
            GuideActivity.this.openLoginAndFinish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        setupPages();
    }

    private void setupPages() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        List<View> pagerViews = new ArrayList<>();
        // Inflated with no parent, so the page views are not attached until the adapter adds them
        // to the pager.
        View guideViewOne = layoutInflater.inflate(R.layout.guide_new_one, (ViewGroup) null);
        View guideViewTwo = layoutInflater.inflate(R.layout.guide_new_two, (ViewGroup) null);
        View guideViewThree = layoutInflater.inflate(R.layout.guide_new_three, (ViewGroup) null);
        View guideViewFour = layoutInflater.inflate(R.layout.guide_new_four, (ViewGroup) null);
        pagerViews.add(guideViewOne);
        pagerViews.add(guideViewTwo);
        pagerViews.add(guideViewThree);
        pagerViews.add(guideViewFour);
        guideViewOne.findViewById(R.id.guide_one_login).setOnClickListener(new PageLoginClickListener());
        guideViewTwo.findViewById(R.id.guide_two_login).setOnClickListener(new PageLoginClickListener());
        guideViewThree.findViewById(R.id.guide_three_login).setOnClickListener(new PageLoginClickListener());
        guideViewFour.findViewById(R.id.guide_four_login).setOnClickListener(new PageLoginClickListener());
        ViewPager viewPager = findViewById(R.id.guide_viewpager);
        viewPager.setAdapter(new GuidePagerAdapter(pagerViews, this));
        viewPager.setOnPageChangeListener(this);
    }

    private void openLoginAndFinish() {
        Bundle loginExtras = new Bundle();
        // Login is started with an empty Bundle; finishing the guide keeps Back on the login
        // screen from returning to it.
        ProviderLocator.getAppProvider().startLogin(this, loginExtras);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
