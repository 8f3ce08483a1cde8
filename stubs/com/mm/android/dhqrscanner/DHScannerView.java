/*
 * Stand-in for the QR code scanner library's scanner view (see BaseScannerView).
 */
package com.mm.android.dhqrscanner;

import android.content.Context;
import android.util.AttributeSet;

public class DHScannerView extends BaseScannerView {

    public DHScannerView(Context context) {
        super(context);
    }

    public DHScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
