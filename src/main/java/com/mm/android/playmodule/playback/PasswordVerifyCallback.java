/*
 * Receives the result of the thumbnail-based password check started by
 * CloudRecordPlayFragment.onConfirm. Either outcome first records the result in the fragment's
 * loadingState under the thumbnail URL. It then posts PasswordSuccessRunnable or
 * PasswordErrorRunnable to the UI thread. Nothing is posted when the fragment has no activity.
 */
package com.mm.android.playmodule.playback;

import android.text.TextUtils;

import app.provider.ProviderLocator;

import com.mm.android.playmodule.utils.PlayUrlUtils;

class PasswordVerifyCallback implements PlayUrlUtils.PreviewResultCallback {
    final CloudRecordPlayFragment fragment;
    /**
     * The window the password was confirmed for; both runnables read it.
     */
    final int winId;

    PasswordVerifyCallback(CloudRecordPlayFragment fragment, int winId) {
        this.fragment = fragment;
        this.winId = winId;
    }

    @Override
    public void onSuccess(final String sec) {
        fragment.loadingState.put(fragment.recordInfo.getBackgroudThumbUrl(), Boolean.FALSE);
        // A key equal to the SN is not saved. Any other key is stored for the SN, applied to the
        // current window, and play is allowed.
        if (!TextUtils.equals(sec, fragment.recordInfo.getDeviceSnCode())) {
            ProviderLocator.getDeviceProvider().saveStoredPassword(fragment.recordInfo.getDeviceSnCode(), sec);
            fragment.getVideoView().clearProperty(fragment.getCurrentWinId(), sec);
            fragment.getVideoView().setBooleanProperty(fragment.getCurrentWinId(), "lc.player.property.CAN_PLAY", true);
        }
        if (fragment.getActivityOrNull() == null) {
            return;
        }
        fragment.getActivityOrNull().runOnUiThread(new PasswordSuccessRunnable(this));
    }

    @Override
    public void onError(int row) {
        fragment.loadingState.put(fragment.recordInfo.getBackgroudThumbUrl(), Boolean.TRUE);
        if (fragment.getActivityOrNull() == null) {
            return;
        }
        fragment.getActivityOrNull().runOnUiThread(new PasswordErrorRunnable(this));
    }
}
