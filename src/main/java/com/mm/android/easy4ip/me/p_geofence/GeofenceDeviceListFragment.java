/*
 * Shows the device list for the arrival step of the geofence flow and turns the title-bar buttons
 * into state changes. It takes the GeofenceViewModel scoped to the host activity, so the adapter,
 * device list and state it touches are shared with the other geofence fragments of that activity.
 * When the observed list is empty it shows the no-device icon and hint and hides the list and the
 * save button. Otherwise it shows the list and asks the view model to bind the devices with mode
 * 1. Leaving with unsaved arrival edits asks for confirmation first.
 */
package com.mm.android.easy4ip.me.p_geofence;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.yale.R;

import java.util.List;

public class GeofenceDeviceListFragment extends Fragment {


    private CommonTitle titleBar;
    private RecyclerView deviceList;
    private TextView deviceListHint;
    private TextView noDeviceHint;
    private ImageView noDeviceIcon;


    private GeofenceViewModel viewModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_geofence_device_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first, because the observer callback uses the views it looks up.
        initViews(view);
        observeDevices();
    }

    private void observeDevices() {
        if (getActivity() == null) {
            return;
        }
        viewModel = ViewModelProviders.of(getActivity()).get(GeofenceViewModel.class);
        viewModel.setType(1);
        // Clears the arrival dirty flag left by an earlier visit, so backing out without new edits
        // skips the quit dialog.
        viewModel.adapter.setArriveChanged(false);
        deviceList.setAdapter(viewModel.adapter);
        // Observed with the view lifecycle owner, so the callback stops when this fragment's view
        // is destroyed and a recreated view registers afresh.
        viewModel.getDeviceList().observe(getViewLifecycleOwner(), new Observer<List<GeofenceDeviceItem>>() {
            @Override
            public void onChanged(List<GeofenceDeviceItem> devices) {
                if (devices == null || devices.size() <= 0) {
                    deviceListHint.setVisibility(View.GONE);
                    deviceList.setVisibility(View.GONE);
                    noDeviceIcon.setVisibility(View.VISIBLE);
                    noDeviceHint.setVisibility(View.VISIBLE);
                    titleBar.setVisibleRight(View.GONE);
                } else {
                    deviceListHint.setVisibility(View.VISIBLE);
                    deviceList.setVisibility(View.VISIBLE);
                    noDeviceIcon.setVisibility(View.GONE);
                    noDeviceHint.setVisibility(View.GONE);
                    titleBar.setVisibleRight(View.VISIBLE);
                    viewModel.showDevices(devices, 1);

                }
            }
        });
    }

    private void initViews(View view) {
        titleBar = view.findViewById(R.id.title);
        titleBar.initView(R.drawable.mobile_common_title_back, R.drawable.selector_common_title_save, R.string.geofence_arrival_title);
        titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                // Id 0 leads to leaving and id 2 to STATE_SAVE; other ids are ignored. When
                // leaving with unsaved arrival edits the user must confirm, otherwise the view
                // model moves straight to STATE_EXIT.
                switch (id) {
                    case 0:
                        if (viewModel.adapter.isArriveChanged()) {
                            showQuitDialog();
                        } else {
                            viewModel.setState(GeofenceViewModel.STATE_EXIT);
                        }
                        break;
                    case 2:
                        viewModel.setState(GeofenceViewModel.STATE_SAVE);
                        break;
                    default:
                        break;
                }

            }
        });

        deviceListHint = view.findViewById(R.id.geofence_device_list_hint_tv);
        noDeviceIcon = view.findViewById(R.id.geofence_no_device_icon);
        noDeviceHint = view.findViewById(R.id.geofence_no_device_list_hint_tv);
        deviceList = view.findViewById(R.id.geofence_device_list_rv);
        // The RecyclerView needs a layout manager before it can lay out any rows.
        deviceList.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void showQuitDialog() {
        if (getActivity() == null) {
            return;
        }
        // Cancel has no listener and only closes the dialog; Quit moves the view model to
        // STATE_EXIT without going through STATE_SAVE.
        new MessageDialog.Builder(getActivity())
                .setTitle5(R.string.geofence_title)
                .setMessage(R.string.me_home_and_away_modify_tip)
                .setLeftButton(R.string.common_cancel, null)
                .setRightButton(R.string.mobile_common_quit, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int btnIndex, boolean isChecked) {
                        viewModel.setState(GeofenceViewModel.STATE_EXIT);

                    }
                })
                .build()
                .show(getActivity().getSupportFragmentManager(), null);
    }
}
