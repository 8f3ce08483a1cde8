/*
 * Opens the step-by-step GeofenceDeviceViewModel flow: it lists the model's devices in a
 * DeviceSelectAdapter of its own and lets the user check devices. The list is read once in
 * observeData rather than observed, so it shows whatever the model holds when the view is built. A
 * selection listener counts the checked items on every change and enables the save button only
 * while that count is above zero. Back posts STATE_BACK and save posts STATE_ONE. When
 * GeofenceArrivalFragment opens with its enabled flag false, it builds its editing list from these
 * checked devices through getSelectedDevices.
 */
package com.mm.android.easy4ip.me.p_geofence;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.yale.R;

import java.util.List;

public class GeofenceDeviceSelectFragment extends BaseFragment {
    private TextView deviceListHint;
    private ImageView noDeviceIcon;
    private TextView noDeviceHint;
    private RecyclerView deviceList;
    private CommonTitle titleBar;
    private DeviceSelectAdapter adapter;

    private GeofenceDeviceViewModel viewModel;

    /**
     * Counts the checked items the adapter reports on each change. Example: with three devices and
     * one checked the count is 1, so save is enabled; unchecking that device gives 0, so save is
     * disabled.
     */
    private DeviceSelectAdapter.OnSelectionChangedListener selectionListener = new DeviceSelectAdapter.OnSelectionChangedListener() {
        @Override
        public void onSelectionChanged(List<GeofenceDeviceItem> deviceItems) {
            int count = 0;
            for (GeofenceDeviceItem item : deviceItems) {
                if (item.getChecked()) {
                    count++;
                }
            }
            if (count == 0) {
                setTitleRightVisible(false);
            } else {
                setTitleRightVisible(true);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedState) {
        View rootView = inflater.inflate(R.layout.fragment_geofence_device_list, group, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
        // initViews must run first, because observeData fills the adapter and the views that
        // initViews creates.
        observeData();
    }

    private void observeData() {
        if (getActivity() == null) {
            return;
        }
        // Taken from the activity, so devices loaded earlier into the model through setDevices are
        // what this screen lists.
        viewModel = ViewModelProviders.of(getActivity()).get(GeofenceDeviceViewModel.class);
        // getDevices never returns null: the list is created with the model, and setDevices only
        // clears and refills it. An empty list shows only the empty-state icon and hint.
        if (viewModel.getDevices().size() == 0) {
            deviceList.setVisibility(View.GONE);
            noDeviceIcon.setVisibility(View.VISIBLE);
            deviceListHint.setVisibility(View.GONE);
            noDeviceHint.setVisibility(View.VISIBLE);
        } else {
            noDeviceHint.setVisibility(View.GONE);
            deviceListHint.setVisibility(View.VISIBLE);
            deviceList.setVisibility(View.VISIBLE);
            noDeviceIcon.setVisibility(View.GONE);
            adapter.setDevices(viewModel.getDevices());
        }
        // Save starts disabled only when the editing list is empty; after that, the selection
        // listener turns it on once a device is checked.
        if (viewModel.getEditingDevices().size() == 0) {
            setTitleRightVisible(false);
        }
    }

    private void initViews(View view) {
        titleBar = view.findViewById(R.id.title);
        titleBar.initView(R.drawable.mobile_common_title_back,
                R.drawable.selector_common_title_save,
                R.string.geofence_device_list_title);
        titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int position) {
                // 0: back button, 2: save button
                if (position == 0) {
                    // STATE_BACK (-2) is separate from the STATE_EXIT (-1) that the later steps
                    // post, so the state's observer can tell leaving this first step apart from
                    // leaving the flow.
                    viewModel.setState(GeofenceDeviceViewModel.STATE_BACK);
                } else if (position == 2) {
                    // Save only moves the flow to STATE_ONE; the checked flags stay on the model's
                    // device items for getSelectedDevices to copy.
                    viewModel.setState(GeofenceDeviceViewModel.STATE_ONE);
                }
            }
        });

        noDeviceIcon = view.findViewById(R.id.geofence_no_device_icon);
        deviceListHint = view.findViewById(R.id.geofence_device_list_hint_tv);
        deviceListHint.setText(R.string.geofence_device_list_hint);
        noDeviceHint = view.findViewById(R.id.geofence_no_device_list_hint_tv);
        deviceList = view.findViewById(R.id.geofence_device_list_rv);
        deviceList.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new DeviceSelectAdapter();
        adapter.setOnSelectionChangedListener(selectionListener);
        deviceList.setAdapter(adapter);
    }

    /**
     * Position 2 is the save button, as in the title click handler.
     */
    private void setTitleRightVisible(boolean visible) {
        titleBar.setTitleEnabled(visible, 2);
    }
}
