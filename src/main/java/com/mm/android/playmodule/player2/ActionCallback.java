package com.mm.android.playmodule.player2;

public interface ActionCallback {
}
