/*
 * Binds the full-size rows of the home device list. Each item type is mapped to its own layout,
 * and convert dispatches on the holder's view type. Title and channel rows hand off to their
 * custom views. AP and NB rows are bound inline: each gets click handlers, a status icon and an
 * optional latest-alarm preview. Empty rows pick a hint text from the device's channels and APs.
 */
package com.mm.android.devicehomemodule.adpater.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import base.home.app.R;
import app.device.util.DeviceUtils;
import app.device.util2.DeviceHelper;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.mm.android.devicehomemodule.constract.DeviceMode;
import com.mm.android.devicehomemodule.helper.DeviceHomeHelper;
import com.mm.android.devicehomemodule.p_home.listitem.ChannelEntity;
import com.mm.android.devicehomemodule.p_home.listitem.DeviceApEntity;
import com.mm.android.devicehomemodule.p_home.listitem.DeviceTitleEntity;
import com.mm.android.devicehomemodule.p_home.listitem.EmptyEntity;
import com.mm.android.devicehomemodule.p_home.listitem.NbDs11Entity;
import com.mm.android.devicehomemodule.views.ChannelItem;
import com.mm.android.devicehomemodule.views.DeviceItemTitle;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.utils.PreferenceHelper;

import java.util.List;
import java.util.Map;

public class HomeListExpandableLargeItemAdapter extends BaseHomeListExpandableItemAdapter {

