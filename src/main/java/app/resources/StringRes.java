/*
 * Names the string resource ids used by the password, security code and password reset screens,
 * each field holding the R.string value of the same name.
 */
package app.resources;

import com.mm.android.yale.R;

/**
 * Resource ids (strings) read by this part of the app, each the matching R value.
 */
public final class StringRes {

    /**
     * Private so the class only holds static ids.
     */
    private StringRes() {
    }

    /**
     * The three account_reset_password fields are named for the account password reset: a code
     * error, a notice that the code was sent, and where it was sent.
     */
    public static final int account_reset_password_code_error = R.string.account_reset_password_code_error;
    public static final int account_reset_password_codesend_toast_info = R.string.account_reset_password_codesend_toast_info;
    public static final int account_reset_password_send_to = R.string.account_reset_password_send_to;
    public static final int base_code_10002 = R.string.base_code_10002;
    public static final int common_crypto_input_crypto_null = R.string.common_crypto_input_crypto_null;
    public static final int common_msg_loading = R.string.common_msg_loading;
    /**
     * Resetting and setting a password each have their own success and failure strings, which
     * makes four separate ids.
     */
    public static final int common_reset_password_failed = R.string.common_reset_password_failed;
    public static final int common_reset_password_success = R.string.common_reset_password_success;
    public static final int common_select_password = R.string.common_select_password;
    public static final int common_set_password_failed = R.string.common_set_password_failed;
    public static final int common_set_password_success = R.string.common_set_password_success;
    public static final int common_test_send_ok = R.string.common_test_send_ok;
    public static final int common_unknown_error = R.string.common_unknown_error;
    public static final int device_module_password_tips_between = R.string.device_module_password_tips_between;
    public static final int device_set_password_simple = R.string.device_set_password_simple;
    public static final int password_cant_be_sn = R.string.password_cant_be_sn;
    public static final int title_password_set = R.string.title_password_set;
}
