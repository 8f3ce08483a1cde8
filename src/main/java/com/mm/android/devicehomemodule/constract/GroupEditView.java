/*
 * Marker view contract for group editing, adding nothing to MvpView.
 */
package com.mm.android.devicehomemodule.constract;

import com.mm.android.mobilecommon.base.mvp.MvpView;

public interface GroupEditView extends MvpView {
}
