/*
 * Wraps the platform fingerprint service, which exists from Android M on. init must run first:
 * until it sets manager, every check answers false and startListening does nothing. A listening
 * session is marked by its CancellationSignal. startListening cancels any earlier session, counts
 * failed matches against maxFailures and reports the outcome to the callback held for that
 * session. finish clears the session only while the signal is still the current one, so late
 * callbacks of a cancelled session leave a newer one alone.
 */
package app.fingerprint.identify.lib.core;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager.AuthenticationCallback;
import android.hardware.fingerprint.FingerprintManager.AuthenticationResult;
import android.os.Build;
import android.os.CancellationSignal;

import app.fingerprint.identify.lib.core.base.FingerprintCallbacks;

/**
 * Fingerprint identification with the system fingerprint service. Call init (or initialize)
 * first; without the service every check answers false.
 */
@SuppressWarnings("deprecation")
public class FingerprintManager {
    private final Context context;
    private android.hardware.fingerprint.FingerprintManager manager;
    private CancellationSignal cancellationSignal;
    private FingerprintCallbacks.FingerprintCallback callback;
    private int failedCount;

    public FingerprintManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Below M, manager stays null.
            manager = context.getSystemService(android.hardware.fingerprint.FingerprintManager.class);
        }
    }

    public void initialize() {
        init();
    }

    public boolean isHardwareAvailable() {
        try {
            return manager != null && manager.isHardwareDetected();
        } catch (SecurityException e) {
            return false;
        }
    }

    public boolean hasEnrolledFingerprint() {
        try {
            return manager != null && manager.hasEnrolledFingerprints();
        } catch (SecurityException e) {
            return false;
        }
    }

    /**
     * The device can identify fingerprints (it has the sensor).
     */
    public boolean isSupported() {
        return isHardwareAvailable();
    }

    /**
     * Listens for a finger until it matches or maxFailures attempts have failed.
     */
    public void startListening(final int maxFailures, FingerprintCallbacks.FingerprintCallback callback) {
        // Ends a running session first, which sends it onStateChanged(false), so at most one
        // session listens at a time.
        stopListening();
        if (!isHardwareAvailable()) {
            return;
        }
        this.callback = callback;
        failedCount = 0;
        cancellationSignal = new CancellationSignal();
        // Captured so each callback can tell whether it still belongs to the current session.
        final CancellationSignal signal = cancellationSignal;
        try {
            manager.authenticate(null, signal, 0, new AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(AuthenticationResult result) {
                    // Read before finish clears the field, so the success still reaches the
                    // caller.
                    FingerprintCallbacks.FingerprintCallback cb = FingerprintManager.this.callback;
                    finish(signal);
                    if (cb != null) {
                        cb.onSuccess();
                    }
                }

                @Override
                public void onAuthenticationFailed() {
                    failedCount++;
                    // With maxFailures 3, the third failed match stops listening and reports
                    // onFailed. With 0 or less, the first failure does.
                    if (failedCount >= maxFailures) {
                        FingerprintCallbacks.FingerprintCallback cb = FingerprintManager.this.callback;
                        // Sends onStateChanged(false) before onFailed, and cancels the signal so
                        // that a later error from this session is dropped by the isCanceled check.
                        stopListening();
                        if (cb != null) {
                            cb.onFailed();
                        }
                    }
                }

                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    FingerprintCallbacks.FingerprintCallback cb = FingerprintManager.this.callback;
                    finish(signal);
                    // Errors that arrive after stopListening cancelled this signal are not passed
                    // on.
                    if (cb != null && !signal.isCanceled()) {
                        cb.onError(errorCode);
                    }
                }
            }, null);
        } catch (SecurityException e) {
            // If authenticate is refused, the caller gets error code -1 and never gets
            // onStateChanged(true).
            finish(signal);
            if (callback != null) {
                callback.onError(-1);
            }
            return;
        }
        if (callback != null) {
            // Sent only once authenticate has accepted the request.
            callback.onStateChanged(true);
        }
    }

    private void finish(CancellationSignal signal) {
        // A callback from an older session finds a different or null signal here and changes
        // nothing.
        if (cancellationSignal == signal) {
            cancellationSignal = null;
            callback = null;
        }
    }

    public void stopListening() {
        CancellationSignal signal = cancellationSignal;
        FingerprintCallbacks.FingerprintCallback cb = callback;
        // Cleared before the cancel, so anything the cancel triggers finds no current session.
        cancellationSignal = null;
        callback = null;
        if (signal != null) {
            signal.cancel();
            if (cb != null) {
                cb.onStateChanged(false);
            }
        }
    }
}
