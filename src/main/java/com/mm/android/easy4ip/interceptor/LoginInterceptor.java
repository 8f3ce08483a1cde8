package com.mm.android.easy4ip.interceptor;

import android.content.Context;
import android.text.TextUtils;

import b.a.a.a.b.b.b_2;

import app.provider.ProviderLocator;
import com.mm.android.easy4ip.Easy4ipApplication;
import com.mm.android.easy4ip.share.utils.AppSessionHelper;
import com.mm.android.mobilecommon.utils.PreferenceHelper;

public class LoginInterceptor implements b.a.a.a.b.e.a_2 {

    private Context context;

    @Override
    public void A9(Context context) {
        this.context = context;
    }

    @Override
    public void Xb(final b.a.a.a.b.a_2 postcard, final b.a.a.a.b.b.a_2 callback) {
        // Only the main-page route is checked. Every other route goes straight on to the callback
        // at the end.
        if ("/app/activity/MainActivity".equals(postcard.f())) {
            ProviderLocator.getAppProvider().prepareMainPage();
            // Without a token the login screen opens instead, and the main-page route is aborted.
            if (TextUtils.isEmpty(ProviderLocator.getAccountProvider().getToken())) {
                AppSessionHelper.refreshAccountInfo();
                b.a.a.a.c.a_2.c().a("/UserModule/activity/UserLoginActivity").x().A(context);
                callback.b(new Throwable("back"));
                return;
            } else if (!Easy4ipApplication.isDebug && PreferenceHelper.getInstance(context).getString("fpSwitchStatus").equals("open") && PreferenceHelper.getInstance(context).getBoolean("FingerprintAbility")) {
                // Extras of the original route are passed on to the fingerprint screen.
                b.a.a.a.c.a_2.c().a("/UserModule/activity/LoginFingerprintActivity").x().L(335544320).H(postcard.q()).B(context, new b_2() {
                    @Override
                    public void a(b.a.a.a.b.a_2 postcard) {

                    }

                    @Override
                    public void b(b.a.a.a.b.a_2 postcard) {

                    }

                    @Override
                    public void c(b.a.a.a.b.a_2 postcard) {

                    }

                    @Override
                    public void d(b.a.a.a.b.a_2 postcard) {
                        // The main-page route is aborted only from this callback. The other three
                        // callbacks leave it pending.
                        callback.b(new Throwable("back"));
                    }
                });
                return;
            }
        }
        callback.a(postcard);
    }
}
