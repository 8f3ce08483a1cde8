package com.mm.android.olddevicemodule.share.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.mobilecommon.eventbus.event.RefreshEvent;
import com.mm.android.mobilecommon.p2pDevice.login.p2plogin.DeviceLoginParams;
import com.mm.android.olddevicemodule.share.helper.AlarmStateCache;
import com.mm.android.olddevicemodule.share.views.MLImageView;
import com.mm.android.olddevicemodule.view.ChannelListActivity;
import com.mm.android.olddevicemodule.view.CoverSettingActivity;
import com.mm.android.olddevicemodule.view.DevWifiListActivity;
import com.mm.android.olddevicemodule.view.DeviceInfoActivity;
import com.mm.android.olddevicemodule.view.ModifyDevChannelNameActivity;
import com.mm.android.olddevicemodule.view.SettingActivity;
import com.mm.android.olddevicemodule.view.SummerTimeActivity;

import org.greenrobot.eventbus.EventBus;

import app.prefs.AppKeyHelper;
import app.provider.ProviderLocator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens the device setting screens with the extras they read, and answers the questions those
 * screens ask about a device (its abilities, ownership, platform and cached alarm state).
 */
public class ActivityNavigator {
    /** Device port of the devices logged in directly. */
    private static final int DEVICE_PORT = 37777;
    /** Request codes of the name screen: 201 renames the device, 202 a channel. */
    private static final int RENAME_DEVICE = 201;
    private static final int RENAME_CHANNEL = 202;

    // ---- navigation ----

    public static void startActivity(Activity activity, Class<?> target, Bundle extras) {
        Intent intent = new Intent(activity, target);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
    }

