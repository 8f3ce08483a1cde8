package base.module.message.res;

import com.mm.android.yale.R;

/**
 * Resource ids (strings) read by this part of the app, each the matching R value.
 */
public final class MessageResources {

    private MessageResources() {
    }

    public static final int friday = R.string.friday;
    public static final int monday = R.string.monday;
    public static final int saturday = R.string.saturday;
    public static final int sunday = R.string.sunday;
    public static final int thursday = R.string.thursday;
    public static final int tuesday = R.string.tuesday;
    public static final int wednesday = R.string.wednesday;
}