    /**
     * Each entity type is keyed by its enum ordinal, so an entity's item type must return the same
     * ordinal to get the matching layout.
     */
    public HomeListExpandableLargeItemAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(DeviceHomeHelper.AdapterItemType.TYPE_LEVEL_DEVICE_TITLE.ordinal(), R.layout.item_device_title);
        addItemType(DeviceHomeHelper.AdapterItemType.TYPE_LEVEL_CHANNEL.ordinal(), R.layout.item_device_channel);
        addItemType(DeviceHomeHelper.AdapterItemType.TYPE_LEVEL_AP.ordinal(), R.layout.item_device_ap);
        addItemType(DeviceHomeHelper.AdapterItemType.TYPE_LEVEL_NB_DS11.ordinal(), R.layout.item_device_nb_ds11);
        addItemType(DeviceHomeHelper.AdapterItemType.TYPE_LEVEL_EMPTY.ordinal(), R.layout.item_device_none);
        addItemType(DeviceHomeHelper.AdapterItemType.TYPE_LEVEL_FOOTER.ordinal(), R.layout.item_device_list_footer);
    }

    @Override
    protected void convert(final BaseViewHolder holder, MultiItemEntity item) {
        // Header rows are subtracted so the listener receives an index into the data list rather
        // than the raw adapter position.
        final int position = holder.getAdapterPosition() - getHeaderLayoutCount();
        if (holder.getItemViewType() == DeviceHomeHelper.AdapterItemType.TYPE_LEVEL_DEVICE_TITLE.ordinal()) {
            DeviceItemTitle deviceItemTitle = holder.getView(R.id.device_title_item);
            DeviceTitleEntity titleEntity = (DeviceTitleEntity) item;
            DHDevice device = titleEntity.getDevice();
            deviceItemTitle.bind(DeviceMode.LARGE_DEVICE, device, position, titleEntity.isExpanded(), itemClickListener);
        } else if (holder.getItemViewType() == DeviceHomeHelper.AdapterItemType.TYPE_LEVEL_CHANNEL.ordinal()) {
            ChannelItem channelItem = holder.getView(R.id.ipc_item);
            ChannelEntity channelEntity = (ChannelEntity) item;
            // The channel view gets both the data position and the raw adapter position.
            channelItem.bind(channelEntity.getChannel(), position, channelEntity.getAlarmMessages(), this, itemClickListener, holder.getAdapterPosition());
        } else if (holder.getItemViewType() == DeviceHomeHelper.AdapterItemType.TYPE_LEVEL_AP.ordinal()) {
            holder.getView(R.id.settings).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is recomputed at click time because the holder may have moved
                    // since it was bound.
                    itemClickListener.onChannelAction(holder.getAdapterPosition() - getHeaderLayoutCount(), DeviceHomeHelper.ClickType.AP_SETTINGS);
                }
            });
            TextView status = holder.getView(R.id.device_ip_status);
            TextView name = holder.getView(R.id.tv_ap_name);
            TextView ip = holder.getView(R.id.ap_ip);
            ImageView statusImage = holder.getView(R.id.iv_ap_status);
            ImageView apImage = holder.getView(R.id.iv_ap);
            final View alarmContent = holder.getView(R.id.alarm_info_content);
            ImageView alarmThumb = holder.getView(R.id.alarm_thumb);
            TextView alarmInfo = holder.getView(R.id.tv_alarm_info);
            DeviceApEntity deviceEntity = (DeviceApEntity) item;
            final DHAp ap = deviceEntity.getAp();
            DeviceHomeHelper.bindApStatus(mContext, ap, status, name, ip, statusImage);
            // The AP counts as offline if its device status is "offline" in any letter case, or if
            // its own status equals the offline enum name.
            boolean isAPOffline = "offline".equalsIgnoreCase(ap.getDhDevice().getStatus()) || DHAp.ApStatus.offline.name()
                    .equals(ap.getApStatus());
            int iconRes = DeviceHomeHelper.getApIconRes(ap.getApType(), isAPOffline);
            apImage.setImageResource(iconRes);

            // Hidden first so a recycled holder never keeps a previous row's alarm when the
            // preference below is off or there are no messages.
            alarmContent.setVisibility(View.GONE);

            // The preview is on unless the stored preference says otherwise.
            boolean enable = PreferenceHelper.getInstance(mContext).getBoolean("HOME_DEVICE_LIST_MESSAGE_DISPLAY", true);
            if (!enable) {
                return;
            }
            // 加载最新一条报警

            final List<UniAlarmMessageInfo> alarmMessages = deviceEntity.getAlarmMessages();
            DeviceHomeHelper.bindLatestAlarm(alarmContent, alarmThumb, alarmInfo, alarmMessages);
            // Only the first message in the list is shown and handled.
            if (alarmMessages != null && alarmMessages.size() >= 1) {
                alarmContent.setVisibility(View.VISIBLE);
                final UniAlarmMessageInfo info = alarmMessages.get(0);
                alarmContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When the event is handled, the message is dropped from the entity's own
                        // list and this row rebinds. The row then previews the next message or
                        // hides the area if the list is now empty.
                        if (DeviceHomeHelper.handleAlarmEvent(info)) {
                            alarmMessages.remove(info);
                            notifyItemChanged(holder.getAdapterPosition());

                        }
                    }
                });
            } else {
                alarmContent.setVisibility(View.GONE);
            }
        } else if (holder.getItemViewType() == DeviceHomeHelper.AdapterItemType.TYPE_LEVEL_NB_DS11.ordinal()) {
            holder.getView(R.id.setting).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onChannelAction(holder.getAdapterPosition() - getHeaderLayoutCount(), DeviceHomeHelper.ClickType.DEV_SETTINGS);
                }
            });
            ImageView deviceIcon = holder.getView(R.id.iv_device);
            ImageView cancelAlarmBtn = holder.getView(R.id.iv_stop_del_alarm);
            View offlineState = holder.getView(R.id.offline_symbol);
            TextView noteTextView = ((TextView) holder.getView(R.id.reboot_help));
            noteTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onChannelAction(holder.getAdapterPosition() - getHeaderLayoutCount(), DeviceHomeHelper.ClickType.HELP);
                }
            });
            final View alarmContent = holder.getView(R.id.alarm_info_content);
            ImageView alarmThumb = holder.getView(R.id.alarm_thumb);
            TextView alarmInfo = holder.getView(R.id.tv_alarm_info);
            NbDs11Entity itemEntity = (NbDs11Entity) item;
            final DHDevice device = itemEntity.getDevice();
            boolean isDeviceOffline = device.isOffline();
            int iconSrc;
            // Offline devices are dimmed to half opacity.
            deviceIcon.setAlpha(isDeviceOffline ? 0.5f : 1f);
            // Chime devices get their own icon and never show the cancel-alarm button. Other
            // devices show it only while online.
            if (DeviceHelper.isChime(device)) {
                iconSrc = R.drawable.def_chime_icon;
                cancelAlarmBtn.setVisibility(View.GONE);
            } else {
                iconSrc = DeviceHomeHelper.getDeviceIconRes(device);
                cancelAlarmBtn.setVisibility(isDeviceOffline ? View.GONE : View.VISIBLE);
                cancelAlarmBtn.setAlpha(isDeviceOffline ? 0.5f : 1f);
                cancelAlarmBtn.setEnabled(!isDeviceOffline);
            }
            deviceIcon.setImageResource(iconSrc);
            cancelAlarmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onChannelAction(holder.getAdapterPosition() - getHeaderLayoutCount(), DeviceHomeHelper.ClickType.CANCEL_ALARM);
                }
            });
            offlineState.setVisibility(isDeviceOffline ? View.VISIBLE : View.GONE);
            alarmContent.setVisibility(View.GONE);
            boolean enable = PreferenceHelper.getInstance(mContext).getBoolean("HOME_DEVICE_LIST_MESSAGE_DISPLAY", true);
            if (!enable) {
                return;
            }
            // 加载最新一条报警
            Map<String, List<UniAlarmMessageInfo>> allAlarms = itemEntity.getAlarmMap();
            // This row's alarms are looked up in the map under the device ID followed by "_-1". A
            // missing key yields null, which skips the click handler below.
            final List<UniAlarmMessageInfo> alarmMessages = allAlarms.get(device.getDeviceId() + "_-1");
            DeviceHomeHelper.bindLatestAlarm(alarmContent, alarmThumb, alarmInfo, alarmMessages);
            if (alarmMessages != null && alarmMessages.size() >= 1) {
                final UniAlarmMessageInfo info = alarmMessages.get(0);
                alarmContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same as the AP branch, but handled by the channel alarm handler.
                        if (DeviceHomeHelper.handleChannelAlarmEvent(info)) {
                            alarmMessages.remove(info);
                            notifyItemChanged(holder.getAdapterPosition());

                        }
                    }
                });
            }
        } else if (holder.getItemViewType() == DeviceHomeHelper.AdapterItemType.TYPE_LEVEL_EMPTY.ordinal()) {
            TextView noVideo = holder.getView(R.id.tv_no_video_hint);
            EmptyEntity emptyEntity = (EmptyEntity) item;
            DHDevice device = emptyEntity.getDevice();
            List<DHChannel> channels = device.getChannels();
            List<DHAp> aps = device.getAps();
            // Default hint, replaced below only for Ax or remote-access devices.
            int tip = R.string.device_empty_tip;
            // Ax devices with neither channels nor APs get the combined hint. Otherwise, an Ax or
            // remote-access device with no APs gets the no-AP hint, unless it is multi-channel
            // with no channels. Example: an Ax device with 2 channels and 0 APs fails the first
            // test and passes the second, so it shows device_no_ap_tip.
            if (DeviceUtils.isAxDevice(device) && channels.isEmpty() && aps.isEmpty()) {
                tip = R.string.device_no_channel_and_ap_tip;
            } else if (!(DeviceHelper.isMultiChannel(device) && channels.isEmpty()) && (DeviceUtils.isAxDevice(device) || DeviceUtils
                    .isRemoteAccessDevice(device))) {
                if (aps.isEmpty()) {
                    tip = R.string.device_no_ap_tip;
                }
            }
            noVideo.setText(tip);
            noVideo.setVisibility(View.VISIBLE);
        }
    }
}
