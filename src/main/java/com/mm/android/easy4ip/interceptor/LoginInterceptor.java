/*
 * ARouter interceptor that gates navigation to the main activity path and lets every other path
 * through unchanged. For the main path it first prepares the main page. With no account token it
 * refreshes the account info, opens the login screen and interrupts the original route. When not
 * in debug mode, with the fingerprint switch "open" and fingerprint ability stored as true, it
 * opens fingerprint login instead and interrupts once that screen arrives. Otherwise it continues.
 */
package com.mm.android.easy4ip.interceptor;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;

import app.provider.ProviderLocator;
import com.mm.android.easy4ip.Easy4ipApplication;
import com.mm.android.easy4ip.share.utils.AppSessionHelper;
import com.mm.android.mobilecommon.utils.PreferenceHelper;

@Interceptor(priority = 1)
public class LoginInterceptor implements com.alibaba.android.arouter.facade.template.IInterceptor {

    private Context context;

    @Override
    public void init(Context context) {
        // Context kept from init and used later for the redirect navigations.
        this.context = context;
    }

    @Override
    public void process(final com.alibaba.android.arouter.facade.Postcard postcard, final com.alibaba.android.arouter.facade.callback.InterceptorCallback callback) {
        if ("/app/activity/MainActivity".equals(postcard.getPath())) {
            // Runs before the token check, so it happens even when the user is then redirected to
            // login.
            ProviderLocator.getAppProvider().prepareMainPage();
            if (TextUtils.isEmpty(ProviderLocator.getAccountProvider().getToken())) {
                AppSessionHelper.refreshAccountInfo();
                // greenChannel skips all interceptors, so this redirect is not intercepted again.
                com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/UserModule/activity/UserLoginActivity").greenChannel().navigation(context);
                // Interrupting drops the original main-page navigation after login has been
                // started.
                callback.onInterrupt(new Throwable("back"));
                return;
            } else if (!Easy4ipApplication.isDebug && PreferenceHelper.getInstance(context).getString("fpSwitchStatus").equals("open") && PreferenceHelper.getInstance(context).getBoolean("FingerprintAbility")) {
                // The original postcard's extras are carried over to the fingerprint screen, along
                // with fixed intent flags.
                com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/UserModule/activity/LoginFingerprintActivity").greenChannel().withFlags(335544320).with(postcard.getExtras()).navigation(context, new NavigationCallback() {
                    @Override
                    public void onFound(com.alibaba.android.arouter.facade.Postcard postcard) {

                    }

                    @Override
                    public void onLost(com.alibaba.android.arouter.facade.Postcard postcard) {

                    }

                    @Override
                    public void onInterrupt(com.alibaba.android.arouter.facade.Postcard postcard) {

                    }

                    // Only arrival interrupts the original navigation, and the other callbacks do
                    // nothing.
                    @Override
                    public void onArrival(com.alibaba.android.arouter.facade.Postcard postcard) {
                        callback.onInterrupt(new Throwable("back"));
                    }
                });
                // Returning here keeps onContinue from running once the fingerprint route is
                // taken.
                return;
            }
        }
        // Reached for every other path, and for the main path when a token exists and the
        // fingerprint condition fails.
        callback.onContinue(postcard);
    }
}
