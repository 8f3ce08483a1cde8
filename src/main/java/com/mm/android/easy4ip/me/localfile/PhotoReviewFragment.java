/*
 * Full-screen pager for browsing a list of photos, starting at a given index, with an "n/total"
 * title and a back button that closes the hosting activity. onCreateView lets the base class build
 * the view, then reads the "index", "paths" and "is_port" arguments and sets up the title and the
 * pager. Each page change updates the index and the title. The static instance field refers to the
 * current fragment from onCreate until onDestroy.
 */
package com.mm.android.easy4ip.me.localfile;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import lib.core.android.ui.inject.BindView;

import com.mm.android.common.baseclass.BaseFragment;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.common.title.TitleClickListener;
import com.mm.android.easy4ip.me.localfile.adapter.PhotoPagerAdapter;
import com.mm.android.mobilecommon.widget.jazzyviewpager.JazzyViewPager;
import com.mm.android.yale.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PhotoReviewFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    @BindView(R.id.localfile_pic_review_title)
    private CommonTitle title;

    private PhotoPagerAdapter adapter;
    private ArrayList<String> paths = new ArrayList<>();
    private int index;
    private JazzyViewPager viewPager;

    public static PhotoReviewFragment instance;

    private void readArguments() {
        index = getArguments().getInt("index", 0);
        // A missing "paths" argument becomes an empty list, so the size checks below do not meet
        // null.
        paths = getArguments().getStringArrayList("paths");
        storePortrait(getArguments().getBoolean("is_port"));
        if (paths == null) {
            paths = new ArrayList<>();
        }

        // The index is capped at the last photo. For example, 5 paths with an index of 7 gives 4,
        // and an empty list gives -1.
        if (index >= paths.size()) {
            index = paths.size() - 1;
        }
    }

    private void setupTitleBar() {
        title.setLeftVisibility(true);
        title.setLeftListener(new TitleClickListener() {
            @Override
            public void onClick(View view) {
                finishReview();
            }
        });

        title.setRightVisibility(false);
        updateTitleText();
    }

    /**
     * The title text depends on index and paths, so readArguments must run before this method.
     */
    private void setupViewPager(View view) {
        setupTitleBar();
        this.viewPager = view.findViewById(R.id.viewpager);
        this.viewPager.setFadeEnabled(true);
        this.viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Stack);
        this.adapter = new PhotoPagerAdapter(getActivity(), paths, viewPager);
        this.viewPager.setAdapter(this.adapter);
        this.viewPager.setOnPageChangeListener(this);
        // The pager opens on the requested photo instead of the first one.
        this.viewPager.setCurrentItem(index);
    }

    private void storePortrait(boolean portrait) {
        new Bundle().putBoolean("is_port", portrait);
    }

    private void updateTitleText() {
        CommonTitle title = this.title;
        if (paths == null || paths.size() == 0) {
            title.setTitleText("0/0");
        } else {
            // The displayed number is 1-based. For example, index 2 of 5 photos shows "3/5".
            title.setTitleText(index + 1 + "/" + paths.size());
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.localfile_pic_review_fragment, container, false);
    }

    public void finishReview() {
        // 0 is Activity.RESULT_CANCELED, so the caller sees the review as cancelled.
        getActivity().setResult(0);
        getActivity().finish();
        System.gc();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            storePortrait(true);
            return;
        }
        storePortrait(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // This runs on every view creation, after the base class has returned the inflated view.
        readArguments();
        setupViewPager(view);
        return view;
    }

    @Override
    public void onDestroy() {
        // Pending image loads are stopped before the fragment is destroyed, and then the static
        // reference is cleared.
        ImageLoader.getInstance().stop();
        super.onDestroy();
        instance = null;
        System.gc();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The index is kept in step with the visible page so that the title shows the current
        // position.
        this.index = position;
        updateTitleText();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
