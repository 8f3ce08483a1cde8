/*
 * Shows devices as expandable groups whose children are the device's channels and access points,
 * each row carrying one status badge picked by a fixed priority. The base adapter supplies the
 * group items and calls getChildren, bindGroupView and bindChildView. Child rows look up their
 * parent device in the device cache by device ID. Group rows also draw a check icon: a selectable
 * group gets a clickable selector that reports through OnCheckChangedListener, and every other
 * group is reported as checked each time it is bound. isShared and isSelectable hold the sharing
 * and selection rules the group row uses.
 */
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

public class DeviceTreeAdapter
  extends BaseExpandableAdapter<DHDevice, DataInfo>
{
  /**
   * When this is null, a click on a selectable check does nothing and non-selectable groups are
   * not reported.
   */
  private OnCheckChangedListener listener;
  
  public DeviceTreeAdapter(Context context, int groupLayoutId, int childLayoutId)
  {
    super(context, groupLayoutId, childLayoutId);
  }
  
  /**
   * A non-empty share-to-others field decides alone, matched against the enum name ignoring case.
   * Only when that field is empty does a device that is not multi-channel fall back to its first
   * channel's flag. Example: empty field and one channel with hasSharedToOthers true gives true,
   * while a multi-channel device with an empty field gives false.
   */
  public static boolean isShared(DHDevice device)
  {
    if (device == null) {
      return false;
    }
    if (!TextUtils.isEmpty(device.getShareToOthers())) {
      return DHDevice.ShareToOthersState.shareToOthers.name().equalsIgnoreCase(device.getShareToOthers());
    }
    if (!DeviceCapability.isMultiChannelDevice(device))
    {
      List<DHChannel> list = device.getChannels();
      if ((list != null) && (!list.isEmpty()) && (list.get(0) != null) && (list.get(0).hasSharedToOthers())) {
        return true;
      }
    }
    return false;
  }
  
  @Override
  protected List getChildren(int groupPosition)
  {
    DHDevice device = getGroup(groupPosition);
    if (device == null) {
      return null;
    }
    // Raw types let channels and access points share one list; channels are added first, so child
    // positions index channels before access points.
    ArrayList children = new ArrayList();
    Object members;
    // An Ax device passes both checks, so its list holds its channels followed by its access
    // points. A device matching neither check gets an empty list, not null.
    if ((DeviceHelper.isMultiChannel(device)) || (DeviceCapability.isAxDevice(device)))
    {
      members = device.getChannels();
      if ((members != null) && (!((List)members).isEmpty())) {
        children.addAll((Collection)members);
      }
    }
    if ((DeviceCapability.isAccessGateway(device)) || (DeviceCapability.isAxDevice(device)))
    {
      members = device.getAps();
      if ((members != null) && (!((List)members).isEmpty())) {
        children.addAll((Collection)members);
      }
    }
    return children;
  }
  
  @Override
  protected void bindChildView(ViewHolder viewHolder, DataInfo item, int groupPosition, int childPosition, boolean isLastChild, ViewGroup parent)
  {
    ImageView iconView = (ImageView)viewHolder.findView(IdRes.iv_child_icon);
    TextView nameView = (TextView)viewHolder.findView(IdRes.tv_child_name);
    ImageView stateView = (ImageView)viewHolder.findView(IdRes.iv_child_state);
    viewHolder.findView(IdRes.child_divider);
    // The child is read back through getChild and typed by instanceof, because the list mixes
    // channels and access points.
    Object child = getChild(groupPosition, childPosition);
    if ((child instanceof DHChannel))
    {
      // The parent device is needed so that a shared channel anywhere on the same device also
      // earns this channel the shared badge.
      DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(((DHChannel)child).getDeviceId());
      nameView.setText(((DHChannel)child).getChannelName() != null ? ((DHChannel)child).getChannelName() : "");
      iconView.setImageResource(DrawableRes.ic_channel);
      // Badge priority is offline, then upgrade (only when not shared), then shared (this channel
      // or any shared channel on its device), then shared-to-others, else hidden.
      // Every branch sets visibility because rows are recycled.
      if (DHChannel.ChannelState.offline.name().equals(((DHChannel)child).getStatus()))
      {
        stateView.setVisibility(View.VISIBLE);
        stateView.setImageResource(DrawableRes.ic_state_offline);
      }
      else if ((((DHChannel)child).isCanBeUpgrade()) && (!((DHChannel)child).isShared()))
      {
        stateView.setVisibility(View.VISIBLE);
        stateView.setImageResource(DrawableRes.ic_state_upgrade);
      }
      else if ((((DHChannel)child).isShared()) || (DeviceHelper.hasSharedChannel(device)))
      {
        stateView.setVisibility(View.VISIBLE);
        stateView.setImageResource(DrawableRes.ic_state_shared);
      }
      else if (((DHChannel)child).hasSharedToOthers())
      {
        stateView.setVisibility(View.VISIBLE);
        stateView.setImageResource(DrawableRes.ic_state_share_to_others);
      }
      else
      {
        stateView.setVisibility(View.GONE);
      }
    }
    else if ((child instanceof DHAp))
    {
      DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(((DHAp)child).getDeviceId());
      nameView.setText(((DHAp)child).getApName() != null ? ((DHAp)child).getApName() : "");
      // Unlike a channel, an access point also shows offline when its parent device's status is
      // offline; this device comparison is case-sensitive, while the group row ignores case. The
      // remaining order matches the channel branch, but the shared badge looks only at the access
      // point itself.
      if ((DHAp.ApStatus.offline.name().equals(((DHAp)child).getApStatus())) || ("offline".equals(device.getStatus())))
      {
        stateView.setVisibility(View.VISIBLE);
        stateView.setImageResource(DrawableRes.ic_state_offline);
      }
      else if ((((DHAp)child).isCanBeUpgrade()) && (!((DHAp)child).isShared()))
      {
        stateView.setVisibility(View.VISIBLE);
        stateView.setImageResource(DrawableRes.ic_state_upgrade);
      }
      else if (((DHAp)child).isShared())
      {
        stateView.setVisibility(View.VISIBLE);
        stateView.setImageResource(DrawableRes.ic_state_shared);
      }
      else if (((DHAp)child).hasSharedToOthers())
      {
        stateView.setVisibility(View.VISIBLE);
        stateView.setImageResource(DrawableRes.ic_state_share_to_others);
      }
      else
      {
        stateView.setVisibility(View.GONE);
      }
      iconView.setImageResource(DrawableRes.ic_ap);
    }
    else if ((child instanceof DHFitting))
    {
      DHFitting fitting = (DHFitting)child;
      if (fitting != null)
      {
        nameView.setText(fitting.getName() != null ? fitting.getName() : "");
        // A fitting shows only the offline badge or none.
        if ("offline".equals(fitting.getLineState()))
        {
          stateView.setVisibility(View.VISIBLE);
          stateView.setImageResource(DrawableRes.ic_state_offline);
        }
        else
        {
          stateView.setVisibility(View.GONE);
        }
        // All three fitting types use the same icon; any other type leaves the icon from the row's
        // previous binding.
        if (DHDevice.DeviceType.INFRARED_SENSOR.name().equals(fitting.getType())) {
          iconView.setImageResource(DrawableRes.ic_fitting);
        }
        if (DHDevice.DeviceType.MOVE_SENSOR.name().equals(fitting.getType())) {
          iconView.setImageResource(DrawableRes.ic_fitting);
        }
        if (DHDevice.DeviceType.JACK.name().equals(fitting.getType())) {
          iconView.setImageResource(DrawableRes.ic_fitting);
        }
      }
    }
  }
  
  @Override
  protected void bindGroupView(ViewHolder viewHolder, DHDevice device, final int groupPosition, final boolean isExpanded, ViewGroup parent)
  {
    ImageView iconView = (ImageView)viewHolder.findView(IdRes.iv_device_icon);
    TextView nameView = (TextView)viewHolder.findView(IdRes.tv_device_name);
    viewHolder.findView(IdRes.group_divider);
    ImageView stateView = (ImageView)viewHolder.findView(IdRes.iv_device_state);
    final ImageView checkView = (ImageView)viewHolder.findView(IdRes.iv_device_check);
    // Views are looked up first, and a null device returns before the badge, check icon or click
    // listener are reset, so the reused row keeps its previous state.
    if (device == null) {
      return;
    }
    String name = device.getName();
    // Icon order is IHG catalog, then multi-channel, then an ARC catalog with zero channels, then
    // any other zero-channel device, else the default. Example: a zero-channel ARC device that is
    // not multi-channel gets ic_device_arc, and a zero-channel device of another catalog gets
    // ic_device_multi.
    Integer iconRes = DrawableRes.ic_device_default;
    if (DHDevice.DeviceCatalog.IHG.name().equals(device.getCatalog())) {
      iconRes = DrawableRes.ic_device_ihg;
    } else if (DeviceHelper.isMultiChannel(device)) {
      iconRes = DrawableRes.ic_device_multi;
    } else if ((DHDevice.DeviceCatalog.ARC.name().equalsIgnoreCase(device.getCatalog())) && (device.getChannelNum() == 0)) {
      iconRes = DrawableRes.ic_device_arc;
    } else if (device.getChannelNum() == 0) {
      iconRes = DrawableRes.ic_device_multi;
    }
    iconView.setImageResource(iconRes.intValue());
    nameView.setText(name);
    // Badge priority is offline, then an abnormal SD card on a device with the LocalStorage
    // ability, then upgrade, then shared channel, then share-to-others. The SD card and upgrade
    // badges are held back whenever the device has a shared channel, which then shows the shared
    // badge instead.
    if ("offline".equalsIgnoreCase(device.getStatus()))
    {
      stateView.setVisibility(View.VISIBLE);
      stateView.setImageResource(DrawableRes.ic_state_offline);
    }
    else if ((device.hasAbility("LocalStorage")) && (DHDevice.SdcardStatus.abnormal.name().equalsIgnoreCase(device.getSdcardStatus())) && (!DeviceHelper.hasSharedChannel(device)))
    {
      stateView.setVisibility(View.VISIBLE);
      stateView.setImageResource(DrawableRes.ic_state_sdcard_abnormal);
    }
    else if ((device.isCanBeUpgrade()) && (!DeviceHelper.hasSharedChannel(device)))
    {
      stateView.setVisibility(View.VISIBLE);
      stateView.setImageResource(DrawableRes.ic_state_upgrade);
    }
    else if (DeviceHelper.hasSharedChannel(device))
    {
      stateView.setVisibility(View.VISIBLE);
      stateView.setImageResource(DrawableRes.ic_state_shared);
    }
    else if (isShared(device))
    {
      stateView.setVisibility(View.VISIBLE);
      stateView.setImageResource(DrawableRes.ic_state_share_to_others);
    }
    else
    {
      stateView.setVisibility(View.GONE);
    }
    // The selector's selected state mirrors whether the group was expanded when the row was bound.
    // A click re-applies that captured value and reports it, so the checked value passed on equals
    // that expanded state.
    if (isSelectable(groupPosition, device))
    {
      checkView.setImageResource(DrawableRes.selector_check);
      checkView.setSelected(isExpanded);
      checkView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          if (DeviceTreeAdapter.this.listener != null)
          {
            checkView.setSelected(isExpanded);
            DeviceTreeAdapter.this.listener.onCheckChanged(groupPosition, isExpanded);
          }
        }
      });
    }
    else
    {
      // Groups without a checkbox are reported as checked
      checkView.setImageResource(DrawableRes.ic_check_disabled);
      // Clearing the click listener stops a recycled row from firing the callback of the group it
      // showed before.
      checkView.setOnClickListener(null);
      // This call runs during binding, so it repeats each time the list redraws this group.
      if (this.listener != null) {
        this.listener.onCheckChanged(groupPosition, true);
      }
    }
  }
  
  /**
   * A null device is never selectable, and neither is a device with a shared channel and no
   * children. Otherwise the group is selectable with two or more children, or when the device is
   * multi-channel or an access gateway. Example: an Ax device with one channel and one access
   * point has 2 children, so it is selectable.
   */
  public boolean isSelectable(int groupPosition, DHDevice device)
  {
    if (device == null) {
      return false;
    }
    if ((DeviceHelper.hasSharedChannel(device)) && (getChildrenCount(groupPosition) == 0)) {
      return false;
    }
    return (getChildrenCount(groupPosition) > 1) || (DeviceHelper.isMultiChannel(device)) || (DeviceCapability.isAccessGateway(device));
  }
  
  public void setListener(OnCheckChangedListener listener)
  {
    this.listener = listener;
  }
  
  /**
   * Receives the group position and its checked state, both from clicks and from binding
   * non-selectable groups.
   */
  public static abstract interface OnCheckChangedListener
  {
    public abstract void onCheckChanged(int groupPosition, boolean checked);
  }
}
