package com.mm.android.deviceaddmodule.contract;

import com.mm.android.mobilecommon.entity.AddApResult;

/**
 * Reports the start and the AddApResult outcome of an AP add.
 */
public interface ApAddResultListener {
    void onStart();

    void onResult(AddApResult result);
}
