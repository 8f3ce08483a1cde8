/*
 * Stand-in for the fingerprint identification library (not served by the registry): identifies
 * the user's finger with Android's own fingerprint service, allowing a number of tries.
 */
package com.wei.android.lib.fingerprintidentify;

import android.content.Context;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

public class FingerprintIdentify {
    private static final int FINGERPRINT_ERROR_LOCKOUT = 7;
    private static final int FINGERPRINT_ERROR_LOCKOUT_PERMANENT = 9;
    private static final int FINGERPRINT_ERROR_CANCELED = 5;

    private final Context context;
    private FingerprintManagerCompat manager;
    private CancellationSignal cancellationSignal;

    public FingerprintIdentify(Context context) {
        this.context = context;
    }

    public void init() {
        manager = FingerprintManagerCompat.from(context);
    }

    public boolean isHardwareEnable() {
        return manager != null && manager.isHardwareDetected();
    }

    public boolean isRegisteredFingerprint() {
        return manager != null && manager.hasEnrolledFingerprints();
    }

    public boolean isFingerprintEnable() {
        return isHardwareEnable() && isRegisteredFingerprint();
    }

    /** Starts an identification that allows maxAvailableTimes tries. */
    public void startIdentify(final int maxAvailableTimes, final BaseFingerprint.IdentifyListener listener) {
        cancelIdentify();
        if (!isFingerprintEnable()) {
            listener.onStartFailedByDeviceLocked();
            return;
        }
        final CancellationSignal signal = new CancellationSignal();
        cancellationSignal = signal;
        try {
            manager.authenticate(null, 0, signal, new FingerprintManagerCompat.AuthenticationCallback() {
                private int tries;

                @Override
                public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                    listener.onSucceed();
                }

                @Override
                public void onAuthenticationFailed() {
                    tries++;
                    if (tries >= maxAvailableTimes) {
                        signal.cancel();
                        listener.onFailed(false);
                    } else {
                        listener.onNotMatch(maxAvailableTimes - tries);
                    }
                }

                @Override
                public void onAuthenticationError(int errMsgId, CharSequence errString) {
                    if (errMsgId == FINGERPRINT_ERROR_CANCELED) {
                        return;
                    }
                    listener.onFailed(errMsgId == FINGERPRINT_ERROR_LOCKOUT || errMsgId == FINGERPRINT_ERROR_LOCKOUT_PERMANENT);
                }
            }, null);
        } catch (RuntimeException e) {
            cancellationSignal = null;
            listener.onStartFailedByDeviceLocked();
        }
    }

    public void cancelIdentify() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }
}
