/*
 * Confirmation callback whose default onConfirm simply calls login.
 */
package com.mm.android.deviceaddmodule.contract;

public interface ConfirmListener {
    default void onConfirm() {
        login();
    }

    void login();
}
