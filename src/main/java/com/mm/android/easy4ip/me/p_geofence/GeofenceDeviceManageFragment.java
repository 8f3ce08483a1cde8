/*
 * Lets the user pick which devices take part in the geofence, using a DeviceSelectAdapter of its
 * own instead of the model's shared adapter. The list comes from GeofenceViewModel.getDevices:
 * each non-empty value goes into the adapter, and an empty or null value shows the empty-state
 * views and hides the save button. Save calls refreshSelected before posting STATE_SAVE, so the
 * model's selected list holds the devices that are checked at that moment. Back asks for
 * confirmation only when the adapter reports a change, and otherwise posts STATE_EXIT.
 */
package com.mm.android.easy4ip.me.p_geofence;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.yale.R;

import java.util.List;

/**
 * 设备列表页面
 */
public class GeofenceDeviceManageFragment extends BaseFragment {
    private TextView deviceListHint;
    private ImageView noDeviceIcon;
    private TextView noDeviceHint;
    private RecyclerView deviceList;
    private CommonTitle titleBar;
    /**
     * Created fresh in initViews for each view, unlike the model's GeofenceSwitchAdapter; its
     * changed flag therefore starts over with each view.
     */
    private DeviceSelectAdapter adapter;
    /**
     * Activity-scoped, so the device list and the selection built here are the ones the other
     * GeofenceViewModel screens of the activity read.
     */
    private GeofenceViewModel viewModel;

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
        // observeDevices must follow initViews: its observer uses the views and the adapter that
        // initViews creates.
        observeDevices();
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
                    // The adapter's own change flag decides whether leaving needs confirmation;
                    // with no change, back exits at once.
                    if (adapter.isChanged()) {
                        showExitDialog();
                    } else {
                        viewModel.setState(GeofenceViewModel.STATE_EXIT);
                    }
                } else if (position == 2) {
                    // refreshSelected collects the checked items of the model's device list into
                    // selected; doing it before STATE_SAVE lets anything that calls buildPresets
                    // on that state see this pick.
                    viewModel.refreshSelected();
                    viewModel.setState(GeofenceViewModel.STATE_SAVE);
                }
            }
        });

        deviceListHint = view.findViewById(R.id.geofence_device_list_hint_tv);
        // The layout is shared with the other geofence screens, so this screen sets its own hint
        // text.
        deviceListHint.setText(R.string.geofence_device_list_hint);
        noDeviceIcon = view.findViewById(R.id.geofence_no_device_icon);
        noDeviceHint = view.findViewById(R.id.geofence_no_device_list_hint_tv);
        deviceList = view.findViewById(R.id.geofence_device_list_rv);
        deviceList.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new DeviceSelectAdapter();
        deviceList.setAdapter(adapter);
        // Save starts enabled; whether it is visible at all is decided later by the observer
        // through setVisibleRight.
        setTitleRightVisible(true);
    }

    /**
     * Enables or disables the save button at title position 2. This is separate from
     * setVisibleRight, which shows or hides the button.
     */
    private void setTitleRightVisible(boolean visible) {
        titleBar.setTitleEnabled(visible, 2);
    }

    private void showExitDialog() {
        if (getActivity() == null){
            return;
        }
        new MessageDialog.Builder(getActivity())
                .setTitle5(R.string.geofence_title)
                .setMessage(R.string.me_home_and_away_modify_tip)
                .setLeftButton(R.string.common_cancel, null)
                .setRightButton(R.string.mobile_common_quit, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean checkBoxChecked) {
                        viewModel.setState(GeofenceViewModel.STATE_EXIT);
                    }
                }).build()
                .show(getActivity().getSupportFragmentManager(), null);
    }

    private void observeDevices() {
        if (getActivity() == null) {
            return;
        }
        viewModel = ViewModelProviders.of(getActivity()).get(GeofenceViewModel.class);
        // The observer is tied to the view's lifecycle, and LiveData hands it the current value
        // when it starts, so a rebuilt view is refilled from the model without a reload.
        viewModel.getDevices().observe(getViewLifecycleOwner(), new Observer<List<GeofenceDeviceItem>>() {
            @Override
            public void onChanged(List<GeofenceDeviceItem> devices) {
                if (devices != null && devices.size() > 0) {
                    deviceListHint.setVisibility(View.VISIBLE);
                    deviceList.setVisibility(View.VISIBLE);
                    noDeviceIcon.setVisibility(View.GONE);
                    noDeviceHint.setVisibility(View.GONE);
                    titleBar.setVisibleRight(View.VISIBLE);
                    // adapter is created in initViews, which runs before observeDevices, so this
                    // branch normally has one to fill.
                    if (adapter != null) {
                        adapter.setDevices(devices);
                    }
                } else {
                    deviceListHint.setVisibility(View.GONE);
                    deviceList.setVisibility(View.GONE);
                    noDeviceIcon.setVisibility(View.VISIBLE);
                    noDeviceHint.setVisibility(View.VISIBLE);
                    // With no devices there is nothing to save, so the save button is hidden as
                    // well as the list.
                    titleBar.setVisibleRight(View.GONE);
                }
            }
        });
    }
}
