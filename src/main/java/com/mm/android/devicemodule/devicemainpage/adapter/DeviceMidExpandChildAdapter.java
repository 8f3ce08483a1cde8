/*
 * Binds a device's channel and AP groups into an expandable list. Group rows show a count title
 * and add, expand, collapse and clear controls. Child rows show a name, a type icon, status text
 * and optional alarm, battery, signal and lock icons. A child's enabled flag acts as an edit mode:
 * expanding a group enables all its children and collapsing disables them, and each change rebinds
 * through notifyDataSetChanged. Every tap goes to one ChildClickListener and is dropped while none
 * is set. setDevice must be called before binding, because both bind methods read the device.
 */
package com.mm.android.devicemodule.devicemainpage.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.device.util2.DeviceHelper;
import app.provider.ProviderLocator;
import com.mm.android.devicemodule.ColorIds;
import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemainpage.helper.DeviceMainPageHelper;
import com.mm.android.devicemodule.devicemainpage.p_detail.model.ChildGroup;
import com.mm.android.devicemodule.devicemainpage.p_detail.model.ChildItem;
import com.mm.android.devicemodule.devicemanager.helper.DeviceCapability;
import com.mm.android.mobilecommon.base.adapter.BaseExpandableAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;

import java.util.List;

public class DeviceMidExpandChildAdapter extends BaseExpandableAdapter<ChildGroup, ChildItem> {
    /**
     * Device that owns the listed groups; it is read on every bind for status, access type and
     * capabilities. It is separate from the per-channel device looked up from the cache.
     */
    private DHDevice device;

    public void setDevice(DHDevice device) {
        this.device = device;
    }

    /**
     * For child taps the first argument is the child position, for ADD it is the group position,
     * and for CLEAR it is -1.
     */
    public interface ChildClickListener {
        void onChildClick(int groupPosition, ChildItem clickChild, DeviceMainPageHelper.ChildType type, ChildClickType clickType);
    }

    private ChildClickListener listener;

    public void setChildClickListener(ChildClickListener listener) {
        this.listener = listener;
    }

    public enum ChildClickType {
        DELETE, //删除
        CLEAR, //清空
        ITEM_CLICK, //点击item
        ADD, //新增通道或Ap
        POWER_STATE, //点击电池或电力图标
        WIFI_STATE, //点击wifi或lte标
        ALARM_STATE, //点击报警图标
    }

    public DeviceMidExpandChildAdapter(Context context) {
        super(context, LayoutRes.device_mid_expand_group_item, LayoutRes.device_mid_expand_child_item);
    }

    @Override
    protected List getChildren(int groupPosition) {
        return groupData.get(groupPosition).getChildren();
    }

