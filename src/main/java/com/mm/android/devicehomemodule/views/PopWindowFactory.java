/*
 * Shows a device status popup at the bottom of an activity and dims the window behind it for as
 * long as the popup is open. showPopWindow sets the dim, picks the popup for the requested type
 * and arranges for the dim to be cleared, either when the popup is dismissed or right away when no
 * popup was made.
 */
package com.mm.android.devicehomemodule.views;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.resources.LayoutIds;

import com.mm.android.mobilecommon.base.BasePopupWindow;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public class PopWindowFactory {

    public enum PopWindowType {
        DEVOPTIONS,
        WIFI,
        WIFI_SIGNAL,
        POWER,
        SIGNAL,
        SIMCARD,
        /**
         * No SIM card.
         */
        NO_SIMCARD,//没有SIM卡
        LAN,
        LOCK,
    }

    /**
     * The popup is built for the most specific object given: the AP if it is non-null, otherwise
     * the channel, otherwise the device. It is placed at the bottom of the activity's decor view
     * and then show(activity) is called.
     */
    private BasePopupWindow createPopWindow(Activity activity, DHDevice device, DHChannel channel, DHAp dhAp, PopWindowType statusType) {
        DeviceStatusPopWindow basePopupWindow;
        View devOptionPop = LayoutInflater.from(activity).inflate(LayoutIds.N, null);
        if (dhAp != null) {
            basePopupWindow = new DeviceStatusPopWindow(devOptionPop, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, statusType, dhAp);
        } else if (channel != null) {
            basePopupWindow = new DeviceStatusPopWindow(devOptionPop, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, statusType, channel);
        } else {
            basePopupWindow = new DeviceStatusPopWindow(devOptionPop, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, statusType, device);
        }
        View rootView = activity.getWindow().getDecorView();
        basePopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        basePopupWindow.show(activity);
        return basePopupWindow;
    }

    public BasePopupWindow showPopWindow(final Activity activity, PopWindowType popWindowType, DHDevice device, DHChannel channel, DHAp dhAp) {
        // The window's own attributes object is changed and written back, and onDismiss later
        // resets alpha on this same object.
        final WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.5f;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(params);

        BasePopupWindow popupWindow = null;
        // Each handled case passes its own type through. DEVOPTIONS and WIFI_SIGNAL reach the
        // default branch, so no popup is made and null is returned.
        switch (popWindowType) {
            case WIFI:
                popupWindow = createPopWindow(activity, device, channel, dhAp, PopWindowType.WIFI);
                break;
            case POWER:
                popupWindow = createPopWindow(activity, device, channel, dhAp, PopWindowType.POWER);
                break;
            case SIGNAL:
                popupWindow = createPopWindow(activity, device, channel, dhAp, PopWindowType.SIGNAL);
                break;
            case SIMCARD:
                popupWindow = createPopWindow(activity, device, channel, dhAp, PopWindowType.SIMCARD);
                break;
            case NO_SIMCARD:
                popupWindow = createPopWindow(activity, device, channel, dhAp, PopWindowType.NO_SIMCARD);
                break;
            case LAN:
                popupWindow = createPopWindow(activity, device, channel, dhAp, PopWindowType.LAN);
                break;
            case LOCK:
                popupWindow = createPopWindow(activity, device, channel, dhAp, PopWindowType.LOCK);
                break;
            default:
                break;
        }

        if (null != popupWindow) {
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    params.alpha = 1f;
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    activity.getWindow().setAttributes(params);
                }
            });
        } else {
            // With no popup there is nothing to dismiss, so the dim set above is cleared right
            // away.
            params.alpha = 1f;
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            activity.getWindow().setAttributes(params);
        }
        return popupWindow;
    }
}
