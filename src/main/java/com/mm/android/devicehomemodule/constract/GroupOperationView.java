/*
 * Releasable counterpart of GroupOperationActions that takes a list of group ids instead of one,
 * plus a Handler.
 */
package com.mm.android.devicehomemodule.constract;

import android.os.Handler;

import com.mm.android.mobilecommon.base.mvp.Releasable;

import java.util.List;

public interface GroupOperationView extends Releasable {
    void operateGroups(List<Long> groupIds, Handler handler);
}
