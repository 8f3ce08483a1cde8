/*
 * Binds a list of charge service entries into RecyclerView rows, each showing a name, a status
 * badge, a description, an action label and an icon. The bind step derives every visual from the
 * entry's charge type string, its strategy status string and its forever-free flag through small
 * private lookup methods. The OEM cloud-show switch decides whether the status badge and the
 * per-entry action label appear. Row clicks are wired once per holder and read the position stored
 * in the row's tag at bind time, then report that entry's charge type to the listener. setItems
 * replaces the whole list and refreshes every row.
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

import com.mm.android.mobilecommon.entity.service.ChargeServiceDetailInfo;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.playmodule.ColorIds;
import com.mm.android.playmodule.DrawableIds;
import com.mm.android.playmodule.PlayModuleResourceIds;
import com.mm.android.playmodule.LayoutIds;
import com.mm.android.playmodule.PlayModuleResourceIds2;
import com.mm.android.playmodule.utils.ThumbnailLoadListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ChargeServiceAdapter extends RecyclerView.Adapter<ChargeServiceAdapter.ChargeViewHolder> {

    /**
     * The adapter's own copy of the entries; setItems clears and refills it rather than keeping
     * the caller's list.
     */
    private final List<ChargeServiceDetailInfo> items;

    private OnChargeItemClickListener listener;
    /**
     * Holds the options built by the most recent bind; buildImageOptions rebuilds it for every row
     * because the fallback drawable depends on that row's charge type.
     */
    private DisplayImageOptions displayOptions;

    /**
     * Looks up the row's child views once so binds reuse them; container is the clickable area and
     * actionButton is a text view whose text is a string resource chosen per entry.
     */
    static class ChargeViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView statusText;
        TextView descriptionText;
        TextView actionButton;
        ImageView iconImage;
        RelativeLayout container;

        public ChargeViewHolder(View itemView) {
            super(itemView);
            this.titleText = itemView.findViewById(PlayModuleResourceIds.charge_name);
            this.statusText = itemView.findViewById(PlayModuleResourceIds.charge_status);
            this.descriptionText = itemView.findViewById(PlayModuleResourceIds.charge_description);
            this.actionButton = itemView.findViewById(PlayModuleResourceIds.charge_action);
            this.iconImage = itemView.findViewById(PlayModuleResourceIds.charge_icon);
            this.container = itemView.findViewById(PlayModuleResourceIds.charge_item_layout);
        }
    }

    public ChargeServiceAdapter() {
        items = new ArrayList<>();
    }

    /**
     * Checked in order, so the first match wins: share-type entries get the share label even when
     * free, then forever-free entries get the free label, then active (using or soonExpire)
     * entries get the active label, with a separate variant for human-alarm, and everything else
     * gets the inactive label.
     */
    private int getChargeIconRes(ChargeServiceDetailInfo detailInfo) {
        if ("deviceShareStrategy".equals(detailInfo.getChargeType())) {
            return PlayModuleResourceIds2.charge_action_share;
        }
        if (detailInfo.isForeverFree()) {
            return PlayModuleResourceIds2.charge_action_free;
        }
        if (isActiveStatus(detailInfo.getStrategyStatus())) {
            if ("humanAlarmStrategy".equals(detailInfo.getChargeType())) {
                return PlayModuleResourceIds2.charge_action_active_human;
            }
            return PlayModuleResourceIds2.charge_action_active;
        }
        return PlayModuleResourceIds2.charge_action_inactive;
    }

    /**
     * Unrecognised or null types fall back to the cloud storage icon, and the human-alarm type
     * shares the device-share icon.
     */
    private int getChargeTypeIconRes(String chargeType) {
        if ("cloudStorageStrategy".equals(chargeType)) {
            return DrawableIds.cloud_storage_icon;
        }
        if ("phoneAlarmStrategy".equals(chargeType)) {
            return DrawableIds.phone_alarm_icon;
        }
        if ("deviceShareStrategy".equals(chargeType)) {
            return DrawableIds.device_share_icon;
        }
        if ("humanAlarmStrategy".equals(chargeType)) {
            return DrawableIds.device_share_icon;
        }
        return DrawableIds.cloud_storage_icon;
    }

    /**
     * The type icon is shown while loading, for an empty or null URL and on failure; RGB_565 uses
     * two bytes per pixel instead of four, and memory and disk caching are on.
     */
    private DisplayImageOptions buildImageOptions(String chargeType) {
        displayOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(getChargeTypeIconRes(chargeType))
                .showImageForEmptyUri(getChargeTypeIconRes(chargeType))
                .showImageOnFail(getChargeTypeIconRes(chargeType))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        return displayOptions;
    }

    /**
     * using and soonExpire each have their own background, while notExist, expired, null and any
     * other value share the disabled one.
     */
    private int getStatusBackgroundRes(ChargeServiceDetailInfo detailInfo) {
        if ("using".equals(detailInfo.getStrategyStatus())) {
            return DrawableIds.status_using_bg;
        }
        if ("notExist".equals(detailInfo.getStrategyStatus())) {
            return DrawableIds.status_disabled_bg;
        }
        if ("expired".equals(detailInfo.getStrategyStatus())) {
            return DrawableIds.status_disabled_bg;
        }
        if ("soonExpire".equals(detailInfo.getStrategyStatus())) {
            return DrawableIds.status_soon_expire_bg;
        }
        return DrawableIds.status_disabled_bg;// 默认未开启
    }

    /**
     * Share-type entries use their own strings and show the using text for soonExpire too; any
     * unmatched status, for either branch, ends at status_not_exist.
     */
    private int getStatusTextRes(ChargeServiceDetailInfo detailInfo) {
        if ("deviceShareStrategy".equals(detailInfo.getChargeType())) {
            if ("using".equals(detailInfo.getStrategyStatus())) {
                return PlayModuleResourceIds2.share_status_using;
            }
            if ("notExist".equals(detailInfo.getStrategyStatus())) {
                return PlayModuleResourceIds2.share_status_not_exist;
            }
            if ("expired".equals(detailInfo.getStrategyStatus())) {
                return PlayModuleResourceIds2.share_status_expired;
            }
            if ("soonExpire".equals(detailInfo.getStrategyStatus())) {
                return PlayModuleResourceIds2.share_status_using;
            }
        } else {
            if ("using".equals(detailInfo.getStrategyStatus())) {
                return PlayModuleResourceIds2.status_using;
            }
            if ("notExist".equals(detailInfo.getStrategyStatus())) {
                return PlayModuleResourceIds2.status_not_exist;
            }
            if ("expired".equals(detailInfo.getStrategyStatus())) {
                return PlayModuleResourceIds2.status_expired;
            }
            if ("soonExpire".equals(detailInfo.getStrategyStatus())) {
                return PlayModuleResourceIds2.status_soon_expire;
            }
        }
        return PlayModuleResourceIds2.status_not_exist;// 默认未开启
    }

    /**
     * Forever-free wins over status; an active entry shows its invalid time followed by a suffix
     * string, and an inactive one shows its charge profile text unchanged.
     */
    private String getChargeDescription(ChargeServiceDetailInfo detailInfo, View view) {
        if (detailInfo.isForeverFree()) {
            return view.getResources().getString(PlayModuleResourceIds2.description_forever_free);
        }
        if (this.isActiveStatus(detailInfo.getStrategyStatus())) {
            return detailInfo.getInvalidTime() + view.getResources().getString(PlayModuleResourceIds2.description_invalid_time_suffix);
        }
        else {
            return detailInfo.getChargeProfile();
        }
    }

    /**
     * Only soonExpire and using count as active; a null status is inactive because equals is
     * called on the literal.
     */
    private boolean isActiveStatus(String status) {
        return "soonExpire".equals(status) || "using".equals(status);
    }

    /**
     * No bounds check, so an index outside 0..size-1 throws from List.get.
     */
    public ChargeServiceDetailInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(ChargeViewHolder holder, int position) {

        // Read on every bind, so a change to the OEM setting shows once rows are rebound.
        boolean cloudShow = com.mm.android.oemconfigmodule.config.OemConfigManager.getInstance().isCloudShow();
        if(items == null || items.size() <= position){
            return;
        }

        // A null entry hides the title and icon but still tags the views with the position, so the
        // click listener can look the entry up and skip it.
        if (items.get(position) == null) {
            holder.titleText.setVisibility(View.GONE);
            holder.iconImage.setVisibility(View.GONE);
            holder.actionButton.setTag(position);
            holder.container.setTag(position);
        } else {
            ChargeServiceDetailInfo info = items.get(position);
            holder.iconImage.setVisibility(View.VISIBLE);
            holder.titleText.setVisibility(View.VISIBLE);
            holder.titleText.setBackgroundColor(holder.titleText.getResources().getColor(ColorIds.charge_name_bg));
            holder.titleText.setText(info.getChargeName());
            // The status text must be set before measuring so the width matches the current
            // string; the badge becomes measured width plus 6dp, e.g. text measuring 40px at 2x
            // density gives 40 + 12 = 52px.
            final int statuCode  = getStatusTextRes(info);
            holder.statusText.setText(statuCode);
            String mStatusMessage = holder.statusText.getText().toString();
            float textwidth = holder.statusText.getPaint().measureText(mStatusMessage);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.statusText.getLayoutParams();
            lp.width = (int)textwidth + ClickUtils.dp2px(holder.statusText.getContext(), 6.0f);
            lp.topMargin = ClickUtils.dp2px(holder.statusText.getContext(), 3.0f);
            holder.statusText.setLayoutParams(lp);
            int bgPB = ClickUtils.dp2px(holder.statusText.getContext(), 1.0f);
            holder.statusText.setPadding(0, 0, 0, bgPB);


            // This reduces to hiding the badge only when cloud display is off and the type is
            // neither cloudStorageStrategy nor humanAlarmStrategy; with cloud display on, every
            // badge shows.
            if(!cloudShow && (cloudShow || !"cloudStorageStrategy".equals(info.getChargeType()) && !"humanAlarmStrategy".equals(info.getChargeType()))){
                holder.statusText.setVisibility(View.GONE);
            } else {
                holder.statusText.setBackgroundResource((getStatusBackgroundRes(info)));
                holder.statusText.setVisibility(View.VISIBLE);
            }

            holder.descriptionText.setText(getChargeDescription(info, holder.descriptionText));
            holder.iconImage.setImageResource(getChargeTypeIconRes(info.getChargeType()));
            holder.actionButton.setTag(position);
            holder.container.setTag(position);
            // With cloud display off every row gets the same default action label instead of the
            // per-entry one.
            holder.actionButton.setText(cloudShow? getChargeIconRes(info): PlayModuleResourceIds2.charge_action_default);
            String chargeTypeIcon = info.getPicUrl();
            // Starts an async load of the entry's picture that replaces the local icon set above;
            // the type icon from buildImageOptions stays when the URL is empty or the load fails.
            ImageLoader.getInstance().displayImage(chargeTypeIcon, holder.iconImage, this.buildImageOptions(info.getChargeType()), new ThumbnailLoadListener(info.getDeviceId()));
        }
    }

    @Override
    public ChargeViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

        // Inflated without a parent, so the root's XML layout attributes are not applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.charge_service_item, null);
        ChargeViewHolder viewHolder = new ChargeViewHolder(view);

        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // viewType is 0 because getItemViewType isn't overridden, so this requires a
                // non-empty list; the tag is the position from this holder's last bind.
                if (items != null && items.size() > viewType && items.get((int)v.getTag()) != null
                        && listener != null && v.getTag() != null) {
                    listener.onItemClick(v, items.get((int)v.getTag()).getChargeType(), (int)v.getTag());
                }
            }
        });

        return viewHolder;
    }

    public void setOnChargeItemClickListener(OnChargeItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces rather than appends; the argument must be non-null for addAll, and
     * notifyDataSetChanged rebinds every visible row.
     */
    public void setItems(List<ChargeServiceDetailInfo> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Receives the clicked row view, that entry's charge type string and its position.
     */
    public interface OnChargeItemClickListener {
        void onItemClick(View view, String chargeType, int position);
    }
}
