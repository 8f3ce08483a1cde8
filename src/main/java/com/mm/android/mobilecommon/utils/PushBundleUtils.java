/*
 * Checks whether a Bundle carries the push-action key or the restart-main-activity key; a null
 * bundle gives false.
 */
package com.mm.android.mobilecommon.utils;

import android.os.Bundle;

public class PushBundleUtils {
    public static boolean hasPushAction(Bundle bundle) {
        return bundle != null && bundle.containsKey("pushAction");
    }

    public static boolean hasRestartMainActivity(Bundle bundle) {
        return bundle != null && bundle.containsKey("restart_mainactivity");
    }
}
