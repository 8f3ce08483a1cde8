package app.res.account;

import app.lib.core.user.verification.VerificationTypeUtils;

/**
 * Packs account flags and a kind into one verification type; see VerificationTypeUtils.
 */
public final class VerificationParams {
    private VerificationParams() {
    }

    public static int create(int flags, int kind) {
        return VerificationTypeUtils.buildType(flags, kind);
    }
}
