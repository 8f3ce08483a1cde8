/*
 * View contract for entering and leaving an edit mode and showing one TimeSettingInfo item.
 */
package com.mm.android.devicemodule.contract;

import android.view.View;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.entity.TimeSettingInfo;

public interface EditModeView extends MvpView {
    void showEditMode();

    void dismissEdit();

    void showEditItem(TimeSettingInfo item);

    void onCommonSwitchClick(View v);
}
