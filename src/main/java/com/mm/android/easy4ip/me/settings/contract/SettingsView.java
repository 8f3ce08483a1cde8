package com.mm.android.easy4ip.me.settings.contract;

public interface SettingsView {
    /** Whether "always allow mobile data" is ticked. */
    boolean isEnabled();

    default void setCellularAllowed(boolean allowed) {
    }

    void setVisible(boolean isBuy);

    void setTitle2(String defComLable);

    void setChecked(boolean isChecked);

    void showDialog();

    boolean isVisible();

    void showLoading();

    void showToast(String message);

    void showError(String message);

    void showMessage(String stringFromRet2);

    void dismissDialog();

    boolean isSwitchOn();

    void setPadding(int i, int i1, int i2, int i3);

    void setLoading(boolean b);

    void showHint(String string, int defPasm);

}
