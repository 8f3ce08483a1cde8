/*
 * Receives a loaded avatar bitmap; the "me" tab fragment implements it.
 */
package com.mm.android.easy4ip.me.click;

import android.graphics.Bitmap;

public interface PhotoCallback {
    void onPhotoLoaded(Bitmap bitmap);
}
