/*
 * Stand-in for the QR code scanner library's view base: a camera preview that decodes QR codes.
 * There is no camera here: what the camera sees is the picture file that the system property
 * "qrscanner.picture" names. Half a second after scanning starts, the picture is decoded with
 * zxing and a code found is handed to onDecoded, which tells the listeners; a picture without a
 * code (or no picture) tells them nothing, as a camera that sees none.
 */
package com.mm.android.dhqrscanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public abstract class BaseScannerView extends FrameLayout {

    /** Told the text of each decoded code, or that scanning failed. */
    public interface HandleDecodeResultListener {
        void onHandleDecodeResult(String content, byte[] barcode, int scaleFactor, int rawImageSize);

        void onScanError();
    }

    /** Told the text of each decoded code. */
    public interface DecodeResultListener {
        void handleDecodeResult(String text, byte[] barcode, int width, int height);
    }

    private HandleDecodeResultListener handleListener;
    private DecodeResultListener decodeListener;
    private boolean scanning;
    private boolean flashlight;

    public BaseScannerView(Context context) {
        super(context);
    }

    public BaseScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHandleDecodeResuleListener(HandleDecodeResultListener listener) {
        this.handleListener = listener;
    }

    public void setHandleDecodeResuleListener(DecodeResultListener listener) {
        this.decodeListener = listener;
    }

    /** Decodes the picture the camera sees (see the top of this file). */
    private final Runnable lookAtPicture = new Runnable() {
        @Override
        public void run() {
            String path = System.getProperty("qrscanner.picture");
            Bitmap picture = path == null ? null : BitmapFactory.decodeFile(path);
            if (picture == null) {
                return;
            }
            int width = picture.getWidth();
            int height = picture.getHeight();
            int[] pixels = new int[width * height];
            picture.getPixels(pixels, 0, width, 0, 0, width, height);
            try {
                Result code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
                onDecoded(code.getText(), code.getRawBytes(), width, height);
            } catch (ReaderException noCode) {
                // the camera sees no code
            }
        }
    };

    public void startScan() {
        scanning = true;
        removeCallbacks(lookAtPicture);
        postDelayed(lookAtPicture, 500);
    }

    public void stopScan() {
        scanning = false;
        removeCallbacks(lookAtPicture);
    }

    public void release() {
        stopScan();
        handleListener = null;
        decodeListener = null;
    }

    public void setFlashlight(boolean on) {
        this.flashlight = on;
    }

    public void setFlashLight(boolean on) {
        setFlashlight(on);
    }

    /** Reports a decoded code while scanning; scanning stops until startScan is called again. */
    public void onDecoded(String content, byte[] barcode, int width, int height) {
        if (!scanning) {
            return;
        }
        scanning = false;
        if (handleListener != null) {
            handleListener.onHandleDecodeResult(content, barcode, 1, width * height);
        }
        if (decodeListener != null) {
            decodeListener.handleDecodeResult(content, barcode, width, height);
        }
    }
}
