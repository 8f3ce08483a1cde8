package app.res.verify;

import app.lib.core.user.verification.VerificationTypeUtils;

/**
 * Reads and builds verification types; see VerificationTypeUtils.
 */
public final class VerificationTypeHelper {
    private VerificationTypeHelper() {
    }

    public static int combineType(int flags, int kind) {
        return VerificationTypeUtils.buildType(flags, kind);
    }

    /** The account flags: 0 phone, 1073741824 email. */
    public static int getAccountBindType(int type) {
        return VerificationTypeUtils.getFlags(type);
    }

    /** The kind (usage). */
    public static int getVerificationType(int type) {
        return VerificationTypeUtils.getKind(type);
    }
}
