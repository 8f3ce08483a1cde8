package app.common.core.res.request;

import app.lib.core.user.verification.VerificationTypeUtils;

/**
 * Packs account flags and a kind into one request code and reads them back; see
 * VerificationTypeUtils.
 */
public final class RequestCodeHelper {
    private RequestCodeHelper() {
    }

    public static int generateRequestCode(int flags, int kind) {
        return VerificationTypeUtils.buildType(flags, kind);
    }

    /** The account flags: 0 phone, 1073741824 email. */
    public static int getRequestType(int code) {
        return VerificationTypeUtils.getFlags(code);
    }
}
