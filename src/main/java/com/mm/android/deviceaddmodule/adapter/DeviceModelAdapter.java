/*
 * Binds device models to a grid, showing each model's name and a picture loaded by URI through the
 * shared image loader. A tap on an item passes that item's position to the listener, if one is
 * set. replaceData swaps the shown models in place on the adapter's own list.
 */
package com.mm.android.deviceaddmodule.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.deviceaddmodule.DeviceAddIds;
import com.mm.android.deviceaddmodule.helper.DeviceImageOptions;
import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceTypeInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Grid of device models (picture and name); a tap reports the model's position.
 */
public class DeviceModelAdapter extends BaseListAdapter<DeviceTypeInfo.DeviceModelInfo> {

    public interface OnModelClickListener {
        void onModelClick(int position);
    }

    private OnModelClickListener listener;

    public DeviceModelAdapter(int layoutId, List<DeviceTypeInfo.DeviceModelInfo> data, Context context) {
        super(layoutId, data, context);
    }

    public void setOnModelClickListener(OnModelClickListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the given models instead of the current ones.
     */
    public void replaceData(List<DeviceTypeInfo.DeviceModelInfo> models) {
        // Passing the adapter's own list does nothing, because clearing it first would empty the
        // source before addAll. Passing null just empties it.
        if (models != data) {
            data.clear();
            if (models != null) {
                data.addAll(models);
            }
        }
    }

    @Override
    public void convert(ViewHolder viewHolder, DeviceTypeInfo.DeviceModelInfo item, final int position, ViewGroup parent) {
        TextView name = (TextView) viewHolder.findView(DeviceAddIds.tv_device_name);
        ImageView image = (ImageView) viewHolder.findView(DeviceAddIds.iv_device);
        // findView may give null when the item layout lacks the id, so each view is set only when
        // it was found.
        if (name != null) {
            name.setText(item.getDeviceModelName());
        }
        if (image != null) {
            ImageLoader.getInstance().displayImage(item.getDeviceImageURI(), image, DeviceImageOptions.getDeviceOptions());
        }
        // A new click listener is set on every bind and captures this position, so a recycled view
        // reports the item it now shows.
        viewHolder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so a listener set or cleared after
                // binding still takes effect.
                if (listener != null) {
                    listener.onModelClick(position);
                }
            }
        });
    }
}
