/*
 * Pause and destroy hooks, which PlayerControl extends.
 */
package com.mm.android.playmodule.player2;

public interface Lifecycle {
    void onPause();

    void onDestroy();
}
