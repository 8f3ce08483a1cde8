package app.main.core.res.bind;

import android.text.TextUtils;

import app.lib.core.user.verification.VerificationTypeUtils;

/**
 * Request codes of the account bind pages (account flags and kind packed as in
 * VerificationTypeUtils) and the bind state of the phone and email of an account.
 */
public final class AccountBindHelper {
    private AccountBindHelper() {
    }

    public static int buildRequestCode(int flags, int kind) {
        return VerificationTypeUtils.buildType(flags, kind);
    }

    /** The account flags of a request code: 0 phone, 1073741824 email. */
    public static int getAccountType(int requestCode) {
        return VerificationTypeUtils.getFlags(requestCode);
    }

    /**
     * 0 when the account has an email, 1 when it has none but can bind one (it signs in with a
     * phone, or is a local user), 2 when there is neither.
     */
    public static int getEmailBindType(String email, String phone, boolean isLocalUser) {
        if (!TextUtils.isEmpty(email)) {
            return 0;
        }
        return !TextUtils.isEmpty(phone) || isLocalUser ? 1 : 2;
    }

    /**
     * 0 when the account has a phone, 1 when it has none but has an email to bind one with, 2
     * when there is neither.
     */
    public static int getPhoneBindType(String phone, String email) {
        if (!TextUtils.isEmpty(phone)) {
            return 0;
        }
        return !TextUtils.isEmpty(email) ? 1 : 2;
    }
}
