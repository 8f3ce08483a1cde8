/*
 * Logs in to the device off the UI thread, stores the returned handle in the fragment and posts
 * message 1 to the fragment's handler. The message carries the error code in arg1 and the device
 * info filled by the login in obj.
 */
package com.mm.android.lc.ipDevice;

import android.os.Handler;

import lib.mobile.app.resource.task.BackgroundTask;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.mm.android.mobilecommon.exception.BusinessException;

class LoginTask extends BackgroundTask {
    final LoginClickListener listener;
    LoginTask(LoginClickListener listener,Handler handler) {
        super(handler);
        this.listener = listener;
    }

    @Override
    public void execute() throws BusinessException {
        // When the view is already destroyed, it returns before logging in and posts nothing.
        if (listener.fragment.viewDestroyed) {
            return;
        }
        listener.fragment.hideKeyboard();
        final NET_DEVICEINFO_Ex deviceinfo = new NET_DEVICEINFO_Ex();
        Integer nError = new Integer(0);
        int type = 20;
        //登陆
        long lLoginHandle = INetSDK.LoginEx2(listener.ip, listener.port, listener.fragment.usernameEdit.getText().toString()
                , listener.fragment.passwordEdit.getText().toString(), type, null, deviceinfo, nError);
        // A handle of 0 means the login failed: the error comes from GetLastError and the
        // fragment's handle is reset. Any other handle is stored, and the error is forced to 0 so
        // the handler takes the success path.
        if (lLoginHandle == 0) {
            nError = INetSDK.GetLastError();
            listener.fragment.loginHandle = 0;
        } else {
            listener.fragment.loginHandle = lLoginHandle;
            nError = 0;
        }
        // message type 错误在arg1
        listener.fragment.handler.obtainMessage(1, nError
                , 0, deviceinfo
        ).sendToTarget();
    }

}
