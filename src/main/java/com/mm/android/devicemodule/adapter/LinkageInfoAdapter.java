/*
 * Binds swipeable rows of linkage entries, each titled with the display name of the linked channel
 * read from the device cache. The editable flag drives both isSwipeEnabled and the enabled state
 * and menu of each row. setEditable does not redraw, so rows already bound keep the old state
 * until they are bound again.
 */
package com.mm.android.devicemodule.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.provider.ProviderLocator;
import app.device.util2.DeviceHelper;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.mobilecommon.base.adapter.SwipeListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.LinkageInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;

import java.util.List;

public class LinkageInfoAdapter extends SwipeListAdapter<LinkageInfo> {

    /**
     * False until setEditable is called, so rows start non-swipeable with the menu hidden.
     */
    private boolean editable;

    public LinkageInfoAdapter(int layoutId, List<LinkageInfo> data, Context mContext, OnItemChildClickListener listener) {
        super(layoutId, data, mContext, listener);
    }

    @Override
    public int getSwipeLayoutId(int position) {
        // Every row uses the same swipe layout id.
        return IdRes.swipe;
    }

    @Override
    public boolean isSwipeEnabled(int position) {
        return editable;
    }

    @Override
    public void convertItem(ViewHolder helper, LinkageInfo item, int position, ViewGroup parent) {
        if (position == 0) {
            helper.findView(IdRes.line).setVisibility(View.GONE);
        } else {
            helper.findView(IdRes.line).setVisibility(View.VISIBLE);
        }
        if (!editable) {
            helper.findView(IdRes.rl_list_item).setEnabled(false);
            // Any listener left on a reused row is cleared so a read-only row cannot be tapped.
            helper.findView(IdRes.rl_list_item).setOnClickListener(null);

            helper.findView(IdRes.lv_menu).setVisibility(View.GONE);
        } else {
            // No click listener is set here in the editable case.
            helper.findView(IdRes.rl_list_item).setEnabled(true);
            helper.findView(IdRes.lv_menu).setVisibility(View.VISIBLE);
        }
        TextView tvTitle = (TextView) helper.findView(IdRes.tv_title);

        //获取联动设备通道信息
        DHChannel linkChannelInfo = ProviderLocator.getDeviceCacheManager().getChannel(item.getLinkDeviceId(), item.getLinkChannelId());
        DHDevice linkDeviceInfo = ProviderLocator.getDeviceCacheManager().getDevice(item.getLinkDeviceId());
        // Both lookups use the linked device id from the entry; the first argument is true only
        // when the app language type is 1.
        String channelName = DeviceHelper.getDisplayName(ProviderLocator.getAppProvider().getLanguageType() == 1, linkDeviceInfo, false, linkChannelInfo.getChannelName());
        tvTitle.setText(channelName);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }
}
