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

/**
 * One row per week period, showing the day name and its time blocks.
 */
public class WeekScheduleAdapter extends BaseAdapter {
    private Activity activity;
    private List<InterfaceConstant.Period> periods;
    private HashMap<InterfaceConstant.Period, List<TimeSlice>> periodSlices;

    public WeekScheduleAdapter(Activity activity) {
        this.activity = activity;
        periodSlices = new HashMap<InterfaceConstant.Period, List<TimeSlice>>();
        periods = new ArrayList<InterfaceConstant.Period>();
        // Every period starts with a null slice list, so getCount equals the number of periods
        // before any data arrives.
        for (int i = 0; i < InterfaceConstant.Period.values().length; i++) {
            periods.add(InterfaceConstant.Period.values()[i]);
            periodSlices.put(InterfaceConstant.Period.values()[i], null);
        }
    }

    /**
     * When both times contain "T", they are stripped of "T" and cut to four characters, e.g.
     * "T083000" becomes "0830". Otherwise they are passed through unchanged. The stripped strings
     * need at least four characters, or substring throws.
     */
    private ArrayList<ClipRect> convertSlices(List<TimeSlice> data) {
        ArrayList<ClipRect> converted = new ArrayList<ClipRect>();
        for (TimeSlice dto : data) {
            String beginTime = dto.getBeginTime();
            String endTime = dto.getEndTime();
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
     * Replaces the whole map. getCount then equals data.size(), while rows index the full period
     * list, so data should hold every period; a key may map to null.
     */
    public void setSlices(Map<InterfaceConstant.Period, List<TimeSlice>> data) {
        periodSlices.clear();
        periodSlices.putAll(data);
    }

    @Override
    public int getCount() {
        return periodSlices.size();
    }

    @Override
    public Object getItem(int arg0) {
        return periodSlices.get(periods.get(arg0));
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int arg0, View arg1, ViewGroup arg2) {
        ViewHolder holder;
        if (null == arg1) {
            holder = new ViewHolder();
            arg1 = LayoutInflater.from(activity).inflate(LayoutRes.devmgr_sub_week_schedule_item, null);
            holder.dayView = (TextView) arg1.findViewById(IdRes.day);
            holder.timeBar = (TimeBlockBar) arg1.findViewById(IdRes.time_block_bar);
            arg1.setTag(holder);
        } else {
            holder = (ViewHolder) arg1.getTag();
        }

        InterfaceConstant.Period period = periods.get(arg0);
        String strPeriod;
        // Any period not listed falls back to the Sunday title.
        if (period == InterfaceConstant.Period.Monday)
            strPeriod = activity.getResources().getString(StringRes.devmgr_monday_title);
        else if (period == InterfaceConstant.Period.Tuesday)
            strPeriod = activity.getResources().getString(StringRes.devmgr_tuesday_title);
        else if (period == InterfaceConstant.Period.Wednesday)
            strPeriod = activity.getResources().getString(StringRes.devmgr_wednesday_title);
        else if (period == InterfaceConstant.Period.Thursday)
            strPeriod = activity.getResources().getString(StringRes.devmgr_thursday_title);
        else if (period == InterfaceConstant.Period.Friday)
            strPeriod = activity.getResources().getString(StringRes.devmgr_friday_title);
        else if (period == InterfaceConstant.Period.Saturday)
            strPeriod = activity.getResources().getString(StringRes.devmgr_saturday_title);
        else if (period == InterfaceConstant.Period.Sunday)
            strPeriod = activity.getResources().getString(StringRes.devmgr_sunday_title);
        else
            strPeriod = activity.getResources().getString(StringRes.devmgr_sunday_title);

        holder.dayView.setText(strPeriod);

        List<TimeSlice> slices = periodSlices.get(periods.get(arg0));
        // With no slices the bar is cleared.
        ArrayList<ClipRect> converted = null != slices ? convertSlices(slices) : new ArrayList<ClipRect>();
        holder.timeBar.setClipRects(converted);
        // Scale and progress are reset on every bind so each day starts unscrolled.
        holder.timeBar.setScale(1.0f);
        holder.timeBar.setProgress(0);

        return arg1;
    }

    private class ViewHolder {
        TextView dayView;
        TimeBlockBar timeBar;
    }

}
