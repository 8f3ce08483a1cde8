package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.Presenter;

/**
 * showStringInt takes a prefix plus an int defaultValue; getStringValue takes a string and returns
 * an int.
 */
public interface StringIntView extends Presenter {
    void showStringInt(String prefix, int defaultValue);

    void setStringVisible(boolean visible);

    void setStringChecked(boolean checked);

    void refreshString();

    void setStringEnabled(boolean enabled);

    int getStringValue(String value);

    void setStringEditable(boolean editable);
}
