/*
 * Picks a listed name by position; GroupModifyNameActivity also sends -1 once during setup.
 */
package com.mm.android.devicehomemodule.constract;

import com.mm.android.mobilecommon.base.mvp.Presenter;

public interface GroupModifyNameActions extends Presenter {
    void onNameSelected(int position);
}
