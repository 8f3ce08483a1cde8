/*
 * Receives the result of the cover reload that onConfirm starts to check an entered password. On
 * success it marks the URL loaded, stores and applies the returned token, and posts
 * PasswordConfirmSuccessRunnable. On failure it marks the URL failed and posts
 * PasswordConfirmErrorRunnable. Both posts are skipped once the fragment has no activity.
 */
package com.mm.android.playmodule.playback;

import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.playmodule.utils.PlayUrlUtils.PreviewResultCallback;

import app.provider.ProviderLocator;

class PasswordConfirmCallback implements PreviewResultCallback {
    final CorridorAlarmMessagePlaybackFragment fragment;
    final String thumbUrl;
    final int winId;

    final int type;

    PasswordConfirmCallback(CorridorAlarmMessagePlaybackFragment fragment, final String thumbUrl, final int winId, final int type) {
        this.fragment = fragment;
        this.thumbUrl = thumbUrl;
        this.winId = winId;
        this.type = type;
    }

    @Override
    public void onSuccess(String token) {
        fragment.loadingState.put(thumbUrl, false);

        Logger2.debug("CorridorAlarmMessagePlaybackFragment", "confirm---->onSuccess");

        String deviceId = fragment.alarmInfo.getDeviceId();

        // A token equal to the device id is neither stored nor applied. Any other token is saved
        // as the device's cloud password and given to the current window, which is then allowed to
        // play.
        if (!token.equals(deviceId)) {
            ProviderLocator.getDeviceProvider().saveCloudPassword(deviceId, token);

            fragment.getVideoView().clearProperty(fragment.getCurrentWinId(), token);

            fragment.getVideoView().setBooleanProperty(fragment.getCurrentWinId(), "lc.player.property.CAN_PLAY", true);
        }

        if (fragment.getActivityOrNull() == null) {
            return;
        }

        fragment.getActivityOrNull().runOnUiThread(new PasswordConfirmSuccessRunnable(PasswordConfirmCallback.this));
    }

    @Override
    public void onError(int errCode) {
        fragment.loadingState.put(thumbUrl, true);

        Logger2.debug("CorridorAlarmMessagePlaybackFragment", "confirm---->onError");

        if (fragment.getActivityOrNull() == null) {
            return;
        }

        fragment.getActivityOrNull().runOnUiThread(new PasswordConfirmErrorRunnable(PasswordConfirmCallback.this));
    }

}
