package app.resources;

import com.mm.android.yale.R;

/**
 * This value is a compile-time constant that gets copied into each reader, so rebuild them after
 * changing it.
 */
public final class SingleResourceId {
    public static final int resourceId = 2131755604;

    // Named ids read by the code.
    public static final int more_dialog_style = R.style.more_dialog_style;
}
