/*
 * Makes the service the SDK component's status listener for as long as it lives, and unregisters
 * it in onDestroy by setting the listener to null. Status codes 40004 and 40005 are reported
 * through ErrorReporter with -1. This happens only when a top context exists and the user is
 * logged in; every other status is ignored. Binding returns an empty LocalBinder.
 */
package com.mm.android.easy4ip.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import app.provider.ProviderLocator;

import com.mm.android.easy4ip.share.utils.AppSessionHelper;
import com.mm.android.mobilecommon.utils.ErrorReporter;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4IpApi.ISdkListener;

public class MultiLoginListenerService extends Service implements ISdkListener {

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Easy4IpComponentApi.instance().SetListener(this);
    }

    @Override
    public void onDestroy() {
        Easy4IpComponentApi.instance().SetListener(null);
        super.onDestroy();
    }

    @Override
    public void onStatus(int code) {
        Context context = ProviderLocator.getAppProvider().getTopContext();
        if (null == context) {
            return;
        }

        if (!AppSessionHelper.isLoggedIn(context)) {
            return;
        }

        if (code == 40004 || code == 40005) {
            ErrorReporter.report(-1);
        }
    }

    static class LocalBinder extends Binder {

    }

}
