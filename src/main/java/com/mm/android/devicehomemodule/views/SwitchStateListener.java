/*
 * Two callbacks reporting a new boolean state, one for mute and one for the camera.
 */
package com.mm.android.devicehomemodule.views;

public interface SwitchStateListener {
    void onMuteToggled(boolean b);

    void onCameraToggled(boolean b);
}
