/*
 * Static helpers that open device-settings screens. Most build a Bundle with "device_id" and,
 * where needed, "channel_id", then call startActivity or startActivityForResult, which wrap it in
 * an explicit Intent on the given Activity. Fragment screens are added on top of R.id.container in
 * the caller fragment's manager and pushed on the back stack, so Back removes them. The preview
 * setting screen is opened through an ARouter path instead.
 */
package com.mm.android.devicemodule.devicemanager.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.p_defencesettings.DetectionSensitivityActivity;
import com.mm.android.devicemodule.devicemanager.p_defencesettings.PIRAreaActivity;
import com.mm.android.devicemodule.devicemanager.p_deviceinfo.CoverSelectFragment;
import com.mm.android.devicemodule.devicemanager.p_deviceinfo.DeviceLabelActivity;
import com.mm.android.devicemodule.devicemanager.p_deviceinfo.ModifyDeviceNameActivity;
import com.mm.android.devicemodule.devicemanager.p_deviceinfo.ModifyDevicePasswordActivity;
import com.mm.android.devicemodule.devicemanager.p_doorbell.RelateNewChimeActivity;
import com.mm.android.devicemodule.devicemanager.p_doorbell.RingConfigActivity;
import com.mm.android.devicemodule.devicemanager.p_localstorage.SdCardFormatFragment;
import com.mm.android.devicemodule.devicemanager.p_setting.DeviceInfoDetailActivity;
import com.mm.android.devicemodule.devicemanager.p_videoencryption.PasswordFragment;
import com.mm.android.mobilecommon.entity.DeviceLabelInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面跳转
 */
public class DeviceNavigator {
    public static void openRingConfig(Activity activity, String deviceId, List<String> chimeList) {
        Bundle b = new Bundle();
        b.putString("device_id", deviceId);
        // The cast requires callers to pass an ArrayList; any other List implementation throws
        // ClassCastException here.
        b.putStringArrayList("CHIME_LIST", (ArrayList<String>) chimeList);
        startActivity(activity, RingConfigActivity.class, b);
    }

    public static void openPirArea(Activity activity, String deviceId, String channelId) {
        Bundle b = new Bundle();
        b.putString("device_id", deviceId);
        b.putString("channel_id", channelId);
        startActivity(activity, PIRAreaActivity.class, b);
    }

    public static void openRelateChime(Activity activity, String deviceId, List<String> chimeList) {
        Bundle b = new Bundle();
        b.putString("device_id", deviceId);
        b.putStringArrayList("CHIME_LIST", (ArrayList<String>) chimeList);
        // The result comes back to the activity's onActivityResult with request code 205.
        startActivityForResult(activity, RelateNewChimeActivity.class, b, 205);
    }

    public static void openModifyPassword(Activity activity, String deviceId) {
        Bundle b = new Bundle();
        b.putString("device_id", deviceId);
        startActivity(activity, ModifyDevicePasswordActivity.class, b);
    }

    public static void openModifyDeviceName(Activity activity, Bundle b, int requestCode) {
        // The caller supplies the whole bundle and the request code, so it is responsible for the
        // extras keys the name screen expects.
        startActivityForResult(activity, ModifyDeviceNameActivity.class, b, requestCode);
    }

    public static void openDetectionSensitivity(Activity context, String deviceId,
                                                String channelId, int currentLevel,
                                                boolean enableMobileDetect,
                                                int requestCode) {
        Bundle b = new Bundle();
        b.putString("device_id", deviceId);
        b.putString("channel_id", channelId);
        // Passes the current sensitivity level and the mobile-detect flag under their own keys;
        // the result returns under the caller's requestCode.
        b.putInt("DETECTION_SENSITIVITY_LEVEL", currentLevel);
        b.putBoolean("HAS_MOBILE_DETECT_ABILITY", enableMobileDetect);
        startActivityForResult(context, DetectionSensitivityActivity.class, b, requestCode);
    }

    public static void openPreviewSetting(Activity activity, String deviceId, String channelId) {
        // Opened by path through ARouter rather than an explicit Intent, passing both ids and
        // IS_REMIND_REGION set to true.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/playModule/activity/PreviewSettingActivity").withString("device_id", deviceId).withString("channel_id", channelId)
                .withBoolean("IS_REMIND_REGION", true).navigation();
    }

    /**
     * 设备信息详情页面跳转
     */
    public static void openDeviceInfoDetail(Activity activity, String deviceId) {
        Bundle b = new Bundle();
        b.putString("device_id", deviceId);
        // Builds the Intent inline, in the same way as startActivity.
        Intent intent = new Intent(activity, DeviceInfoDetailActivity.class);
        intent.putExtras(b);
        activity.startActivity(intent);
    }

    public static void showDeviceSettingFragment(Fragment fragment, DHChannel channel) {
        CoverSelectFragment coverSelectFragment = CoverSelectFragment.newInstance(channel);
        // Uses the fragment's own FragmentManager, so the new fragment goes into the same host
        // container.
        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
        transaction.add(R.id.container, coverSelectFragment);
        transaction.addToBackStack(null);
        // commitAllowingStateLoss lets the transaction commit even after the host has saved its
        // state; the transaction is lost if that state is restored later.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 设备标签
     */
    public static void openDeviceLabel(Activity activity, DHDevice entity, DeviceLabelInfo deviceLabelParam) {
        Bundle b = new Bundle();
        // putSerializable needs DeviceLabelInfo and DHDevice to be Serializable; the screen
        // receives copies under PARAM and DEVICE_INFO.
        b.putSerializable("PARAM", deviceLabelParam);
        b.putSerializable("DEVICE_INFO", entity);
        startActivity(activity, DeviceLabelActivity.class, b);
    }

    /**
     * 部分页面跳转方法封装
     */
    public static void startActivity(Activity activity, Class clazz, Bundle extras) {
        Intent intent = new Intent(activity, clazz);
        intent.putExtras(extras);
        activity.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity, Class clazz, Bundle extras, int requestCode) {
        Intent intent = new Intent(activity, clazz);
        intent.putExtras(extras);
        // The result is delivered to this activity's onActivityResult with the given requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    public static void showVideoEncryptionFragment(Fragment fragment, String channelId, String channelInfo, String deviceIp) {
        // The channel id, channel info and device IP go straight to PasswordFragment.newInstance;
        // the transaction then follows the same add, back stack and commit steps as the cover
        // screen.
        PasswordFragment passwordFragment = PasswordFragment.newInstance(channelId, channelInfo, deviceIp);
        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
        transaction.add(R.id.container, passwordFragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    public static void showLocalStorageFragment(Fragment fragment, String deviceId, long[] runState, boolean autoGoPage) {
        // The runState array and the autoGoPage flag are passed unchanged to
        // SdCardFormatFragment.newInstance.
        SdCardFormatFragment localStorageFragment = SdCardFormatFragment.newInstance(deviceId, runState, autoGoPage);
        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
        transaction.add(R.id.container, localStorageFragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }
}
