/*
 * Presenter actions for GroupListActivity: loading groups and handling a row or add-button click.
 */
package com.mm.android.devicehomemodule.constract;

import android.app.Activity;

import com.mm.android.mobilecommon.base.mvp.Presenter;

public interface GroupListActions extends Presenter {
    void onLoadGroups();

    void onGroupClicked(Activity activity, int position);
}
