/*
 * Supplies the pages of the photo review pager, one zoomable PhotoView per path, loaded through
 * ImageLoaderHelper as RGB_565 and cleared before loading. Each page is registered with the
 * JazzyViewPager under its position when it is created, so the pager's transition effects can find
 * it, and it is unregistered when it is destroyed.
 */
package com.mm.android.easy4ip.me.localfile.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.mm.android.common.baseclass.ImageLoaderHelper;
import com.mm.android.mobilecommon.widget.jazzyviewpager.JazzyViewPager;
import com.mm.android.mobilecommon.widget.jazzyviewpager.OutlineContainer;
import com.mm.android.yale.R;
import uk.co.senab.photoview.DefaultOnDoubleTapListener;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class PhotoPagerAdapter extends PagerAdapter {

    Context context;
    DisplayImageOptions options;
    ArrayList<String> paths;
    JazzyViewPager viewPager;

    public PhotoPagerAdapter(Context context, ArrayList<String> paths, JazzyViewPager viewPager) {
        this.context = context;
        this.paths = paths;
        this.viewPager = viewPager;
        this.options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading()
                .build();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page to remove is looked up by position in the pager's own registry rather than
        // taken from the passed object. The entry is then cleared.
        container.removeView(this.viewPager.findViewFromObject(position));
        this.viewPager.setObjectForPosition(null, position);
        System.gc();
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager.
        if (this.paths == null) {
            return 0;
        }
        return this.paths.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView view = (PhotoView) LayoutInflater.from(this.context).inflate(R.layout.localfile_ui_photoview, container, false);
        ImageLoaderHelper.displayImage(context, view, this.paths.get(position), this.options);
        container.addView(view);
        // Double taps go to the photo library's default handler, built on this view's attacher.
        view.setOnDoubleTapListener(new DefaultOnDoubleTapListener((PhotoViewAttacher) view.getIPhotoViewImplementation()));
        this.viewPager.setObjectForPosition(view, position);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // JazzyViewPager may wrap the page in an OutlineContainer
        if ((view instanceof OutlineContainer)) {
            return ((OutlineContainer) view).getChildAt(0) == object;
        }
        return view == object;
    }
}
