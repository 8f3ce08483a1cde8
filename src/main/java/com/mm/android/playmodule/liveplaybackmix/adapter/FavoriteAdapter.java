/*
 * Shows favourite entries as fixed-size thumbnail tiles in a RecyclerView and pads short lists
 * with placeholder tiles. setItems copies the caller's list, then addPlaceholders appends null
 * entries so a list of one or two becomes three long. Each null binds as a disabled tile that
 * shows only a label. Real entries show their name and load their picture through one lazily built
 * set of image options. A selected position set from outside marks one tile's container as
 * selected at bind time, and tile clicks report the entry's name and position to the listener.
 */
package com.mm.android.playmodule.liveplaybackmix.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.playmodule.DrawableIds;
import com.mm.android.playmodule.PlayModuleResourceIds;
import com.mm.android.playmodule.LayoutIds;
import com.mm.android.playmodule.liveplaybackmix.entity.FavAdapterItemBean;
import com.mm.android.playmodule.utils.ThumbnailLoadListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.FavoriteViewHolder> {

    private final List<FavAdapterItemBean> items;

    private OnFavoriteClickListener listener;
    private DisplayImageOptions displayOptions;
    /**
     * -1 means no tile is selected; any value that matches no position has the same effect.
     */
    private int selectedPosition = -1;

    static class FavoriteViewHolder extends RecyclerView.ViewHolder {
        final TextView nameText;
        final TextView labelText;
        final ImageView thumbnail;
        final RelativeLayout container;

        public FavoriteViewHolder(View itemView) {
            super(itemView);
            this.container = itemView.findViewById(PlayModuleResourceIds.item_container);
            this.labelText = itemView.findViewById(PlayModuleResourceIds.fav_placeholder);
            this.nameText = itemView.findViewById(PlayModuleResourceIds.fav_name);
            this.thumbnail = itemView.findViewById(PlayModuleResourceIds.thumbnail);
        }
    }

    public FavoriteAdapter() {
        items = new ArrayList<>();
    }

    /**
     * Pads to three: size 1 gets a null, becomes 2 and gets a second; size 2 gets one null and
     * stops at 3. An empty list stays empty, and three or more entries are left as is.
     */
    private void addPlaceholders() {
        if (items == null || items.size() <= 0) {
            return;
        }
        if (items.size() < 3) {
            items.add(null);
            if (items.size() == 2) {
                items.add(null);
            }
        }
    }

    /**
     * Built once on first use and then reused, since every tile shows the same default thumbnail
     * while loading, for an empty URL and on failure.
     */
    private DisplayImageOptions getDisplayOptions() {
        if (displayOptions == null) {
            displayOptions = new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageOnLoading(DrawableIds.fav_default_thumb)
                    .showImageForEmptyUri(DrawableIds.fav_default_thumb)
                    .showImageOnFail(DrawableIds.fav_default_thumb)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }
        return displayOptions;
    }

    @Override
    public void onBindViewHolder(FavoriteViewHolder holder, int position) {
        if (items == null || items.size() <= position) {
            return;
        }

        // Set on every bind in both directions, because a recycled holder may still carry the
        // state of the row it showed before.
        if (position == selectedPosition) {
            holder.container.setSelected(true);
        } else {
            holder.container.setSelected(false);
        }

        // Placeholders are disabled, so their container takes no clicks.
        if (items.get(position) == null) {
            holder.nameText.setVisibility(View.GONE);
            holder.thumbnail.setVisibility(View.GONE);
            holder.labelText.setVisibility(View.VISIBLE);
            holder.container.setTag(position);
            holder.container.setEnabled(false);
        } else {
            FavAdapterItemBean itemBean = items.get(position);
            holder.thumbnail.setVisibility(View.VISIBLE);
            holder.nameText.setVisibility(View.VISIBLE);
            holder.labelText.setVisibility(View.GONE);
            holder.container.setEnabled(true);

            holder.container.setTag(position);

            String favName = itemBean.getName();
            holder.nameText.setText(favName);

            String thumbUrl = itemBean.getPicUrl();
            // Async load; the default thumbnail shows for an empty URL or a failed load.
            ImageLoader.getInstance().displayImage(thumbUrl, holder.thumbnail, this.getDisplayOptions(),
                    new ThumbnailLoadListener(itemBean.getDeviceSnCode()));
        }


    }

    @Override
    public FavoriteViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.fav_item, null);
        FavoriteViewHolder viewHolder = new FavoriteViewHolder(view);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Tile width is two fifths of the screen width and height is 9/16 of that with integer
        // truncation, e.g. 1080px gives 1080*2/5 = 432 wide and 432*9/16 = 243 high.
        int screenWidth = parent.getContext().getResources().getDisplayMetrics().widthPixels * 2 / 5;
        params.width = screenWidth;
        int imageHeight = screenWidth * 9 / 16;
        params.height = imageHeight;

        view.setLayoutParams(params);

        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // viewType is 0 because getItemViewType isn't overridden, so this requires a
                // non-empty list; null placeholder entries are skipped.
                if (items != null && items.size() > viewType && items.get((int)v.getTag()) != null
                        && listener != null && v.getTag() != null) {
                    listener.onFavoriteClick(v, items.get((int)v.getTag()).getName(), (int)v.getTag());
                }
            }
        });

        return viewHolder;
    }

    public void setListener(OnFavoriteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Counts placeholders too, so one real entry gives three rows.
        return items.size();
    }

    /**
     * Only stores the index; the highlight moves when rows are next bound, so the caller has to
     * refresh the list.
     */
    public synchronized void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    /**
     * addPlaceholders runs after the copy and before the refresh, so RecyclerView sees the padded
     * size.
     */
    public void setItems(List<FavAdapterItemBean> items) {
        this.items.clear();
        this.items.addAll(items);
        addPlaceholders();
        notifyDataSetChanged();
    }

    public interface OnFavoriteClickListener {
        void onFavoriteClick(View view, String favorite, int position);
    }
}
