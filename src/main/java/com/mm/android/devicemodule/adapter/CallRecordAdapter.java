package com.mm.android.devicemodule.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.devicemodule.ColorIds;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.things.CallRecordInfo;
import com.mm.android.mobilecommon.utils.DateUtils;

import java.util.Date;
import java.util.List;

/**
 * Rows for call records showing a status label and time, colored by whether the call was answered.
 */
public class CallRecordAdapter
  extends BaseListAdapter<CallRecordInfo>
{
  public CallRecordAdapter(List<CallRecordInfo> paramList, Context paramContext)
  {
    super(LayoutRes.item_call_record, paramList, paramContext);
  }
  
  @Override
  public void bindView(ViewHolder paramViewHolder, CallRecordInfo paramCallRecordInfo, int paramInt, ViewGroup paramViewGroup)
  {
    TextView localTextView1 = (TextView)paramViewHolder.findView(IdRes.tv_call_status);
    TextView localTextView2 = (TextView)paramViewHolder.findView(IdRes.tv_call_time);
    if (paramCallRecordInfo == null) {
      return;
    }
    // The last row shows no divider
    if (paramInt == getCount() - 1) {
      paramViewHolder.findView(IdRes.divider_line).setVisibility(View.GONE);
    } else {
      // Rows are recycled, so the divider must be shown again explicitly after a former last row
      // hid it.
      paramViewHolder.findView(IdRes.divider_line).setVisibility(View.VISIBLE);
    }
    localTextView1.setText(getStatusResId(paramCallRecordInfo.getStatus()));
    // The local time is an eight-digit date, a literal T, then a six-digit time. It is
    // re-formatted as yy/MM/dd HH:mm:ss.
    Date localDate = DateUtils.parseDate(paramCallRecordInfo.getLocalTime(), "yyyyMMdd'T'HHmmss");
    long l = localDate.getTime();
    localDate = new Date(l);
    localTextView2.setText(DateUtils.getDateFormat("yy/MM/dd HH:mm:ss").format(localDate));
    int i;
    // Answered calls use their own text and time colors. Every other status uses the default color
    // for both lines.
    if (paramCallRecordInfo.getStatus() == CallRecordInfo.CallStatus.answer)
    {
      i = 1;
    }
    else
    {
      i = 0;
    }
    if (i != 0)
    {
      localTextView1.setTextColor(context.getResources().getColor(ColorIds.call_answer_text));
      localTextView2.setTextColor(context.getResources().getColor(ColorIds.call_answer_time_text));
    }
    else
    {
      localTextView1.setTextColor(context.getResources().getColor(ColorIds.call_default_text));
      localTextView2.setTextColor(context.getResources().getColor(ColorIds.call_default_text));
    }
  }
  
  /**
   * Maps a status to its label. Statuses other than call and answer fall back to the call label,
   * and a null status throws NullPointerException in the switch.
   */
  public int getStatusResId(CallRecordInfo.CallStatus paramCallStatus)
  {
    switch (paramCallStatus)
    {
    case call: 
      return StringRes.call_status_call;
    case answer: 
      return StringRes.call_status_answer;
    default:
      return StringRes.call_status_call;
    }
  }
}
