package app.res;

import com.mm.android.yale.R;

/**
 * String resource IDs.
 */
public final class StringIds {

    /**
     * The name encodes the value in hex: 0x7f1000cc = 2131755212. Change both together.
     */
    public static final int stringId7f1000cc = 2131755212;
    public static final int stringId7f10027e = 2131755646;

    // Named ids read by the code.
    public static final int stringIdFirst = R.style.stringIdFirst;
}
