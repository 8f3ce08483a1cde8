/*
 * Collects this app's version and package, the phone's Android ID, OS release, model and language,
 * and its current UTC offset. It hands them to the Telberen client as its user-agent info in a
 * single call.
 */
package app.lib.init;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.telberen.client.TelberenClientEnvironment;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Sets up the libraries the app's start needs: the cloud client's description of this app and
 * phone, which goes with every request.
 */
public final class LibraryInitializer {
    private LibraryInitializer() {
    }

    public static void init(Application application) {
        // Stays empty if the package cannot be found, so the start goes on without a version.
        String version = "";
        try {
            PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // May be null, in which case "" is sent.
        String terminalId = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Offset from UTC in hours, e.g. "8" or "-5".
        int offsetHours = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / (60 * 60 * 1000);
        // The offset above was cut to whole hours by integer division, so +5:30 is sent as "5" and
        // -3:30 as "-3". The empty strings fill fields this app leaves blank.
        TelberenClientEnvironment.setClientUaInfo(
                "phone",
                version == null ? "" : version,
                Build.VERSION.RELEASE,
                "Android",
                Build.MODEL,
                terminalId == null ? "" : terminalId,
                application.getPackageName(),
                "",
                Locale.getDefault().getLanguage(),
                "",
                String.valueOf(offsetHours));
    }
}
