/*
 * Runs on the UI thread after a password-retried picture load succeeds: hides the fragment's retry
 * button and dismisses the password dialog.
 */
package com.mm.android.playmodule.imagealarm;

import android.view.View;

import com.mm.android.playmodule.utils.PlayHelper;

class HideLoadingRunnable implements Runnable {

    final PhotoLoadCallback callback;

    HideLoadingRunnable(PhotoLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.fragment.retryButton.setVisibility(View.GONE);
        PlayHelper.dismissPasswordDialog(callback.fragment.getActivity());
    }
}
