/*
 * Reports whether a package is absent by asking the context's PackageManager for its info under a
 * shared static lock; only these two exceptions count as missing.
 */
package com.mm.android.playmodule.popupwindow;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInstallChecker {
    private static final Object lock = new Object();

    // true when the package is not found or the lookup is unsupported
    public static boolean isPackageMissing(Context context, String packageName) {
        boolean missing = false;
        try {
            PackageManager pm = null;
            synchronized (lock) {
                pm = context.getPackageManager();
                // Flag 0 asks for no extra info, because only whether the lookup throws matters.
                pm.getPackageInfo(packageName, 0);
            }
        } catch (UnsupportedOperationException | PackageManager.NameNotFoundException e) {
            missing = true;
        }
        return missing;
    }
}
