/*
 * Shows one device's serial number in an alert dialog titled with the device name, with a QR image
 * of the same serial above the text when one can be made. The dialog offers only an OK button,
 * which just closes it.
 */
package com.mm.android.olddevicemodule.share.views.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.deviceaddmodule.helper.WifiUtils;
import com.mm.android.logic.db.Device;
import com.mm.android.olddevicemodule.share.OldDeviceConstant.PopWindowType;

/**
 * Shows a device's code: its serial number as text and as a QR code to scan when adding or
 * sharing the device.
 */
public class DevCodePopup {
    private static final int QR_SIZE = 480;

    public void show(Activity activity, PopWindowType type, Device device) {
        // Nothing is shown for a finishing activity, a missing device or any popup type other than
        // the device code.
        if (activity == null || activity.isFinishing() || device == null || type != PopWindowType.DevCodePop) {
            return;
        }
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        Bitmap code = WifiUtils.createQrCode(device.getSN(), QR_SIZE, QR_SIZE);
        // When no QR bitmap comes back, the dialog still shows the serial as text.
        if (code != null) {
            ImageView image = new ImageView(activity);
            image.setImageBitmap(code);
            content.addView(image);
        }
        TextView serial = new TextView(activity);
        serial.setText(device.getSN());
        content.addView(serial);
        new AlertDialog.Builder(activity)
                .setTitle(device.getDeviceName())
                .setView(content)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
