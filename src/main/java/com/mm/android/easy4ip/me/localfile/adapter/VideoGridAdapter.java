/*
 * Builds video grid cells with a thumbnail, a check mark and a time label. Thumbnails come from
 * getItem, which means the thumbnail list when one was given. A failed load shows default_bg.
 * Cells use the same size rule as the photo grid, and the time label is built from the text that
 * FileNameUtils.getFileTime returns for the item.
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
import android.widget.TextView;

import app.prefs.FileNameUtils;

import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.yale.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;

import java.util.ArrayList;

public class VideoGridAdapter extends DateGroupedAdapter {

    Context context;
    DisplayImageOptions cachedOptions;
    DisplayImageOptions freshOptions;


    public VideoGridAdapter(Context context, ArrayList<String> arrayList, ArrayList<String> displayPaths) {
        super(context, arrayList, displayPaths);
        this.context = context;
        // showImageOnFail sets the fallback image for thumbnails that cannot be decoded. The fresh
        // options copy this setting through cloneFrom.
        this.cachedOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.default_bg)
                .cacheInMemory()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        this.freshOptions = new DisplayImageOptions.Builder()
                .cloneFrom(this.cachedOptions)
                .resetViewBeforeLoading()
                .build();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        VideoViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.localfile_video_item, parent, false);
            holder = new VideoViewHolder();
            holder.image = view.findViewById(R.id.image);
            holder.check = view.findViewById(R.id.check);
            holder.timeLabel = view.findViewById(R.id.text);
            view.setTag(holder);
        } else {
            holder = (VideoViewHolder) view.getTag();
        }

        DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
        float padding = 12 * dm.density;
        // The cell is a third of the screen width after 12 dp of padding, with a height of two
        // thirds of that width. For example, 1080 px at density 3 gives a 348 by 232 px cell.
        int size = (int) ((dm.widthPixels - padding) / 3);

        LayoutParams gp = view.getLayoutParams();
        gp.width = size;
        gp.height = size * 2 / 3;

        view.setLayoutParams(gp);

        if (isEditMode()) {
            holder.check.setVisibility(View.VISIBLE);
            holder.check.setSelected(isChecked(position));
            // The label's selected state mirrors the check, so its styling follows the selection.
            // Outside edit mode it is cleared.
            holder.timeLabel.setSelected(isChecked(position));
            if (isChecked(position)) {
                holder.check.setImageResource(R.drawable.common_body_check_n);
            } else {
                holder.check.setImageResource(R.drawable.transparent);
            }
        } else {
            holder.check.setVisibility(View.GONE);
            holder.timeLabel.setSelected(false);
        }

        String datetime = FileNameUtils.getFileTime(getItem(position));
        Logger2.log("file_time", datetime);
        if (datetime != null) {
            // Times that contain ".jpg" are reformatted by formatJpgTime. Any other time shows
            // only the text after its first space.
            if (datetime.contains(".jpg")) {
                datetime = FileNameUtils.formatJpgTime(datetime);
                holder.timeLabel.setText(datetime);
            } else {
                // show only the part after the first space
                String[] selectJpgSplit = datetime.split(" ");
                // When getFileTime returns null or text with no space, the label is not set and
                // keeps any earlier text.
                if (selectJpgSplit != null && selectJpgSplit.length > 1) {
                    holder.timeLabel.setText(selectJpgSplit[1]);
                }
            }
        }
        // The image view is reset only when this recycled cell now shows a different file.
        boolean changed = !getItem(position).equals(holder.path);
        holder.path = getItem(position);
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

    class VideoViewHolder {
        ImageView check;
        ImageView image;
        TextView timeLabel;
        String path;

        VideoViewHolder() {
        }
    }
}
