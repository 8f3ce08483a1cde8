package com.mm.android.devicemodule.devicemanager.helper;

import android.content.Context;

import com.mm.android.mobilecommon.utils.PreferenceHelper;

import app.provider.ProviderLocator;

/**
 * Settings of the device pages kept on the phone.
 */
public class DeviceManagerHelper {

    private static final String ALTERNATE_ALARM_SOUND = "use_alternate_alarm_sound";

    private DeviceManagerHelper() {
    }

    /**
     * Whether alarm playback uses the alternate alarm sound; off unless the user chose it.
     */
    public static boolean useAlternateAlarmSound() {
        Context context = ProviderLocator.getAppProvider().getContext();
        return context != null && PreferenceHelper.getInstance(context).getBoolean(ALTERNATE_ALARM_SOUND, false);
    }
}
