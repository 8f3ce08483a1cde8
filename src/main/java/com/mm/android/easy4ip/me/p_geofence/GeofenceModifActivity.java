/*
 * Hosts the geofence settings screens in R.id.content and switches between them on integer actions
 * posted by GeofenceViewModel. On creation it asks GeofencePresenter to load presets from the
 * cloud and shows GeofenceSettingsFragment. As a GeofenceView, showPresetInfo puts the first
 * preset's devices into the view model. Saving presets goes through requestHandler; on success it
 * leaves the sub-screen, reloads and reports the stored geofence state again. The destroyed flag
 * stops replies that arrive late from touching the finished activity.
 */
package com.mm.android.easy4ip.me.p_geofence;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import app.provider.ProviderLocator;

import com.mm.android.easy4ip.me.settings.contract.GeofenceView;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.entity.GeofencePresetInfo;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.usermodule.provider.UserManager;
import com.mm.android.yale.R;

import java.util.ArrayList;
import java.util.List;

public class GeofenceModifActivity extends BaseFragmentActivity implements GeofenceView {
    private GeofenceViewModel viewModel;
    private GeofencePresenter devicePresenter;
    /**
     * Set in onDestroy and checked by requestHandler before any UI work.
     */
    private boolean destroyed;

    private void loadDevices() {
        // The request list holds a single entry: the user name from getEmail2.
        List<String> deviceSns = new ArrayList<>();
        String userName = UserManager.getInstance().getEmail2();
        deviceSns.add(userName);
        devicePresenter.loadFromCloud(deviceSns);
    }

    private ErrorHandler requestHandler = new ErrorHandler() {
        @Override
        public void processMessage(Message msg) {
            if (destroyed) {
                return;
            }
            // The loading dialog shown by loadPresetInfo is hidden for every reply before the
            // branch.
            hideLoading3();
            switch (msg.what) {
                case 1:
                    // On what == 1 this pops the sub-screen, reloads the presets, then sends again
                    // the state that GeofenceIntentService stored in preferences.
                    popFragment();
                    loadDevices();

                    String state = PreferenceHelper.getInstance(GeofenceModifActivity.this).getString(UserManager.getInstance().getEmail2() + "GEOFENCE_STATE");
                    reportState(state);
                    break;
                default:
                    break;
            }
        }
    };

    private void openGeofenceActivity() {
        Intent intent = new Intent(this, GeofenceActivity.class);
        intent.putExtra("tag", 0);
        startActivity(intent);
    }

    private void showDeviceFragment() {
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.add(R.id.content, new GeofenceSettingsFragment(), GeofenceSettingsFragment.class.getSimpleName())
                .replace(R.id.content, new GeofenceSettingsFragment(), GeofenceSettingsFragment.class.getSimpleName())
                .commit();
    }

    private void showTimeFragment() {
        GeofenceDeviceManageFragment timeFragment = new GeofenceDeviceManageFragment();
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        // Sub-screens go on the back stack so that popFragment (action -1) or system back returns
        // to the settings fragment.
        trans.replace(R.id.content, timeFragment, GeofenceDeviceManageFragment.class.getSimpleName())
                .addToBackStack(null)
                .commit();
    }

    private void showActionFragment() {
        GeofenceDeviceListFragment2 actionFragment = new GeofenceDeviceListFragment2();
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.content, actionFragment, GeofenceDeviceListFragment2.class.getSimpleName())
                .addToBackStack(null)
                .commit();
    }


    private void showLocationFragment() {
        GeofenceDeviceListFragment locationFragment = new GeofenceDeviceListFragment();
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.content, locationFragment, GeofenceDeviceListFragment.class.getSimpleName())
                .addToBackStack(null)
                .commit();
    }

    private void loadPresetInfo() {
        // Shows the dialog that requestHandler hides when the save reply arrives.
        showLoading(R.layout.common_progress_dialog_layout);
        viewModel.savePresets(viewModel.buildPresets(), requestHandler);
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void onSaveSuccess() {

    }

    @Override
    public void showPresetInfo(GeofencePresetInfo info) {

        // Only the first preset is used; the info must hold at least one preset, or get(0) throws.
        viewModel.setPresetDevices(info.getmPresetInfoList().get(0).getDeviceList());
        viewModel.loadDevices();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_settings_geofence_device_list);
        initViewModel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marks the activity destroyed and drops a pending success message, so results are not
        // handled after the activity is destroyed.
        destroyed = true;
        requestHandler.removeMessages(1);
    }

    private void initViewModel() {
        devicePresenter = new GeofencePresenter(this);
        viewModel = ViewModelProviders.of(this).get(GeofenceViewModel.class);
        viewModel.getAction().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // The guard keeps a null action from being unboxed in the switch below.
                if (integer == null) {
                    return;
                }
                // Codes: 0 opens GeofenceActivity; 1, 2 and 3 push the manage, location-list and
                // action-list fragments; 4 saves presets; -1 reloads and leaves the sub-screen; -2
                // and -3 finish with RESULT_OK or RESULT_CANCELED. Any other value does nothing.
                switch (integer) {
                    case 0:
                        openGeofenceActivity();
                        break;
                    case 1:
                        showTimeFragment();
                        break;
                    case 2:
                        showLocationFragment();
                        break;
                    case 3:
                        showActionFragment();
                        break;
                    case 4:
                        loadPresetInfo();
                        break;
                    case -1:
                        loadDevices();
                        popFragment();
                        break;
                    case -2:
                        setResult(RESULT_OK);
                        finish();
                        break;
                    case -3:
                        setResult(RESULT_CANCELED);
                        finish();
                        break;
                }
            }
        });

        // The cloud load starts here and the settings fragment is shown at once, without waiting
        // for the reply.
        loadDevices();

        showDeviceFragment();
    }

    private void popFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.popBackStack();
    }

    private void reportState(String state) {
        String userName = UserManager.getInstance().getEmail2();
        // The reply handler takes no action on success or failure, as in GeofenceIntentService.
        ProviderLocator.getAccountProvider().reportState(userName, state, new ErrorHandler() {
            @Override
            public void processMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
