/*
 * Shows the geofence settings menu and turns each entry into a state change on the
 * GeofenceViewModel shared by the host activity's fragments. Back and the area entry also write
 * selectedType into GeofenceDataStore before changing state, so later screens can read which path
 * was taken. Disable sends a reset request for the signed-in account under a progress dialog. On
 * success it posts false on the default EventBus, removes the registered fence and goes back.
 */
package com.mm.android.easy4ip.me.p_geofence;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import app.provider.ProviderLocator;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.usermodule.provider.UserManager;
import com.mm.android.yale.R;

import org.greenrobot.eventbus.EventBus;

public class GeofenceSettingsFragment extends BaseFragment {

    private CommonTitle titleBar;
    private TextView areaSettingView;
    private TextView deviceSettingView;
    private TextView arriveSettingView;
    private TextView leaveSettingView;
    private TextView disableView;

    private GeofenceViewModel viewModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.me_settings_geofence_device_setting, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The handlers set up in initViews read viewModel only on a tap, after initViewModel has
        // run.
        initViews(view);
        initViewModel();
    }

    private void initViewModel() {
        if (getActivity() == null) {
            return;
        }
        // Scoped to the activity, so the state set here is seen by the activity and by the other
        // geofence fragments that make the same ViewModelProviders call.
        viewModel = ViewModelProviders.of(getActivity()).get(GeofenceViewModel.class);
    }

    private void initViews(View view) {
        titleBar = view.findViewById(R.id.me_settings_title);
        titleBar.initView(R.drawable.mobile_common_title_back, 0, R.string.common_set);
        titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                if (id == 0) {
                    // Writes -1 before going back, the same value disableGeofence writes after a
                    // successful disable.
                    GeofenceDataStore.getInstance().setSelectedType(-1);
                    viewModel.setState(GeofenceViewModel.STATE_BACK);
                }
            }
        });

        areaSettingView = view.findViewById(R.id.geofence_setting_area);
        areaSettingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores 2 as the selected type and then sets STATE_CANCEL; the data store keeps
                // the value until something resets it.
                GeofenceDataStore.getInstance().setSelectedType(2);
                viewModel.setState(GeofenceViewModel.STATE_CANCEL);
            }
        });
        deviceSettingView = view.findViewById(R.id.geofence_setting_device);
        deviceSettingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The device, arrival and leave entries each set one state and touch no stored
                // data.
                viewModel.setState(GeofenceViewModel.STATE_ONE);
            }
        });
        arriveSettingView = view.findViewById(R.id.geofence_setting_arrive);
        arriveSettingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewModel.setState(GeofenceViewModel.STATE_TWO);
            }
        });
        leaveSettingView = view.findViewById(R.id.geofence_setting_leave);
        leaveSettingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewModel.setState(GeofenceViewModel.STATE_THREE);
            }
        });

        disableView = view.findViewById(R.id.geofence_setting_disable);
        disableView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String account = UserManager.getInstance().getEmail2();
                disableGeofence(account, false);
            }
        });

    }

    public void disableGeofence(String account,boolean isNotNeedLocation) {
        showProgressDialog(R.layout.common_progress_dialog_layout);
        // Sends the account with every other text field empty; the click handler passes false for
        // isNotNeedLocation.
        ProviderLocator.getAccountProvider().setGeofencePresetInfo(account , "" ,
                ""  ,  "","",isNotNeedLocation,
                new ErrorHandler() {
                    @Override
                    public void handleError(Message msg)
                    {
                        // Closes the progress dialog on every reply, success or not, so a failed
                        // reply leaves the user on this screen.
                        dismissProgressDialog();

                        if (msg.what == 1) {
                            // Posts a bare Boolean false on the default bus, which reaches
                            // subscribers registered for Boolean events.
                            EventBus.getDefault().post(false);
                            // Unregisters the fence tied to GeofenceManager's PendingIntent, then
                            // clears the stored type and returns.
                            GeofenceManager.getInstance().removeGeofences();
                            GeofenceDataStore.getInstance().setSelectedType(-1);
                            viewModel.setState(GeofenceViewModel.STATE_BACK);
                        }
                    }
                });
    }


}
