package com.mm.android.devicemodule.contract;

import android.view.View;

/**
 * Extends EmptyStateView with index, enabled and visible setters for an extended state.
 */
public interface ExtendedSView extends EmptyStateView {
    default void setExtendedStateIndex(int index) {
    }

    default void setExtendedStateEnabled(boolean enabled) {
    }

    default void setExtendedStateVisible(boolean visible) {
    }

    void onCommonSwitchClick(View v);

    void setSwitchChecked(boolean isChecked);

    void setName(int res);

    void setLoadingVisible(boolean visible);

    // The siren-linkage presenter's names.

    /** While a request runs the switch shows its spinner instead of taking taps. */
    default void setSwitchEnabled(boolean enabled) {
        setLoadingVisible(!enabled);
    }
}
