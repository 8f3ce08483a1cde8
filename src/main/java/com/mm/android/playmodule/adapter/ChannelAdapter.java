/*
 * Binds each channel row in a list: it loads the channel's cover image, shows or hides an offline
 * label, sets a formatted channel name and shows a selected marker. Cover addresses come from the
 * channel, or from the custom device provider in auto cover mode. They are loaded through the
 * shared image loader with a decoder looked up per device. Selection is kept in a map keyed by
 * channel uuid. setChecked writes that map and isChecked reads it during binding, so a change
 * shows only when the row is next bound.
 */
package com.mm.android.playmodule.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.device.util2.DeviceHelper;
import app.provider.ProviderLocator;
import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.playmodule.DrawableIds;
import com.mm.android.playmodule.PlayModuleResourceIds;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class ChannelAdapter extends BaseListAdapter<DHChannel> {
    private DisplayImageOptions networkOptions;
    private DisplayImageOptions fileOptions;

    public ChannelAdapter(int layoutId, List<DHChannel> data, Context context) {
        super(layoutId, data, context);

        networkOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(DrawableIds.default_cover)
                .showImageForEmptyUri(DrawableIds.default_cover)
                .showImageOnFail(DrawableIds.default_cover)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        fileOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(DrawableIds.default_cover)
                .showImageForEmptyUri(DrawableIds.default_cover)
                .showImageOnFail(DrawableIds.default_cover)
                .considerExifParams(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    @Override
    public void bindItem(ViewHolder viewHolder, DHChannel item, int position, ViewGroup parent) {
        TextView offline = (TextView) viewHolder.getView(PlayModuleResourceIds.offline);
        ImageView cover = (ImageView) viewHolder.getView(PlayModuleResourceIds.cover);
        TextView status = (TextView) viewHolder.getView(PlayModuleResourceIds.channel_name);
        TextView select = (TextView) viewHolder.getView(PlayModuleResourceIds.selected);
        // A null item leaves the row's views as they were last bound, so a recycled row keeps its
        // previous content.
        if (item != null) {
            String picUrl = item.getPicUrl();
            // 自动封面模式下由设备提供者给出封面地址
            if (DHChannel.CoverMode.auto.name().equalsIgnoreCase(item.getPicType()) && ProviderLocator.getDHDeviceCustomProvider() != null) {
                // In auto cover mode the provider's address replaces the channel's own picUrl;
                // without a provider the channel's address is kept.
                picUrl = ProviderLocator.getDHDeviceCustomProvider().getChannelPicUrl(item.getDeviceId(), item.getChannelId());
            }
            // A null address takes the network options, whose empty-address image is the default
            // cover.
            DisplayImageOptions options = picUrl != null && picUrl.startsWith("file://") ? getFileOptions() : getNetworkOptions();
            // The decoder handed to the loader is fetched from the decode provider by the
            // channel's device id.
            ImageLoader.getInstance().displayImage(picUrl, cover, options, ProviderLocator.getDecodeProvider().getDecoder(item.getDeviceId()));
            if (item.isOnline()) {
                offline.setVisibility(View.GONE);
            } else {
                offline.setVisibility(View.VISIBLE);
            }
            // The device is read from the device cache by the channel's device id and passed with
            // the channel name to the formatter; the first argument is true only when the app
            // provider's mode is 1.
            DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(item.getDeviceId());
            status.setText(DeviceHelper.formatChannelName(ProviderLocator.getAppProvider().getMode() == 1, device, false, item.getChannelName()));
            if (isChecked(item)) {
                select.setVisibility(View.VISIBLE);
            } else {
                select.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Selection per channel uuid: channels sharing a uuid share one entry, and a channel never set
     * reads as unchecked.
     */
    private HashMap<String, Boolean> checkedStates = new HashMap<>();

    /**
     * Records the state only; the marker changes when the row is bound again. Storing false reads
     * the same as having no entry, and a null item is ignored.
     */
    public void setChecked(DHChannel item, boolean state) {
        if (item == null) {
            return;
        }
        String uuid = item.getUuid();
        Logger2.debug("MediaSelectorAdapter", "uuid = " + uuid + ";state =" + state);
        if (checkedStates == null) {
            checkedStates = new HashMap<>();
        }
        checkedStates.put(uuid, state);
    }

    private boolean isChecked(DHChannel item) {
        if (item == null) {
            return false;
        }
        String uuid = item.getUuid();
        Logger2.debug("MediaSelectorAdapter", "uuid = " + uuid);
        // The containsKey check keeps the unboxing of get from throwing on a missing key.
        if (null != checkedStates && checkedStates.containsKey(uuid)) {
            Logger2.debug("MediaSelectorAdapter", "mAddHashMap.get(uuid) = " + checkedStates.get(uuid));
            return checkedStates.get(uuid);
        }
        return false;
    }

    private DisplayImageOptions getFileOptions() {
        return fileOptions;
    }

    private DisplayImageOptions getNetworkOptions() {
        return networkOptions;
    }
}
