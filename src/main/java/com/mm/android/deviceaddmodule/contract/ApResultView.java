/*
 * View contract for an AP add result. showApResult by default passes the result straight to
 * onDeviceAdded, and onCountDownEnd must be implemented.
 */
package com.mm.android.deviceaddmodule.contract;

import com.mm.android.deviceaddmodule.base.BaseView;
import com.mm.android.mobilecommon.entity.AddApResult;

public interface ApResultView extends BaseView<ConnectStepListener> {
    default void showApResult(AddApResult result) {
        onDeviceAdded(result);
    }

    void onDeviceAdded(AddApResult addApResult);

    void onCountDownEnd();
}
