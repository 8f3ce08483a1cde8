/*
 * Binds each favorite point row. It sizes the thumbnail from the screen width, shows the point's
 * name and loads its picture through Universal Image Loader with the fragment's shared display
 * options. It also attaches a RenameClickListener to the settings icon, so each row's menu acts on
 * its own bean.
 */
package com.mm.android.playmodule.liveplaybackmix;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.playmodule.ResourceIds;
import com.mm.android.playmodule.liveplaybackmix.entity.FavAdapterItemBean;
import com.mm.android.playmodule.utils.ThumbnailLoadListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

class FavoritePointAdapter extends BaseListAdapter<FavAdapterItemBean> {
    FavoritePointAdapter(FavoritePointFragment fragment, int rid, List<FavAdapterItemBean> list, Context context) {
        super(rid, list, context);
        this.fragment = fragment;
    }

    /**
     * The owning fragment; listeners built from this adapter reach the fragment's fields and
     * actions through it.
     */
    final FavoritePointFragment fragment;

    @Override
    public void bindView(ViewHolder holder, FavAdapterItemBean bean, int index, ViewGroup parent) {
        ImageView thumbView = (ImageView) holder.findView(ResourceIds.iv_fav_thumb);
        TextView textView = (TextView) holder.findView(ResourceIds.tv_fav_name);
        ImageView setting = (ImageView) holder.findView(ResourceIds.iv_fav_setting);
        // thumbnail takes 2/5 of the screen width with a 16:9 ratio plus a small margin
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) thumbView.getLayoutParams();
        layoutParams.width = 2 * thumbView.getContext().getResources().getDisplayMetrics().widthPixels / 5;
        // With integer math on a 1080 px wide screen, the width is 2*1080/5 = 432 and the height
        // is 9*432/16 = 243 plus 10 dp converted to pixels.
        layoutParams.height = 9 * layoutParams.width / 16 + ClickUtils.dip2px(thumbView.getContext(), 10.0F);
        thumbView.setLayoutParams(layoutParams);
        textView.setText(bean.getName());
        // The load listener gets the point's device serial code rather than the bean itself.
        ImageLoader.getInstance().displayImage(bean.getPicUrl(), thumbView, fragment.createImageOptions(), new ThumbnailLoadListener(bean.getDeviceSnCode()));
        setting.setOnClickListener(new RenameClickListener(this, bean));
    }
}
