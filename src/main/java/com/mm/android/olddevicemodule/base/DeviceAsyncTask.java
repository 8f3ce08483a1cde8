/*
 * Logs in the device field over P2P off the main thread. It returns the error code when no handle
 * is obtained, and otherwise whatever the subclass computes from the result and the execute()
 * arguments.
 */
package com.mm.android.olddevicemodule.base;

import android.os.AsyncTask;

import app.p2p.P2pLoginManager;

import com.mm.android.logic.db.Device;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginResult;

public abstract class DeviceAsyncTask extends AsyncTask<String, Integer, Integer> {
    protected Device device;

    @Override
    protected Integer doInBackground(String... params) {
        LoginResult loginResult = P2pLoginManager.getInstance().login(device);
        // a zero handle means the login failed; return its error code
        if (loginResult.handle == 0L) {
            return loginResult.errorCode;
        }
        return handleLoginResult(loginResult, params);
    }

    protected abstract Integer handleLoginResult(LoginResult loginResult, String... params);

}
