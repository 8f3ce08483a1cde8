/*
 * View contract for a screen with content, empty, error and per-item loading states; setVisible is
 * the only member with a default.
 */
package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;

public interface EmptyStateView extends MvpView {
    void hideContent();

    void setEnabledState(boolean enabled);

    default void setVisible(boolean visible) {
    }

    void showEmpty();

    void showError();

    void showTitle(String null_view_title);

    void onDialogResult(int then);

    void showItemLoading(boolean show);
}