    /** The device's cover (picture) setting; the info screen reloads the picture on its result. */
    public static void openDeviceInfo(FragmentActivity activity, String deviceSn, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CoverSettingActivity.class).putExtra("devSN", deviceSn), requestCode);
    }

    public static void openDeviceDetail(Activity activity, String deviceSn) {
        activity.startActivity(new Intent(activity, DeviceInfoActivity.class).putExtra("devSN", deviceSn));
    }

    public static void openDeviceDetailForResult(Activity activity, String deviceSn, int requestCode) {
        activity.startActivityForResult(new Intent(activity, DeviceInfoActivity.class).putExtra("devSN", deviceSn), requestCode);
    }

    public static void openDeviceRename(FragmentActivity activity, String deviceSn, String deviceName, int requestCode) {
        Intent intent = new Intent(activity, ModifyDevChannelNameActivity.class)
                .putExtra("devSN", deviceSn)
                .putExtra("devName", deviceName)
                .putExtra("modifynametype", RENAME_DEVICE);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openChannelSettings(Activity activity, String deviceSn, String channelName, int channelNum, int requestCode) {
        Intent intent = new Intent(activity, ModifyDevChannelNameActivity.class)
                .putExtra("devSN", deviceSn)
                .putExtra("channelName", channelName)
                .putExtra("channelNum", channelNum)
                .putExtra("modifynametype", RENAME_CHANNEL);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Opens the device's settings, where it is removed. */
    public static void openDeviceDelete(FragmentActivity activity, String deviceSn, int requestCode) {
        activity.startActivityForResult(new Intent(activity, SettingActivity.class).putExtra("device_id", deviceSn), requestCode);
    }

    public static void openWifiConfig(Activity activity, String deviceSn, String modelName) {
        Device device = DeviceManager.getInstance().getDevice(deviceSn);
        if (device == null) {
            return;
        }
        Intent intent = new Intent(activity, DevWifiListActivity.class)
                .putExtra("device", device)
                .putExtra("deviceModel", modelName);
        activity.startActivity(intent);
    }

    public static void startSummerTime(Activity activity, String fromTime, String toTime, int requestCode, String deviceSn) {
        Intent intent = new Intent(activity, SummerTimeActivity.class)
                .putExtra("from_time", fromTime)
                .putExtra("to_time", toTime)
                .putExtra("devSN", deviceSn);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void goChannelSelect(FragmentActivity activity, String deviceSn, int requestCode) {
        if (activity == null) {
            return;
        }
        activity.startActivityForResult(new Intent(activity, ChannelListActivity.class).putExtra("devSN", deviceSn), requestCode);
    }

    /** Tells the device list that a device was removed. */
    public static void notifyDeviceRemoved(Activity activity) {
        EventBus.getDefault().post(new RefreshEvent(RefreshEvent.REFRESH_DEVICE_LIST) {
        });
        activity.setResult(Activity.RESULT_OK);
    }

    // ---- account ----

    public static String getAccountId() {
        String id = ProviderLocator.getAppProvider().getAccountId();
        return id == null ? "" : id;
    }

    public static String getPushToken() {
        String token = ProviderLocator.getAppProvider().getPushToken();
        return token == null ? "" : token;
    }

    // ---- device questions ----

    private static boolean hasAbility(Device device, String ability) {
        return device != null && device.getAbility() != null && device.getAbility().contains(ability);
    }

    /** A device is usable while it is online. */
    public static boolean isDeviceValid(Device device) {
        return device != null && !TextUtils.isEmpty(device.getSN()) && device.isOnline();
    }

    /** Devices of the cloud platform (platform 0 is the old, directly logged in one). */
    public static boolean isPaasDevice(Device device) {
        return device != null && device.getDevPlatform() != 0;
    }

    /** Cloud devices keep their alarm config in the new format. */
    public static boolean isSupportNewConfig(Device device) {
        return isPaasDevice(device);
    }

    /** The account's own device, not one shared with it. */
    public static boolean isOwnDevice(Device device) {
        return device != null && device.getIsShared() == 0;
    }

    /** Whether this account may share the device: only its owner may. */
    public static boolean hasSharePermission(Device device) {
        return isOwnDevice(device);
    }

    /** Devices without local storage offer no storage or backup settings. */
    public static boolean isRestricted(Device device) {
        return !isLocalStorageDevice(device);
    }

    public static boolean isLocalStorageDevice(Device device) {
        return hasAbility(device, "LocalStorage");
    }

    public static boolean isWifiConfigSupported(Device device) {
        return hasAbility(device, "WIFI");
    }

    /** The error codes {@link app.resource.ErrorCodeHelper} has a text for: 1 network, 9 no reply. */
    public static boolean isKnownError(int code) {
        return code == 1 || code == 9;
    }

    /** The encryption a Wi-Fi network uses: 0 for an open network, 1 otherwise. */
    public static int getEncryptType(byte authMode, byte encrAlgr) {
        return authMode == 0 && encrAlgr == 0 ? 0 : 1;
    }

    /** A summer time given by week ("MM-W-D HH:mm") rather than by date ("MM-dd HH:mm"). */
    public static boolean isWeekFormat(String time) {
        if (TextUtils.isEmpty(time)) {
            return false;
        }
        String date = time.trim().split(" ")[0];
        return date.split("-").length == 3;
    }

    public static List<String> getAlarmTypes(Device device, Channel channel) {
        if (device == null || channel == null) {
            return new ArrayList<>();
        }
        return AlarmStateCache.getAlarmTypes(device.getSN(), channel.getNum());
    }

    public static boolean isVideoMotionEnabled(Device device, Channel channel) {
        return getAlarmTypes(device, channel).contains("VideoMotion");
    }

    /** Keeps the alarm config content a device reported. */
    public static void saveDeviceConfig(Device device, String content) {
        if (device != null) {
            AlarmStateCache.saveConfig(device.getSN(), content);
        }
    }

    /** The login parameters of the devices logged in directly (port 37777 unless they name one). */
    public static List<DeviceLoginParams> toDeviceInfoList(List<Device> devices) {
        List<DeviceLoginParams> list = new ArrayList<>();
        if (devices == null) {
            return list;
        }
        for (Device device : devices) {
            int port = DEVICE_PORT;
            try {
                if (!TextUtils.isEmpty(device.getPort())) {
                    port = Integer.parseInt(device.getPort().trim());
                }
            } catch (NumberFormatException ignored) {
            }
            list.add(new DeviceLoginParams(device.getSN(), 0, port, device.getUserName(), device.getPassWord()));
        }
        return list;
    }

    // ---- cover pictures ----

    private static String coverPath(String account, String deviceSn) {
        return AppKeyHelper.getImageDir() + account + "_" + deviceSn + ".jpg";
    }

    /** Saves the picture shown as a device's cover. */
    public static boolean saveCoverSnapshot(String account, String deviceSn, Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        File file = new File(coverPath(account, deviceSn));
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Shows the device's saved cover, if there is one. */
    public static void loadDeviceImage(Device device, MLImageView imageView) {
        if (device == null || imageView == null) {
            return;
        }
        String path = coverPath(ProviderLocator.getAppProvider().getAccount(), device.getSN());
        if (new File(path).exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
