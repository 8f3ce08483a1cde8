/*
 * Presenter contract for a selection mode: it reports whether the mode is on, restores checked
 * items for a position, leaves the mode and returns the selected device.
 */
package com.mm.android.devicemodule.contract;

import android.content.Intent;

import android.util.SparseBooleanArray;

import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public interface SelectPresenter extends Presenter {
    boolean isSelectMode();

    /**
     * @param position position
     */
    void restoreChecked(int position, SparseBooleanArray checkedItems);

    void exitSelectMode();

    DHDevice getSelectedDevice();

    void dispatchIntentData(Intent intent);
}
