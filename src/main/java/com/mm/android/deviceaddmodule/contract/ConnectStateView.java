/*
 * View contract for a connection state page. Its status and progress displays default to no-ops,
 * while the parent fragment, hiding the footer and titles, and info or error content must be
 * implemented.
 */
package com.mm.android.deviceaddmodule.contract;

import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddmodule.base.BaseView;

public interface ConnectStateView extends BaseView<ConnectStatePresenter> {
    default void showConnected() {
    }

    default void showConnecting() {
    }

    default void showError(int titleRes, String detail, boolean canWifiSetting) {
    }

    default void showProgress(int title, int step, String hint, boolean focus) {
    }

    default void showState(String title, String detail, boolean focus) {
    }

    Fragment getParent();

    void hideFooter();

    void hideTitles();

    void showInfo(String title, String imageUrl, boolean isFullImage);

    void showInfoByResId(int titleResId, String imageUrl, boolean isFullImage);

    /**
     * Differs from the default showError by its parameters: resource ids for the title and
     * subtitle, plus an image URL and a full-image flag.
     */
    void showError(int titleResId, int subtitleResId, String imageUrl, boolean isFullImage);
}
