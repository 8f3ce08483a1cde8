/*
 * Decides whether to offer an app update from server version info. It compares the installed
 * versionName with the latest and base versions part by part as numbers. A forced upgrade applies
 * when the flag is set and the app is below the base version. Otherwise the prompt is throttled by
 * a login-success count in preferences, which is reset when the prompt fires or when no update
 * exists.
 */
package com.mm.android.easy4ip.share.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.mm.android.mobilecommon.entity.user.AppVersionInfo;
import com.mm.android.mobilecommon.utils.PreferenceHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppVersionChecker {
    private Context context;
    private String currentVersion;
    private String lastVersion;
    private String baseVersion;
    private boolean forceUpgrade = false;

    public AppVersionChecker(Context context, AppVersionInfo info) {
        this.context = context;
        try {
            // If the lookup fails, currentVersion stays null, so both the update check and the
            // forced check return false.
            currentVersion = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        lastVersion = info.getLastVersion();
        baseVersion = info.getBaseVersion();
        forceUpgrade = info.isForceUpgrade();
    }

    /**
     * Removes every 'v' or 'V' anywhere in the string, not only a leading one.
     */
    public static String stripVersionPrefix(String version) {
        return version.replace("v", "").replace("V", "");
    }

    /**
     * Keeps the first run of digits in each dotted part, so "v1.2b.3" gives ["1","2","3"]. A part
     * without digits is kept as it is and later fails Integer.valueOf.
     */
    private static String[] splitVersionParts(String version) {
        String[] verArray = stripVersionPrefix(version).split("\\.");
        Pattern pattern = Pattern.compile("\\d+");
        for (int i = 0; i < verArray.length; i++) {
            Matcher matcher = pattern.matcher(verArray[i]);
            if (matcher.find()) verArray[i] = matcher.group(0);
        }
        return verArray;
    }

    private boolean isUpdateAvailable() {
        if (TextUtils.isEmpty(currentVersion) || TextUtils.isEmpty(lastVersion) || compareVersions(currentVersion, lastVersion) >= 0)
            return false;

        return true;
    }

    /**
     * Compares numerically, so "1.10" against "1.9" is positive (10 versus 9). With an equal
     * prefix the longer one is greater, so "1.2.0" against "1.2" gives 1. Any parse failure
     * returns 0 and counts as equal.
     */
    public static int compareVersions(String s1, String s2) {
        try {
            String[] s1Array = splitVersionParts(s1);
            String[] s2Array = splitVersionParts(s2);
            int minLen = Math.min(s1Array.length, s2Array.length);
            for (int i = 0; i < minLen; ++i) {
                int diff = Integer.valueOf(s1Array[i]).compareTo(Integer.valueOf(s2Array[i]));
                if (diff != 0) {
                    return diff;
                }
            }

            return s1Array.length != s2Array.length ? s1Array.length - s2Array.length : 0;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    public void resetLoginCount() {
        PreferenceHelper.getInstance(context).putInt("USER_LOGIN_SUCCESS_COUNT", 0);
    }

    public boolean isForceUpgradeRequired() {
        boolean forcedUpgrade = forceUpgrade;
        if (forcedUpgrade && !TextUtils.isEmpty(currentVersion) && !TextUtils.isEmpty(baseVersion)) {
            int result = compareVersions(currentVersion, baseVersion);
            if(result < 0) {
                return true;
            }
        }
        return false;
    }

    //    根据用户的登录次数，判断是否显示升级对话框
    public boolean shouldShowUpdate(boolean isDoAutomaticUpdate) {

        if (!isUpdateAvailable()) {
            resetLoginCount();
            return false;
        }

        if (!isDoAutomaticUpdate) {
            return true;
        }

        if (isForceUpgradeRequired()) {
            return true;
        }

        //登录成功次数为5的整数倍时提示升级
        int count = PreferenceHelper.getInstance(context).getInt("USER_LOGIN_SUCCESS_COUNT");
        boolean isOpenAutoCheckUpdate = !PreferenceHelper.getInstance(context).getBoolean("APP_UPDATE_NEVER_REMIND", false);
        if (!isOpenAutoCheckUpdate) {
            return false;
        }

        if (count % 5 == 0) {
            resetLoginCount();
            return true;
        } else {
            return false;
        }
    }

    /** Whether to offer the update now; see shouldShowUpdate. */
    public boolean hasNewVersion(boolean isDoAutomaticUpdate) {
        return shouldShowUpdate(isDoAutomaticUpdate);
    }

    /** See isForceUpgradeRequired. */
    public boolean isForceUpgrade() {
        return isForceUpgradeRequired();
    }
}
