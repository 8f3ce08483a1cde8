/*
 * Drives the about screen. requestLatestVersion must answer before a tap on the version row does
 * anything: its callback stores latestVersion, and onClick later decides from it whether to show
 * the update dialog or a "latest version" toast. Taps on the app icon count toward a hidden switch
 * that turns the app's file logging on or off. The other rows open the app store, the feedback
 * screen or a web page.
 */
package com.mm.android.easy4ip.me.settings.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.mm.android.mobilecommon.utils.ClickUtils;
import app.provider.ProviderLocator;
import app.prefs.UserPrefs;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.easy4ip.me.settings.FeedbackActivity;
import com.mm.android.easy4ip.me.settings.contract.VersionView;
import com.mm.android.easy4ip.services.logService.LogService;
import com.mm.android.easy4ip.share.listeners.NoOpClickListener;
import com.mm.android.easy4ip.share.utils.AppVersionChecker;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;
import com.mm.android.mobilecommon.utils.AppUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.webview.CommonWebViewActivity;
import com.mm.android.yale.R;

public class AboutPresenter extends NoOpClickListener {
    private Context context;

    private VersionView view;

    /**
     * Counts quick taps on the about icon since the last reset. It returns to 0 after a toggle, or
     * when a tap fails the quick-click check.
     */
    private int clickCount;

    /**
     * Set after a toggle so that later quick taps in the same burst are ignored. Only a tap that
     * fails the quick-click check clears it.
     */
    private boolean debugToggled;

    /**
     * Stays null until the version query reports success (what == 1). While it is null, a tap on
     * the version row does nothing.
     */
    private AppVersionInfo latestVersion;


    public AboutPresenter(Context context, VersionView view) {
        this.view = view;
        this.context = context;
    }

    private void rateApp() {
        AppUtils.openAppStore(context);
    }

    // Every fourth counted tap flips the log mode once; a failed click check resets the counter.
    private void toggleDebugMode() {
        // Read before any branch, so that both the preference write and the Logger2 call use the
        // state from before this tap. For example, with logging off, the fourth counted tap turns
        // logging on and Logger2 is set to true.
        boolean isLogEnable = UserPrefs.isLogEnable();
        if (ClickUtils.isQuickClick()) {
            // Once the mode has flipped, the rest of a fast burst is ignored. Eight rapid taps
            // therefore flip the mode once, not twice.
            if (this.debugToggled) {
                return;
            }

            this.clickCount++;
            if (this.clickCount >= 4) {
                // The log service collects the app's log into files while log mode is on.
                Intent logService = new Intent(context, LogService.class);
                if (isLogEnable) {
                    UserPrefs.setLogEnable(false);
                    LogHelper.setLogMode(false, false, false);
                    context.stopService(logService);
                    view.setAutoUpdate(false);
                } else {
                    UserPrefs.setLogEnable(true);
                    LogHelper.setLogMode(true, true, true);
                    context.startService(logService);
                    view.setAutoUpdate(true);
                }

                // Uses the inverse of the old value, which matches the state just written in
                // either branch.
                Logger2.setDebugEnabled(!isLogEnable);
                this.debugToggled = true;
                this.clickCount = 0;
            }
        } else {
            this.clickCount = 0;
            this.debugToggled = false;
        }
    }

    /**
     * Shows the installed app version name.
     */
    public void showAppVersion() {
        try {
            // Flag 0 asks only for basic package data. If the lookup fails, the trace is printed
            // and the view keeps whatever it showed before.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            view.showVersionName(info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the context passed in, not the field. isTitleFollowHTML is sent as true together with
     * the page URL.
     */
    public void openWebPage(Context context, String url) {
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.putExtra("isTitleFollowHTML", true);
        intent.setClass(context, CommonWebViewActivity.class);
        context.startActivity(intent);
    }

    public void requestLatestVersion() {
        ProviderLocator.getAppProvider().getLatestAppVersion(new ErrorHandler() {
            @Override
            public void handleError(Message msg) {
                // what == 1 is the success code; the reply object is the version info. Any other
                // code hands null to the view.
                if (msg.what == 1) {
                    latestVersion = (AppVersionInfo) msg.obj;
                    view.showVersionInfo(latestVersion);
                } else {
                    view.showVersionInfo(null);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.app_version_rl:
                if (latestVersion != null) {
                    AppVersionChecker checker = new AppVersionChecker(context, latestVersion);
                    // false is passed to the checker. Its answer picks either the update dialog or
                    // the short "already latest" toast.
                    if (checker.shouldShowUpdate(false)) {
                        this.view.showUpdateDialog(latestVersion);
                    } else {
                        Toast.makeText(context, R.string.device_manager_latest_version_tip, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.me_rate_imou:
                rateApp();
                break;
            case R.id.me_settings_about_icon:
                toggleDebugMode();
                break;
            case R.id.me_settings_feedback:
                Intent intent = new Intent(context, FeedbackActivity.class);
                context.startActivity(intent);
                break;
            case R.id.title_left:
                this.view.hideLoading();
                break;
        }
    }
}
