/*
 * Stand-in for the QR code scanner library's view base: a camera preview that decodes QR codes.
 * There is no camera here, so scanning only keeps its state; listeners hear of a code when one
 * is handed to onDecoded.
 */
package com.mm.android.dhqrscanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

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

    public void startScan() {
        scanning = true;
    }

    public void stopScan() {
        scanning = false;
    }

    public void release() {
        scanning = false;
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
