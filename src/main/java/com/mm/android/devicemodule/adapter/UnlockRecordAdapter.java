package com.mm.android.devicemodule.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.civil.ag.ApUnlockRecordInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Rows for unlock records showing name, key type label and unlock time.
 */
public class UnlockRecordAdapter
  extends BaseListAdapter<ApUnlockRecordInfo>
{
  public UnlockRecordAdapter(List<ApUnlockRecordInfo> paramList, Context paramContext)
  {
    super(LayoutRes.item_unlock_record, paramList, paramContext);
  }
  
  @Override
  public void bindView(ViewHolder paramViewHolder, ApUnlockRecordInfo paramApUnlockRecordInfo, int paramInt, ViewGroup paramViewGroup)
  {
    TextView localTextView1 = (TextView)paramViewHolder.findView(IdRes.tv_name);
    TextView localTextView2 = (TextView)paramViewHolder.findView(IdRes.tv_type);
    TextView localTextView3 = (TextView)paramViewHolder.findView(IdRes.tv_time);
    if (paramApUnlockRecordInfo == null) {
      return;
    }
    localTextView1.setText(paramApUnlockRecordInfo.getName());
    String str;
    // Only password, card and fingerprint map to a label. Any other type, including null, shows an
    // empty string so a recycled row never keeps a stale label.
    if (paramApUnlockRecordInfo.getType() == DHDevice.KeyType.password) {
      str = context.getString(StringRes.key_type_password);
    } else if (paramApUnlockRecordInfo.getType() == DHDevice.KeyType.card) {
      str = context.getString(StringRes.key_type_card);
    } else if (paramApUnlockRecordInfo.getType() == DHDevice.KeyType.fingerPrint) {
      str = context.getString(StringRes.key_type_fingerprint);
    } else {
      str = "";
    }
    localTextView2.setText(str);
    // The unlock time is treated as epoch milliseconds and formatted in the device's default time
    // zone with a two-digit year. A new formatter is created for every bound row.
    localTextView3.setText(new SimpleDateFormat("yy/MM/dd HH:mm:ss").format(Long.valueOf(paramApUnlockRecordInfo.getUnlockTime())));
  }
}
