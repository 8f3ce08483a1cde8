package com.mm.android.playmodule.player;

public class MMWindowPlayController {
}
