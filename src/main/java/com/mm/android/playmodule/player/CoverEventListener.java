package com.mm.android.playmodule.player;

public interface CoverEventListener {
}
