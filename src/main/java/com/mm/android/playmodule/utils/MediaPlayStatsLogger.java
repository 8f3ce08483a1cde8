/*
 * Writes info-level log lines under one fixed tag, each message prefixed with an arrow marker.
 */
package com.mm.android.playmodule.utils;

import com.mm.android.mobilecommon.utils.Logger2;

public class MediaPlayStatsLogger {

    public MediaPlayStatsLogger() {
    }

    public static void logInfo(String info) {
        Logger2.info("MediaPlayDataStatisticsUtil", "--->" + info);
    }
}
