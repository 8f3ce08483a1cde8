/*
 * Scans a device password-reset QR code with the camera and sends it for a reset. A non-empty
 * decode beeps, shows the loading indicator and hands the text to resetPassword, which runs on a
 * background executor: it rejects codes that do not start with "PRST" or are 14 characters or
 * shorter, and otherwise calls Easy4IpComponentApi.ResetSecurityCode and parses its JSON reply.
 * Results go back to the UI thread and showResetResult opens an ExitDialogFragment on success and
 * restarts scanning in every other case. The title bar's right button toggles the flashlight,
 * which onPause turns off.
 */
package com.mm.android.easy4ip.me.settings;

import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.common.base.util.task.BackgroundTaskRunner;
import lib.core.android.ui.inject.BindView;
import app.feedback.core.audio.beep.PasswordResetHelper;

import com.mm.android.common.baseclass.BaseActivity;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.common.title.TitleClickListener;
import com.mm.android.dhqrscanner.BaseScannerView;
import com.mm.android.dhqrscanner.DHScannerView;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.yale.R;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class ResetPwdCaptureActivity extends BaseActivity implements BaseScannerView.HandleDecodeResultListener,
        TitleClickListener {
    private String securityKey = "YOUR_SECURITY_KEY";
    private BackgroundTaskRunner resetTask;
    @BindView(R.id.reset_device_capture_title)
    private CommonTitle title;
    PasswordResetHelper beepPlayer;
    DHScannerView scannerView;
    /**
     * Mirrors the flashlight state: toggleFlash flips it, onPause clears it, and onClick picks the
     * title icon from it.
     */
    boolean flashOn = false;

    private void initViews() {
        this.scannerView = findViewById(R.id.reset_device_scanview);
        this.scannerView.setHandleDecodeResuleListener(this);
        this.beepPlayer = new PasswordResetHelper(this, false, true, R.raw.beep);
        this.beepPlayer.setBeepEnabled(true);
        this.title.setRightVisibility(true);
        this.title.setRightIcon(R.drawable.common_nav_flashlight_close_selector);
        this.title.setLeftVisibility(true);
        this.title.setTitleText(getResources().getString(R.string.mobile_common_reset_device_pwd));
        this.title.setRightListener(this);
        this.title.setLeftListener(this);
        this.resetTask = new BackgroundTaskRunner();
    }

    @Override
    public void onScanError() {
    }

    @Override
    public void onHandleDecodeResult(String content, byte[] barcode, int scaleFactor, int rawImageSize) {
        // Empty decode results are ignored, with no beep and no loading indicator.
        if (!TextUtils.isEmpty(content)) {
            this.beepPlayer.playBeep(false);
            showLoading("", false);
            resetPassword(content);
        }
    }

    private void resetPassword(final String qrCodeStr) {
        app.hub.core.async.executor.AsyncExecutor.execute(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                Logger2.debug("33084", " resetPwdAsync call start");
                // Checked on the worker thread, so the rejection is posted with runOnUiThread
                // because it touches views, and restarting the scan lets the user try again.
                // Example: "PRST" plus ten more characters (14 in total) is rejected, while one
                // more character passes.
                if (TextUtils.isEmpty(qrCodeStr) || !qrCodeStr.startsWith("PRST") || qrCodeStr.length() <= 14) {
                    ResetPwdCaptureActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ResetPwdCaptureActivity.this.dismissLoading();
                            ResetPwdCaptureActivity.this.showToast(ResetPwdCaptureActivity.this.getString(R.string.add_devices_scan_code_failed));
                            ResetPwdCaptureActivity.this.scannerView.startScan();
                        }
                    });
                    return;
                }
                // Blocking call made on the worker thread; its string result is parsed as JSON
                // below.
                String result = Easy4IpComponentApi.instance().ResetSecurityCode(qrCodeStr, "YOUR_RESET_SECRET", 1, ResetPwdCaptureActivity.this.securityKey, 2);
                Logger2.debug("33084", " resetPwdAsync call end");
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    // Missing fields fall back to defaults: success false, empty device name,
                    // empty error code. On success the status becomes "success", otherwise the
                    // reply's ErrorCode.
                    final boolean success = jsonObj.optBoolean("Success", false);
                    final String deviceName = jsonObj.optString("Data", "");
                    final String status = success ? "success" : jsonObj.optString("ErrorCode", "");
                    ResetPwdCaptureActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ResetPwdCaptureActivity.this.showResetResult(status, deviceName);
                        }
                    });
                } catch (JSONException e) {
                    // A reply that is not valid JSON is reported with an empty status, which
                    // showResetResult treats as a generic scan failure.
                    e.printStackTrace();
                    ResetPwdCaptureActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ResetPwdCaptureActivity.this.showResetResult("", "");
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                return;
            case R.id.title_right:
                // toggleFlash runs first, so the icon chosen below reflects the new state.
                toggleFlash();
                if (this.flashOn) {
                    this.title.setRightIcon(R.drawable.common_nav_flashlight_selector);
                    return;
                } else {
                    this.title.setRightIcon(R.drawable.common_nav_flashlight_close_selector);
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.reset_device_password_capture);
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.scannerView != null) {
            this.scannerView.release();
        }
        if (this.resetTask != null) {
            this.resetTask.clearTasks();
            this.resetTask = null;
        }
        if (this.beepPlayer != null) {
            this.beepPlayer.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Turning the light off and resetting the flag and icon on pause keeps them in step;
        // onResume restarts only the scan, so the light stays off after returning.
        this.scannerView.stopScan();
        this.scannerView.setFlashlight(false);
        this.flashOn = false;
        this.title.setRightIcon(R.drawable.common_nav_flashlight_close_selector);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.scannerView.startScan();
    }

    public void toggleFlash() {
        boolean flashOn;
        if (this.flashOn) {
            flashOn = false;
        } else {
            flashOn = true;
        }
        this.flashOn = flashOn;
        this.scannerView.setFlashlight(this.flashOn);
    }

    public void showResetResult(String status, String deviceName) {
        // Every result path ends the loading indicator that onHandleDecodeResult started.
        dismissLoading();
        if ("success".equals(status)) {
            // The device name from the reply's Data field fills the tip's format placeholder, and
            // the dialog receives a "PwdReset" flag together with that tip.
            String failMessage = String.format(getResources().getString(R.string.me_settings_reset_pwd_tip), new Object[]{deviceName});
            DialogFragment fragment = new ExitDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("Flag", "PwdReset");
            bundle.putString("Tip", failMessage);
            fragment.setArguments(bundle);
            fragment.show(getFragmentManager(), "");
            return;
        }
        // Two error codes get their own messages; any other status, including the empty one from a
        // parse failure, gets the generic scan failure text.
        if ("E104".equals(status)) {
            showToast(getString(R.string.me_reset_device_pwd_maximum));
        } else if ("E901".equals(status)) {
            showToast(getString(R.string.me_reset_device_pwd_email_invalid));
        } else {
            showToast(getString(R.string.add_devices_scan_code_failed));
        }
        // Scanning restarts only on the failure paths; after success the dialog is shown instead.
        this.scannerView.startScan();
    }
}
