package com.lorreno.videoview;

/**
 * The video view's log front; it writes through the app's log front.
 */
public class Logger2 extends com.mm.android.mobilecommon.utils.Logger2 {
}
