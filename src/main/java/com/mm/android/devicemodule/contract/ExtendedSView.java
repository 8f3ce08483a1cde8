package com.mm.android.devicemodule.contract;

/**
 * Extends EmptyStateView with index, enabled and visible setters for an extended state.
 */
public interface ExtendedSView extends EmptyStateView {
    void setExtendedStateIndex(int index);

    void setExtendedStateEnabled(boolean enabled);

    void setExtendedStateVisible(boolean visible);
}
