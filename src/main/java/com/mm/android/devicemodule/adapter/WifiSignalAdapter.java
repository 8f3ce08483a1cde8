/*
 * Binds Wi-Fi entries to rows with the SSID and an icon that combines a four-level strength bucket
 * with an open or locked state.
 */
package com.mm.android.devicemodule.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.wifi.WifiInfo;

import java.util.List;

public class WifiSignalAdapter
  extends BaseListAdapter<WifiInfo>
{
  /**
   * The row layout comes from the caller rather than being fixed in the adapter.
   */
  public WifiSignalAdapter(int layoutId, List<WifiInfo> data, Context context)
  {
    super(layoutId, data, context);
  }
  
  @Override
  public void bindView(ViewHolder viewHolder, WifiInfo wifiInfo, int position, ViewGroup parent)
  {
    TextView ssidText = (TextView)viewHolder.findView(IdRes.tv_wifi_ssid);
    ImageView signalIcon = (ImageView)viewHolder.findView(IdRes.iv_wifi_signal);
    ssidText.setText(wifiInfo.getSSID());
    // Intensity buckets are: below 2 is level 1, 2 is level 2, 3 is level 3, and 4 or above is
    // level 4, with negative values falling into level 1. Example: intensity 3 with auth OPEN
    // gives ic_wifi_3_open.
    int intensity = wifiInfo.getIntensity();
    if (intensity < 2)
    {
      // Only an auth value of OPEN, in any case, counts as open; anything else, including null,
      // gets the lock icon.
      if ("OPEN".equalsIgnoreCase(wifiInfo.getAuth())) {
        signalIcon.setImageResource(DrawableRes.ic_wifi_1_open);
      } else {
        signalIcon.setImageResource(DrawableRes.ic_wifi_1_lock);
      }
    }
    else if (intensity < 3)
    {
      if ("OPEN".equalsIgnoreCase(wifiInfo.getAuth())) {
        signalIcon.setImageResource(DrawableRes.ic_wifi_2_open);
      } else {
        signalIcon.setImageResource(DrawableRes.ic_wifi_2_lock);
      }
    }
    else if (intensity < 4)
    {
      if ("OPEN".equalsIgnoreCase(wifiInfo.getAuth())) {
        signalIcon.setImageResource(DrawableRes.ic_wifi_3_open);
      } else {
        signalIcon.setImageResource(DrawableRes.ic_wifi_3_lock);
      }
    }
    else if ("OPEN".equalsIgnoreCase(wifiInfo.getAuth())) {
      signalIcon.setImageResource(DrawableRes.ic_wifi_4_open);
    } else {
      signalIcon.setImageResource(DrawableRes.ic_wifi_4_lock);
    }
  }
}
