package app.core.base.user.flag;

import app.lib.core.user.verification.VerificationTypeUtils;

/**
 * Packs account flags and a kind into one verification type; see VerificationTypeUtils.
 */
public final class RequestFlags {
    private RequestFlags() {
    }

    public static int combine(int flags, int kind) {
        return VerificationTypeUtils.buildType(flags, kind);
    }
}
