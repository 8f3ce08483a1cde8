/*
 * Holds one int constant whose name repeats its literal value.
 */
package app.resource;

public final class DrawableIds {
    public static final int ID_2131034117 = 2131034117;
}
