/*
 * Implements DeviceSnapshotHelper, which is registered under an ARouter path, by calling the
 * INetSDK native SDK and the ZXing QR encoder. loadSnapshot and checkSerial both stop a device
 * search for the given handle. showTip opens SDK logging, and getThumbnail renders a string as a
 * black-and-white QR bitmap. loadSnapshot and showTip wrap their work in a BackgroundTask and post
 * or report the outcome from its doInBackground body, while checkSerial and getThumbnail run
 * synchronously and return their result directly. No state is kept between calls, so init and
 * release do nothing.
 */
package com.mm.android.deviceaddmodule.model;

import android.content.Context;
import android.graphics.Bitmap;

import app.resource.task.BackgroundTask;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.LOG_SET_PRINT_INFO;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.mobilecommon.base.BaseHandler;
import com.mm.android.mobilecommon.exception.BusinessException;

import app.device.add.DeviceSnapshotHelper;

import java.util.Hashtable;

@Route(path = "/DeviceAddModule/provider/DeviceAddProvider")
public class NetSdkWrapper implements DeviceSnapshotHelper {
    @Override
    public void loadSnapshot(final long handle, final BaseHandler handler) {
        // The task body sends its outcome as message what 1 with the Boolean SDK result as obj; a
        // null handler means the result is simply not delivered.
        new BackgroundTask(null) {
            @Override
            public void doInBackground() throws BusinessException {
                boolean result = INetSDK.StopSearchDevices(handle);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }

    @Override
    public void showTip(final boolean bprint, final String tag) {
        new BackgroundTask(null) {
            @Override
            public void doInBackground() throws BusinessException {
                // Without bprint the info object goes to LogOpen with its defaults untouched; with
                // bprint, the print strategy flag is set and the strategy value becomes 1.
                LOG_SET_PRINT_INFO info = new LOG_SET_PRINT_INFO();
                if (bprint) {
                    info.bSetPrintStrategy = true;
                    info.nPrintStrategy = 1;
                }

                boolean result = INetSDK.LogOpen(info);
                // Every LogOpen result is reported, success or failure, under the caller's tag.
                DeviceAddHelper.reportSdkResult(result, "LogOpen", tag);
            }
        };
    }


    @Override
    public Bitmap getThumbnail(String str, int width, int height) {
        // Null or empty input skips encoding and returns null.
        if (str != null && !"".equals(str) && str.length() >= 1) {
            try {
                Hashtable<EncodeHintType, String> hints = new Hashtable<>();
                hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
                // A zero margin asks the writer for no quiet border, so the code fills the whole
                // requested area.
                hints.put(EncodeHintType.MARGIN, "0");
                BitMatrix matrix = new QRCodeWriter().encode(str, BarcodeFormat.QR_CODE, width, height, hints);
                // Row-major buffer: for 200 by 200 it holds 40000 ints, and the module at x 3, y 2
                // lands at index 2*200+3 = 403.
                int[] pixels = new int[width * height];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        if (matrix.get(x, y)) {
                            // ARGB values: set modules become opaque black and all others opaque
                            // white, so the bitmap has no transparency.
                            pixels[y * width + x] = 0xff000000;
                        } else {
                            pixels[y * width + x] = 0xffffffff;
                        }

                    }
                }

                Bitmap bitmap = Bitmap.createBitmap(width, height,
                        Bitmap.Config.ARGB_8888);
                bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                return bitmap;
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public boolean checkSerial(long handle, String tag) {
        // Unlike loadSnapshot, this call blocks the caller, and only a failed stop is reported
        // before the result is returned.
        boolean result = INetSDK.StopSearchDevices(handle);
        if (!result) {
            DeviceAddHelper.reportSdkResult(result, "StopSearchDevices", tag);
        }
        return result;

    }


    /**
     * Nothing is held between calls.
     */
    @Override
    public void release() {
    }

    @Override
    public void init(Context context) {

    }
}
