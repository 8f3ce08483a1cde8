/*
 * Lists time slices as "HH:mm-HH:mm" ranges separated by dividers. Each slice's begin and end
 * times are turned into Calendar values through AddressHelper. Only the hour of day and the minute
 * are read from them, so the date and seconds never reach the text.
 */
package com.mm.android.devicemodule.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.devicemanager.helper.AddressHelper;
import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.TimeSlice;

import java.util.Calendar;
import java.util.List;

public class TimeSliceAdapter extends BaseListAdapter<TimeSlice> {
    public TimeSliceAdapter(List<TimeSlice> slices, Context context) {
        super(LayoutRes.time_slice_item, slices, context);
    }

    @Override
    public void convert(ViewHolder viewHolder, TimeSlice slice, int position, ViewGroup parent) {
        TextView timeText = (TextView) viewHolder.findView(IdRes.time_slice_text);
        View splitImage =viewHolder.findView(IdRes.time_slice_divider);
        // A null slice leaves the row's text and divider as they were.
        if (slice == null) {
            return;
        }
        Calendar startTime = AddressHelper.toCalendar(slice.getBeginTime());
        Calendar endTime = AddressHelper.toCalendar(slice.getEndTime());
        int startHour =startTime.get(Calendar.HOUR_OF_DAY);
        int startMin =startTime.get(Calendar.MINUTE);
        // Zero-pads to two digits: hour 9 and minute 5 become "09" and "05", so a slice from 9:05
        // to 17:30 shows as 09:05-17:30.
        String startHourStr = String.format("%02d",startHour);
        String startMinStr = String.format("%02d",startMin);
        int endHour =endTime.get(Calendar.HOUR_OF_DAY);
        int endMin =endTime.get(Calendar.MINUTE);
        String endHourStr = String.format("%02d",endHour);
        String endMinStr = String.format("%02d",endMin);
        timeText.setText(startHourStr+":"+startMinStr+"-"+endHourStr+":"+endMinStr);
        // Hides the divider under the last row only. Visibility is set both ways because row views
        // are reused between positions.
        if(position == getCount() -1){
            splitImage.setVisibility(View.GONE);
        }else{
            splitImage.setVisibility(View.VISIBLE);
        }
    }
}
