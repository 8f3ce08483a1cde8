package app.resource;

/**
 * Style id as a fixed int constant named after its value. Callers inline it, so a changed value
 * needs callers recompiled.
 */
public final class StyleIds {
    public static final int ID_2131886080 = 2131886080;
}
