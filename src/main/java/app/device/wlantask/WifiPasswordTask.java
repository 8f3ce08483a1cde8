package app.device.wlantask;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDKDEV_WLAN_DEVICE_LIST_EX;
import com.mm.android.logic.db.Device;
import com.mm.android.olddevicemodule.base.DeviceAsyncTask;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginResult;

/**
 * Logs into the device and reads the Wi-Fi networks it sees (device state query queryType) into
 * the given list.
 */
public class WifiPasswordTask extends DeviceAsyncTask {
    private static final int WAIT_MILLIS = 10000;

    public interface WifiPasswordCallback {
        /**
         * result 0 with the list in msg on success, else -1 and the error code.
         */
        void onWifiListResult(int result, int error, Object msg);
    }

    private final int queryType;
    private final SDKDEV_WLAN_DEVICE_LIST_EX list;
    private final WifiPasswordCallback callback;

    public WifiPasswordTask(Device device, int channel, int queryType, SDKDEV_WLAN_DEVICE_LIST_EX list, WifiPasswordCallback callback) {
        this.device = device;
        this.queryType = queryType;
        this.list = list;
        this.callback = callback;
    }

    @Override
    protected Integer handleLoginResult(LoginResult loginResult, String... params) {
        if (!INetSDK.QueryDevState(loginResult.loginId, queryType, list, WAIT_MILLIS)) {
            return INetSDK.GetLastError();
        }
        return 0;
    }

    @Override
    protected void onPostExecute(Integer error) {
        if (callback != null) {
            callback.onWifiListResult(error == 0 ? 0 : -1, error, list);
        }
    }
}
