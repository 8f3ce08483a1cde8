/*
 * Runs one snap key request against the device while showing a loading animation. The request
 * either obtains keys with an account and verification code, or resets one key's access. The mode
 * and all inputs travel in the arguments built by newObtainInstance or newResetInstance. onCreate
 * reads the shared ones, onCreateView starts the animation, and onViewCreated sends the request
 * through an AsyncKeyManager. Each callback puts its outcome into the host activity's result, or
 * shows a toast on error, and then finishes the activity.
 */
package com.mm.android.devicemodule.devicemanager.p_apdoorlock;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.model.AsyncKeyManager;
import com.mm.android.devicemodule.devicemanager.model.DeviceSecurityModel;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.entity.civil.ag.ApSnapKeyInfo;

import app.resource.ErrorCodeHelper;

public class SnapKeyProgressFragment extends BaseFragment {
    private DeviceSecurityModel snapKeyModel;
    /**
     * Record id of the key being reset, kept so that resetCallback can return it in the result.
     */
    private long recordId;
    /**
     * Taken from IS_SNAP_KEYS_RESET; stays false when that key is absent.
     */
    private boolean resetMode;

    private String deviceId;
    private String apId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the view exists, so resetMode is already set when onCreateView picks the
        // status text.
        readArguments();
    }

    public ImageView statusImage;
    public TextView statusText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_snap_key_progress, container, false);
        bindViews(view);
        showProgressAnimation();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sends the request once the layout exists. The model it uses was created earlier, in
        // onCreate.
        requestByMode();
    }

    private void requestByMode() {
        Bundle arguments = getArguments();
        if (resetMode) {
            // Absent keys fall back to an empty string and record id 0 rather than null.
            String id = arguments.containsKey("SNAP_KEY_INFO_ID") ?
                    arguments.getString("SNAP_KEY_INFO_ID") : "";
            long recordId = arguments.containsKey("AP_SNAP_KEY_INFO_RECORD_ID") ?
                    arguments.getLong("AP_SNAP_KEY_INFO_RECORD_ID") : 0;
            requestResetSnapKeys(id, recordId, deviceId, apId);
        } else {
            String account = arguments.containsKey("SNAP_KEYS_OBTAIN_ACCOUNT") ?
                    arguments.getString("SNAP_KEYS_OBTAIN_ACCOUNT") : "";
            String validCode = arguments.containsKey("SNAP_KEYS_OBTAIN_VALICODE") ?
                    arguments.getString("SNAP_KEYS_OBTAIN_VALICODE") : "";
            requestSnapKeys(account, validCode, deviceId, apId);
        }
    }

    private void requestSnapKeys(String account, String validCode,String deviceSerialNo, String apId) {
        // The outcome arrives later as a Message through obtainCallback.
        snapKeyModel.getSnapKey(account, validCode, deviceSerialNo, apId, obtainCallback);
    }

    // Returns the obtained snap key to the calling activity
    private ErrorHandler obtainCallback = new ErrorHandler() {
        @Override
        public void handleError(Message msg) {
            // Drops results that come after the fragment has left its activity; in that case no
            // result is set and nothing is finished here.
            if (!isAdded() || getActivity() == null) return;
            // A what of 1 means success, with the key info in obj. Any other value carries an
            // error code in arg1.
            if (msg.what == 1) {
                ApSnapKeyInfo snapKeyInfo = (ApSnapKeyInfo) msg.obj;
                Intent intent = new Intent();
                intent.putExtra("SNAP_KEY_INFO", snapKeyInfo);
                getActivity().setResult(Activity.RESULT_OK, intent);
            } else {
                showToast5(ErrorCodeHelper.getErrorDescription(msg.arg1, getActivity()));
            }
            // The activity finishes on both branches, so after an error the caller sees no OK
            // result.
            getActivity().finish();
        }
    };

    private void requestResetSnapKeys(String id, long recordId, String deviceSerialNo, String apId) {
        // Stored before the call so that the callback can echo it back.
        this.recordId = recordId;
        snapKeyModel.removeAccess(deviceSerialNo, apId, id, resetCallback);
    }

    // Returns the reset record id to the calling activity
    private ErrorHandler resetCallback = new ErrorHandler() {
        @Override
        public void handleError(Message msg) {
            if (!isAdded() || getActivity() == null) return;
            if (msg.what == 1) {
                // On what 1, obj holds a Boolean. Only true sets the result; false shows a failure
                // toast and finishes without one.
                Boolean success = (Boolean) msg.obj;
                if (success) {
                    Intent intent = new Intent();
                    intent.putExtra("AP_SNAP_KEY_INFO_RECORD_ID", recordId);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                } else {
                    showToastResource(resetMode ? R.string.snap_key_reset_failed : R.string.snap_key_obtain_failed);
                }
            } else {
                showToast5(ErrorCodeHelper.getErrorDescription(msg.arg1, getActivity()));
            }
            getActivity().finish();
        }
    };

    private void bindViews(View view) {
        statusImage = view.findViewById(R.id.progress_image);
        statusText = view.findViewById(R.id.progress_text);
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        // Keys missing from the bundle keep the defaults: resetMode false, and deviceId and apId
        // null.
        if (arguments.containsKey("IS_SNAP_KEYS_RESET")) {
            resetMode = arguments.getBoolean("IS_SNAP_KEYS_RESET", false);
        }
        if (arguments.containsKey("device_id")) {
            deviceId = arguments.getString("device_id");
        }
        if (arguments.containsKey("ap_id")) {
            apId = arguments.getString("ap_id");
        }
        snapKeyModel = new AsyncKeyManager();
    }

    private void showProgressAnimation() {
        statusText.setText(resetMode ? R.string.snap_key_resetting : R.string.snap_key_obtaining);
        // The cast below assumes this drawable is an AnimationDrawable; start runs its frames.
        statusImage.setImageResource(R.drawable.common_loading_ic);
        ((AnimationDrawable) statusImage.getDrawable()).start();
    }

    /**
     * Fills every key that requestByMode reads on the obtain path, with the reset flag set to
     * false.
     */
    public static SnapKeyProgressFragment newObtainInstance(String account, String deviceSN, String apId,String validCode) {
        SnapKeyProgressFragment fragment = new SnapKeyProgressFragment();
        Bundle bundle = new Bundle();
        bundle.putString("device_id", deviceSN);
        bundle.putString("ap_id", apId);
        bundle.putString("SNAP_KEYS_OBTAIN_ACCOUNT", account);
        bundle.putString("SNAP_KEYS_OBTAIN_VALICODE", validCode);
        bundle.putBoolean("IS_SNAP_KEYS_RESET", false);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * On the reset path the key id goes to removeAccess, and the record id is returned unchanged
     * on success.
     */
    public static SnapKeyProgressFragment newResetInstance(String snapKeyInfoId, long recordId, String deviceSN, String apId) {
        SnapKeyProgressFragment fragment = new SnapKeyProgressFragment();
        Bundle bundle = new Bundle();
        bundle.putString("device_id", deviceSN);
        bundle.putString("ap_id", apId);
        bundle.putString("SNAP_KEY_INFO_ID", snapKeyInfoId);
        bundle.putLong("AP_SNAP_KEY_INFO_RECORD_ID", recordId);
        bundle.putBoolean("IS_SNAP_KEYS_RESET", true);
        fragment.setArguments(bundle);
        return fragment;
    }
}
