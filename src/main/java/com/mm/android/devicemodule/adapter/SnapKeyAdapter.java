/*
 * Binds snap key items to list rows showing the key text, its time string, an optional title icon
 * and a status icon, all supplied by the item itself.
 */
package com.mm.android.devicemodule.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.devicemanager.entity.IApSnapKeyItem;
import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;

import java.util.List;

public class SnapKeyAdapter
  extends BaseListAdapter<IApSnapKeyItem>
{
  public SnapKeyAdapter(List<IApSnapKeyItem> data, Context context)
  {
    super(LayoutRes.item_snap_key, data, context);
  }
  
  @Override
  public void convert(ViewHolder viewHolder, IApSnapKeyItem item, int position, ViewGroup parent)
  {
    TextView keyText = (TextView)viewHolder.findView(IdRes.tv_snap_key);
    TextView timeText = (TextView)viewHolder.findView(IdRes.tv_time);
    ImageView titleImage = (ImageView)viewHolder.findView(IdRes.iv_title);
    ImageView statusImage = (ImageView)viewHolder.findView(IdRes.iv_status);
    // A null item returns before any view changes, so the reused row keeps its previous contents.
    if (item == null) {
      return;
    }
    keyText.setText(item.getSnapKey());
    timeText.setText(item.getTimeStr(false));
    // A colour id of 0 means no colour: both texts keep their current colour, which may be left
    // over from an earlier row.
    if (item.getStringColorId() != 0)
    {
      keyText.setTextColor(context.getResources().getColor(item.getStringColorId()));
      timeText.setTextColor(context.getResources().getColor(item.getStringColorId()));
    }
    // The title icon is set only for a non-zero id, while the status icon is set on every binding.
    if (item.getTitleResId() != 0) {
      titleImage.setImageResource(item.getTitleResId());
    }
    statusImage.setImageResource(item.getStatusImgId());
  }
}
