package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.Presenter;

/**
 * getValue returns a long; isValueValid is queried separately from it.
 */
public interface LongValueView extends Presenter {
    void clearValue();

    void refreshValue();

    long getValue();

    void resetValue();

    void setValueEnabled(boolean enabled);

    void saveValue();

    boolean isValueValid();
}
