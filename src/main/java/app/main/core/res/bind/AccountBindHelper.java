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
     * How the email row offers itself: 2 bind (the account has a phone to keep signing in with),
     * 3 bind as a change of account (no phone, or a local user), 4 unbind (email and phone),
     * 5 change (email only).
     */
    public static int getEmailBindType(String email, String phone, boolean isLocalUser) {
        if (TextUtils.isEmpty(email)) {
            return !TextUtils.isEmpty(phone) && !isLocalUser ? 2 : 3;
        }
        return !TextUtils.isEmpty(phone) ? 4 : 5;
    }

    /**
     * How the phone row offers itself: 2 bind (the account has an email), 3 bind as a change of
     * account (neither), 5 change (a phone is bound).
     */
    public static int getPhoneBindType(String phone, String email) {
        if (TextUtils.isEmpty(phone)) {
            return !TextUtils.isEmpty(email) ? 2 : 3;
        }
        return 5;
    }
}
