/*
 * Holds three int constants whose names repeat their literal values.
 */
package app.resource;

public final class ArrayIds {
    public static final int ID_2130903045 = 2130903045;

    public static final int ID_2130903051 = 2130903051;

    public static final int ID_2130903074 = 2130903074;
}
