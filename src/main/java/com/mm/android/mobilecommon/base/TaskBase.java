package com.mm.android.mobilecommon.base;

import com.mm.android.mobilecommon.common.PermissionHelper;

/**
 * Default permission callback: cancelling does nothing, and denial is not intercepted.
 */
public abstract class TaskBase implements PermissionHelper.PermissionCallback {
    @Override
    public void onCancel() {

    }

    @Override
    public boolean interceptDenied() {
        return false;
    }
}
