package com.mm.android.lc.ipDevice.reset;

import androidx.fragment.app.Fragment;

import com.company.NetSDK.NET_OUT_DESCRIPTION_FOR_RESET_PWD;
import com.mm.android.lc.ipDevice.IpDeviceTextIds;
import com.mm.android.lc.ipDevice.IpDeviceViewIds;

/**
 * Moves the local device password reset between its pages, all shown in the search activity's
 * fragment_container and kept on the back stack. Result pages are ResetPwdStepFragment with the
 * step code that says what happened.
 */
public class ResetPwdNavigator {

    /** Step codes of the reset pages. */
    public static final int STEP_SMS_SENT = 1001;
    public static final int STEP_CONFIRM_PHONE = 2001;
    public static final int STEP_NO_QR_CODE = 1106;

    private ResetPwdNavigator() {
    }

    private static void show(Fragment from, Fragment to) {
        if (from == null || !from.isAdded()) {
            return;
        }
        from.getFragmentManager().beginTransaction()
                .replace(IpDeviceViewIds.fragment_container, to)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    private static String text(byte[] bytes) {
        return bytes == null ? "" : new String(bytes).trim();
    }

    /**
     * The device described how it resets its password: the reset continues with the phone the
     * device is bound to, or ends on an error page when it gave no QR code.
     */
    public static void navigateAfterDescription(Fragment from, String mac, byte initStatus, byte pwdResetWay,
                                                NET_OUT_DESCRIPTION_FOR_RESET_PWD description, boolean fromCodePage) {
        String qrCode = description == null ? "" : text(description.szQrCode);
        String phone = description == null ? "" : text(description.szCellPhone);
        ResetPwdInfo info = new ResetPwdInfo(mac, initStatus, pwdResetWay, qrCode, phone);
        if (qrCode.isEmpty()) {
            show(from, ResetPwdStepFragment.newInstance(STEP_NO_QR_CODE, info, null));
        } else if (fromCodePage) {
            show(from, ResetPwdStepFragment.newInstance(STEP_SMS_SENT, info, null));
        } else {
            show(from, ResetPwdStepFragment.newInstance(STEP_CONFIRM_PHONE, info, null));
        }
    }

    /**
     * Opens the page that checks the reset code (sent to the given phone).
     */
    public static void showResetPwdFragment(Fragment from, String phone, boolean modifyCurrentPwd, ResetPwdInfo info) {
        show(from, ResetCodeFragment.newInstance(info));
    }

    /**
     * Opens the page asking for the phone the code is sent to.
     */
    public static void showResetStepFragment(Fragment from, ResetPwdInfo info) {
        show(from, ResetPhoneFragment.newInstance(info == null ? 0 : info.getPwdResetWay(), info));
    }

    public static void showResultPage(Fragment from, int code) {
        show(from, ResetPwdStepFragment.newInstance(code, null, null));
    }

    public static void showResultPageWithInfo(Fragment from, int code, ResetPwdInfo info) {
        show(from, ResetPwdStepFragment.newInstance(code, info, null));
    }

    public static void showResultPageWithMessage(Fragment from, int code, String message) {
        show(from, ResetPwdStepFragment.newInstance(code, null, message));
    }

    /**
     * Message of an error page, by step code.
     */
    public static int getErrorMessageRes(int step) {
        switch (step) {
            case 1018:
                return IpDeviceTextIds.device_reset_unsupported;
            case 1108:
                return IpDeviceTextIds.no_device_phone;
            case 1109:
                return IpDeviceTextIds.get_phone_failed_message;
            case 1110:
                return IpDeviceTextIds.get_message_failed;
            case 1111:
                return IpDeviceTextIds.get_message_failed_1;
            default:
                return IpDeviceTextIds.reset_query_failed;
        }
    }
}
