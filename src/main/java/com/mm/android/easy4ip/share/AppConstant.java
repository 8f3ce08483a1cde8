package com.mm.android.easy4ip.share;

/**
 * Event names the app package posts.
 */
public class AppConstant {
    /** Posted after the cached device cover images were deleted. */
    public static final String DEVICE_IMAGE_UPDATE = "DEVICE_IMAGE_UPDATE";
}
