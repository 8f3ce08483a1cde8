/*
 * Shows recording entries as 16:9 thumbnail tiles with a start time, framed by an optional header
 * tile and a footer tile that are marked by the sentinel ids -2 and -3 instead of by view types.
 * setRecords copies the caller's list, inserts the header for lists that aren't device-local while
 * carrying the selection over by id, and appends the footer when the list isn't empty; it does not
 * notify RecyclerView itself. Binding switches each holder between the three layouts by id. A
 * thumbnail reloads only when the URL or device name tagged on its view changes, and clicks on the
 * thumbnail, header text and footer area all report a position to one listener.
 */
package com.mm.android.playmodule.liveplaybackmix.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.module.provider.core.ProviderManager;

import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.playmodule.DrawableIds;
import com.mm.android.playmodule.PlayModuleResourceIds;
import com.mm.android.playmodule.LayoutIds;
import com.mm.android.playmodule.utils.PlayUrlUtils;
import com.mm.android.playmodule.utils.ThumbnailLoadListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.RecordViewHolder> {

    /**
     * The adapter's own list, which also holds the header and footer sentinel records; lock guards
     * only the clear-and-refill steps in setRecords.
     */
    private final List<RecordInfo> records;

    private OnRecordClickListener listener;

    private int selectedPosition = -1;

    /**
     * Tag keys taken from resources, so the position, the last URL and the last device name can
     * all sit on one view without overwriting each other.
     */
    private final int positionTagKey = PlayModuleResourceIds.tag_position;
    private final int urlTagKey = PlayModuleResourceIds.tag_url;
    private final int deviceTagKey = PlayModuleResourceIds.tag_device;

    private DisplayImageOptions displayOptions;
    /**
     * Mapped display name passed to the thumbnail listener and compared through the device tag;
     * set by setDeviceName.
     */
    private String deviceName;

    private final Object lock = new Object();

    // 第一个创建的缩略图视图
    private static ImageView cachedImageView;

    /**
     * Uses the default locale and time zone; formatTime overwrites currentDate before each format
     * instead of allocating a new Date.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    private final Date currentDate = new Date(0);

    static class RecordViewHolder extends RecyclerView.ViewHolder {
        final TextView headerText;
        final TextView timeText;
        final TextView footerText;
        final ImageView thumbnail;
        final RelativeLayout container;

        public RecordViewHolder(View itemView) {
            super(itemView);
            this.container = itemView.findViewById(PlayModuleResourceIds.item_container);
            this.headerText = itemView.findViewById(PlayModuleResourceIds.record_header);
            this.timeText = itemView.findViewById(PlayModuleResourceIds.record_time);
            this.thumbnail = itemView.findViewById(PlayModuleResourceIds.thumbnail);
            this.footerText = itemView.findViewById(PlayModuleResourceIds.record_footer);

            // The field is static, so only the first holder built by any instance since the last
            // clear() is kept.
            if (cachedImageView == null) {
                cachedImageView = this.thumbnail;
            }

        }
    }

    /**
     * A null list leaves the adapter empty, because setRecords returns early.
     */
    public RecordAdapter(List<RecordInfo> items) {
        records = new ArrayList<>();
        this.setRecords(items);
    }

    /**
     * The footer is a blank record with id -3, appended only when the list has entries, so an
     * empty adapter shows no tiles at all.
     */
    private void addFooter() {
        if (records == null || records.size() <= 0) {
            return;
        }

        // 添加最后一个item
        RecordInfo footer = new RecordInfo();
        footer.setId(-3);
        records.add(footer);
    }

    /**
     * The header is a blank record with id -2 at index 0, which shifts every real record one place
     * to the right.
     */
    private void addHeader() {
        RecordInfo header = new RecordInfo();
        header.setId(-2);
        records.add(0, header);
    }

    private DisplayImageOptions getDisplayOptions() {
        if (displayOptions == null) {
            displayOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(DrawableIds.record_default_thumb)
                .showImageForEmptyUri(DrawableIds.record_default_thumb)
                .showImageOnFail(DrawableIds.record_default_thumb)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        }
        return displayOptions;
    }

    /**
     * Prefers the provider's mapped name and falls back to the given name when the mapping is null
     * or empty.
     */
    private String translateName(String originName) {
        String mappingDeviceName = ProviderManager.getDeviceProvider().getMappedDeviceName(originName);
        if (!TextUtils.isEmpty(mappingDeviceName)) {
            return mappingDeviceName;
        }
        return originName;
    }

    private String formatTime(long timeStamp) {
        this.currentDate.setTime(timeStamp);
        return this.timeFormat.format(this.currentDate);
    }

    /**
     * True when no URL is tagged yet or the tagged one differs, i.e. the view shows some other
     * picture.
     */
    private boolean isUrlTagChanged(ImageView imageView, String backThumbUrl) {
        return imageView.getTag(urlTagKey) == null || !TextUtils.equals(backThumbUrl, (String) imageView.getTag(urlTagKey));
    }

    private boolean isDeviceTagChanged(ImageView imageView, String name) {
        return imageView.getTag(deviceTagKey) == null || !TextUtils.equals((String) imageView.getTag(deviceTagKey), name);
    }

    @Override
    public int getItemCount() {
        return records==null ? 0 : records.size();
    }

    /**
     * Empties the list and drops the static cached view; RecyclerView is not notified here.
     */
    public void clear() {
        this.records.clear();
        cachedImageView = null;
    }

    public RecordInfo getItem(int index) {
        // Returns null instead of throwing for any out-of-range index, including on an empty list.
        if (index < 0 || records == null || index >= records.size() || records.size() == 0) return null;
        return records.get(index);
    }

    @Override
    public void onBindViewHolder(RecordViewHolder holder, int position) {
        if (records == null || position >= records.size()) {
            return;
        }

        // 重置是否选中
        if (position == selectedPosition) {
            holder.thumbnail.setSelected(true);
        } else {
            holder.thumbnail.setSelected(false);
        }

        // Tagged on every row because the thumbnail click listener reads it, even where the
        // thumbnail is hidden.
        holder.thumbnail.setTag(positionTagKey, position);

        RecordInfo record = records.get(position);
        // Header tile: fixed at 80dp wide by 75dp high, with the time, thumbnail and footer area
        // hidden.
        if (record.getId() == -2) {
            ViewGroup parent = (ViewGroup) holder.thumbnail.getParent();
            ViewGroup.LayoutParams params = parent.getLayoutParams();
            params.height = ClickUtils.dip2px(parent.getContext(), 75.0f);
            params.width = ClickUtils.dip2px(parent.getContext(), 80.0f);
            parent.setLayoutParams(params);

            holder.timeText.setVisibility(View.GONE);
            holder.thumbnail.setVisibility(View.GONE);
            holder.headerText.setVisibility(View.VISIBLE);
            ((View) holder.footerText.getParent()).setVisibility(View.GONE);

            holder.headerText.setTag(positionTagKey, position);
        } else if (record.getId() == -3) {
            ViewGroup parent = (ViewGroup) holder.thumbnail.getParent();
            ViewGroup.LayoutParams params = parent.getLayoutParams();
            params.height = ClickUtils.dip2px(holder.thumbnail.getContext(), 75.0f);
            // Same size as a record tile: 75dp high and 16/9 of that wide, e.g. 225px at 3x
            // density gives 225*16/9 = 400px.
            params.width = params.height * 16 / 9;
            holder.timeText.setVisibility(View.GONE);
            holder.thumbnail.setVisibility(View.GONE);
            holder.headerText.setVisibility(View.GONE);
            ((View) holder.footerText.getParent()).setVisibility(View.VISIBLE);

            ((View) holder.footerText.getParent()).setTag(positionTagKey, position);
        } else {
            holder.headerText.setVisibility(View.GONE);
            ((View) holder.footerText.getParent()).setVisibility(View.GONE);

            holder.timeText.setVisibility(View.VISIBLE);
            holder.thumbnail.setVisibility(View.VISIBLE);

            ViewGroup parent = (ViewGroup) holder.thumbnail.getParent();
            ViewGroup.LayoutParams params = parent.getLayoutParams();
            params.height = ClickUtils.dip2px(holder.thumbnail.getContext(), 75.0f);
            params.width = params.height * 16 / 9;

            holder.timeText.setText(this.formatTime(record.getStartTime()));

            String backThumbUrl = record.getBackgroudThumbUrl();
            // Skips the load when the view already carries this URL and device name, so rebinding
            // the same row doesn't restart it; both tags are set before loading so the next bind
            // sees them.
            if (!TextUtils.isEmpty(backThumbUrl)) {
                //do not reuse same bitmap without conform
                if (isUrlTagChanged(holder.thumbnail, backThumbUrl)
                    || isDeviceTagChanged(holder.thumbnail, deviceName)) {
                    holder.thumbnail.setTag(urlTagKey, backThumbUrl);
                    holder.thumbnail.setTag(deviceTagKey, deviceName);
                    ImageLoader.getInstance().displayImage(
                        backThumbUrl, new ImageViewAware(holder.thumbnail), this.getDisplayOptions(),
                        new ThumbnailLoadListener(
                            PlayUrlUtils.convertDeviceName(deviceName),
                            record.getDeviceSnCode(), null));
                }
            } else {
                // Clearing both tags makes the next non-empty URL on this holder always load.
                holder.thumbnail.setTag(urlTagKey, null);
                holder.thumbnail.setTag(deviceTagKey, null);
                holder.thumbnail.setImageResource(DrawableIds.record_empty_thumb);
            }
        }
    }

    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // The view is inflated below without a parent, so the tile size is set explicitly: 75dp
        // high and 16:9 wide, the same as a bound record tile.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int imageHeight = ClickUtils.dip2px(parent.getContext(), 75.0f);
        params.height = imageHeight;
        int imageWidth = imageHeight * 16 / 9;
        params.width = imageWidth;

        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.record_item, null);
        RecordViewHolder viewHolder = new RecordViewHolder(view);
        view.setLayoutParams(params);


        viewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // viewType is 0 because getItemViewType isn't overridden, so this requires a
                // non-empty list; records with id -1 are skipped.
                if (records != null && records.size() > viewType && records.get((int)v.getTag(positionTagKey)) != null
                        && records.get((int)v.getTag(positionTagKey)).getId() != -1
                        && listener != null && v.getTag(positionTagKey) != null) {
                    listener.onRecordClick(v, (int)v.getTag(positionTagKey));
                }
            }
        });

        viewHolder.headerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fires only on the header row, recognised by its -2 id.
                if (records != null && records.size() > viewType && records.get((int)v.getTag(positionTagKey)) != null
                        && records.get((int)v.getTag(positionTagKey)).getId() == -2
                        && listener != null && v.getTag(positionTagKey) != null) {
                    listener.onRecordClick(v, (int)v.getTag(positionTagKey));
                }
            }
        });

        ((View)viewHolder.footerText.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fires only on the footer row, recognised by its -3 id; the position tag sits on
                // the footer text's parent, which is the clicked view.
                if (records != null && records.size() > viewType && records.get((int)v.getTag(positionTagKey)) != null
                        && records.get((int)v.getTag(positionTagKey)).getId() == -3
                        && listener != null && v.getTag(positionTagKey) != null) {
                    listener.onRecordClick(v, (int)v.getTag(positionTagKey));
                }
            }
        });

        return viewHolder;
    }

    public void setListener(OnRecordClickListener listener) {
        this.listener = listener;
    }

    /**
     * For an empty or device-local list no header is added and selectedPosition is kept as a plain
     * index.
     */
    public void setRecords(List<RecordInfo> records) {
        if (records == null) return;

        if (records.isEmpty() || records.get(0).getType() == RecordInfo.RecordType.DeviceLocal) {
            synchronized (lock) {
                this.records.clear();
                this.records.addAll(records);
            }
        } else {
            // Remembers the selected record's id, or -100 when the index is out of range, so the
            // selection can be found again after the header shifts positions.
            long id = -100;
            if (selectedPosition < this.records.size() && selectedPosition >= 0) {
                id = this.records.get(selectedPosition).getId();
            }

            synchronized (lock) {
                this.records.clear();
                this.records.addAll(records);
                addHeader();
            }

            // E.g. selected index 3 held id 57; if id 57 now sits at index 5 of the rebuilt list,
            // selectedPosition becomes 5, and with no match the old index stays.
            for (RecordInfo record : this.records) {
                if (id == record.getId()) {
                    selectedPosition = this.records.indexOf(record);
                }
            }
        }

        // Runs outside the lock for both branches; the caller still has to notify RecyclerView.
        addFooter();
    }

    public void setDeviceName(String name) {
        // Maps the name only when records are present, so call this after setRecords; otherwise
        // the name is cleared.
        if(records!=null && records.size()!=0){
            deviceName = translateName(name);
        } else {
            deviceName = null;
        }
    }

    /**
     * index counts the header, so the first real record is at 1 when a header exists.
     */
    public interface OnRecordClickListener {
        void onRecordClick(View view, int index);
    }
}
