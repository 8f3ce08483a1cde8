/*
 * Runs on the UI thread after a password-retried load fails. Only when the password dialog is
 * visible and was opened for the same position does it show the password error dialog and the
 * retry button.
 */
package com.mm.android.playmodule.imagealarm;

import android.view.View;

import com.mm.android.playmodule.PlayModuleResourceIds2;
import com.mm.android.playmodule.dialog.PasswordDialogFragment;
import com.mm.android.playmodule.utils.PlayHelper;

class ShowLoadingRunnable implements Runnable {

    final PhotoLoadCallback callback;

    ShowLoadingRunnable(PhotoLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        PasswordDialogFragment fragment1 = PlayHelper.getPasswordDialog(callback.fragment.getActivity());
        // Nothing happens when no dialog is found, when it is hidden, or when it belongs to
        // another page.
        if (fragment1 != null) {
            if (!fragment1.isVisible()){
                return;
            }
            int dialogType = fragment1.getType();
            if (dialogType != callback.position){
                return;
            }
            PlayHelper.showPasswordErrorDialog(callback.fragment.getActivity(), callback.fragment, callback.position, PlayHelper.getDeviceLabel(callback.fragment.getDeviceSn()), false, PlayModuleResourceIds2.passwordError);
            callback.fragment.retryButton.setVisibility(View.VISIBLE);
        }
    }
}
