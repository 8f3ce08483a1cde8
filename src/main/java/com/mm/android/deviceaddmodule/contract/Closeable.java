package com.mm.android.deviceaddmodule.contract;

/**
 * Project interface, distinct from java.io.Closeable; close declares no checked exception.
 */
public interface Closeable {
    default void close() {
    }

    void loadWifiList();
}
