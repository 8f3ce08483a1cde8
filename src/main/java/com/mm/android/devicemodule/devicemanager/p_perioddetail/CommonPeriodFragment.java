/*
 * Edits a single flat list of time slices in a list view backed by CommonPeriodPresenterImpl.
 * initExtra creates the presenter and initListeners passes it the fragment arguments, so the
 * presenter must exist first. A tap on the add row, a tap on an item and a long-press delete all
 * go to the presenter with at most a row index. showTimeSlices then redraws the list from whatever
 * slices it is given and scrolls to the end.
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
import com.mm.android.devicemodule.devicemanager.views.PeriodSelectDialog;
import com.mm.android.devicemodule.adapter.TimeSliceAdapter;
import com.mm.android.devicemodule.contract.PeriodIntView;
import com.mm.android.devicemodule.contract.TimeSliceStepView;
import com.mm.android.devicemodule.presenter2.CommonPeriodPresenterImpl;
import com.mm.android.mobilecommon.entity.TimeSlice;

import java.util.ArrayList;
import java.util.List;

public class CommonPeriodFragment<T extends PeriodIntView> extends BasePeriodFragment<T> implements TimeSliceStepView, PeriodSelectDialog.PeriodSelectListener {


    @Override
    public void showTimeSlices(List<TimeSlice> timeSlices) {
        // The adapter is cleared before adding, so each call replaces the whole list instead of
        // appending to it.
        adapter.clearData();
        adapter.addData(timeSlices);
        adapter.notifyDataSetChanged();
        // getHandler is null while the view is detached, and the scroll is then skipped. Posting
        // the scroll lets the list lay out its new rows first, so the last slice comes into view.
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
    protected ScrollView scrollView;

    /**
     * The slices travel as a Serializable under "TIME_SLICES_LIST". PeriodSettingActivity passes
     * an empty list when this is not the starting mode.
     */
    public static CommonPeriodFragment newInstance(ArrayList<TimeSlice> timeSlices) {
        CommonPeriodFragment fragment = new CommonPeriodFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("TIME_SLICES_LIST", timeSlices);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_common_period, container, false);
    }

    @Override
    protected void initListeners() {
        // This relies on initExtra having already set presenter.
        presenter.initArguments(getArguments());
    }

    @Override
    public void initExtra() {
        // The cast to T is unchecked. The presenter gets this fragment as its view.
        presenter = (T) new CommonPeriodPresenterImpl<>(this);
    }

    @Override
    protected void initViews(View container) {
        timeContainer = container.findViewById(IdRes.add_period);
        listView = container.findViewById(IdRes.common_period_list);
        timeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the "TIME_VALIDITY_MAX" status shows the limit tip; any other return is
                // silent.
                if ("TIME_VALIDITY_MAX".equalsIgnoreCase(presenter.addTimeSlice())) {
                    showToast(getString(StringRes.period_max_count_tip));
                }

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position serves as the slice index, because showTimeSlices fills the
                // adapter in the order the presenter supplies.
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
        // The adapter starts empty; rows arrive only through showTimeSlices.
        adapter = new TimeSliceAdapter(new ArrayList<TimeSlice>(), getActivity());
        listView.setAdapter(adapter);
        scrollView = container.findViewById(IdRes.scroll_view);
    }

    @Override
    void deleteTimeSlice(int position) {
        presenter.deleteTimeSlice(position);
    }
}
