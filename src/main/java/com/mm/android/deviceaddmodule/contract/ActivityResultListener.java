/*
 * Contract that receives activity results plus lifecycle, state and network notifications, all
 * defaulting to no-ops except onActivityResult. It also requires device actions: reloading,
 * uploading record time, refreshing controls, opening device or defence settings, and setting or
 * picking a time range.
 */
package com.mm.android.deviceaddmodule.contract;

import android.content.Intent;

public interface ActivityResultListener {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    default void onStart() {
    }

    default void onStop() {
    }

    default void onResume() {
    }

    default void onPause() {
    }

    default void onDestroy() {
    }

    default void onStateChanged(int state) {
    }

    default void onNetworkChanged(boolean connected) {
    }

    void reloadDevice(boolean success);

    void uploadRecordTime(int type);

    void refreshControls();

    void openDeviceSetting();

    void openDefenceSettings();

    void setDefaultTimeRange();

    void selectTimeRange();
}
