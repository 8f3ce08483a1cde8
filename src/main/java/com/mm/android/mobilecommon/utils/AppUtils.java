/*
 * Static helpers for host screens and platform state. They open the store or system settings pages
 * through one start helper that logs when no app can handle the intent. They also read the last
 * known location, the screen state and the manifest channel, and write bitmaps or link text. Most
 * failures are logged and turned into plain defaults such as "", false or {0, 0} rather than
 * thrown.
 */
package com.mm.android.mobilecommon.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * App-level helpers: the store page, system settings pages, the last known location, screen
 * state, the distribution channel and a few view and file helpers.
 */
public class AppUtils {
    private static final String TAG = "AppUtils";

    /** The distribution channel named by the manifest meta-data "CHANNEL", or "". */
    public static String getChannel(Context context) {
        // Any failure, including an unknown package name, is logged and gives "", as does a
        // manifest with no meta-data.
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object channel = info.metaData.get("CHANNEL");
                // String.valueOf keeps values that aren't text, e.g. a numeric meta-data value
                // comes back as its digits.
                return channel == null ? "" : String.valueOf(channel);
            }
        } catch (Exception e) {
            Logger2.error(TAG, "getChannel: " + e);
        }
        return "";
    }

    /** From Android 6 the system hides the Wi-Fi MAC address from apps. */
    public static boolean isMacAddressRestricted() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** From Android 10 geofences need the separate background location permission. */
    public static boolean isBackgroundLocationRequired() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean needsBackgroundLocation() {
        return isBackgroundLocationRequired();
    }

    /** {latitude, longitude} of the last known location; {0, 0} when there is none. */
    public static double[] getLatitudeAndLongitude(Context context) {
        // {0, 0} also stands for no fix, so callers can't tell it from a real fix at those
        // coordinates.
        double[] result = new double[]{0, 0};
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager == null) {
                return result;
            }
            Location best = null;
            // Only enabled providers are read, and the fix with the latest time wins, e.g. a GPS
            // fix from ten minutes ago loses to a network fix from one minute ago.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            if (best != null) {
                result[0] = best.getLatitude();
                result[1] = best.getLongitude();
            }
        } catch (SecurityException e) {
            // Without location permission, getLastKnownLocation throws SecurityException, and the
            // zero result is returned instead.
            Logger2.error(TAG, "no location permission");
        }
        return result;
    }

    public static double[] getLocation(Context context) {
        return getLatitudeAndLongitude(context);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isScreenOn() {
        // Uses the context saved by AppInitializer.init; before init, or without a power service,
        // the screen counts as on.
        Context context = AppInitializer.appContext;
        if (context == null) {
            return true;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm == null || pm.isInteractive();
    }

    /** Opens this app's page in the app store. */
    public static void openAppStore(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        start(context, intent);
    }

    public static void openAppMarket(Context context) {
        openAppStore(context);
    }

    public static void openMarket(Context context) {
        openAppStore(context);
    }

    public static void openWifiSettings(Context context) {
        start(context, new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    public static void openNetworkSettings(Context context) {
        start(context, new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }

    /** Help for picking the Wi-Fi network: the system Wi-Fi settings. */
    public static void showHelp(Context context) {
        openWifiSettings(context);
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a context that isn't an activity needs FLAG_ACTIVITY_NEW_TASK,
        // so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger2.error(TAG, "no activity for " + intent);
        }
    }

    /** Shows text in the view as one link that runs span. */
    public static void setLinkText(String text, ClickableSpan span, TextView view) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        // One span over the whole text makes all of it the link; a null text gives an empty span.
        spannable.setSpan(span, 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(spannable);
        // Without LinkMovementMethod the TextView would show the span but not pass taps to it.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** Writes the bitmap to path as a JPEG. */
    public static boolean saveBitmap(String path, Bitmap bitmap) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            // Missing folders are made first; if that fails, opening the stream throws and the
            // method returns false.
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 100, the highest; the return value is compress's own success flag.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            Logger2.error(TAG, "saveBitmap: " + e);
            return false;
        }
    }
}
