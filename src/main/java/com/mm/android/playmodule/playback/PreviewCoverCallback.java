/*
 * Receives the result of a cover load from showCoverPreviewFor, bound to the alarm, URL and window
 * it was started for. It records the outcome in the fragment's loadingState, then posts the
 * success or error runnable to the UI thread. Nothing is posted once the fragment has no activity.
 */
package com.mm.android.playmodule.playback;

import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.playmodule.utils.PlayUrlUtils.PreviewResultCallback;

class PreviewCoverCallback implements PreviewResultCallback {
    final CorridorAlarmMessagePlaybackFragment fragment;
    final String thumbUrl;
    final int winId;
    final UniAlarmMessageInfo alarmInfo;

    PreviewCoverCallback(CorridorAlarmMessagePlaybackFragment fragment, final String thumbUrl, final int winId, UniAlarmMessageInfo alarmInfo) {
        this.fragment = fragment;
        this.thumbUrl = thumbUrl;
        this.winId = winId;
        this.alarmInfo = alarmInfo;
    }

    @Override
    public void onSuccess(String token) {
        fragment.loadingState.put(thumbUrl, false);

        Logger2.debug("CorridorAlarmMessagePlaybackFragment", "onSuccess");

        if (fragment.getActivityOrNull() == null) {
            return;
        }

        fragment.getActivityOrNull().runOnUiThread(new PreviewSuccessRunnable(PreviewCoverCallback.this));
    }

    @Override
    public void onError(int errCode) {
        fragment.loadingState.put(thumbUrl, true);

        Logger2.debug("CorridorAlarmMessagePlaybackFragment", "onError" + errCode);

        if (fragment.getActivityOrNull() == null) {
            return;
        }

        fragment.getActivityOrNull().runOnUiThread(new PreviewErrorRunnable(PreviewCoverCallback.this));
    }

}
