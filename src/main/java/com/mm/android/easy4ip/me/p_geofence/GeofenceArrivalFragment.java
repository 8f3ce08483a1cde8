/*
 * Drives the arrive step of a geofence edit that runs on the activity-scoped
 * GeofenceDeviceViewModel. The list shows the model's shared GeofenceSwitchAdapter filled with the
 * model's editing devices, using type 1. The title bar does no navigation itself: back and save
 * only post a state to the model, and whoever observes that state moves the flow on. Save first
 * freezes the edited devices into savedDevices, so any later step that reads getSavedDevices works
 * on that copy. Back clears the enabled flag, so the next visit rebuilds the editing list from the
 * checked devices.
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

public class GeofenceArrivalFragment extends BaseFragment {
    private ImageView noDeviceIcon;
    private TextView noDeviceHint;
    private RecyclerView deviceList;
    private CommonTitle titleBar;

    /**
     * Taken from the activity in initData, so it is the same model the other
     * GeofenceDeviceViewModel screens of that activity use.
     */
    private GeofenceDeviceViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedState) {
        View rootView = inflater.inflate(R.layout.fragment_geofence_device_list, group, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
        // initViews must run first: initData attaches the adapter to deviceList, which initViews
        // finds and gives a layout manager.
        initData();
    }

    private void initViews(View view) {
        titleBar = view.findViewById(R.id.title);
        titleBar.initView(R.drawable.mobile_common_title_back,
                R.drawable.selector_common_title_save,
                R.string.geofence_arrival_title);
        titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int position) {
                // 0: back button, 2: save button
                if (position == 0) {
                    // Clearing the flag makes the next initData reload editingDevices from
                    // getSelectedDevices, so arrive switches changed here are dropped.
                    viewModel.setEnabled(false);
                    viewModel.setState(GeofenceDeviceViewModel.STATE_EXIT);
                } else if (position == 2) {
                    // The snapshot comes before the state change, so anything that reacts to
                    // STATE_TWO and reads getSavedDevices sees the switches as they were at save
                    // time.
                    viewModel.snapshotDevices();
                    viewModel.setState(GeofenceDeviceViewModel.STATE_TWO);
                }
            }
        });

        noDeviceIcon = view.findViewById(R.id.geofence_no_device_icon);
        // The empty-state views are hidden and never turned back on here; this screen always shows
        // the list.
        noDeviceIcon.setVisibility(View.GONE);
        noDeviceHint = view.findViewById(R.id.geofence_no_device_list_hint_tv);
        noDeviceHint.setVisibility(View.GONE);
        deviceList = view.findViewById(R.id.geofence_device_list_rv);
        deviceList.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void initData() {
        if (getActivity() == null) {
            return;
        }
        viewModel = ViewModelProviders.of(getActivity()).get(GeofenceDeviceViewModel.class);

        // The adapter belongs to the model and outlives this view, so its arrive-changed flag is
        // reset each time the screen is built.
        viewModel.adapter.setArriveChanged(false);
        deviceList.setAdapter(viewModel.adapter);

        // enabled is false at first and after back on this screen, so the list is rebuilt from
        // copies of the checked devices. It is true after back on GeofenceLeaveFragment, so
        // earlier edits are kept.
        if (!viewModel.isEnabled()) {
            viewModel.setEditingDevices(viewModel.getSelectedDevices());
        }
        // Type 1 is what this screen passes to the adapter; GeofenceLeaveFragment passes 2 for the
        // same adapter.
        viewModel.showDevices(viewModel.getEditingDevices(), 1);
    }
}
