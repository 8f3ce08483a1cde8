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

/**
 * Rows for IApSnapKeyItem entries, inflated from item_snap_key.
 */
public class SnapKeyAdapter
  extends BaseListAdapter<IApSnapKeyItem>
{
  public SnapKeyAdapter(List<IApSnapKeyItem> paramList, Context paramContext)
  {
    super(LayoutRes.item_snap_key, paramList, paramContext);
  }
  
  @Override
  public void convert(ViewHolder paramViewHolder, IApSnapKeyItem paramIApSnapKeyItem, int paramInt, ViewGroup paramViewGroup)
  {
    TextView localTextView1 = (TextView)paramViewHolder.findView(IdRes.tv_snap_key);
    TextView localTextView2 = (TextView)paramViewHolder.findView(IdRes.tv_time);
    ImageView localImageView1 = (ImageView)paramViewHolder.findView(IdRes.iv_title);
    ImageView localImageView2 = (ImageView)paramViewHolder.findView(IdRes.iv_status);
    // Views are looked up before the null check, and a null item leaves the recycled row showing
    // its previous content.
    if (paramIApSnapKeyItem == null) {
      return;
    }
    localTextView1.setText(paramIApSnapKeyItem.getSnapKey());
    localTextView2.setText(paramIApSnapKeyItem.getTimeStr(false));
    // A zero color id means no override, and the text keeps whatever color the row last had. Both
    // lines share the same color.
    if (paramIApSnapKeyItem.getStringColorId() != 0)
    {
      localTextView1.setTextColor(context.getResources().getColor(paramIApSnapKeyItem.getStringColorId()));
      localTextView2.setTextColor(context.getResources().getColor(paramIApSnapKeyItem.getStringColorId()));
    }
    // A zero title id leaves the title image unchanged.
    if (paramIApSnapKeyItem.getTitleResId() != 0) {
      localImageView1.setImageResource(paramIApSnapKeyItem.getTitleResId());
    }
    // The status image is always set, with no zero check.
    localImageView2.setImageResource(paramIApSnapKeyItem.getStatusImgId());
  }
}
