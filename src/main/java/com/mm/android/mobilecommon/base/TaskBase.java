package com.mm.android.mobilecommon.base;

import com.mm.android.mobilecommon.common.PermissionHelper;

/**
 * Default permission callback: cancelling does nothing, and denial is not intercepted.
 * Subclasses take the grant as onGranted or onPermissionGranted, and may intercept a denial as
 * interceptDenied or onPermissionDenied.
 */
public abstract class TaskBase implements PermissionHelper.PermissionCallback {
    @Override
    public void onCancel() {

    }

    @Override
    public void onGranted() {
        onPermissionGranted();
    }

    public void onPermissionGranted() {
    }

    @Override
    public boolean interceptDenied() {
        return onPermissionDenied();
    }

    public boolean onPermissionDenied() {
        return false;
    }
}
