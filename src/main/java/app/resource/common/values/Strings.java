package app.resource.common.values;

import com.mm.android.yale.R;

/**
 * Resource ids read by this part of the app, each the matching R value. loadingText is the
 * loading view that the screens' showLoading(layoutID) puts in the progress dialog.
 */
public final class Strings {

    private Strings() {
    }

    public static final int loadingText = R.layout.common_progress_dialog_layout;
}
