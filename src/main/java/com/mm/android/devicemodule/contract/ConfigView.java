package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;

/**
 * onConfigStart and onConfigFinish are separate callbacks; failure comes through showConfigError
 * with a reason string.
 */
public interface ConfigView extends MvpView {
    void onConfigStart();

    void onConfigFinish();

    void showConfigError(String reason);

    void hideConfig();

    void showConfig();

    void resetConfig();

    void saveConfig();

    void showConfigValue(String value);

    void clearConfig();

    void refreshConfig();

    /**
     * Paired with dismissConfigDialog; each show needs a matching dismiss.
     */
    void showConfigDialog();

    void dismissConfigDialog();

    void onConfigChanged();

    void enableConfig();

    void setConfigEnabled(boolean enabled);

    void setConfigVisible(boolean visible);
}
