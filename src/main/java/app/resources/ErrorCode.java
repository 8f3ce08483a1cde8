/*
 * Gives the string resource ids that this part of the app shows as named int constants, each set
 * to one R.string value: group and device tips, lock, door, network, power and signal states,
 * pull-to-refresh labels, dialog buttons and operation results. Several names share one id, so
 * code that compares these ids cannot tell those names apart.
 */
package app.resources;

import com.mm.android.yale.R;

/**
 * Resource ids (strings) read by this part of the app, each the matching R value.
 */
public final class ErrorCode {

    /**
     * Private so the class is never instantiated; it only holds static ids.
     */
    private ErrorCode() {
    }

    public static final int groupErrorTip = R.string.group_error_tip;
    public static final int switchCloseText = R.string.switch_close_text;
    public static final int switchOpenText = R.string.switch_open_text;
    public static final int deviceEmptyTip = R.string.device_empty_tip;
    public static final int deviceNoChannelAndApTip = R.string.device_no_channel_and_ap_tip;
    public static final int deviceNoApTip = R.string.device_no_ap_tip;
    /**
     * apAlertState reads the string named status_armed, not one named after the field.
     */
    public static final int apAlertState = R.string.status_armed;
    /**
     * lockStateUnknown and status_unknown hold the same id, R.string.status_unknown, so a check
     * against one also matches the other.
     */
    public static final int lockStateUnknown = R.string.status_unknown;
    /**
     * The lockState fields repeat the lock_ fields below (lockStateClosed and lock_closed, and so
     * on), and each pair is one id. If only one R value in a pair is changed, the two names stop
     * matching.
     */
    public static final int lockStateClosed = R.string.lock_closed;
    public static final int lockStateNotClosed = R.string.lock_not_closed;
    public static final int lockStateFalseLock = R.string.lock_false_lock;
    public static final int lockStateAntiLock = R.string.lock_anti_lock;
    public static final int status_unknown = R.string.status_unknown;
    public static final int status_lan = R.string.net_type_lan;
    public static final int status_sim_card = R.string.net_type_sim;
    public static final int status_no_sim_card = R.string.net_type_no_sim;
    /**
     * Door and lock states come in pairs of separate strings: the door fields read door_ resources
     * and the lock fields read lock_ resources.
     */
    public static final int door_closed = R.string.door_closed;
    public static final int lock_closed = R.string.lock_closed;
    public static final int door_not_closed = R.string.door_not_closed;
    public static final int lock_not_closed = R.string.lock_not_closed;
    public static final int door_false_locked = R.string.door_false_lock;
    public static final int lock_false_locked = R.string.lock_false_lock;
    public static final int door_anti_locked = R.string.door_anti_lock;
    public static final int lock_anti_locked = R.string.lock_anti_lock;
    public static final int lit_battery = R.string.lit_battery_power;
    public static final int alk_battery = R.string.alk_battery_power;
    public static final int battery = R.string.battery_power;
    /**
     * Unlike most of its neighbours, percent_format does not match its resource name, which is
     * power_percent_format.
     */
    public static final int percent_format = R.string.power_percent_format;
    public static final int power_adapter = R.string.power_adapter;
    public static final int lit_battery_adapter_full = R.string.lit_battery_adapter_full;
    public static final int lit_battery_adapter_not_full = R.string.lit_battery_adapter_not_full;
    public static final int battery_adapter_full = R.string.battery_adapter_full;
    public static final int battery_adapter_not_full = R.string.battery_adapter_not_full;
    /**
     * The two prefix fields read the resources named signal_label and wifi_label.
     */
    public static final int signal_prefix = R.string.signal_label;
    public static final int wifi_prefix = R.string.wifi_label;
    public static final int level_weak = R.string.signal_weak;
    public static final int level_medium = R.string.signal_medium;
    public static final int level_strong = R.string.signal_strong;
    public static final int wifi_disconnected = R.string.wifi_disconnected;
    /**
     * pull_to_refresh reads pull_to_refresh_pull, while the other refresh labels keep their
     * resource names.
     */
    public static final int pull_to_refresh = R.string.pull_to_refresh_pull;
    public static final int refreshing = R.string.refreshing;
    public static final int release_to_refresh = R.string.release_to_refresh;
    public static final int pull_to_load_more = R.string.pull_to_load_more;
    public static final int loading_more = R.string.loading_more;
    public static final int operate_success = R.string.operate_success;
    public static final int delete_success = R.string.delete_success;
    /**
     * The cancel and confirm fields of both dialogs point at the shared R.string.cancel and
     * R.string.confirm, so the sort and linkage dialogs show the same button text.
     */
    public static final int sort_dialog_cancel = R.string.cancel;
    public static final int sort_dialog_confirm = R.string.confirm;
    public static final int linkage_dialog_cancel = R.string.cancel;
    public static final int linkage_dialog_confirm = R.string.confirm;
    public static final int deviceListTip = R.string.device_list_tip;
    public static final int deleteFailedTip = R.string.delete_failed_tip;
    public static final int sort_disabled = R.string.sort_disabled;
    public static final int sort_dialog_title = R.string.sort_dialog_title;
    public static final int sort_dialog_message = R.string.sort_dialog_message;
    public static final int sort_dialog_checkbox = R.string.sort_dialog_checkbox;
    public static final int linkage_dialog_title = R.string.linkage_dialog_title;
    public static final int group_no_channel = R.string.group_no_channel;
    public static final int empty_title_loading = R.string.empty_title_loading;
    public static final int empty_title_default = R.string.empty_title_default;
    /**
     * A failed setting and the two success cases, on and off, are three separate ids.
     */
    public static final int disturb_set_failed = R.string.disturb_set_failed;
    public static final int disturb_on_success = R.string.disturb_on_success;
    public static final int disturb_off_success = R.string.disturb_off_success;
    public static final int all_groups = R.string.all_groups;
}
