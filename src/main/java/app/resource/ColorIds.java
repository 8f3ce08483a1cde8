package app.resource;

/**
 * Color ids as fixed int constants named after their values. Callers inline them, so a changed
 * value needs callers recompiled.
 */
public final class ColorIds {
    public static final int ID_2131755604 = 2131755604;

    public static final int ID_2131755606 = 2131755606;

    public static final int ID_2131755611 = 2131755611;

    public static final int ID_2131755612 = 2131755612;
}
