/*
 * Binds call records to list rows: each row shows a status label and a formatted local time. Both
 * texts take the answered colours only when the status is answer. The label comes from
 * getStatusResId, which falls back to the call text for any other status.
 */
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

public class CallRecordAdapter
  extends BaseListAdapter<CallRecordInfo>
{
  public CallRecordAdapter(List<CallRecordInfo> data, Context context)
  {
    super(LayoutRes.item_call_record, data, context);
  }
  
  @Override
  public void bindView(ViewHolder viewHolder, CallRecordInfo record, int position, ViewGroup parent)
  {
    TextView statusText = (TextView)viewHolder.findView(IdRes.tv_call_status);
    TextView timeText = (TextView)viewHolder.findView(IdRes.tv_call_time);
    // A null record returns before any text or colour is set, so the reused row keeps what its
    // previous binding showed.
    if (record == null) {
      return;
    }
    // The last row shows no divider
    if (position == getCount() - 1) {
      viewHolder.findView(IdRes.divider_line).setVisibility(View.GONE);
    } else {
      viewHolder.findView(IdRes.divider_line).setVisibility(View.VISIBLE);
    }
    statusText.setText(getStatusResId(record.getStatus()));
    // The stored time and the shown text use different patterns: the parse reads a compact
    // T-separated stamp, and the format writes a two-digit year with slashes and a seconds clock.
    Date date = DateUtils.parseDate(record.getLocalTime(), "yyyyMMdd'T'HHmmss");
    date = new Date(date.getTime());
    timeText.setText(DateUtils.getDateFormat("yy/MM/dd HH:mm:ss").format(date));
    // answered is set to 1 only for the answer status; call and every other status take the
    // default colour for both texts.
    int answered;
    if (record.getStatus() == CallRecordInfo.CallStatus.answer)
    {
      answered = 1;
    }
    else
    {
      answered = 0;
    }
    if (answered != 0)
    {
      statusText.setTextColor(context.getResources().getColor(ColorIds.call_answer_text));
      timeText.setTextColor(context.getResources().getColor(ColorIds.call_answer_time_text));
    }
    else
    {
      statusText.setTextColor(context.getResources().getColor(ColorIds.call_default_text));
      timeText.setTextColor(context.getResources().getColor(ColorIds.call_default_text));
    }
  }
  
  /**
   * Maps a status to a string resource; call and any status other than answer both give
   * call_status_call. A null status makes the switch throw NullPointerException.
   */
  public int getStatusResId(CallRecordInfo.CallStatus status)
  {
    switch (status)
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
