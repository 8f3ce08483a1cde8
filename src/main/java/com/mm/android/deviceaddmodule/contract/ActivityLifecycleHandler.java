package com.mm.android.deviceaddmodule.contract;

import android.app.Activity;

/**
 * Receives activity lifecycle calls; onDestroy takes no activity, unlike the others.
 */
public interface ActivityLifecycleHandler {

    void onCreate(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onDestroy();

}
