/*
 * Contract for a settings screen covering switches, push period text, a dialog, loading state,
 * toasts, errors, messages, hints and padding.
 */
package com.mm.android.easy4ip.me.settings.contract;

public interface SettingsView {
    /** Whether "always allow mobile data" is ticked. */
    boolean isEnabled();

    /**
     * The default body does nothing, so implementers need not override it, and calls have no
     * effect unless they do.
     */
    default void setCellularAllowed(boolean allowed) {
    }

    void setVisible(boolean isBuy);

    void setPushPeriod(String period);

    void setChecked(boolean isChecked);

    void showDialog();

    boolean isVisible();

    void showLoading();

    void showToast(String message);

    void showError(String message);

    void showMessage(String message);

    void dismissDialog();

    boolean isSwitchOn();

    void setPadding(int left, int top, int right, int bottom);

    void setLoading(boolean b);

    void showHint(String string, int defPasm);

}
