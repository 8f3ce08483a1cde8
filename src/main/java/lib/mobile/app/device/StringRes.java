package lib.mobile.app.device;

import com.mm.android.yale.R;

/**
 * Resource ids (strings) read by this part of the app, each the matching R value.
 */
public final class StringRes {

    private StringRes() {
    }

    public static final int load_shared_accounts_failed = R.string.load_shared_accounts_failed;
}
