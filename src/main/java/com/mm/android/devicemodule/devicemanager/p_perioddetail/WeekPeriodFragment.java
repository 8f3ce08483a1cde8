/*
 * Edits time slices one weekday at a time, backed by WeekPeriodPresenterImpl. A WeekView row picks
 * the day and a list shows that day's slices. A day tap goes to presenter.selectPeriod.
 * showPeriodTimeSlices receives a day and its slices and refreshes the list, the day label and the
 * day's markers in the week view. Add, edit and long-press delete pass the presenter at most a row
 * index, so the presenter's own notion of the current day decides which slices change. initExtra
 * must set the presenter before initListeners hands it the arguments, which include PERIOD_POS.
 */
package com.mm.android.devicemodule.devicemanager.p_perioddetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant;
import com.mm.android.devicemodule.devicemanager.views.PeriodSelectDialog;
import com.mm.android.devicemodule.devicemanager.views.WeekView;
import com.mm.android.devicemodule.adapter.TimeSliceAdapter;
import com.mm.android.devicemodule.contract.PeriodSelectView;
import com.mm.android.devicemodule.contract.PeriodTimeView;
import com.mm.android.devicemodule.presenter2.WeekPeriodPresenterImpl;
import com.mm.android.mobilecommon.entity.TimeSlice;

import java.util.ArrayList;
import java.util.List;

public class WeekPeriodFragment<T extends PeriodSelectView> extends BasePeriodFragment<T> implements PeriodTimeView, PeriodSelectDialog.PeriodSelectListener {

    @Override
    public void setSelectedDays(List<InterfaceConstant.Period> periods) {
        weekView.setSelectedDays(periods);
    }

    @Override
    public void showPeriodTimeSlices(InterfaceConstant.Period period, List<TimeSlice> timeSlices) {
        // A day with null or empty slices loses its marker and any other day gains one, so the
        // markers track which days have slices.
        if (timeSlices == null || timeSlices.isEmpty()) {
            weekView.removeSelectedPeriod(period);
        } else {
            weekView.addSelectedPeriod(period);
        }
        // The list is cleared first so it shows only this day's slices, not those of the day shown
        // before.
        adapter.clearData();
        adapter.addData(timeSlices);
        adapter.notifyDataSetChanged();
        // This highlights the day being edited, which is separate from the has-slices marker set
        // above.
        weekView.setSelectedPeriod(period);
        // Each weekday sets its own label; a Period outside Monday to Sunday leaves the previous
        // label unchanged.
        if (period == InterfaceConstant.Period.Monday) {
            dayLabel.setText(StringRes.monday);
        } else if (period == InterfaceConstant.Period.Tuesday) {
            dayLabel.setText(StringRes.tuesday);
        } else if (period == InterfaceConstant.Period.Wednesday) {
            dayLabel.setText(StringRes.wednesday);
        } else if (period == InterfaceConstant.Period.Thursday) {
            dayLabel.setText(StringRes.thursday);
        } else if (period == InterfaceConstant.Period.Friday) {
            dayLabel.setText(StringRes.friday);
        } else if (period == InterfaceConstant.Period.Saturday) {
            dayLabel.setText(StringRes.saturday);
        } else if (period == InterfaceConstant.Period.Sunday) {
            dayLabel.setText(StringRes.sunday);
        }
        // The scroll is skipped while the view is detached. Posting it lets the rows lay out
        // first, so the last slice comes into view.
        if (scrollView.getHandler() != null) {
            scrollView.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_DOWN);
                }
            });
        }
    }

    protected LinearLayout timeContainer;
    protected ListView listView;
    protected TimeSliceAdapter adapter;
    protected TextView dayLabel;
    protected WeekView weekView;
    protected ScrollView scrollView;

    /**
     * This uses the same "TIME_SLICES_LIST" key as the common fragment, plus "PERIOD_POS", the row
     * tapped on the list screen.
     */
    public static WeekPeriodFragment newInstance(ArrayList<TimeSlice> timeSlices, int position) {
        WeekPeriodFragment fragment = new WeekPeriodFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("TIME_SLICES_LIST", timeSlices);
        bundle.putInt("PERIOD_POS", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_week_period, container, false);
    }

    @Override
    protected void initListeners() {
        presenter.initArguments(getArguments());
    }

    @Override
    public void initExtra() {
        presenter = (T) new WeekPeriodPresenterImpl<>(this);
    }

    @Override
    protected void initViews(View container) {
        dayLabel = container.findViewById(IdRes.week_day_label);
        weekView = container.findViewById(IdRes.week_view);
        timeContainer = container.findViewById(IdRes.add_period);
        listView = container.findViewById(IdRes.week_period_list);
        timeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter returns "TIME_VALIDITY_MAX" when it refuses another slice; only
                // that status shows the tip.
                if ("TIME_VALIDITY_MAX".equalsIgnoreCase(presenter.addTimeSlice())) {
                    showToast(getString(StringRes.period_max_count_tip));
                }

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row index refers to the list of the day currently shown.
                presenter.editTimeSlice(position);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showItemMenu(position);
                // Returning true consumes the long press, so the item click does not also fire.
                return true;
            }
        });
        weekView.setOnItemClickListener(new WeekView.OnPeriodClickListener() {
            @Override
            public void onPeriodClick(InterfaceConstant.Period period) {
                // A day change goes through the presenter and does not update the view here. The
                // list changes only when showPeriodTimeSlices is called.
                presenter.selectPeriod(period);
            }
        });
        // The adapter starts empty and is filled only by showPeriodTimeSlices.
        adapter = new TimeSliceAdapter(new ArrayList<TimeSlice>(), getActivity());
        listView.setAdapter(adapter);
        scrollView = container.findViewById(IdRes.scroll_view);
    }

    @Override
    void deleteTimeSlice(int position) {
        // The index is within the list of the day currently shown.
        presenter.deleteTimeSlice(position);
    }
}
