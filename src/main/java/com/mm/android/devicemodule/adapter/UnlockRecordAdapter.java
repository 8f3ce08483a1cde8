/*
 * Binds unlock records to rows showing a name, a key type label and the unlock time.
 */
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

public class UnlockRecordAdapter
  extends BaseListAdapter<ApUnlockRecordInfo>
{
  public UnlockRecordAdapter(List<ApUnlockRecordInfo> data, Context context)
  {
    super(LayoutRes.item_unlock_record, data, context);
  }
  
  @Override
  public void bindView(ViewHolder viewHolder, ApUnlockRecordInfo record, int position, ViewGroup parent)
  {
    TextView nameText = (TextView)viewHolder.findView(IdRes.tv_name);
    TextView typeText = (TextView)viewHolder.findView(IdRes.tv_type);
    TextView timeText = (TextView)viewHolder.findView(IdRes.tv_time);
    // A null record returns before any text is set, so the reused row keeps its previous texts.
    if (record == null) {
      return;
    }
    nameText.setText(record.getName());
    String typeLabel;
    // Password, card and fingerprint key types get localised labels; any other type, including
    // null, shows an empty label.
    if (record.getType() == DHDevice.KeyType.password) {
      typeLabel = context.getString(StringRes.key_type_password);
    } else if (record.getType() == DHDevice.KeyType.card) {
      typeLabel = context.getString(StringRes.key_type_card);
    } else if (record.getType() == DHDevice.KeyType.fingerPrint) {
      typeLabel = context.getString(StringRes.key_type_fingerprint);
    } else {
      typeLabel = "";
    }
    typeText.setText(typeLabel);
    // The unlock time is taken as epoch milliseconds and boxed to Long for Format.format. It is
    // shown in the default time zone as yy/MM/dd HH:mm:ss.
    timeText.setText(new SimpleDateFormat("yy/MM/dd HH:mm:ss").format(Long.valueOf(record.getUnlockTime())));
  }
}
