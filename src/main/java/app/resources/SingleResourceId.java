package app.resources;

/**
 * This value is a compile-time constant that gets copied into each reader, so rebuild them after
 * changing it.
 */
public final class SingleResourceId {
    public static final int resourceId = 2131755604;
}
