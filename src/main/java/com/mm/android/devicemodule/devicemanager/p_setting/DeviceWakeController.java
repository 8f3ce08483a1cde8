/*
 * Decides whether a device must be woken before the caller goes on; if so, it sends a wake request
 * and shows a countdown dialog. requestDormantWake and requestSleepWake store the callback, test
 * the device with isDormant or isSleeping, and either call onDone at once or defer it to the end
 * of the countdown. The wake reply only ever produces a failure toast, and onDone fires when the
 * countdown ends whatever the reply was. Cancelling the dialog finishes the activity, and release
 * detaches the dialog and handler so that no later callback or toast arrives.
 */
package com.mm.android.devicemodule.devicemanager.p_setting;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerImpl;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;

import app.provider.ProviderLocator;

public class DeviceWakeController {

    private Activity activity;
    private DHDevice device;
    private boolean cancelled = false;

    /**
     * Stays silent on success (what == 1 with obj true) or after release. Any other reply,
     * including what == 1 with false, shows the wake-failed toast.
     */
    private ErrorHandler responseHandler = new ErrorHandler() {
        @Override
        public void onResponse(Message response) {
            if (cancelled) {
                return;
            }

            if (response.what == 1 && ((Boolean)(response.obj)).booleanValue()) {
                return;
            }

            Toast.makeText(activity, activity.getString(StringRes.device_wake_failed), Toast.LENGTH_SHORT).show();
        }
    };
    private DeviceWakeController.OnWakeDoneListener callback;
    private CountdownDialog countdownDialog;

    public interface OnWakeDoneListener {
        void onDone();
    }

    public DeviceWakeController(Activity activity, String deviceId) {
        this.activity = activity;
        // May be null when no device matches; both checks then return false, so the request
        // methods call onDone at once.
        device = new DeviceManagerImpl().findDevice(deviceId);
    }

    private boolean isDormant() {
        // True only for a device that is not offline and has the Dormant ability; the status
        // comparison ignores case.
        return device != null && !"offline".equalsIgnoreCase(device.getStatus()) && device.hasAbility("Dormant");
    }

    private boolean isSleeping() {
        if(device == null)return false;
        if("sleep".equalsIgnoreCase(device.getStatus()))return true;
        // Falls back to channel "0" when the device status is not sleep. If that channel is
        // absent, the repeated device check returns false, because the status has already been
        // found not to be sleep.
        DHChannel dHChannel = ProviderLocator.getDeviceCacheManager().getChannel(device.getDeviceId(),"0");
        if(dHChannel == null){
            return "sleep".equalsIgnoreCase(device.getStatus());
        }
        return "sleep".equalsIgnoreCase(dHChannel.getStatus());
    }

    private void showWakeDialog() {
        this.countdownDialog = new CountdownDialog(activity, device.getDeviceId());
        // The wake request is sent as soon as the dialog is built, so the reply may arrive while
        // the countdown is still running.
        ProviderLocator.getDeviceProvider().wakeDevice(device.getDeviceId(),responseHandler);
        this.countdownDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Closing the dialog or backing out of it abandons the screen and does not call
                // onDone.
                activity.finish();
            }
        });
        this.countdownDialog.setFinishListener(new CountdownDialog.OnCountdownFinishListener() {
            @Override
            public void onCountdownFinish() {
                if(callback != null) {
                    callback.onDone();
                }

            }
        });
        // Being cancelable lets the back key trigger the cancel listener above, in the same way as
        // the close button.
        this.countdownDialog.setCancelable(true);
        this.countdownDialog.show();
    }

    public void requestDormantWake(DeviceWakeController.OnWakeDoneListener callback) {
        this.callback = callback;

        if (isDormant()) {
            showWakeDialog();
        } else if(this.callback != null) {
            this.callback.onDone();
        }
    }

    /**休眠设备唤醒
     *
     * **/
    public void requestSleepWake(DeviceWakeController.OnWakeDoneListener callback) {
        this.callback = callback;

        if (isSleeping()) {
            showWakeDialog();
        } else if(this.callback != null) {
            this.callback.onDone();
        }
    }

    public void release() {
        // Set first so that a reply which is already queued is ignored by onResponse.
        this.cancelled = true;
        if(countdownDialog != null) {
            countdownDialog.dismiss();
            // Both listeners are cleared, so a dialog reference held elsewhere can no longer reach
            // the callback or finish the activity.
            countdownDialog.setFinishListener(null);
            countdownDialog.setOnCancelListener(null);
            countdownDialog = null;

            this.callback = null;
        }
        if(responseHandler != null) {
            responseHandler.cancel();
            responseHandler.removeCallbacksAndMessages(null);
            responseHandler = null;
        }
    }

}
