/*
 * Shared base for the home device-list adapters. It holds the click listener that subclasses pass
 * to their rows. Its cache-clearing and door-lock methods each end with a full rebind of the list.
 */
package com.mm.android.devicehomemodule.adpater.home;

import app.provider.ProviderLocator;
import app.device.linkage.AccessControlManager;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.mm.android.devicehomemodule.views.MoreActionListener;
import com.mm.android.mobilecommon.entity.device.DHDoorLockState;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.List;

public abstract class BaseHomeListExpandableItemAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    protected MoreActionListener itemClickListener;
    private AccessControlManager keyBuilder;

    public BaseHomeListExpandableItemAdapter(List<MultiItemEntity> data) {
        super(data);
        keyBuilder = ProviderLocator.getDeviceCustomProvider();
    }

    /**
     * The image-loader cache key comes from getAccessToken for the device and channel. The entry
     * is removed from both memory and disk caches before rebinding, so the next bind loads the
     * image again.
     */
    public void clearImageCache(String deviceId, String channelId) {
        String key = "";
        if (keyBuilder != null) {
            key = keyBuilder.getAccessToken(deviceId, channelId);
        }
        MemoryCacheUtils.removeFromCache(key, ImageLoader.getInstance().getMemoryCache());
        DiskCacheUtils.removeFromCache(key, ImageLoader.getInstance().getDiskCache());
        notifyDataSetChanged();
    }

    /**
     * Stores the state in the shared device cache, then rebinds every row.
     */
    public void updateDoorLockState(String deviceId, DHDoorLockState state) {
        ProviderLocator.getDeviceCacheManager().setDoorLockState(deviceId, state);
        notifyDataSetChanged();
    }

    public void setItemClickListener(MoreActionListener listener) {
        this.itemClickListener = listener;
    }
}
