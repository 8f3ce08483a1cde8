package lib.mobile.app.helper.flag;

import app.lib.core.user.verification.VerificationTypeUtils;

/**
 * Packs account flags and a kind into one verification type; see VerificationTypeUtils.
 */
public final class FlagHelper {
    private FlagHelper() {
    }

    public static int combine(int flags, int kind) {
        return VerificationTypeUtils.buildType(flags, kind);
    }
}
