/*
 * Handles the login button of DeviceLoginFragment by calling the fragment's showErrorPage and
 * starting a LoginTask with the IP and port captured at view setup.
 */
package com.mm.android.lc.ipDevice;

import android.view.View;

import com.mm.android.mobilecommon.utils.ClickUtils;

class LoginClickListener implements View.OnClickListener {

    final DeviceLoginFragment fragment;

    final String ip;

    final int port;

    LoginClickListener(DeviceLoginFragment fragment, String ip, int port) {
        this.fragment = fragment;
        this.ip = ip;
        this.port = port;
    }


    @Override
    public void onClick(View v) {
        // Ignores rapid repeat taps, so a second login task is not started.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (v.getId() == R.id.device_login) {
            fragment.showErrorPage();
            new LoginTask(this, fragment.handler);
        }
    }

}
