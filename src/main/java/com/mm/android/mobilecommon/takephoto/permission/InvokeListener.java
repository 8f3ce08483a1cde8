package com.mm.android.mobilecommon.takephoto.permission;

import com.mm.android.mobilecommon.takephoto.model.InvokeParam;

/**
 * Asked before each call to the photo taker whether its permissions are there.
 */
public interface InvokeListener {
    PermissionManager.TPermissionType checkPermission(InvokeParam invokeParam);
}
