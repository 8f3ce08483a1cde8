/*
 * Releasable action that operates on a single group id, taking a Handler with it.
 */
package com.mm.android.devicehomemodule.constract;

import android.os.Handler;

import com.mm.android.mobilecommon.base.mvp.Releasable;

public interface GroupOperationActions extends Releasable {
    void operateGroup(Long groupId, Handler handler);
}
