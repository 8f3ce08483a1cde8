/*
 * Binds recording entries to thumbnail cells of a RecyclerView, showing each start time and
 * loading each thumbnail through Universal Image Loader. setRecords replaces the list: when the
 * first entry is a device-local record the order is kept, otherwise the list is reversed and the
 * selected index moves to follow the same record id. Lists of one or two entries are padded to
 * three with placeholder records (id -1), which show a label instead of a thumbnail and ignore
 * taps. A thumbnail click reads the position stored in the view's tag and forwards it to
 * ItemClickListener. setSelectedName sets the device name used as the image-load key and has to
 * come after setRecords, because it is cleared while the list is empty.
 */
package com.mm.android.playmodule.liveplaybackmix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.provider.ProviderLocator;

import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.playmodule.DrawableIds;
import com.mm.android.playmodule.LayoutIds;
import com.mm.android.playmodule.PlayModuleResourceIds;
import com.mm.android.playmodule.utils.PlayUrlUtils;
import com.mm.android.playmodule.utils.ThumbnailLoadListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class RecordListAdapter extends RecyclerView.Adapter<RecordListAdapter.RecordViewHolder> {
	
	/**
	 * Held per adapter instance. It is set by the first view holder created
	 * and cleared by clearRecords.
	 */
	private ImageView firstThumbView;
	/**
	 * Guards only the clear-and-refill of records in setRecords; reads elsewhere do not take it.
	 */
	private final Object lock = new Object();
	/**
	 * A value of -1 means no cell is drawn as selected.
	 */
	private int selectedIndex = -1;
	private final List<RecordInfo> records = new ArrayList<RecordInfo>();
	private String selectedName;
	private DisplayImageOptions displayOptions;
	private ItemClickListener itemClickListener;
	
	private final int positionTagKey = PlayModuleResourceIds.tag_record_position;
	private final int urlTagKey = PlayModuleResourceIds.tag_record_url;
	private final int snTagKey = PlayModuleResourceIds.tag_record_sn;
	
	/**
	 * Formats 24-hour times in the default time zone; formatTime reuses tempDate with this
	 * formatter instead of allocating a Date on each bind.
	 */
	private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
	private final Date tempDate = new Date(0);
	
	public RecordListAdapter(List<RecordInfo> items) {
		setRecords(items);
	}
	
	// Pads short lists up to three entries with placeholder records (id -1)
	private void addPlaceholders() {
		if (records == null || records.size() <= 0) {
			return;
		}
		
		if (records.size() < 3) {
			RecordInfo recordInfo = new RecordInfo();
			recordInfo.setId(-1);
			records.add(recordInfo);
			// Starting from one record, the first add makes two and the same placeholder instance
			// is added again to reach three; starting from two, one add is enough.
			if (records.size() == 2) {
				records.add(recordInfo);
			}
		}
	}

	private DisplayImageOptions buildDisplayOptions() {
		// Built once, on first use, and shared by every bind.
		if (displayOptions == null) {
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565);
			int defaultImgId = DrawableIds.record_thumb_default;
			builder.showImageOnLoading(defaultImgId).showImageForEmptyUri(defaultImgId).showImageOnFail(defaultImgId);
			// Memory and disk caching let cells that scroll back into view reuse loaded
			// thumbnails, and RGB_565 uses half the per-pixel memory of ARGB_8888.
			builder.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true);
			displayOptions = builder.build();
		}
		return displayOptions;
	}
	
	private String translateName(String sn) {
		// Returns the raw value when the device provider has no name for it.
		String name = ProviderLocator.getDeviceProvider().getDeviceName(sn);
		if (!TextUtils.isEmpty(name)) {
			return name;
		}
		return sn;
	}
	
	private String formatTime(long timestamp) {
		tempDate.setTime(timestamp);
		return timeFormat.format(tempDate);
	}
	
	/**
	 * The URL and the name are kept as view tags, so a rebind with the same values skips reloading
	 * the image.
	 */
	private boolean needsUrlUpdate(ImageView iv, String url) {
		return iv.getTag(urlTagKey) == null || !TextUtils.equals(url, (String) iv.getTag(urlTagKey));
	}
	
	private boolean needsSnUpdate(ImageView iv, String sn) {
		return iv.getTag(snTagKey) == null || !TextUtils.equals((String) iv.getTag(snTagKey), sn);
	}

	public void clearRecords() {
		records.clear();
		// Clears the list without notifying the view and without resetting selectedIndex.
		firstThumbView = null;
	}

	@Override
	public int getItemCount() {
		return records == null ? 0 : records.size();
	}

	public RecordInfo getRecord(int position) {
		if (position < 0 || records == null 
				|| position >= records.size() || records.size() == 0) {
			return null;
		}
		return records.get(position);
	}
	
	public int indexOfRecord(RecordInfo rec) {
		if (records == null || records.size() == 0) {
			return -1;
		}
		return records.indexOf(rec);
	}

	@Override
	public void onBindViewHolder(RecordViewHolder holder, int position) {
		if (records == null || position >= records.size()) {
			return;
		}
		if (position == selectedIndex) {
			holder.thumbView.setSelected(true);
		} else {
			holder.thumbView.setSelected(false);
		}
		// The click handler reads this tag because it is set once per holder, while the position
		// changes as holders are reused.
		holder.thumbView.setTag(positionTagKey, position);
		RecordInfo rec = records.get(position);
		// Placeholder rows show only the label.
		if (rec.getId() == -1) {
			holder.timeView.setVisibility(View.GONE);
			holder.thumbView.setVisibility(View.GONE);
			holder.labelView.setVisibility(View.VISIBLE);
		} else {
			holder.labelView.setVisibility(View.GONE);
			holder.timeView.setVisibility(View.VISIBLE);
			holder.thumbView.setVisibility(View.VISIBLE);
			holder.timeView.setText(formatTime(rec.getStartTime()));
			String thumbUrl = rec.getBackgroudThumbUrl();
			if (!TextUtils.isEmpty(thumbUrl)) {
				// The image reloads when the thumbnail URL or the selected name differs from what
				// this view last loaded; both tags are updated before the request starts.
				if (needsUrlUpdate(holder.thumbView, thumbUrl) || needsSnUpdate(holder.thumbView, selectedName)) {
					holder.thumbView.setTag(urlTagKey, thumbUrl);
					holder.thumbView.setTag(snTagKey, selectedName);
					ImageLoader.getInstance().displayImage(thumbUrl, new ImageViewAware(holder.thumbView), 
							buildDisplayOptions(), new ThumbnailLoadListener(PlayUrlUtils.buildKey(selectedName), 
									rec.getDeviceSnCode(), null ));
				}
			} else {
				// Clearing the tags makes the next non-empty URL load, even if it equals one
				// loaded earlier.
				holder.thumbView.setTag(urlTagKey, null);
				holder.thumbView.setTag(snTagKey, null);
				holder.thumbView.setImageResource(DrawableIds.record_thumb_empty);
			}
		}
	}

	@Override
	public RecordViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_record, null);
		RecordViewHolder holder = new RecordViewHolder(view);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		Context context = parent.getContext();
		int displayWidth = context.getResources().getDisplayMetrics().widthPixels;
		// The width is two fifths of the screen and the height is 16:9 minus 2 px; for example, a
		// screen 1080 px wide gives 432 by 241.
		lp.width = displayWidth * 2 / 5;
		lp.height = lp.width * 9 / 16 - 2;
		view.setLayoutParams(lp);
		
		holder.thumbView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// viewType is always 0 because getItemViewType is not overridden, so the first
				// size test only rejects an empty list; taps on placeholders (id -1) are dropped.
				if (records == null || records.size() <= viewType || records.get((int) v.getTag(positionTagKey)) == null || records.get((int) v.getTag(positionTagKey)).getId() == -1) {
					return;
				}
				
				if (itemClickListener != null && v.getTag(positionTagKey) != null) {
					itemClickListener.onItemClick(v, (int) v.getTag(positionTagKey));
				}
				
			}
			
		});
		return holder;
	}
	
	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
	
	/**
	 * Does not notify the adapter, so the highlight changes only on the next bind.
	 */
	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
	}

	class RecordViewHolder extends RecyclerView.ViewHolder {
		
		final TextView timeView;
		final ImageView thumbView;
		final TextView labelView;
		
		public RecordViewHolder(View itemView) {
			super(itemView);
			timeView = itemView.findViewById(PlayModuleResourceIds.tv_record_time);
			thumbView = itemView.findViewById(PlayModuleResourceIds.iv_record_thumb);
			labelView = itemView.findViewById(PlayModuleResourceIds.tv_record_placeholder);
			if (firstThumbView == null) {
				firstThumbView = thumbView;
			}
		}
		
		
	}
	
	public interface ItemClickListener{
		public void onItemClick(View view, int position);
		}
	
	public void setRecords(List<RecordInfo> records) {
		if (records == null) {
			return;
		}
		// Empty lists and device-local lists are stored in the order given.
		if (records.isEmpty() || records.get(0).getType() == RecordInfo.RecordType.DeviceLocal) {
			synchronized (lock) {
				this.records.clear();
				this.records.addAll(records);
			}
		} else {
			// Keep the selection on the same record id after the list is reloaded
			long lastId = -100;
			// lastId stays -100 when nothing valid is selected; if no record in the new list has
			// the old id, selectedIndex is left unchanged, even though it may now point at a
			// different record.
			if (selectedIndex < this.records.size() && selectedIndex >= 0) {
				lastId = this.records.get(selectedIndex).getId();
			}
			synchronized (lock) {
				this.records.clear();
				this.records.addAll(records);
				// Lists that are not device-local are shown in the reverse of the order given.
				Collections.reverse(this.records);
			}
			for (RecordInfo rec : this.records) {
				if (lastId == rec.getId()) {
					selectedIndex = this.records.indexOf(rec);
				}
			}
		}
		
		// Placeholders are added after the selection search, so they are never matched by it.
		addPlaceholders();
	}

	public void setSelectedName(String selectedName) {
		// The name is cleared while the list is empty, so this has to be called after setRecords.
		if (records == null || records.size() == 0) {
			this.selectedName = null;
		} else {
			this.selectedName = translateName(selectedName);
		}
	}

    /** See indexOfRecord. */
    public int indexOf(RecordInfo record) {
        return indexOfRecord(record);
    }
}
