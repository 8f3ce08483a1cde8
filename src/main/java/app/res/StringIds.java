package app.res;

/**
 * String resource IDs.
 */
public final class StringIds {

    /**
     * The name encodes the value in hex: 0x7f1000cc = 2131755212. Change both together.
     */
    public static final int stringId7f1000cc = 2131755212;
    public static final int stringId7f10027e = 2131755646;
}
