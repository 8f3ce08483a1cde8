/*
 * Shows a device's time slices as two lists, a start list and an end list, and hands every user
 * action to a TimeSlicePresenter2 that initExtra creates with this fragment as its view.
 * newInstance stores the incoming slices in the arguments, and initListeners passes the whole
 * arguments bundle to the presenter's restoreState. The presenter answers through
 * showStartTimeSlices and showEndTimeSlices, which refill the adapters built in initViews; those
 * callbacks need initViews to have run first. Taps on the add layouts ask the presenter to check
 * the slice limit, taps on rows select a slice, and long presses open the item menu whose delete
 * comes back through deleteTimeSlice.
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

import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.adapter.TimeSliceAdapter;
import com.mm.android.devicemodule.contract.PeriodControlView;
import com.mm.android.devicemodule.contract.TimeSliceListView;
import com.mm.android.devicemodule.devicemanager.views.PeriodSelectDialog;
import com.mm.android.devicemodule.presenter2.TimeSlicePresenter2;
import com.mm.android.mobilecommon.entity.TimeSlice;

import java.util.ArrayList;
import java.util.List;

public class PeriodDetailFragment<T extends PeriodControlView> extends BasePeriodFragment<T> implements
        TimeSliceListView, PeriodSelectDialog.PeriodSelectListener {
    protected LinearLayout startLayout;
    protected LinearLayout endLayout;
    protected ListView startList;
    protected ListView endList;
    protected TimeSliceAdapter startAdapter;
    protected TimeSliceAdapter endAdapter;
    /**
     * Which list the last long press came from, true for the start list; deleteTimeSlice reads it,
     * so a delete always targets the list whose menu was opened most recently.
     */
    protected boolean selectingStart;
    protected ScrollView scrollView;

    /**
     * The slices travel in the arguments under "TIME_SLICES_LIST", so they are still in the bundle
     * that initListeners passes to the presenter when the fragment is recreated from saved
     * arguments.
     */
    public static PeriodDetailFragment newInstance(ArrayList<TimeSlice> mArrayList) {
        PeriodDetailFragment fragment = new PeriodDetailFragment<>();
        Bundle arguments = new Bundle();
        arguments.putSerializable("TIME_SLICES_LIST", mArrayList);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void showStartTimeSlices(List<TimeSlice> mArrayList) {
        // Clears the adapter before adding, so each call replaces the start list rather than
        // appending to it.
        startAdapter.clearData();
        startAdapter.addData(mArrayList);
        startAdapter.notifyDataSetChanged();

        // getHandler is null while the view is detached, and the scroll is then skipped; posting
        // it lets the refreshed list lay out before fullScroll measures the content, and the start
        // list scrolls to the top.
        if (scrollView.getHandler() != null) {
            scrollView.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_UP);
                }
            });
        }
    }

    @Override
    public void showEndTimeSlices(List<TimeSlice> mArrayList) {
        endAdapter.clearData();
        endAdapter.addData(mArrayList);
        endAdapter.notifyDataSetChanged();

        if (scrollView.getHandler() != null) {
            scrollView.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The end list scrolls the other way, to the bottom, after its refresh.
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_period_detail, container, false);
    }

    @Override
    protected void initViews(View view) {
        startLayout = view.findViewById(IdRes.start_add_layout);
        endLayout = view.findViewById(IdRes.end_add_layout);
        startList = view.findViewById(IdRes.start_list);
        endList = view.findViewById(IdRes.end_list);
        startLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The boolean names the list, true for start and false for end; only the
                // "TIME_VALIDITY_MAX" result (case ignored) gets a toast here, and any other
                // result gets no action from this fragment.
                String result = presenter.checkSliceLimit(true);
                if ("TIME_VALIDITY_MAX".equalsIgnoreCase(result)) {
                    showToast5(getString(StringRes.time_slice_max_tip));
                }
            }
        });

        endLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String result = presenter.checkSliceLimit(false);
                if ("TIME_VALIDITY_MAX".equalsIgnoreCase(result)) {
                    showToast5(getString(StringRes.time_slice_max_tip));
                }
            }
        });
        startList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                presenter.selectTimeSlice(true, position);
            }
        });
        startList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Set before showItemMenu so the later delete knows the list; returning true
                // consumes the press so no item click fires for it as well.
                selectingStart = true;
                showItemMenu(position);
                return true;
            }
        });
        endList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                presenter.selectTimeSlice(false, position);
            }
        });
        endList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                selectingStart = false;
                showItemMenu(position);
                return true;
            }
        });

        // Both adapters start empty and stay empty until the presenter pushes slices.
        startAdapter = new TimeSliceAdapter(new ArrayList<TimeSlice>(), getAttachedContext());
        endAdapter = new TimeSliceAdapter(new ArrayList<TimeSlice>(), getAttachedContext());
        startList.setAdapter(startAdapter);
        endList.setAdapter(endAdapter);
        scrollView = view.findViewById(IdRes.scroll_view);
    }

    @Override
    public void initExtra() {
        // The presenter is cast to T, so the same instance serves both the generic base field and
        // the TimeSlicePresenter2 calls made here.
        presenter = (T) new TimeSlicePresenter2<>(this);
    }

    @Override
    protected void initListeners() {
        presenter.restoreState(getArguments());
    }

    @Override
    void deleteTimeSlice(int position) {
        // The position is taken from the list that selectingStart names, not from whichever list
        // is currently scrolled into view.
        presenter.removeTimeSlice(selectingStart, position);
    }
}
