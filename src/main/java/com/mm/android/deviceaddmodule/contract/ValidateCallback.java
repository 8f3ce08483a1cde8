package com.mm.android.deviceaddmodule.contract;

/**
 * Pairs a start notification with an isValid query for one validation.
 */
public interface ValidateCallback {
    void onValidateStart();

    boolean isValid();
}
