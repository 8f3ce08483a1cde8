/*
 * Gathers the string resource ids this module uses into one class of int fields, each set to the
 * same-named entry under R.string, so callers read ids from here and pass them wherever a string
 * resource id is expected. The class holds no state beyond these fixed values and needs no setup
 * or call order.
 */
package com.mm.android.playmodule;

/**
 * Resource ids (strings) read by this part of the app, each the matching R value.
 */
public final class StringIds {

    /**
     * Private so the class is never instantiated; every member is a static field read through the
     * class name.
     */
    private StringIds() {
    }

    /**
     * Each field name matches its R.string entry, so renaming or removing a resource makes the
     * matching line here fail to compile, while renaming a field here only affects code that reads
     * it from this class.
     */
    public static final int build_panorama_failed = R.string.build_panorama_failed;
    public static final int build_panorama_rejected = R.string.build_panorama_rejected;
    public static final int building_continue = R.string.building_continue;
    public static final int building_stop = R.string.building_stop;
    /**
     * cancel, cancelButton and common_cancel are three separate fields bound to three separate
     * resource entries; which one a screen reads decides which text it shows, so their similar
     * names are no reason to merge them.
     */
    public static final int cancel = R.string.cancel;
    public static final int cancelButton = R.string.cancelButton;
    public static final int cloudStorageConfirm = R.string.cloudStorageConfirm;
    public static final int cloudStorageMessage = R.string.cloudStorageMessage;
    public static final int cloudStorageTitle = R.string.cloudStorageTitle;
    public static final int collection_point_limit = R.string.collection_point_limit;
    public static final int common_cancel = R.string.common_cancel;
    public static final int common_confirm = R.string.common_confirm;
    public static final int deleteButton = R.string.deleteButton;
    public static final int deleteRecordConfirm = R.string.deleteRecordConfirm;
    public static final int deviceNotFound = R.string.deviceNotFound;
    public static final int device_password_hint = R.string.device_password_hint;
    public static final int device_password_title = R.string.device_password_title;
    public static final int first_hint_action = R.string.first_hint_action;
    public static final int first_hint_text = R.string.first_hint_text;
    public static final int load_failed_tip = R.string.load_failed_tip;
    public static final int motion_area_clear_tip = R.string.motion_area_clear_tip;
    public static final int motion_area_exit_confirm = R.string.motion_area_exit_confirm;
    public static final int motion_area_exit_tip = R.string.motion_area_exit_tip;
    public static final int noRecord = R.string.noRecord;
    public static final int noRecordPermission = R.string.noRecordPermission;
    public static final int no_more_tip = R.string.no_more_tip;
    public static final int no_permission_tip = R.string.no_permission_tip;
    public static final int no_record_tip = R.string.no_record_tip;
    /**
     * operationFailed and operation_failed likewise point at two distinct entries; keep both
     * unless every use of one has been moved to the other.
     */
    public static final int operationFailed = R.string.operationFailed;
    public static final int operation_failed = R.string.operation_failed;
    public static final int passwordError = R.string.passwordError;
    /**
     * The three play_error_code fields carry numbers only in their names; each value is a resource
     * id like the rest, not the number in its name.
     */
    public static final int play_error_code_101 = R.string.play_error_code_101;
    public static final int play_error_code_12 = R.string.play_error_code_12;
    public static final int play_error_code_13031 = R.string.play_error_code_13031;
    public static final int play_error_message = R.string.play_error_message;
    public static final int play_failed = R.string.play_failed;
    public static final int progress_countdown = R.string.progress_countdown;
    public static final int queryRecordFailed = R.string.queryRecordFailed;
    public static final int rebuild_panorama_confirm = R.string.rebuild_panorama_confirm;
    public static final int rebuild_panorama_message = R.string.rebuild_panorama_message;
    public static final int rebuild_panorama_title = R.string.rebuild_panorama_title;
    public static final int recordQueryRefused = R.string.recordQueryRefused;
    public static final int recordQueryUnsupported = R.string.recordQueryUnsupported;
    public static final int recordingInProgress = R.string.recordingInProgress;
    public static final int renameError = R.string.renameError;
    public static final int renameFailed = R.string.renameFailed;
    public static final int renameHint = R.string.renameHint;
    public static final int renameSuccess = R.string.renameSuccess;
    public static final int renameTitle = R.string.renameTitle;
    public static final int saveSuccess = R.string.saveSuccess;
    public static final int second_hint_action = R.string.second_hint_action;
    public static final int second_hint_text = R.string.second_hint_text;
    public static final int shareTitle = R.string.shareTitle;
    public static final int status_loading_text = R.string.status_loading_text;
    public static final int status_warning_text = R.string.status_warning_text;
    public static final int stop_building_title = R.string.stop_building_title;
    public static final int tcm_password_hint = R.string.tcm_password_hint;
    public static final int tcm_password_title = R.string.tcm_password_title;
    public static final int tip_closable_text = R.string.tip_closable_text;
    /**
     * The fields are sorted by plain character code, so uppercase letters come before underscores,
     * as with deviceNotFound before device_password_hint and noRecordPermission before
     * no_more_tip; a new id keeps its place by the same rule.
     */
    public static final int tip_text = R.string.tip_text;
}
