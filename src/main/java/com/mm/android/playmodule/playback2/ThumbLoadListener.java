/*
 * Receives the result of the thumbnail request from CloudRecordFragment.refreshThumb for one
 * window. Success stores false in loadFailedMap and posts ShowThumbRunnable; an error stores true
 * and posts RefreshThumbRunnable. The map is left alone without a current record, and nothing is
 * posted without an activity.
 */
package com.mm.android.playmodule.playback2;

import com.mm.android.playmodule.utils.PlayUrlUtils;

class ThumbLoadListener implements PlayUrlUtils.PreviewResultCallback {
    final CloudRecordFragment fragment;
    final int winId;

    ThumbLoadListener(CloudRecordFragment fragment, int winId) {
        this.fragment = fragment;
        this.winId = winId;
    }

    @Override
    public void onSuccess(String url) {
        if (this.fragment.currentRecord != null) {
            this.fragment.loadFailedMap.put(this.fragment.currentRecord.getBackgroudThumbUrl(), false);
        }

        if (this.fragment.getActivityOrNull() != null) {
            this.fragment.getActivityOrNull().runOnUiThread(new ShowThumbRunnable(this));
        }
    }

    @Override
    public void onError(int code) {
        if (this.fragment.currentRecord != null) {
            this.fragment.loadFailedMap.put(this.fragment.currentRecord.getBackgroudThumbUrl(), true);
        }

        if (this.fragment.getActivityOrNull() != null) {
            this.fragment.getActivityOrNull().runOnUiThread(new RefreshThumbRunnable(this));
        }
    }
}
