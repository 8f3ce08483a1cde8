/*
 * Binds the rows of the linkage device list, each showing the device name and a mark when the
 * device is the current channel or already linked. convert decides per row whether it can be
 * tapped, and a tap forwards the item and its position to the listener given at construction.
 */
package com.mm.android.devicemodule.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.LinkageDeviceInfo;

import java.util.List;

/**
 * 联动设备列表 Adapter
 *
 */
public class LinkageDeviceAdapter extends BaseListAdapter<LinkageDeviceInfo> {


    /**
     * May be null; the click handler checks before calling it.
     */
    private LinkageDeviceListener listener;

    /**
     * 构建列表
     *
     * @param layoutId  布局文件
     * @param data      数据
     * @param listener  联动设备监听
     */
    public LinkageDeviceAdapter(int layoutId, List<LinkageDeviceInfo> data, Context mContext, LinkageDeviceListener listener) {
        super(layoutId, data, mContext);
        this.listener = listener;
    }

    @Override
    public void convert(ViewHolder helper, final LinkageDeviceInfo info, final int position, ViewGroup parent) {
        // The divider is hidden only on the first row.
        if (position == 0) {
            helper.findView(IdRes.line).setVisibility(View.GONE);
        } else {
            helper.findView(IdRes.line).setVisibility(View.VISIBLE);
        }

        ImageView ivLinkage = (ImageView) helper.findView(IdRes.iv_list_item_linkage);
        if (info.isCurrentIndex() || info.isLinkage()) {
            ivLinkage.setVisibility(View.VISIBLE);
        } else {
            ivLinkage.setVisibility(View.GONE);
        }

        RelativeLayout item = (RelativeLayout) helper.findView(IdRes.rl_list_item);
        // Clears any click listener and background left by an earlier bind, so every row starts
        // from the same state before the rules below.
        item.setOnClickListener(null);
        item.setBackgroundResource(DrawableRes.common_info_list_background);
        //达到联动上限、未启用、已联动、离线等情况不可编辑
        if (info.isLinkageMax() && (!info.isCurrentIndex() || !info.isPTZ()) || !info.isEnable()) {
            item.setEnabled(false);
        } else if (info.isLinkage() && !info.isCurrentIndex() || info.isCurrentIndex() && !info.isPTZ() || !info.isOnLine()) {
            item.setEnabled(false);
        } else {
            item.setEnabled(true);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onLinkageDeviceClick(info, position);
                    }
                }
            });
        }
        //当前通道且非PTZ设备：启用并使用选中背景
        if (info.isCurrentIndex() && !info.isPTZ()) {
            // Runs after the branches above, so the current non-PTZ channel ends up enabled with
            // the selected background but with no click listener, since none of the branches gave
            // it one.
            item.setEnabled(true);
            item.setBackgroundResource(DrawableRes.device_list_item_bkg_selector);
        }
        ((TextView) helper.findView(IdRes.tv_linkage_device_item_title)).setText(info.getName());
    }

    public interface LinkageDeviceListener {
        void onLinkageDeviceClick(LinkageDeviceInfo info, int position);
    }
}
