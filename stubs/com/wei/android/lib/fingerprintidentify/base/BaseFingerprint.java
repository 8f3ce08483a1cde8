/*
 * Stand-in for the fingerprint identification library (not served by the registry): the
 * listener of an identification.
 */
package com.wei.android.lib.fingerprintidentify.base;

public abstract class BaseFingerprint {

    public interface IdentifyListener {
        void onSucceed();

        /** A finger that did not match; availableTimes tries are left. */
        void onNotMatch(int availableTimes);

        /** No try left, or the sensor locked itself (isDeviceLocked). */
        void onFailed(boolean isDeviceLocked);

        void onStartFailedByDeviceLocked();
    }
}
