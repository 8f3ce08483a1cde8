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

/**
 * Rows of Wi-Fi networks showing the SSID and an icon for signal strength and lock state.
 */
public class WifiSignalAdapter
  extends BaseListAdapter<WifiInfo>
{
  public WifiSignalAdapter(int paramInt, List<WifiInfo> paramList, Context paramContext)
  {
    super(paramInt, paramList, paramContext);
  }
  
  @Override
  public void bindView(ViewHolder paramViewHolder, WifiInfo paramWifiInfo, int paramInt, ViewGroup paramViewGroup)
  {
    TextView localTextView = (TextView)paramViewHolder.findView(IdRes.tv_wifi_ssid);
    ImageView localImageView = (ImageView)paramViewHolder.findView(IdRes.iv_wifi_signal);
    localTextView.setText(paramWifiInfo.getSSID());
    // The position parameter is overwritten with the intensity, so the row position is unavailable
    // below.
    paramInt = paramWifiInfo.getIntensity();
    // Intensity buckets: below 2, including negatives, shows one bar; 2 shows two; 3 shows three;
    // 4 or more shows four. Only auth "OPEN", in any case, shows the open icon. Any other value,
    // including null, shows the lock.
    if (paramInt < 2)
    {
      if ("OPEN".equalsIgnoreCase(paramWifiInfo.getAuth())) {
        localImageView.setImageResource(DrawableRes.ic_wifi_1_open);
      } else {
        localImageView.setImageResource(DrawableRes.ic_wifi_1_lock);
      }
    }
    else if (paramInt < 3)
    {
      if ("OPEN".equalsIgnoreCase(paramWifiInfo.getAuth())) {
        localImageView.setImageResource(DrawableRes.ic_wifi_2_open);
      } else {
        localImageView.setImageResource(DrawableRes.ic_wifi_2_lock);
      }
    }
    else if (paramInt < 4)
    {
      if ("OPEN".equalsIgnoreCase(paramWifiInfo.getAuth())) {
        localImageView.setImageResource(DrawableRes.ic_wifi_3_open);
      } else {
        localImageView.setImageResource(DrawableRes.ic_wifi_3_lock);
      }
    }
    else if ("OPEN".equalsIgnoreCase(paramWifiInfo.getAuth())) {
      localImageView.setImageResource(DrawableRes.ic_wifi_4_open);
    } else {
      localImageView.setImageResource(DrawableRes.ic_wifi_4_lock);
    }
  }
}
