package com.mm.android.playmodule.controller;

public class PlayController {
}
