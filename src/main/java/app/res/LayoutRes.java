package app.res;

import com.mm.android.yale.R;

/**
 * Resource ids (layouts) read by this part of the app, each the matching R value.
 */
public final class LayoutRes {

    private LayoutRes() {
    }

    public static final int accountInfoFragment = R.layout.account_info_fragment;
    public static final int activityAccountCancellation = R.layout.activity_account_cancellation;
    public static final int activityAccountInfo = R.layout.activity_account_info;
    public static final int activityCancelDevices = R.layout.activity_cancel_devices;
    public static final int activityFingerprintGuide = R.layout.activity_fingerprint_guide;
    public static final int activityFingerprintIdentify = R.layout.activity_fingerprint_identify;
    public static final int activityLoginFingerprint = R.layout.activity_login_fingerprint;
    public static final int activityUpdatePassword = R.layout.activity_update_password;
    public static final int activityUserLogin = R.layout.activity_user_login;
    public static final int activityUserVerification = R.layout.activity_user_verification;
    public static final int activity_account_info_export = R.layout.activity_account_info_export;
    public static final int activity_account_nick_name = R.layout.activity_account_nick_name;
    public static final int activity_account_password = R.layout.activity_account_password;
    public static final int bindAccountView = R.layout.bind_account_view;
    public static final int commonLoading = R.layout.common_loading;
    public static final int forceUpdateDialog = R.layout.force_update_dialog;
    public static final int fragmentCancelAccount = R.layout.fragment_cancel_account;
    public static final int fragmentCancelDeviceConfirm = R.layout.fragment_cancel_device_confirm;
    public static final int fragmentCancelDevicesList = R.layout.fragment_cancel_devices_list;
    public static final int fragmentCancelDevicesResult = R.layout.fragment_cancel_devices_result;
    public static final int fragmentFingerprintVerify = R.layout.fragment_fingerprint_verify;
    public static final int header_export_account_info = R.layout.header_export_account_info;
    public static final int itemCancelDevice = R.layout.item_cancel_device;
    public static final int item_export_device = R.layout.item_export_device;
    public static final int loading = R.layout.loading;
    public static final int loadingProgress = R.layout.loading_progress;
    public static final int loadingView = R.layout.loading_view;
    public static final int loading_dialog = R.layout.loading_dialog;
    public static final int loginAccountItem = R.layout.login_account_item;
    public static final int progressDialog = R.layout.progress_dialog;
    public static final int sendingProgress = R.layout.sending_progress;
    public static final int userChangeActivity = R.layout.user_change_activity;
    public static final int userVerificationView = R.layout.user_verification_view;
    public static final int verificationCode = R.layout.verification_code;
    public static final int verificationPageBase = R.layout.verification_page_base;
    public static final int verifyCodeView = R.layout.verify_code_view;
}
