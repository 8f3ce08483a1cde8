/*
 * Holds string resource ids as int constants, each equal to the R string of the same name, for
 * code in this package. The fields carry ids only, so the text is resolved through a Context when
 * it is shown.
 */
package app.device.legacy.olddevice;

import com.mm.android.yale.R;

/**
 * Resource ids (strings) read by this part of the app, each the matching R value.
 */
public final class StringRes {

    private StringRes() {
    }

    public static final int check_password_failed = R.string.check_password_failed;
    public static final int close_encryption_failed = R.string.close_encryption_failed;
    public static final int close_encryption_success = R.string.close_encryption_success;
    public static final int common_cancel = R.string.common_cancel;
    public static final int common_confirm = R.string.common_confirm;
    public static final int common_loading = R.string.common_loading;
    public static final int common_tip_title = R.string.common_tip_title;
    /**
     * encryption_channel_tip and encryption_tip also appear in this package's IdRes, there as view
     * ids. These two are string ids with the same names, and the two kinds are not
     * interchangeable.
     */
    public static final int encryption_channel_tip = R.string.encryption_channel_tip;
    public static final int encryption_tip = R.string.encryption_tip;
    public static final int encryption_title = R.string.encryption_title;
    public static final int forget_password_message = R.string.forget_password_message;
    public static final int get_public_live_failed = R.string.get_public_live_failed;
    public static final int input_password_message = R.string.input_password_message;
    public static final int public_live_warning_multi_channel = R.string.public_live_warning_multi_channel;
    public static final int public_live_warning_single_channel = R.string.public_live_warning_single_channel;
    public static final int wrong_password = R.string.wrong_password;
}
