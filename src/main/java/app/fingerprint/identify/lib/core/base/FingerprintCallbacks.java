package app.fingerprint.identify.lib.core.base;

/**
 * Callbacks of a fingerprint identification.
 */
public final class FingerprintCallbacks {
    private FingerprintCallbacks() {
    }

    public interface FingerprintCallback {
        /** A finger matched. */
        void onSuccess();

        /** Listening started (true) or stopped (false). */
        void onStateChanged(boolean listening);

        /** The allowed number of failed attempts was used up. */
        void onFailed();

        /** The sensor reported an error (its error code). */
        void onError(int code);
    }
}
