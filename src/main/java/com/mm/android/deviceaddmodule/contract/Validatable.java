/*
 * One-method validation contract, used as DeviceInfoView's type parameter.
 */
package com.mm.android.deviceaddmodule.contract;

public interface Validatable {
    void validate();
}
