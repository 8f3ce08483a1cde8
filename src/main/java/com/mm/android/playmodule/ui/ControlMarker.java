package com.mm.android.playmodule.ui;

/**
 * Empty marker interface.
 */
public interface ControlMarker {
}
