/*
 * Acts on a choice made in a row's ActionDialog. The first action opens a name-input dialog for
 * that row's point, and the second starts the fragment's single-point delete flow. It holds the
 * RenameClickListener to reach the row's bean and, through the adapter, the fragment.
 */
package com.mm.android.playmodule.liveplaybackmix;

import android.os.Bundle;

import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.playmodule.liveplaybackmix.dialog.ActionDialog;
import com.mm.android.playmodule.liveplaybackmix.dialog.InputNameDialog;

class NameDialogCallback implements ActionDialog.ActionListener {
    final RenameClickListener renameClickListener;

    NameDialogCallback(RenameClickListener renameClickListener) {
        this.renameClickListener = renameClickListener;
    }

    @Override
    public void onFirstAction() {
        // A rapid second tap is dropped so the input dialog does not open twice.
        if (ClickUtils.isFastDoubleClick())
            return;
        if (renameClickListener.adapter.fragment.getBaseActivity() == null || !renameClickListener.adapter.fragment.isAdded() || !renameClickListener.adapter.fragment.isVisible())
            return;

        InputNameDialog inputNameDialog = new InputNameDialog();
        Bundle bundle = new Bundle();
        bundle.putString("DEFAULT_NAME", renameClickListener.bean.getName());
        inputNameDialog.setArguments(bundle);
        // Not cancelable, and prefilled through DEFAULT_NAME with the point's current name.
        inputNameDialog.setCancelable(false);
        inputNameDialog.show(renameClickListener.adapter.fragment.getBaseActivity().getSupportFragmentManager(), NameDialogCallback.class.getName());
        // The confirm listener is attached after show and is given the dialog, so a successful
        // rename can dismiss it.
        inputNameDialog.setConfirmListener(new ConfirmNameClickListener(this, inputNameDialog));
    }

    @Override
    public void onSecondAction() {
        renameClickListener.adapter.fragment.showDeleteDialog(false, renameClickListener.bean);
    }
}
