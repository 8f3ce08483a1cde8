/*
 * Shows the devices chosen for the geofence, so their switches can be edited through
 * GeofenceViewModel's shared adapter in type 2. observeDevices takes the activity-scoped model,
 * resets the adapter's leave-changed flag and attaches the adapter. It then observes the selected
 * list, which getSelectedLive recomputes from the checked devices before returning it. A non-empty
 * list refills the adapter and shows the save button; a null or empty list shows the empty-state
 * views instead. Back asks for confirmation only when the adapter reports a changed leave switch,
 * and save only posts STATE_SAVE for the state's observer to act on.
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

//围栏设置页面
public class GeofenceDeviceListFragment2 extends BaseFragment {
    private TextView deviceListHint;
    private ImageView noDeviceIcon;
    private TextView noDeviceHint;
    private RecyclerView deviceList;
    private CommonTitle titleBar;

    /**
     * Set in observeDevices from the activity, so it is shared with the other GeofenceViewModel
     * screens of that activity.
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
        // observeDevices must follow initViews, because its observer writes to the views found
        // there and it attaches the adapter to deviceList.
        observeDevices();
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
                    // The dialog appears only when the adapter reports a changed leave switch;
                    // otherwise back leaves at once with STATE_EXIT.
                    if (viewModel.adapter.isLeaveChanged()) {
                        showExitDialog();
                    } else {
                        viewModel.setState(GeofenceViewModel.STATE_EXIT);
                    }
                } else if (position == 2)
                {
                    // No presets are built here; saving is left to whatever observes STATE_SAVE,
                    // for example through buildPresets on the selected list.
                    viewModel.setState(GeofenceViewModel.STATE_SAVE);
                }
            }
        });

        deviceListHint = view.findViewById(R.id.geofence_device_list_hint_tv);
        noDeviceIcon = view.findViewById(R.id.geofence_no_device_icon);
        noDeviceHint = view.findViewById(R.id.geofence_no_device_list_hint_tv);
        deviceList = view.findViewById(R.id.geofence_device_list_rv);
        deviceList.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void showExitDialog() {
        // Guards the dialog builder and getSupportFragmentManager, both of which need an attached
        // activity.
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

        // setType only changes the model's type field; the adapter gets its type on each call
        // through showDevices, here always 2.
        viewModel.setType(2);
        // The adapter belongs to the model and outlives this view, so the leave-changed flag that
        // gates the exit dialog is reset whenever the view is built.
        viewModel.adapter.setLeaveChanged(false);
        deviceList.setAdapter(viewModel.adapter);

        // getSelectedLive refreshes selected from the currently checked devices before returning,
        // so the first value this observer gets matches the latest checks. The observer is tied to
        // the view's lifecycle, so it is dropped when the view is destroyed.
        viewModel.getSelectedLive().observe(getViewLifecycleOwner(), new Observer<List<GeofenceDeviceItem>>() {
            @Override
            public void onChanged(List<GeofenceDeviceItem> geofenceDeviceItems) {
                if (geofenceDeviceItems != null && geofenceDeviceItems.size() > 0) {
                    deviceListHint.setVisibility(View.VISIBLE);
                    deviceList.setVisibility(View.VISIBLE);
                    noDeviceIcon.setVisibility(View.GONE);
                    noDeviceHint.setVisibility(View.GONE);
                    // The save button is shown only while there is at least one selected device to
                    // save; the else branch hides it.
                    titleBar.setVisibleRight(View.VISIBLE);
                    // Each new value of selected refills the shared adapter in type 2, replacing
                    // what it showed before.
                    viewModel.showDevices(geofenceDeviceItems, 2);
                } else {
                    deviceListHint.setVisibility(View.GONE);
                    deviceList.setVisibility(View.GONE);
                    noDeviceIcon.setVisibility(View.VISIBLE);
                    noDeviceHint.setVisibility(View.VISIBLE);
                    titleBar.setVisibleRight(View.GONE);
                }
            }
        });
    }
}
