/*
 * Listener for an AP add result. onStart and onResult do nothing by default, while saveDeviceName
 * and setApResult must be implemented.
 */
package com.mm.android.deviceaddmodule.contract;

import com.mm.android.mobilecommon.entity.AddApResult;

public interface ApAddResultListener {
    default void onStart() {
    }

    default void onResult(AddApResult result) {
    }

    void saveDeviceName();

    void setApResult(AddApResult result);
}
