package com.mm.android.olddevicemodule.share.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A confirmation or choice dialog of the device screens. The negative button only closes it; the
 * confirm button (or the chosen item) is reported to the listener, with
 * {@link DialogInterface#BUTTON_POSITIVE} (or the item's id).
 */
public class DeviceDialogBuilder {

    public interface DialogClickListener {
        void onDialogClick(DeviceDialogBuilder dialog, int which);
    }

    private final AlertDialog.Builder builder;
    private AlertDialog dialog;

    public DeviceDialogBuilder(Activity activity, int theme) {
        this.builder = new AlertDialog.Builder(activity, theme);
    }

    public DeviceDialogBuilder title(String title, DialogClickListener listener) {
        builder.setTitle(title);
        return this;
    }

    public DeviceDialogBuilder icon(int icon) {
        if (icon != 0) {
            builder.setIcon(icon);
        }
        return this;
    }

    public DeviceDialogBuilder negative(String text) {
        builder.setNegativeButton(text, null);
        return this;
    }

    public DeviceDialogBuilder cancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public DeviceDialogBuilder message(String message, final DialogClickListener listener) {
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (listener != null) {
                    listener.onDialogClick(DeviceDialogBuilder.this, which);
                }
            }
        });
        return this;
    }

    /** The message as the one choice; choosing it reports itemId (the action's id) to the listener. */
    public DeviceDialogBuilder items(String message, final int itemId, final DialogClickListener listener) {
        builder.setItems(new CharSequence[]{message}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (listener != null) {
                    listener.onDialogClick(DeviceDialogBuilder.this, itemId);
                }
            }
        });
        return this;
    }

    public DeviceDialogBuilder show() {
        dialog = builder.show();
        return this;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
