/*
 * Holds one int constant whose name repeats its literal value.
 */
package app.resource;

public final class RawIds {
    public static final int ID_2131623947 = 2131623947;
}
