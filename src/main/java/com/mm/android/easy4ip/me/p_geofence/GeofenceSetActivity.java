/*
 * Guides the user through choosing geofence devices and their arrival and leave settings, driven
 * by integer actions from GeofenceDeviceViewModel, and saves the result as presets. Devices reload
 * each time the activity resumes; a successful load sets them in the view model and replaces the
 * content with GeofenceDeviceSelectFragment. A successful save posts true on the default EventBus,
 * records selected type -1 in GeofenceDataStore and finishes with RESULT_OK. Cancelling records 1
 * and finishes with RESULT_CANCELED. The session user name and token are saved with the instance
 * state and restored through the SaaS provider.
 */
package com.mm.android.easy4ip.me.p_geofence;

import android.os.Bundle;
import android.os.Message;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import app.provider.ProviderLocator;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.yale.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GeofenceSetActivity extends BaseFragmentActivity {
    private GeofenceDeviceViewModel viewModel;
    private ErrorHandler listHandler = new ErrorHandler() {
        @Override
        public void processMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Raw cast: on what == 1, msg.obj must be the device list.
                    viewModel.setDevices((List) msg.obj);
                    // Each successful load puts a new summary fragment in the content area.
                    showSummaryFragment();
                    break;
                default:
                    break;
            }
        }
    };
    private ErrorHandler finishHandler = new ErrorHandler() {
        @Override
        public void processMessage(Message msg) {
            // Hidden for every reply. Only what == 1 finishes the activity, so on failure the user
            // stays on the current screen.
            hideLoading3();
            switch (msg.what) {
                case 1:
                    EventBus.getDefault().post(true);
                    setResult(RESULT_OK);
                    GeofenceDataStore.getInstance().setSelectedType(-1);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    private void popFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.popBackStack();
    }

    private void submitRequest() {
        showLoading(R.layout.common_progress_dialog_layout);
        viewModel.savePresets(viewModel.buildPresets(), finishHandler);
    }

    private void showSummaryFragment() {
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        // commitAllowingStateLoss lets this run from a load reply that arrives after
        // onSaveInstanceState, where commit() would throw IllegalStateException.
        trans.add(R.id.content, new GeofenceDeviceSelectFragment(), GeofenceDeviceSelectFragment.class.getSimpleName())
                .replace(R.id.content, new GeofenceDeviceSelectFragment(), GeofenceDeviceSelectFragment.class.getSimpleName())
                .commitAllowingStateLoss();
    }

    private void showListFragment() {
        GeofenceLeaveFragment caculateFragment = new GeofenceLeaveFragment();

        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        // The leave and arrival screens go on the back stack, so action -1 pops back to the
        // summary.
        trans.replace(R.id.content, caculateFragment, GeofenceLeaveFragment.class.getSimpleName())
                .addToBackStack(null)
                .commit();
    }

    private void showEditFragment() {
        GeofenceArrivalFragment editFragment = new GeofenceArrivalFragment();
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.content, editFragment, GeofenceArrivalFragment.class.getSimpleName())
                .addToBackStack(null)
                .commit();
    }

    private void observeViewModel() {
        viewModel = ViewModelProviders.of(this).get(GeofenceDeviceViewModel.class);
        viewModel.getAction().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // The guard keeps a null action from being unboxed in the switch below.
                if (integer == null) {
                    return;
                }
                switch (integer) {
                    case -1:
                        popFragment();
                        break;
                    case 0:
                        showSummaryFragment();
                        break;
                    case 1:
                        showEditFragment();
                        break;
                    case 2:
                        showListFragment();
                        break;
                    case 3:
                        submitRequest();
                        break;
                    case -2:
                        GeofenceDataStore.getInstance().setSelectedType(1);
                        setResult(RESULT_CANCELED);
                        finish();
                        break;
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_settings_geofence_device_list);

        observeViewModel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending success messages so they are not handled after destruction; messages with
        // other what values stay queued.
        listHandler.removeMessages(1);
        finishHandler.removeMessages(1);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // onRestoreInstanceState runs after onCreate and before onResume, so the session is
        // restored before onResume calls loadDevices.
        String userName = savedInstanceState.getString("userName");
        String token = savedInstanceState.getString("token");
        ProviderLocator.getSaasProvider().restoreSession(userName, token);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including a return from another screen, so the device list and
        // summary are refreshed each time.
        viewModel.loadDevices(listHandler);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The result of getValue(4) is saved under "userName", and the token under "token"; both
        // are read back in onRestoreInstanceState.
        outState.putString("userName", ProviderLocator.getAccountCustomProvider().getValue(4));
        outState.putString("token", ProviderLocator.getAccountProvider().getToken());
    }
}
