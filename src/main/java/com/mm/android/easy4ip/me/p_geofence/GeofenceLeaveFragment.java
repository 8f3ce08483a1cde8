/*
 * Shows the leave step of the GeofenceDeviceViewModel edit: the shared adapter lists the model's
 * savedDevices in type 2. Back sets the model's enabled flag and posts STATE_EXIT, and save posts
 * STATE_THREE for the state's observer to act on.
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

public class GeofenceLeaveFragment extends BaseFragment {
    private ImageView noDeviceIcon;
    private TextView noDeviceHint;
    private RecyclerView deviceList;
    private CommonTitle titleBar;

    /**
     * Set in initData from the activity, so it holds the savedDevices that the arrive screen
     * froze.
     */
    private GeofenceDeviceViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedState) {
        View rootView = inflater.inflate(R.layout.fragment_geofence_device_list, group,
                false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
        // initViews must run first, because initData attaches the adapter to deviceList.
        initData();
    }

    private void initViews(View view) {
        titleBar = view.findViewById(R.id.title);
        titleBar.initView(R.drawable.mobile_common_title_back,
                R.drawable.selector_common_title_save,
                R.string.geofence_leave_title);
        titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int position) {
                // 0: back button, 2: save button
                if (position == 0) {
                    // Setting enabled to true makes GeofenceArrivalFragment keep editingDevices on
                    // its next visit instead of rebuilding them from the selection.
                    viewModel.setEnabled(true);
                    viewModel.setState(GeofenceDeviceViewModel.STATE_EXIT);
                } else if (position == 2) {
                    // No copy is taken here: the list shown is savedDevices itself, which is the
                    // list buildPresets reads.
                    viewModel.setState(GeofenceDeviceViewModel.STATE_THREE);
                }
            }
        });

        noDeviceIcon = view.findViewById(R.id.geofence_no_device_icon);
        // The empty-state views stay hidden; this screen always shows the list.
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
        // The adapter is shared and outlives this view, so the leave-changed flag is reset
        // whenever the view is built.
        viewModel.adapter.setLeaveChanged(false);
        deviceList.setAdapter(viewModel.adapter);
        // Type 2 here; the arrive screen passes 1 to the same adapter.
        viewModel.showDevices(viewModel.getSavedDevices(), 2);
    }
}
