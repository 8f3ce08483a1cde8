/*
 * Step validation callback for ApListView; isValid returns false unless overridden.
 */
package com.mm.android.deviceaddmodule.contract;

public interface ValidateCallback {
    default void onValidateStart() {
    }

    default boolean isValid() {
        return false;
    }

    void onNextClicked();

    boolean isLastStep();
}
