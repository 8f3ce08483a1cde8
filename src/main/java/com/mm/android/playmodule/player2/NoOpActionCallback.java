/*
 * An ActionCallback whose start and finish hooks do nothing.
 */
package com.mm.android.playmodule.player2;

public class NoOpActionCallback implements ActionCallback {

    @Override
    public void onStart() {

    }

    @Override
    public void onFinish() {

    }
}
