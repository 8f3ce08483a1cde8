/*
 * Shows a bare progress bar in a dialog and turns each dismissal, whatever closes the dialog, into
 * one onDismissed callback.
 */
package com.mm.android.easy4ip.me.localfile.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ProgressBar;

/**
 * The progress shown while local files are being processed; closing it ends the operation.
 */
public class FileOperationDialog extends Dialog {
    private DialogDismissListener dismissListener;

    public interface DialogDismissListener {
        void onDismissed();
    }

    public FileOperationDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The listener is read when the dialog closes, so one set after the constructor is
                // still called; with none set, the dismissal is silent.
                if (dismissListener != null) {
                    dismissListener.onDismissed();
                }
            }
        });
    }

    public void setDismissListener(DialogDismissListener listener) {
        this.dismissListener = listener;
    }
}
