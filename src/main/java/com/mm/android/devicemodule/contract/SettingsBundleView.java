package com.mm.android.devicemodule.contract;

import android.os.Bundle;

import com.mm.android.mobilecommon.base.mvp.MvpView;

/**
 * View contract where settings travel as an android Bundle, through showBundle and saveBundle.
 */
public interface SettingsBundleView extends MvpView {
    void hideLoading();

    void showResult(boolean success, String result);

    void showValue(String value);

    void setSwitchState(boolean checked);

    void setSwitchEnabled(boolean enabled);

    void onSaveFinished();

    void showBundle(Bundle bundle);

    void saveBundle(Bundle bundle);

    void showSaveError();
}
