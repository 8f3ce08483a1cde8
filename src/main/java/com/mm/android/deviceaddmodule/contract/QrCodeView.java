/*
 * View contract that shows a QR code bitmap, typed by ActivityLifecycleHandler.
 */
package com.mm.android.deviceaddmodule.contract;

import android.content.Context;

import android.graphics.Bitmap;

import com.mm.android.deviceaddmodule.base.BaseView;

public interface QrCodeView extends BaseView<ActivityLifecycleHandler> {
    void showQrCode(Bitmap bitmap);
}
