/*
 * Receives the play provider's answer to a rename request and applies it only while the page is
 * still active.
 */
package com.mm.android.playmodule.liveplaybackmix;

import android.os.Message;

import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.playmodule.PlayModuleResourceIds2;

class RenameResponseCallback extends ErrorHandler {
    final ConfirmNameClickListener confirmListener;
    final String name;

    RenameResponseCallback(ConfirmNameClickListener confirmListener, String name) {
        this.confirmListener = confirmListener;
        this.name = name;
    }

    @Override
    public void handleError(Message msg) {
        if (!confirmListener.nameDialogCallback.renameClickListener.adapter.fragment.isPageActive())
            return;

        // Clears the progress started by ConfirmNameClickListener, whatever the result.
        confirmListener.nameDialogCallback.renameClickListener.adapter.fragment.onComplete();
        // On success the row's bean is renamed in place and the list refreshed. On failure only a
        // toast is shown, and the input dialog stays open.
        if (msg.what == 1 && (boolean) msg.obj) {
            if (confirmListener.dialog.isVisible()) {
                confirmListener.dialog.dismiss();
            }
            confirmListener.nameDialogCallback.renameClickListener.bean.setName(name);
            confirmListener.nameDialogCallback.renameClickListener.adapter.fragment.adapter.notifyDataSetChanged();
        } else {
            confirmListener.nameDialogCallback.renameClickListener.adapter.fragment.showErrorToast(PlayModuleResourceIds2.fav_point_rename_failed);
        }
    }
}
