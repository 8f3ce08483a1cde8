/*
 * Sets and restores a window's brightness override while a Wi-Fi QR code is shown, and builds that
 * code from the shared device-add state. saveBrightness stores the window's current override in a
 * field, dimScreen sets a fixed level, and restoreBrightness writes the stored value back, so
 * saving has to happen before the level changes. showWifiQrCode takes the stored Wi-Fi credentials
 * and device serial number from the DeviceAddManager singleton and passes the rendered bitmap to
 * the view.
 */
package com.mm.android.deviceaddmodule.presenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Window;
import android.view.WindowManager;

import com.mm.android.deviceaddmodule.contract.ActivityLifecycleHandler;
import com.mm.android.deviceaddmodule.contract.QrCodeView;
import com.mm.android.deviceaddmodule.helper.WifiUtils;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.oemconfigmodule.config.OemConfigManager;

import java.lang.ref.WeakReference;

public class BrightnessPresenter implements ActivityLifecycleHandler {
    /**
     * Held weakly so the presenter does not keep the view in memory after the view is gone.
     */
    WeakReference<QrCodeView> viewRef;
    /**
     * The value captured by saveBrightness. A negative screenBrightness means the window has no
     * override, so restoring such a value hands brightness back to the system setting.
     */
    float originalBrightness;

    public BrightnessPresenter( QrCodeView view ){
        this.viewRef = new WeakReference<>( view );
    }

    private float getScreenBrightness(Activity activity) {
        return activity.getWindow().getAttributes().screenBrightness;
    }

    private void setScreenBrightness(float value, Activity activity) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = value;
        window.setAttributes(lp);
    }

    @Override
    public void saveBrightness(Activity activity) {
        originalBrightness = getScreenBrightness(activity);
    }

    @Override
    public void restoreBrightness(Activity activity) {
        setScreenBrightness(originalBrightness, activity);
    }

    @Override
    public void showWifiQrCode(){
        DeviceAddInfo deviceAddInfo = DeviceAddManager.getInstance().getDeviceAddInfo();
        DeviceAddInfo.WifiInfo info = deviceAddInfo.getWifiInfo();
        // Without saved Wi-Fi info, no code is built and the view is left as it is.
        if( info != null ) {
            String qrcode = CryptoUtils.getWifiQrContent( OemConfigManager.getInstance().getQrCodeTag(), info.getSsid(), info.getPassword(), deviceAddInfo.getDeviceSn() );
            // The same 264 dp value is converted to pixels for both sides, so the code is square.
            Bitmap bitmap = WifiUtils.createQrCode( qrcode, ClickUtils.dp2px(viewRef.get().getSafeContext(), 264.0f), ClickUtils.dp2px(viewRef.get().getSafeContext(), 264.0f));
            if (bitmap != null) {
                viewRef.get().showQrCode(bitmap);
            }
        }
    }

    @Override
    public void dimScreen( Activity activity ){
        // screenBrightness runs from 0 to 1, so 0.8 is a fixed level just under full.
        setScreenBrightness( 0.8f, activity );
    }
}
