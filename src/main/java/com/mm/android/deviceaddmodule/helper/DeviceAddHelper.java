package com.mm.android.deviceaddmodule.helper;

import android.os.Bundle;
import android.text.TextUtils;

import com.mm.android.deviceaddmodule.event.DeviceAddEvent;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.utils.Logger2;

import org.greenrobot.eventbus.EventBus;

/**
 * Helpers shared by the steps of the device-add flow: the title bar mode (sent to DeviceAddActivity
 * as a TITLE_MODE_ACTION event), the add-flow reports (written to the log under REPORT_TAG), name
 * filtering, the device code and the checks on the add info.
 */
public class DeviceAddHelper {

    private static final String REPORT_TAG = "DeviceAddReport";

    /**
     * Code passed with failed log reports.
     */
    private static final int LOG_TYPE_FAILURE = 500;

    /**
     * Device login results that mean a wrong user name or password, so the user may try again.
     */
    private static final int[] RETRYABLE_LOGIN_ERRORS = {201, 202, 217, -2147483548, -2147483531, -2147483498};

    /**
     * The right button of the add flow's title bar; the activity compares modes by name().
     */
    public enum TitleMode {
        BLANK,
        MORE,
        MORE2,
        MORE3,
        MORE4,
        MORE5,
        MORE6,
        MORE7,
        REFRESH,
        SHARE,
        FREE_CLOUD_STORAGE,
        MODIFY_DEVICE_NAME
    }

    /**
     * Posts the mode under "title_mode"; the activity keeps it and redraws its title bar.
     */
    public static void setTitleMode(TitleMode mode) {
        DeviceAddEvent event = new DeviceAddEvent(DeviceAddEvent.TITLE_MODE_ACTION);
        Bundle bundle = new Bundle();
        bundle.putString("title_mode", mode.name());
        event.setBundle(bundle);
        EventBus.getDefault().post(event);
    }

    public static void updateTitleMode(TitleMode mode) {
        setTitleMode(mode);
    }

    public static void updateTitle(TitleMode mode) {
        setTitleMode(mode);
    }

    public static int getLogType() {
        return LOG_TYPE_FAILURE;
    }

    public static void reportAddResult(boolean success, int code, String step, String requestId) {
        report("addResult", success, code, step, requestId);
    }

    public static void reportResult(boolean success, int code, String step, String requestId) {
        report("result", success, code, step, requestId);
    }

    public static void reportRequestResult(boolean success, int code, String step, String requestId) {
        report("request", success, code, step, requestId);
    }

    public static void reportLog(boolean success, int code, String step, String requestId) {
        report("log", success, code, step, requestId);
    }

    public static void reportEvent(boolean success, int code, String step, String requestId) {
        report("event", success, code, step, requestId);
    }

    public static void trackEvent(boolean success, int code, String step, String requestId) {
        report("track", success, code, step, requestId);
    }

    /**
     * Reports a device SDK call by name with its result and the caller's tag.
     */
    public static void reportSdkResult(boolean result, String method, String tag) {
        Logger2.info(REPORT_TAG, "type:sdk, method:" + method + ", result:" + result + ", tag:" + tag);
    }

    /**
     * Reports what the user entered for a device (a scanned code or a typed serial) and where it
     * came from ("QRCode", "SN").
     */
    public static void reportDeviceInput(String deviceSn, String input, String requestId, String source) {
        Logger2.info(REPORT_TAG, "type:input, source:" + source + ", sn:" + deviceSn + ", input:" + input
                + ", requestId:" + requestId);
    }

    private static void report(String type, boolean success, int code, String step, String requestId) {
        Logger2.info(REPORT_TAG, "type:" + type + ", success:" + success + ", code:" + code + ", step:" + step
                + ", requestId:" + requestId);
    }

    /**
     * Drops the characters a device name may not hold; letters, digits, CJK characters, spaces
     * and - _ @ stay.
     */
    public static String filterName(String name) {
        if (name == null) {
            return "";
        }
        return name.replaceAll("[^a-zA-Z0-9\\-\\u4e00-\\u9fa5_@\\s]", "");
    }

    /**
     * Builds the device code in the label's format, for example "{SN:AB12,DT:M1,RC:p,IMEI:123}";
     * with safetyCode the code goes under SC instead of RC. Empty fields are left out.
     */
    public static String buildDeviceCode(DeviceAddInfo info, boolean safetyCode) {
        StringBuilder code = new StringBuilder();
        code.append("{");
        code.append("SN:").append(info.getDeviceSn() == null ? "" : info.getDeviceSn());
        code.append(",DT:").append(info.getDeviceModel() == null ? "" : info.getDeviceModel());
        if (!TextUtils.isEmpty(info.getRegCode())) {
            code.append(safetyCode ? ",SC:" : ",RC:").append(info.getRegCode());
        }
        if (!TextUtils.isEmpty(info.getImeiCode())) {
            code.append(",IMEI:").append(info.getImeiCode());
        }
        code.append("}");
        return code.toString();
    }

    public static boolean isRetryableError(int result) {
        for (int error : RETRYABLE_LOGIN_ERRORS) {
            if (error == result) {
                return true;
            }
        }
        return false;
    }

    /**
     * A device that is not offline is already on the network, so it needs no network setup.
     */
    public static boolean isSkipNetConfig(DeviceAddInfo info) {
        return info != null && !DeviceAddInfo.Status.offline.name().equals(info.getStatus());
    }

    public static boolean isSoundWaveV2(DeviceAddInfo info) {
        return info != null && info.getConfigMode() != null
                && info.getConfigMode().contains(DeviceAddInfo.ConfigMode.SoundWaveV2.name());
    }

    /**
     * Upload times are set on devices reached through the platform, not on P2P devices.
     */
    public static boolean supportsUpload(DeviceAddInfo info) {
        return info != null && !info.isP2PDev() && "paas".equalsIgnoreCase(info.getAccessType());
    }

    /**
     * The phone left Wi-Fi during the flow.
     */
    public static void handleWifiDisconnected() {
        Logger2.info(REPORT_TAG, "type:wifi, state:disconnected");
    }

    /**
     * The phone joined the device's own Wi-Fi: the flow is told its connection changed.
     */
    public static void handleDeviceWifiConnected(String ssid) {
        Logger2.info(REPORT_TAG, "type:wifi, state:device connected, ssid:" + ssid);
        EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.CONFIG_CHANGE_ACTION));
    }
}