    @Override
    protected void bindChildView(ViewHolder holder, final ChildItem item, final int groupPosition, final int childPosition, boolean isLastChild, ViewGroup parent) {
        View view = holder.getRootView();
        LinearLayout rightInfoLayout = (LinearLayout)holder.findView(IdRes.right_info_layout);
        TextView nameTv = (TextView)holder.findView(IdRes.child_name_tv);
        ImageView typeIv = (ImageView)holder.findView(IdRes.child_type_iv);
        TextView offlineTv = (TextView)holder.findView(IdRes.child_offline_tv);
        TextView statusTv = (TextView)holder.findView(IdRes.child_status_tv);
        ImageView alarmIv = (ImageView) holder.findView(IdRes.alarm_iv);
        ImageView wifiIv = (ImageView) holder.findView(IdRes.wifi_iv);
        ImageView linkitIv = (ImageView) holder.findView(IdRes.linkit_iv);
        ImageView powerIv = (ImageView) holder.findView(IdRes.power_iv);

        ImageView arrowIv = (ImageView)holder.findView(IdRes.arrow_iv);
        ImageView deleteIv = (ImageView)holder.findView(IdRes.delete_iv);
        // In edit mode (item enabled) the delete icon shows, and the right-side info and the arrow
        // are hidden; otherwise the reverse.
        rightInfoLayout.setVisibility(item.getEnabled() ? View.GONE: View.VISIBLE);
        deleteIv.setVisibility(item.getEnabled() ? View.VISIBLE : View.GONE);
        arrowIv.setVisibility(item.getEnabled() ? View.GONE : View.VISIBLE);
        // Items flagged not visible are still bound, but their root view is set to GONE.
        view.setVisibility(item.getVisible() ? View.VISIBLE : View.GONE);
        // The name line shows the item's MAC value.
        nameTv.setText(item.getMac());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                // The child position is reported here, not the group position.
                listener.onChildClick(childPosition, item, item.getChildType(), ChildClickType.ITEM_CLICK);
            }
        });
        deleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                listener.onChildClick(childPosition, item, item.getChildType(), ChildClickType.DELETE);
            }
        });
        int status;
        // Channels and APs take different paths to the icons and the status text.
        if (item.getChildType() == DeviceMainPageHelper.ChildType.CHANNEL) {
            typeIv.setImageResource(DrawableRes.ic_ch_camera);
            linkitIv.setVisibility(View.GONE);
            // An alias of "offline", in any case, gives the offline text; any other alias,
            // including null, gives the online text.
            status = "offline".equalsIgnoreCase(item.getAlias()) ? StringRes.channel_status_offline : StringRes.channel_status_online;
            // The channel's own device is looked up by the item's name and may be null.
            DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(item.getName());
            // The alarm is hidden when the cached device exists and is not PaaS; a null device
            // never hides it on this ground.
            boolean needHideAlarm = null != device && !DHDevice.AccessType.PaaS.name().equalsIgnoreCase(device.getAccessType());
            // In special mode the alarm depends on the cached device's seniorConfigure function;
            // otherwise it is the inverse of the item's online flag. Example: not special mode,
            // getOnline false gives enableAlarm true, so the icon shows unless needHideAlarm is
            // true.
            boolean enableAlarm = DeviceCapability.isSpecialMode() ? DeviceHelper.isDeviceFunctionAvailable(device, DHDevice.Function.seniorConfigure.name()) : !item.getOnline();
            alarmIv.setVisibility(enableAlarm && !needHideAlarm ? View.VISIBLE : View.GONE);
            // Offline channels get a disabled alarm icon with the offline image. Others get the on
            // or off image, depending on whether the encryption field matches RemindStatus.on.
            alarmIv.setEnabled(!"offline".equalsIgnoreCase(item.getAlias()));
            if ("offline".equalsIgnoreCase(item.getAlias())) {
                alarmIv.setImageResource(DrawableRes.devicemodule_devicemainpage_channal_alarm_offline);
            } else {
                alarmIv.setImageResource(DHChannel.RemindStatus.on.name().equalsIgnoreCase(item.getEncryption()) ? DrawableRes.devicemodule_devicemainpage_channal_alarm_on : DrawableRes.devicemodule_devicemainpage_channal_alarm_off);
            }
            alarmIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null) {
                        return;
                    }
                    listener.onChildClick(childPosition, item, item.getChildType(), ChildClickType.ALARM_STATE);
                }
            });

            // The battery icon uses the item's ssid and signal fields together with the alias.
            if (DeviceMainPageHelper.showsElecInfo(this.device, item)) {
                DeviceMainPageHelper.setBatteryIcon(powerIv, item.getSsid(), item.getSignal(), item.getAlias(), 1);
                powerIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener == null) {
                            return;
                        }
                        listener.onChildClick(childPosition, item, item.getChildType(), ChildClickType.POWER_STATE);
                    }
                });
            } else {
                powerIv.setVisibility(View.GONE);
            }

            if (DeviceMainPageHelper.isDoorbellSupported(this.device, item)) {
                // The link icon is built from the item's wifi mode, password and alias fields.
                DeviceMainPageHelper.setLinkStateIcon(wifiIv, item.getWifiMode(), item.getPassword(), item.getAlias(), 1);
                wifiIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener == null) {
                            return;
                        }
                        listener.onChildClick(childPosition, item, item.getChildType(), ChildClickType.WIFI_STATE);
                    }
                });
            } else {
                wifiIv.setVisibility(View.GONE);
            }
        } else {
            // The AP type icon is picked from the serial number, and the status text from the AP
            // info.
            typeIv.setImageResource(DeviceMainPageHelper.getApTypeResId(item.getSn()));
            status = DeviceMainPageHelper.getApStatusResId(item.getApInfo());
            alarmIv.setVisibility(View.GONE);
            
            // For APs with "MGOCS" the lock icon shows an offline alias first, then the
            // doorbell-offline image if the doorlock state is empty, else unlocked or locked from
            // isDoorOpen. Without an ApState the icon is made visible but its image is not set.
            if (item.getApInfo().hasAbility("MGOCS")) {
                linkitIv.setVisibility(View.VISIBLE);
                if (item.getApInfo().getApState() != null) {
                    if ("offline".equalsIgnoreCase(item.getAlias())) {
                        linkitIv.setImageResource(DrawableRes.devicemodule_devicemainpage_ap_locker_offline);
                    } else if (TextUtils.isEmpty(item.getApInfo().getApState().getDoorlock())) {
                        linkitIv.setImageResource(DrawableRes.devicemodule_devicemainpage_ap_doorbell_offline);
                    } else {
                        linkitIv.setImageResource(item.getApInfo().isDoorOpen() ? DrawableRes.devicemodule_devicemainpage_ap_locker_unlocked : DrawableRes.devicemodule_devicemainpage_ap_locker_locked);
                    }
                }
            } else {
                linkitIv.setVisibility(View.GONE);
            }

            if (item.getApInfo().hasAbility("ElecInfo")) {
                powerIv.setVisibility(View.VISIBLE);
                // Without an ApState the battery icon is shown, but it gets no image or click
                // listener in this bind.
                if (item.getApInfo().getApState() != null) {
                    String cap = item.getApInfo().getApState().getElectric();
                    // An empty or null electric value maps to -1; a non-numeric value makes
                    // Integer.parseInt throw NumberFormatException.
                    DeviceMainPageHelper.setBatteryIcon(powerIv, item.getSsid(), TextUtils.isEmpty(cap) ? -1 : Integer.parseInt(cap), item.getAlias(), 1);
                    powerIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener == null) {
                                return;
                            }
                            listener.onChildClick(childPosition, item, item.getChildType(), ChildClickType.POWER_STATE);
                        }
                    });
                }
            } else {
                powerIv.setVisibility(View.GONE);
            }

            if (item.getApInfo().hasAbility("SigInfo")) {
                if (item.getApInfo().getApState() != null) {
                    String rssi = item.getApInfo().getApState().getSigIntensity();
                    // AP signal is always drawn as an existing link, with the signal intensity
                    // string as its strength.
                    DeviceMainPageHelper.setLinkStateIcon(wifiIv, DHDevice.LinkEnable.exist.name(), rssi, item.getAlias(), 1);
                    wifiIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener == null) {
                                return;
                            }
                            listener.onChildClick(childPosition, item, item.getChildType(), ChildClickType.WIFI_STATE);
                        }
                    });
                }
            } else {
                wifiIv.setVisibility(View.GONE);
            }

        }
        // Only the AP warning status gets the warning colour; every other status, including every
        // channel status, uses the normal colour.
        if (status == StringRes.ap_status_warning) {
            statusTv.setTextColor(context.getResources().getColor(ColorIds.status_warning_color));
        } else {
            statusTv.setTextColor(context.getResources().getColor(ColorIds.status_normal_color));
        }
        statusTv.setText(status);

        // P2P recorders hide both the offline label and the status and keep the name colour.
        // Otherwise an item and device that are both not "offline" get the online colour and the
        // status; in any other case the offline label shows instead.
        if (DHDevice.AccessType.P2P.name().equalsIgnoreCase(device.getAccessType()) && DeviceHelper.isRecorder(device)) {
            offlineTv.setVisibility(View.GONE);
            statusTv.setVisibility(View.GONE);
        } else if (!"offline".equalsIgnoreCase(item.getAlias()) && !"offline".equalsIgnoreCase(device.getStatus())) {
            nameTv.setTextColor(context.getResources().getColor(ColorIds.name_online_color));
            offlineTv.setVisibility(View.GONE);
            statusTv.setVisibility(View.VISIBLE);
        } else {
            nameTv.setTextColor(context.getResources().getColor(ColorIds.name_offline_color));
            offlineTv.setVisibility(View.VISIBLE);
            statusTv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindGroupView(ViewHolder holder, final ChildGroup groupItem, final int groupPosition, boolean isExpanded, ViewGroup parent) {
        TextView tv = (TextView)holder.findView(IdRes.group_title_tv);
        ImageView addIv = (ImageView)holder.findView(IdRes.add_iv);
        ImageView expandIv = (ImageView)holder.findView(IdRes.expand_iv);
        final LinearLayout unExpandedLayout = (LinearLayout)holder.findView(IdRes.unexpanded_layout);
        final LinearLayout expandedLayout = (LinearLayout)holder.findView(IdRes.expanded_layout);
        TextView clearTv = (TextView)holder.findView(IdRes.clear_tv);
        TextView unExpandTv = (TextView)holder.findView(IdRes.unexpand_tv);
        final List<ChildItem> children = getChildren(groupPosition);
        // The first child supplies the online state and the ADD template; it is null when the
        // group is empty.
        final ChildItem item = groupItem.getChildCount() > 0 ? children.get(0) : null;
        // The expand button is dimmed and disabled for an empty group or an offline device. An
        // empty group is also forced into the collapsed layout.
        if (null == item || "offline".equalsIgnoreCase(device.getStatus())) {
            expandIv.setEnabled(false);
            expandIv.setAlpha(0.5f);
            if (null == item) {
                unExpandedLayout.setVisibility(View.VISIBLE);
                expandedLayout.setVisibility(View.GONE);
            }
        } else {
            expandIv.setEnabled(true);
            expandIv.setAlpha(1f);
        }
        // In special mode, device sharing stands in for online; otherwise the first child's online
        // flag is used, and an empty group counts as offline.
        boolean devOnline = DeviceCapability.isSpecialMode() ? device.isShare() : (null != item && item.getOnline());
        // Recorders and online groups hide the collapsed layout. A non-empty group whose first
        // child is not in edit mode shows it.
        if (DeviceHelper.isRecorder(device) || devOnline) {
            unExpandedLayout.setVisibility(View.GONE);
        } else if (null != item && !item.getEnabled()) {
            unExpandedLayout.setVisibility(View.VISIBLE);
            expandedLayout.setVisibility(View.GONE);
        }
        // Base stations get no clear button.
        boolean hasBaseStation = DeviceHelper.isBaseStation(device);
        if (hasBaseStation) {
            clearTv.setVisibility(View.GONE);
        } else {
            clearTv.setVisibility(View.VISIBLE);
        }
        // The down arrow shows while expanded and the up arrow while collapsed.
        Drawable drawable = context.getResources().getDrawable(DrawableRes.devicemodule_devicemainpage_arrow_down);
        if (!isExpanded) {
            drawable = context.getResources().getDrawable(DrawableRes.devicemodule_devicemainpage_arrow_up);
        }
        // setCompoundDrawables draws using the drawable's own bounds, so they must be set first or
        // the arrow has no size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(null, null, drawable, null);
        // The AP count format is the default and is replaced for channel groups. Example: a
        // channel group with 3 children gets channel_count_format filled with 3.
        String titleFormat = context.getResources().getString(StringRes.ap_count_format);
        if (groupItem.getChildType() == DeviceMainPageHelper.ChildType.CHANNEL) {
            titleFormat = context.getResources().getString(StringRes.channel_count_format);
        }
        tv.setText(String.format(titleFormat, groupItem.getChildCount()));
        addIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                // For an empty group, a new ChildItem carries the device id as its name and the
                // model name as its mode, so the listener still learns which device to add to.
                if (null != item) {
                    listener.onChildClick(groupPosition, item, groupItem.getChildType(), ChildClickType.ADD);
                } else {
                    ChildItem item = new ChildItem();
                    item.setName(device.getDeviceId());
                    item.setMode(device.getDeviceModelName());
                    listener.onChildClick(groupPosition, item, groupItem.getChildType(), ChildClickType.ADD);
                }
            }
        });
        // Adding is disabled and dimmed when the helper says the device cannot take more, or when
        // the device is offline.
        if (!DeviceMainPageHelper.isDeviceAddable(device) || "offline".equalsIgnoreCase(device.getStatus())) {
            addIv.setEnabled(false);
            addIv.setAlpha(0.5f);
        } else {
            addIv.setEnabled(true);
            addIv.setAlpha(1f);
        }
        // Expanding switches the layouts at once, puts every child of the group into edit mode and
        // then rebinds.
        expandIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unExpandedLayout.setVisibility(View.GONE);
                expandedLayout.setVisibility(View.VISIBLE);
                // The loop runs to getChildCount, so that count must not exceed the size of the
                // children list.
                for (int i = 0; i < groupItem.getChildCount(); i++) {
                    children.get(i).setEnabled(true);
                }
                notifyDataSetChanged();
            }
        });
        clearTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                // CLEAR carries no item and position -1, so only the child type tells which group
                // was cleared.
                listener.onChildClick(-1, null, groupItem.getChildType(), ChildClickType.CLEAR);
            }
        });
        // Collapsing does the reverse of expanding: it restores the collapsed layout, takes every
        // child out of edit mode and rebinds.
        unExpandTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unExpandedLayout.setVisibility(View.VISIBLE);
                expandedLayout.setVisibility(View.GONE);
                for (int i = 0; i < groupItem.getChildCount(); i++) {
                    children.get(i).setEnabled(false);
                }
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Takes every child in every group out of edit mode. It skips null or empty child lists and
     * rebinds once at the end.
     */
    public void clearSelection() {
        for (int i = 0; i < getGroupCount(); i++) {
            List<ChildItem> list = getChildren(i);
            if (null != list && list.size() > 0) {
                for (int j = 0; j < list.size(); j++) {
                    list.get(j).setEnabled(false);
                }
            }
        }

        notifyDataSetChanged();
    }

}
