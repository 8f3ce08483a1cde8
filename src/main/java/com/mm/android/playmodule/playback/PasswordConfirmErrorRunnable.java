/*
 * After a rejected password, runs on the UI thread: it reopens the password dialog with the stored
 * choice and the device's TCM ability, then resets the window through updatePlayState.
 */
package com.mm.android.playmodule.playback;

import com.mm.android.playmodule.utils.PlayHelper;

class PasswordConfirmErrorRunnable implements Runnable {

    final PasswordConfirmCallback passwordConfirmCallback;

    PasswordConfirmErrorRunnable(PasswordConfirmCallback passwordConfirmCallback) {
        this.passwordConfirmCallback = passwordConfirmCallback;
    }

    @Override
    public void run() {

        PlayHelper.showEncryptDialog(passwordConfirmCallback.fragment.getActivityOrNull(), passwordConfirmCallback.type,
                PlayHelper.hasTcmAbility(passwordConfirmCallback.fragment.alarmInfo.getDeviceId()), false);

        passwordConfirmCallback.fragment.updatePlayState();
    }

}
