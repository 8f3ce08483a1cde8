/*
 * Holds int constants for the string resources used by alarm push settings and by account sharing,
 * so code in this package can name them without importing R. The class only carries values: the
 * private constructor stops instances, and every field is read statically.
 */
package app.mobile.core.device;

import com.mm.android.yale.R;

/**
 * Resource ids (strings) read by this part of the app, each the matching R value.
 */
public final class StringRes {

    private StringRes() {
    }

    /**
     * The alarm_ fields cover the push-setting screen and whether subscribing or unsubscribing
     * worked. channel_offline is the one field outside the alarm and share groups.
     */
    public static final int alarm_push_setting = R.string.alarm_push_setting;
    public static final int alarm_push_unavailable = R.string.alarm_push_unavailable;
    public static final int alarm_subscribe_failed = R.string.alarm_subscribe_failed;
    public static final int alarm_subscribe_success = R.string.alarm_subscribe_success;
    public static final int alarm_unsubscribe_failed = R.string.alarm_unsubscribe_failed;
    public static final int alarm_unsubscribe_success = R.string.alarm_unsubscribe_success;
    public static final int channel_offline = R.string.channel_offline;
    /**
     * The share_ fields cover each outcome of a share request, from an invalid, unregistered or
     * duplicate account or a reached limit to success. Renaming any of these R strings means
     * changing the right-hand side here as well.
     */
    public static final int share_account_exists = R.string.share_account_exists;
    public static final int share_account_invalid = R.string.share_account_invalid;
    public static final int share_account_limit = R.string.share_account_limit;
    public static final int share_account_unregistered = R.string.share_account_unregistered;
    public static final int share_confirm = R.string.share_confirm;
    public static final int share_failed = R.string.share_failed;
    public static final int share_invite_exists = R.string.share_invite_exists;
    public static final int share_invite_failed = R.string.share_invite_failed;
    public static final int share_invite_success = R.string.share_invite_success;
    public static final int share_request_denied = R.string.share_request_denied;
    public static final int share_self_not_allowed = R.string.share_self_not_allowed;
    public static final int share_success = R.string.share_success;
}
