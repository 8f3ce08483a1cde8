package app.res;

/**
 * Attribute resource IDs.
 */
public final class AttrIds {

    /**
     * Each name carries its value in hexadecimal, e.g. 0x7f010044 = 2130772036. Keep the name and
     * value in step when editing.
     */
    public static final int attrId7f010044 = 2130772036;
    public static final int attrId7f010045 = 2130772037;
    public static final int attrId7f010046 = 2130772038;
    public static final int attrId7f010047 = 2130772039;
}
