package app.lib.core.user.verification;

/**
 * The verification type passed between the sign-up, reset and bind pages packs two values into
 * one int: the account flags in the top two bits (0 for phone, 1073741824 = 1 << 30 for email)
 * and the kind (usage) in the low 30 bits (0 register, 1 reset password, ...).
 */
public class VerificationTypeUtils {
    private static final int FLAGS_SHIFT = 30;
    private static final int FLAGS_MASK = 0x3 << FLAGS_SHIFT;

    /**
     * Packs flags (top bits) and kind (low bits) into one type.
     */
    public static int buildType(int flags, int kind) {
        return (flags & FLAGS_MASK) | (kind & ~FLAGS_MASK);
    }

    public static int getFlags(int type) {
        return type & FLAGS_MASK;
    }

    public static int getKind(int type) {
        return type & ~FLAGS_MASK;
    }

    /**
     * The same type with its flags switched to the other account kind (phone, email), the kind kept.
     */
    public static int resetFlags(int type) {
        return buildType(getFlags(type) == 0 ? 1 << FLAGS_SHIFT : 0, getKind(type));
    }

    public static int getAccountTypeFlag(int type) {
        return getFlags(type);
    }

    public static int getUsageFlag(int type) {
        return getKind(type);
    }
}
