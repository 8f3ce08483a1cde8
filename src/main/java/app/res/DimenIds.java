package app.res;

/**
 * Dimension resource IDs.
 */
public final class DimenIds {

    /**
     * The name encodes the value in hex: 0x7f070214 = 2130706432 + 0x070214 = 2131165716.
     */
    public static final int dimenId7f070214 = 2131165716;
    public static final int dimenId7f070223 = 2131165731;
}
