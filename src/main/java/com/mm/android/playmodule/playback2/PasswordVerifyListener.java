/*
 * Receives the outcome of the password check started in CloudRecordFragment.onConfirm, records it
 * in the fragment's loadFailedMap and posts the UI work to the main thread. Success stores false,
 * may save the password and unlock the window, then posts PasswordSuccessRunnable; an error stores
 * true and posts PasswordFailRunnable. Nothing is posted when the fragment has no activity.
 */
package com.mm.android.playmodule.playback2;

import android.text.TextUtils;

import app.provider.ProviderLocator;

import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.playmodule.utils.PlayUrlUtils;

class PasswordVerifyListener implements PlayUrlUtils.PreviewResultCallback {
    final CloudRecordFragment fragment;
    final int winId;

    PasswordVerifyListener(CloudRecordFragment fragment, int winId) {
        this.fragment = fragment;
        this.winId = winId;
    }

    @Override
    public void onSuccess(String pwd) {
        if (this.fragment.currentRecord != null) {
            this.fragment.loadFailedMap.put(this.fragment.currentRecord.getBackgroudThumbUrl(), false);
        }

        String deviceUuid = this.fragment.device.getDeviceId();
        DHDevice deviceInfo = ProviderLocator.getDeviceCacheManager().getDeviceById(deviceUuid);
        // A password equal to the device id is neither saved nor applied. Any other password is
        // saved unless the cached device is missing or uses a custom key, and it is always passed
        // to the window with CAN_PLAY set.
        if (!TextUtils.equals(pwd, deviceUuid)) {
            if (deviceInfo != null && !MediaPlayFuncSupportUtils.isCustomKeyDevice(deviceInfo)) {
                ProviderLocator.getDeviceProvider().savePassword(deviceUuid, pwd);
            }

            this.fragment.videoView.clearProperty(this.fragment.currentWinId(), pwd);
            this.fragment.videoView.setBooleanProperty(this.fragment.currentWinId(), "lc.player.property.CAN_PLAY", true);
        }

        if (this.fragment.getActivityOrNull() != null) {
            this.fragment.getActivityOrNull().runOnUiThread(new PasswordSuccessRunnable(this, deviceUuid));
        }
    }

    @Override
    public void onError(int code) {
        if (this.fragment.currentRecord != null) {
            this.fragment.loadFailedMap.put(this.fragment.currentRecord.getBackgroudThumbUrl(), true);
        }

        if (this.fragment.getActivityOrNull() != null) {
            this.fragment.getActivityOrNull().runOnUiThread(new PasswordFailRunnable(this));
        }
    }
}
