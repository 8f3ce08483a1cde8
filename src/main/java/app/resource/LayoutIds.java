package app.resource;

/**
 * Layout ids as fixed int constants named after their values. Callers inline them, so a changed
 * value needs callers recompiled.
 */
public final class LayoutIds {
    public static final int ID_2130968578 = 2130968578;

    public static final int ID_2130969409 = 2130969409;
}
