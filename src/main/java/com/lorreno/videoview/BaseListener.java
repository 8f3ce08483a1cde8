package com.lorreno.videoview;

/**
 * Base of the window listeners that also supply the windows' cover views.
 */
public abstract class BaseListener implements VideoViewAdapter {
}
