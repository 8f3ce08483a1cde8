package app.user.core.res.verify;

import app.lib.core.user.verification.VerificationTypeUtils;

/**
 * Reads and builds verification types; see VerificationTypeUtils.
 */
public final class VerificationTypes {
    private static final int EMAIL = 1073741824;

    private VerificationTypes() {
    }

    public static int resolveType(int flags, int kind) {
        return VerificationTypeUtils.buildType(flags, kind);
    }

    /** The account flags: 0 phone, 1073741824 email. */
    public static int getContactKind(int type) {
        return VerificationTypeUtils.getFlags(type);
    }

    /** The kind (usage). */
    public static int getVerificationType(int type) {
        return VerificationTypeUtils.getKind(type);
    }

    /** The same kind for an email account. */
    public static int toEmailType(int type) {
        return VerificationTypeUtils.buildType(EMAIL, VerificationTypeUtils.getKind(type));
    }
}
