/*
 * Builds an AlertDialog holding two 24-hour TimePickers, the upper for the beginning and the lower
 * for the end. Both are preset from the arguments, with 0:00 and 23:59 as defaults. OK is rewired
 * once the dialog shows, so a tap no longer closes it by itself. Instead the picked times go to
 * the listener together with this fragment, and the listener decides whether to dismiss. With no
 * listener, the dialog just closes.
 */
package com.mm.android.devicemodule.devicemanager.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import androidx.annotation.NonNull;

import com.mm.android.mobilecommon.base.BaseDialogFragment;

/**
 * Dialog picking a time range (begin and end, hours and minutes, 24-hour clock), preset from the
 * arguments BEGIN_HOUR, BEGIN_MINUTE, END_HOUR and END_MINUTE and titled with
 * "commonSelectDialogTitle". Confirming hands the range and the dialog to the listener, which
 * dismisses the dialog once it accepts the range.
 */
public class PeriodSelectDialog extends BaseDialogFragment {

    public interface PeriodSelectListener {
        void onPeriodSelected(int beginHour, int beginMinute, int endHour, int endMinute, BaseDialogFragment dialog);
    }

    private PeriodSelectListener listener;

    public void setPeriodSelectListener(PeriodSelectListener listener) {
        this.listener = listener;
    }

    private static TimePicker picker(android.content.Context context, int hour, int minute) {
        TimePicker picker = new TimePicker(context);
        picker.setIs24HourView(true);
        picker.setHour(hour);
        picker.setMinute(minute);
        return picker;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Missing arguments fall back to an empty Bundle, so every getInt below returns its
        // default.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        final TimePicker begin = picker(requireContext(), args.getInt("BEGIN_HOUR", 0), args.getInt("BEGIN_MINUTE", 0));
        final TimePicker end = picker(requireContext(), args.getInt("END_HOUR", 23), args.getInt("END_MINUTE", 59));
        LinearLayout content = new LinearLayout(requireContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(begin);
        content.addView(end);
        // A null OK listener here would let the dialog close on any tap. The real handler is
        // attached in onShow below.
        final AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle(args.getString("commonSelectDialogTitle"))
                .setView(content)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                // getButton returns the button only after the dialog is shown, hence the
                // OnShowListener. Replacing the button's click listener also removes AlertDialog's
                // automatic dismiss.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onPeriodSelected(begin.getHour(), begin.getMinute(), end.getHour(), end.getMinute(),
                                    PeriodSelectDialog.this);
                        } else {
                            // With no listener to take the range, the dialog closes without
                            // reporting it.
                            dismiss();
                        }
                    }
                });
            }
        });
        return dialog;
    }
}
