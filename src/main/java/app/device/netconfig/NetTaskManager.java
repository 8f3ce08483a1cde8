/*
 * Provides one lazily created shared object whose methods each build a new task and start it with
 * AsyncTask.execute. Each call therefore runs one independent operation that reports through the
 * listener it was given. No state is kept between calls apart from the singleton itself. Most
 * tasks start with an empty argument array, but the user-info query forwards its two strings as
 * execute arguments and the device-info update passes the serial that way.
 */
package app.device.netconfig;

import com.company.NetSDK.CFG_NETAPP_WLAN;
import com.company.NetSDK.NET_DEV_DISKSTATE;
import com.company.NetSDK.SDKDEV_WLAN_DEVICE_LIST_EX;
import com.mm.android.logic.db.Device;
import com.mm.android.olddevicemodule.entity.WlanInfo;

public class NetTaskManager {
    private static NetTaskManager instance;

    public static NetTaskManager getInstance() {
        if (instance == null) {
            instance = new NetTaskManager();
        }
        return instance;
    }

    public void startWlanConfig(Device device, WlanInfo info, String password, WlanConfigTask.WlanConfigListener listener) {
        // A fresh task is created on every call because an AsyncTask instance can be executed only
        // once.
        new WlanConfigTask(device, info, password, listener).execute(new String[0]);
    }

    public void startRecordEnable(Device device, RecordEnableTask.RecordEnableListener listener, boolean enable) {
        new RecordEnableTask(device, listener, enable).execute(new String[0]);
    }

    public void startDiskControl(Device device, NET_DEV_DISKSTATE diskState, DiskControlTask.DiskControlListener listener) {
        new DiskControlTask(device, diskState, listener).execute(new String[0]);
    }

    public void startWlanList(Device device, app.device.wlantask.WifiPasswordTask.WifiPasswordCallback callback) {
        SDKDEV_WLAN_DEVICE_LIST_EX aplist = new SDKDEV_WLAN_DEVICE_LIST_EX();
        new app.device.wlantask.WifiPasswordTask(device, 0, 88, aplist, callback).execute(new String[0]);
    }

    public void startWlanQuery(Device device, app.device.wlantask.WifiRefreshTask.WifiRefreshCallback callback) {
        CFG_NETAPP_WLAN wifiInfo = new CFG_NETAPP_WLAN();
        // Passes -1 and "WLan", the same values WlanConfigTask uses as channel and config name.
        new app.device.wlantask.WifiRefreshTask(device, -1, "WLan", wifiInfo, callback).execute(new String[0]);
    }

    public void startPasswordChange(Device device, String newPassword, String oldPassword, ChangePasswordTask.PasswordChangeListener callback) {
        // The oldPassword argument becomes the task's encryptKey, which is also AES-encrypted and
        // uploaded after a successful change.
        new ChangePasswordTask(device, newPassword, oldPassword, callback).execute(new String[0]);
    }

    public void startCloudPackageQuery(CloudPackageTask.CloudPackageListener listener, Device device) {
        new CloudPackageTask(listener, device).execute(new Integer[0]);
    }

    public void startHarddiskQuery(Device device, HarddiskStateTask.HarddiskStateListener listener) {
        new HarddiskStateTask(device, listener).execute(new String[0]);
    }

    public void startRecordQuery(Device device, RecordQueryTask.RecordQueryListener listener) {
        new RecordQueryTask(device, listener).execute(new String[0]);
    }

    public void startUserInfoQuery(Device device, String first, String second, UserInfoQueryTask.UserInfoQueryListener listener) {
        // first and second become execute arguments; UserInfoQueryTask reads first as param[0] and
        // reads second only when it is present.
        new UserInfoQueryTask(device, listener).execute(first, second);
    }

    public void startChannelTitleSet(ChannelTitleTask.ChannelTitleListener listener, Device device, int channel, String title) {
        new ChannelTitleTask(listener, device, channel, title).execute(new String[0]);
    }

    /**
     * Starts a ShareAccountTask with the account values, not a ConfigQueryTask.
     */
    public void startConfigQuery(boolean isEmail, String accountName, String accountType, ShareAccountTask.ShareResultListener listener) {
        new ShareAccountTask(isEmail, accountName, accountType, listener).execute(new Integer[0]);
    }

    public void startModifyDeviceInfo(String sn, ModifyDeviceInfoTask.ModifyDeviceInfoListener listener, String info) {
        // The serial travels as the execute argument while the task holds info; a null listener is
        // accepted, and ChangePasswordTask passes one.
        new ModifyDeviceInfoTask(listener, info).execute(sn);
    }
}
