/*
 * Decides whether playback may go ahead after a thumbnail probe made with a password the user
 * typed. On success it marks the thumbnail as loaded, may save the returned value for the device,
 * and unlocks the window. It then hops to the UI thread to reset the window, close any visible
 * encrypt dialog and restart playback. On error it flags the thumbnail as failed and shows the
 * encrypt dialog again. Both paths skip the UI work when the fragment has no activity.
 */
package com.mm.android.playmodule.playback2;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.playmodule.dialog.PasswordDialogFragment;
import com.mm.android.playmodule.player.PlayWindowAdapter;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.playmodule.utils.PlayHelper;
import com.mm.android.playmodule.utils.PlayUrlUtils;

import app.provider.ProviderLocator;

class PasswordCheckCallback implements PlayUrlUtils.PreviewResultCallback {
    final PublicCloudPlaybackFragment fragment;
    final int windowIndex;

    PasswordCheckCallback(PublicCloudPlaybackFragment fragment, int windowIndex) {
        this.fragment = fragment;
        this.windowIndex = windowIndex;
    }

    @Override
    public void onSuccess(String deviceId) {
        fragment.thumbLoadStates.put(fragment.recordInfo.getBackgroudThumbUrl(), false);
        String sn = fragment.recordInfo.getDeviceSnCode();
        DHDevice deviceInfo = ProviderLocator.getDeviceCacheManager().getDeviceBySn(sn);
        // A returned value equal to the record's serial code changes nothing here: the save and
        // unlock steps run only when it differs. The value is saved only if the device is in the
        // cache and fails the encryption support check.
        if (!TextUtils.equals(deviceId, fragment.recordInfo.getDeviceSnCode())) {
            if (deviceInfo != null && !MediaPlayFuncSupportUtils.isEncryptSupported(fragment.device)) {
                ProviderLocator.getDeviceProvider().savePassword(sn, deviceId);
            }
            fragment.videoView.clearProperty(fragment.getWindowIndex(), deviceId);
            fragment.videoView.setBooleanProperty(fragment.getWindowIndex(), "lc.player.property.CAN_PLAY", true);
        }
        // The thumbnail state and player properties are set before this check, so they still
        // change after the fragment loses its activity; only the UI work is skipped.
        if (fragment.getActivityOrNull() == null) {
            return;
        }
        fragment.getActivityOrNull().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((PlayWindowAdapter) fragment.playController).resetWindow(windowIndex);
                ((PlayWindowAdapter) fragment.playController).pausePlayback(windowIndex);

                PasswordDialogFragment dialog = PlayHelper.getEncryptDialog(fragment.getActivityOrNull());
                // Only a dialog that is currently visible is torn down; startPlayback runs either
                // way.
                if (dialog != null && dialog.isVisible()) {
                    dialog.hideKeyboard();
                    dialog.showErrorView();
                    dialog.dismiss();
                }
                fragment.startPlayback(fragment.getWindowIndex());
            }
        });
    }

    @Override
    public void onError(int code) {
        // The map entry for the record's thumbnail URL becomes true, the opposite of onSuccess.
        fragment.thumbLoadStates.put(fragment.recordInfo.getBackgroudThumbUrl(), true);
        if (fragment.getActivityOrNull() == null) {
            return;
        }
        fragment.getActivityOrNull().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FragmentActivity activity = fragment.getActivityOrNull();
                // The dialog is shown again for this callback's window, with the TCM flag looked
                // up by serial code. refreshPlayState then resets the window or hides its
                // controls.
                PlayHelper.showEncryptDialog(activity, windowIndex, PlayHelper.hasTcmAbility(fragment.recordInfo.getDeviceSnCode()), false);
                fragment.refreshPlayState();
            }
        });
    }
}
