/*
 * Declares a single callback, onConfirm, for when a confirmation is made.
 */
package com.mm.android.olddevicemodule.view.callback;

public interface ConfirmView {
    //确认时调用
    void onConfirm();
}
