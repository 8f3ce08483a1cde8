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
        private List<View> pages;

        GuidePagerAdapter(List<View> pages2, Activity activity) {
            this.pages = pages2;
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
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(View arg0, int arg1) {
            if (arg0 instanceof ViewPager) {
                ((ViewPager) arg0).addView(this.pages.get(arg1), 0);
            }
            return this.pages.get(arg1);
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(this.pages.get(arg1));
        }
    }

    private class PageLoginClickListener implements View.OnClickListener {
        private PageLoginClickListener() {
        }

        @Override
        public void onClick(View v) {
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
        ViewPager viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
        viewPager.setAdapter(new GuidePagerAdapter(pagerViews, this));
        viewPager.setOnPageChangeListener(this);
    }

    private void openLoginAndFinish() {
        Bundle start_coupon_buy_bundle = new Bundle();
        ProviderLocator.getAppProvider().startLogin(this, start_coupon_buy_bundle);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int i) {
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }
}
