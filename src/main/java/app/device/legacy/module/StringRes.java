/*
 * Holds string resource ids as int constants, each equal to the R string of the same name, so code
 * in this package stores the id rather than the text. A caller gets the text through a Context's
 * getString, or passes the id to any API that takes a string id.
 */
package app.device.legacy.module;

import com.mm.android.yale.R;

/**
 * Resource ids (strings) read by this part of the app, each the matching R value.
 */
public final class StringRes {

    /**
     * The class is not meant to be instantiated; only its static fields are used.
     */
    private StringRes() {
    }

    public static final int add_share_account_hint = R.string.add_share_account_hint;
    public static final int add_share_error_action = R.string.add_share_error_action;
    public static final int add_share_error_message = R.string.add_share_error_message;
    public static final int add_share_tip_action = R.string.add_share_tip_action;
    public static final int add_share_tip_message = R.string.add_share_tip_message;
    public static final int add_share_title = R.string.add_share_title;
    public static final int alarm_local_loading = R.string.alarm_local_loading;
    public static final int alarm_message_title = R.string.alarm_message_title;
    public static final int channel_list_title = R.string.channel_list_title;
    public static final int channel_name_hint = R.string.channel_name_hint;
    public static final int device_name_hint = R.string.device_name_hint;
    public static final int dialog_title = R.string.dialog_title;
    public static final int modify_name_failed = R.string.modify_name_failed;
    public static final int modify_name_loading = R.string.modify_name_loading;
    public static final int modify_name_title = R.string.modify_name_title;
    public static final int modify_pwd_error_tip = R.string.modify_pwd_error_tip;
    /**
     * The number in these five names is part of the resource name only. Nothing in this class ties
     * it to a value at run time, because each field holds just a resource id.
     */
    public static final int modify_pwd_tip_205 = R.string.modify_pwd_tip_205;
    public static final int modify_pwd_tip_60001 = R.string.modify_pwd_tip_60001;
    public static final int modify_pwd_tip_60002 = R.string.modify_pwd_tip_60002;
    public static final int modify_pwd_tip_60004 = R.string.modify_pwd_tip_60004;
    public static final int modify_pwd_tip_60005 = R.string.modify_pwd_tip_60005;
    public static final int modify_pwd_tip_sdk = R.string.modify_pwd_tip_sdk;
    public static final int modify_pwd_title = R.string.modify_pwd_title;
    public static final int name_empty_tip = R.string.name_empty_tip;
    public static final int name_too_long_tip = R.string.name_too_long_tip;
    public static final int pwd_dialog_confirm = R.string.pwd_dialog_confirm;
    public static final int pwd_dialog_title = R.string.pwd_dialog_title;
}
