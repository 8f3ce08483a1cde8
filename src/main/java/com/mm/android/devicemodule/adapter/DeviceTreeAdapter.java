package com.mm.android.devicemodule.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.devicemanager.helper.DeviceCapability;
import com.mm.android.mobilecommon.base.adapter.BaseExpandableAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.DataInfo;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHFitting;

import app.device.util2.DeviceHelper;
import app.provider.ProviderLocator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Tree of devices whose children are their channels and APs. Group rows show a type icon, one
 * state badge and a check control.
 */
public class DeviceTreeAdapter
  extends BaseExpandableAdapter<DHDevice, DataInfo>
{
  private OnCheckChangedListener listener;
  
  public DeviceTreeAdapter(Context paramContext, int paramInt1, int paramInt2)
  {
    super(paramContext, paramInt1, paramInt2);
  }
  
  /**
   * A non-empty share-to-others field decides alone, compared case-insensitively with the enum
   * name, so any other non-empty value is false. Otherwise only a single-channel device falls back
   * to its first channel's flag. Multi-channel devices with an empty field are never shared here.
   */
  public static boolean isShared(DHDevice paramDHDevice)
  {
    if (paramDHDevice == null) {
      return false;
    }
    if (!TextUtils.isEmpty(paramDHDevice.getShareToOthers())) {
      return DHDevice.ShareToOthersState.shareToOthers.name().equalsIgnoreCase(paramDHDevice.getShareToOthers());
    }
    if (!DeviceCapability.isMultiChannelDevice(paramDHDevice))
    {
      List<DHChannel> list = paramDHDevice.getChannels();
      if ((list != null) && (!list.isEmpty()) && (list.get(0) != null) && (list.get(0).hasSharedToOthers())) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Builds a new list on each call. Channels come first, for multi-channel or Ax devices, then
   * APs, for access gateways or Ax devices. An Ax device with 2 channels and 1 AP has the AP at
   * child 2. Other devices get an empty list, and a null group gives null.
   */
  @Override
  protected List getChildren(int paramInt)
  {
    DHDevice localDHDevice = (DHDevice)getGroup(paramInt);
    if (localDHDevice == null) {
      return null;
    }
    ArrayList localArrayList = new ArrayList();
    Object localObject;
    if ((DeviceHelper.isMultiChannel(localDHDevice)) || (DeviceCapability.isAxDevice(localDHDevice)))
    {
      localObject = localDHDevice.getChannels();
      if ((localObject != null) && (!((List)localObject).isEmpty())) {
        localArrayList.addAll((Collection)localObject);
      }
    }
    if ((DeviceCapability.isAccessGateway(localDHDevice)) || (DeviceCapability.isAxDevice(localDHDevice)))
    {
      localObject = localDHDevice.getAps();
      if ((localObject != null) && (!((List)localObject).isEmpty())) {
        localArrayList.addAll((Collection)localObject);
      }
    }
    return localArrayList;
  }
  
  @Override
  protected void bindChildView(ViewHolder paramViewHolder, DataInfo paramDataInfo, int paramInt1, int paramInt2, boolean paramBoolean, ViewGroup paramViewGroup)
  {
    ImageView localImageView1 = (ImageView)paramViewHolder.findView(IdRes.iv_child_icon);
    TextView localTextView = (TextView)paramViewHolder.findView(IdRes.tv_child_name);
    ImageView localImageView2 = (ImageView)paramViewHolder.findView(IdRes.iv_child_state);
    paramViewHolder.findView(IdRes.child_divider);
    Object localObject2 = getChild(paramInt1, paramInt2);
    if ((localObject2 instanceof DHChannel))
    {
      DHDevice localDHDevice = ProviderLocator.getDeviceCacheManager().getDevice(((DHChannel)localObject2).getDeviceId());
      localTextView.setText(((DHChannel)localObject2).getChannelName() != null ? ((DHChannel)localObject2).getChannelName() : "");
      localImageView1.setImageResource(DrawableRes.ic_channel);
      // Badge priority is offline, then upgrade (only when not shared), then shared (this channel
      // or any shared channel on its device), then shared-to-others, else hidden. 0 is VISIBLE and
      // 8 is GONE. Every branch sets visibility because rows are recycled.
      if (DHChannel.ChannelState.offline.name().equals(((DHChannel)localObject2).getStatus()))
      {
        localImageView2.setVisibility(0);
        localImageView2.setImageResource(DrawableRes.ic_state_offline);
      }
      else if ((((DHChannel)localObject2).isCanBeUpgrade()) && (!((DHChannel)localObject2).isShared()))
      {
        localImageView2.setVisibility(0);
        localImageView2.setImageResource(DrawableRes.ic_state_upgrade);
      }
      else if ((((DHChannel)localObject2).isShared()) || (DeviceHelper.hasSharedChannel(localDHDevice)))
      {
        localImageView2.setVisibility(0);
        localImageView2.setImageResource(DrawableRes.ic_state_shared);
      }
      else if (((DHChannel)localObject2).hasSharedToOthers())
      {
        localImageView2.setVisibility(0);
        localImageView2.setImageResource(DrawableRes.ic_state_share_to_others);
      }
      else
      {
        localImageView2.setVisibility(8);
      }
    }
    else if ((localObject2 instanceof DHAp))
    {
      DHDevice localDHDevice = ProviderLocator.getDeviceCacheManager().getDevice(((DHAp)localObject2).getDeviceId());
      localTextView.setText(((DHAp)localObject2).getApName() != null ? ((DHAp)localObject2).getApName() : "");
      // The AP shows offline when either the AP or its parent device reports offline.
      if ((DHAp.ApStatus.offline.name().equals(((DHAp)localObject2).getApStatus())) || ("offline".equals(localDHDevice.getStatus())))
      {
        localImageView2.setVisibility(0);
        localImageView2.setImageResource(DrawableRes.ic_state_offline);
      }
      else if ((((DHAp)localObject2).isCanBeUpgrade()) && (!((DHAp)localObject2).isShared()))
      {
        localImageView2.setVisibility(0);
        localImageView2.setImageResource(DrawableRes.ic_state_upgrade);
      }
      else if (((DHAp)localObject2).isShared())
      {
        localImageView2.setVisibility(0);
        localImageView2.setImageResource(DrawableRes.ic_state_shared);
      }
      else if (((DHAp)localObject2).hasSharedToOthers())
      {
        localImageView2.setVisibility(0);
        localImageView2.setImageResource(DrawableRes.ic_state_share_to_others);
      }
      else
      {
        localImageView2.setVisibility(8);
      }
      localImageView1.setImageResource(DrawableRes.ic_ap);
    }
    else if ((localObject2 instanceof DHFitting))
    {
      DHFitting localDHFitting = (DHFitting)localObject2;
      if (localDHFitting != null)
      {
        localTextView.setText(localDHFitting.getName() != null ? localDHFitting.getName() : "");
        // Fittings show only the offline badge. Their icon is set only for the three listed types,
        // and other types keep the icon the row last had.
        if ("offline".equals(localDHFitting.getLineState()))
        {
          localImageView2.setVisibility(0);
          localImageView2.setImageResource(DrawableRes.ic_state_offline);
        }
        else
        {
          localImageView2.setVisibility(8);
        }
        if (DHDevice.DeviceType.INFRARED_SENSOR.name().equals(localDHFitting.getType())) {
          localImageView1.setImageResource(DrawableRes.ic_fitting);
        }
        if (DHDevice.DeviceType.MOVE_SENSOR.name().equals(localDHFitting.getType())) {
          localImageView1.setImageResource(DrawableRes.ic_fitting);
        }
        if (DHDevice.DeviceType.JACK.name().equals(localDHFitting.getType())) {
          localImageView1.setImageResource(DrawableRes.ic_fitting);
        }
      }
    }
  }
  
  @Override
  protected void bindGroupView(ViewHolder paramViewHolder, DHDevice paramDHDevice, final int paramInt, final boolean paramBoolean, ViewGroup paramViewGroup)
  {
    ImageView localImageView1 = (ImageView)paramViewHolder.findView(IdRes.iv_device_icon);
    TextView localTextView = (TextView)paramViewHolder.findView(IdRes.tv_device_name);
    paramViewHolder.findView(IdRes.group_divider);
    ImageView localImageView2 = (ImageView)paramViewHolder.findView(IdRes.iv_device_state);
    final ImageView localCheckView = (ImageView)paramViewHolder.findView(IdRes.iv_device_check);
    if (paramDHDevice == null) {
      return;
    }
    String str = paramDHDevice.getName();
    // Icon precedence: an IHG catalog (case-sensitive), then multi-channel, then an ARC catalog
    // (case-insensitive) with zero channels, then any other zero-channel device gets the multi
    // icon. Everything else uses the default.
    Integer localInteger = DrawableRes.ic_device_default;
    if (DHDevice.DeviceCatalog.IHG.name().equals(paramDHDevice.getCatalog())) {
      localInteger = DrawableRes.ic_device_ihg;
    } else if (DeviceHelper.isMultiChannel(paramDHDevice)) {
      localInteger = DrawableRes.ic_device_multi;
    } else if ((DHDevice.DeviceCatalog.ARC.name().equalsIgnoreCase(paramDHDevice.getCatalog())) && (paramDHDevice.getChannelNum() == 0)) {
      localInteger = DrawableRes.ic_device_arc;
    } else if (paramDHDevice.getChannelNum() == 0) {
      localInteger = DrawableRes.ic_device_multi;
    }
    localImageView1.setImageResource(localInteger.intValue());
    localTextView.setText(str);
    // Badge priority: offline, SD card abnormal (only with the LocalStorage ability and no shared
    // channel), upgrade (no shared channel), shared channel, shared-to-others, else hidden.
    if ("offline".equalsIgnoreCase(paramDHDevice.getStatus()))
    {
      localImageView2.setVisibility(0);
      localImageView2.setImageResource(DrawableRes.ic_state_offline);
    }
    else if ((paramDHDevice.hasAbility("LocalStorage")) && (DHDevice.SdcardStatus.abnormal.name().equalsIgnoreCase(paramDHDevice.getSdcardStatus())) && (!DeviceHelper.hasSharedChannel(paramDHDevice)))
    {
      localImageView2.setVisibility(0);
      localImageView2.setImageResource(DrawableRes.ic_state_sdcard_abnormal);
    }
    else if ((paramDHDevice.isCanBeUpgrade()) && (!DeviceHelper.hasSharedChannel(paramDHDevice)))
    {
      localImageView2.setVisibility(0);
      localImageView2.setImageResource(DrawableRes.ic_state_upgrade);
    }
    else if (DeviceHelper.hasSharedChannel(paramDHDevice))
    {
      localImageView2.setVisibility(0);
      localImageView2.setImageResource(DrawableRes.ic_state_shared);
    }
    else if (isShared(paramDHDevice))
    {
      localImageView2.setVisibility(0);
      localImageView2.setImageResource(DrawableRes.ic_state_share_to_others);
    }
    else
    {
      localImageView2.setVisibility(8);
    }
    if (isSelectable(paramInt, paramDHDevice))
    {
      localCheckView.setImageResource(DrawableRes.selector_check);
      localCheckView.setSelected(paramBoolean);
      localCheckView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          // With no listener set, a click changes nothing. Otherwise the position and the boolean
          // passed to this bind are reported.
          if (DeviceTreeAdapter.this.listener != null)
          {
            localCheckView.setSelected(paramBoolean);
            DeviceTreeAdapter.this.listener.onCheckChanged(paramInt, paramBoolean);
          }
        }
      });
    }
    else
    {
      // Groups without a checkbox are reported as checked
      localCheckView.setImageResource(DrawableRes.ic_check_disabled);
      // The listener is cleared because a recycled row may still carry the previous group's click
      // handler.
      localCheckView.setOnClickListener(null);
      if (this.listener != null) {
        // The check is reported on every bind of this group, so the listener fires on each redraw.
        this.listener.onCheckChanged(paramInt, true);
      }
    }
  }
  
  /**
   * Null devices and shared-channel devices with no children are not selectable. Otherwise a
   * device qualifies with more than one child, as multi-channel, or as an access gateway. An Ax
   * device with 1 channel and 1 AP has 2 children and is selectable.
   */
  public boolean isSelectable(int paramInt, DHDevice paramDHDevice)
  {
    if (paramDHDevice == null) {
      return false;
    }
    if ((DeviceHelper.hasSharedChannel(paramDHDevice)) && (getChildrenCount(paramInt) == 0)) {
      return false;
    }
    return (getChildrenCount(paramInt) > 1) || (DeviceHelper.isMultiChannel(paramDHDevice)) || (DeviceCapability.isAccessGateway(paramDHDevice));
  }
  
  public void setListener(OnCheckChangedListener paramOnCheckChangedListener)
  {
    this.listener = paramOnCheckChangedListener;
  }
  
  public static abstract interface OnCheckChangedListener
  {
    public abstract void onCheckChanged(int paramInt, boolean paramBoolean);
  }
}
