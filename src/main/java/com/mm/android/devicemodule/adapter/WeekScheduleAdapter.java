/*
 * Shows one row per Period value, each with a day title and a TimeBlockBar filled with that
 * period's time slices. The constructor fixes the rows to the enum's declaration order and starts
 * every period with no slices. setSlices replaces the slice map without redrawing, and getView
 * turns a row's slices into ClipRect ranges on every bind.
 */
package com.mm.android.devicemodule.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemanager.entity.ClipRect;
import com.mm.android.devicemodule.devicemanager.helper.AddressHelper;
import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant;
import com.mm.android.devicemodule.devicemanager.views.TimeBlockBar;
import com.mm.android.mobilecommon.entity.TimeSlice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeekScheduleAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Row order, filled once in the constructor from Period.values() and never changed.
     */
    private List<InterfaceConstant.Period> periods;
    /**
     * A null or absent value means the period has no slices, and its bar is drawn empty.
     */
    private HashMap<InterfaceConstant.Period, List<TimeSlice>> periodSlices;

    public WeekScheduleAdapter(Activity activity) {
        this.activity = activity;
        periodSlices = new HashMap<InterfaceConstant.Period, List<TimeSlice>>();
        periods = new ArrayList<InterfaceConstant.Period>();
        for (int i = 0; i < InterfaceConstant.Period.values().length; i++) {
            periods.add(InterfaceConstant.Period.values()[i]);
            periodSlices.put(InterfaceConstant.Period.values()[i], null);
        }
    }

    /**
     * Builds one ClipRect per slice in input order; an empty list gives an empty result.
     */
    private ArrayList<ClipRect> convertSlices(List<TimeSlice> data) {
        ArrayList<ClipRect> converted = new ArrayList<ClipRect>();
        for (TimeSlice dto : data) {
            String beginTime = dto.getBeginTime();
            String endTime = dto.getEndTime();
            // Trimmed only when both times contain a T: every T is removed and the first four
            // characters are kept, e.g. T083000 becomes 0830. Each time must then be at least four
            // characters long.
            if (beginTime.contains("T") && endTime.contains("T")) {
                beginTime = beginTime.replace("T", "").substring(0, 4);
                endTime = endTime.replace("T", "").substring(0, 4);
            }
            long start = AddressHelper.parseTime(beginTime);
            long end = AddressHelper.parseTime(endTime);
            converted.add(new ClipRect(start, end));
        }
        return converted;
    }

    /**
     * Entries are copied into the existing map; a period missing from data no longer has slices,
     * so its row draws an empty bar. No redraw happens here.
     */
    public void setSlices(Map<InterfaceConstant.Period, List<TimeSlice>> data) {
        periodSlices.clear();
        periodSlices.putAll(data);
    }

    @Override
    public int getCount() {
        // Right after construction this equals the number of Period values, because every period
        // is put with a null value.
        return periodSlices.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the slice list of the row's period, or null when it has none.
        return periodSlices.get(periods.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(LayoutRes.devmgr_sub_week_schedule_item, null);
            holder.dayView = convertView.findViewById(IdRes.day);
            holder.timeBar = convertView.findViewById(IdRes.time_block_bar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        InterfaceConstant.Period period = periods.get(position);
        String dayName;
        // Any Period value not named in this chain falls back to the Sunday title.
        if (period == InterfaceConstant.Period.Monday)
            dayName = activity.getResources().getString(StringRes.devmgr_monday_title);
        else if (period == InterfaceConstant.Period.Tuesday)
            dayName = activity.getResources().getString(StringRes.devmgr_tuesday_title);
        else if (period == InterfaceConstant.Period.Wednesday)
            dayName = activity.getResources().getString(StringRes.devmgr_wednesday_title);
        else if (period == InterfaceConstant.Period.Thursday)
            dayName = activity.getResources().getString(StringRes.devmgr_thursday_title);
        else if (period == InterfaceConstant.Period.Friday)
            dayName = activity.getResources().getString(StringRes.devmgr_friday_title);
        else if (period == InterfaceConstant.Period.Saturday)
            dayName = activity.getResources().getString(StringRes.devmgr_saturday_title);
        else if (period == InterfaceConstant.Period.Sunday)
            dayName = activity.getResources().getString(StringRes.devmgr_sunday_title);
        else
            dayName = activity.getResources().getString(StringRes.devmgr_sunday_title);

        holder.dayView.setText(dayName);

        List<TimeSlice> slices = periodSlices.get(periods.get(position));
        // With no slices the bar is cleared.
        ArrayList<ClipRect> converted = null != slices ? convertSlices(slices) : new ArrayList<ClipRect>();
        holder.timeBar.setClipRects(converted);
        // Scale and progress are reset on each bind so a reused bar does not keep the state of the
        // row it showed before.
        holder.timeBar.setScale(1.0f);
        holder.timeBar.setProgress(0);

        return convertView;
    }

    private class ViewHolder {
        TextView dayView;
        TimeBlockBar timeBar;
    }

}
