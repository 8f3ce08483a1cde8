/*
 * Callback pair for a load: delivers the data or a failure message.
 */
package com.mm.android.olddevicemodule.model;

public interface SharedAccountObserver<T> {

    void onFailure(String errorStr);

    void onDataChanged(T data);
}
