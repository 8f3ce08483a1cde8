package com.mm.android.deviceaddmodule.contract;

import android.content.Intent;

/**
 * Bundles activity result, lifecycle, state and network callbacks in one listener.
 */
public interface ActivityResultListener {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onStart();

    void onStop();

    void onResume();

    void onPause();

    void onDestroy();

    void onStateChanged(int state);

    void onNetworkChanged(boolean connected);

}
