/*
 * Builds photo grid cells that show each image file through Universal Image Loader, with a check
 * mark in edit mode. Cell size comes from the screen width. Both option sets cache in memory and
 * decode as RGB_565. The fresh set also clears the image view before loading, and it is used only
 * when a recycled cell now shows a different file.
 */
package com.mm.android.easy4ip.me.localfile.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import com.mm.android.yale.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;

import java.util.ArrayList;

public class PhotoGridAdapter extends DateGroupedAdapter {

    Context context;
    DisplayImageOptions cachedOptions;
    DisplayImageOptions freshOptions;

    public PhotoGridAdapter(Context context, ArrayList<String> paths, ArrayList<String> displayPaths) {
        super(context, paths, displayPaths);
        this.context = context;
        this.cachedOptions = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Copies the cached options and adds resetViewBeforeLoading, so the previous photo is
        // cleared while the new one loads.
        this.freshOptions = new DisplayImageOptions.Builder()
                .cloneFrom(this.cachedOptions)
                .resetViewBeforeLoading()
                .build();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        PhotoViewHolder holder;
        if (view == null) {
            // Inflating with the parent but without attaching gives the view layout params, so
            // getLayoutParams is non-null below.
            view = LayoutInflater.from(this.context).inflate(R.layout.localfile_photo_item, parent, false);
            holder = new PhotoViewHolder();
            holder.image = view.findViewById(R.id.photo_image);
            holder.check = view.findViewById(R.id.photo_checked);
            view.setTag(holder);
        } else {
            holder = (PhotoViewHolder) view.getTag();
        }

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float padding = 12 * dm.density;
        // The cell is a third of the screen width after 12 dp of padding. For example, 1080 px at
        // density 3 gives (1080 - 36) / 3 = 348 px wide and 348 * 2 / 3 = 232 px high.
        int size = (int) ((dm.widthPixels - padding) / 3);

        LayoutParams gp = view.getLayoutParams();
        gp.width = size;
        gp.height = size * 2 / 3;
        view.setLayoutParams(gp);


        if (isEditMode()) {
            holder.check.setVisibility(View.VISIBLE);
            // The check drawable is shown only for checked cells. Unchecked cells get a
            // transparent image, so the mark's space stays in the layout.
            holder.check.setSelected(isChecked(position));
            if (isChecked(position)) {
                holder.check.setImageResource(R.drawable.common_body_check_n);
            } else {
                holder.check.setImageResource(R.drawable.transparent);
            }
        } else {
            holder.check.setVisibility(View.GONE);
        }

        // reset the view only when the cell now shows another file
        boolean changed = !getItem(position).equals(holder.path);
        holder.path = getItem(position);

        // An OutOfMemoryError while starting the load is logged, and the cell is still returned
        // without its image.
        try {
            ImageLoader.getInstance()
                    .displayImage(Scheme.FILE.wrap(holder.path),
                            holder.image,
                            changed ? this.freshOptions : this.cachedOptions);
        } catch (OutOfMemoryError e) {
            Log.e("localfile", "OutOfMemoryError");
        }
        return view;
    }

    class PhotoViewHolder {
        ImageView check;
        ImageView image;
        /**
         * The file last requested for this cell, compared on reuse to choose between the fresh and
         * cached options.
         */
        String path;

        PhotoViewHolder() {
        }
    }
}
