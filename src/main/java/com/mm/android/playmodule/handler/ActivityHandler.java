/*
 * Delivers each message to the subclass only while the activity passed to the constructor is still
 * alive. The activity is held weakly, so queued messages do not keep it in memory.
 */
package com.mm.android.playmodule.handler;

import android.os.Handler;
import android.os.Message;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

public abstract class ActivityHandler extends Handler {
    private final WeakReference<FragmentActivity> activityRef;

    public ActivityHandler(FragmentActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        FragmentActivity activity = activityRef.get();
        // Once the activity has been collected, messages are dropped and reach neither
        // onActivityMessage nor the base handler.
        if (activity == null) {
            return;
        }
        onActivityMessage(msg);
        super.handleMessage(msg);
    }

    public abstract void onActivityMessage(Message msg);
}
