/*
 * Holds two integer resource ids as public compile-time constants.
 */
package app.resources;

public final class ResourceIdsSet2 {
    public static final int first = 2131165682;
    public static final int second = 2131165685;
}
