package com.mm.android.deviceaddmodule.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.mm.android.deviceaddmodule.DeviceAddStrings;
import com.mm.android.mobilecommon.utils.PreferenceHelper;

/**
 * One-time tip shown after a device label was read, before the flow goes on. Once shown it is
 * not shown again ("show_add_box_tip"); the caller's dismiss listener continues the flow.
 */
public class AddBoxTipDialog extends DialogFragment {

    private DialogInterface.OnDismissListener dismissListener;

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        PreferenceHelper.getInstance(requireContext()).putBoolean("show_add_box_tip", true);
        return new AlertDialog.Builder(requireContext())
                .setTitle(DeviceAddStrings.dialog_title)
                .setMessage(DeviceAddStrings.dev_add_tip_check_wifi)
                .setPositiveButton(DeviceAddStrings.confirm, null)
                .create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }
}
