package app.res.util;

import app.lib.core.user.verification.VerificationTypeUtils;

/**
 * Packs account flags and a kind into one verification type; see VerificationTypeUtils.
 */
public final class ChangeTypeUtils {
    private ChangeTypeUtils() {
    }

    public static int build(int flags, int kind) {
        return VerificationTypeUtils.buildType(flags, kind);
    }
}
