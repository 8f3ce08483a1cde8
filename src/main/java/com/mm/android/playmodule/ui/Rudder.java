package com.mm.android.playmodule.ui;

public class Rudder {
}
