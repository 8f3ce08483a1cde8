package app.device.wlantask;

import app.device.netsdk.WlanManager;

import com.company.NetSDK.CFG_NETAPP_WLAN;
import com.mm.android.logic.db.Device;
import com.mm.android.olddevicemodule.base.DeviceAsyncTask;
import com.mm.android.olddevicemodule.entity.ConfigResult;
import com.mm.android.olddevicemodule.entity.CoverParam;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginResult;

/**
 * Logs into the device and reads its Wi-Fi configuration (configuration name, channel) into the
 * given object.
 */
public class WifiRefreshTask extends DeviceAsyncTask {
    public interface WifiRefreshCallback {
        /**
         * result 0 with the configuration in msg on success, else -1 and the error code.
         */
        void onWifiConnectionResult(int result, int error, Object msg);
    }

    private final int channel;
    private final String name;
    private final CFG_NETAPP_WLAN info;
    private final WifiRefreshCallback callback;

    public WifiRefreshTask(Device device, int channel, String name, CFG_NETAPP_WLAN info, WifiRefreshCallback callback) {
        this.device = device;
        this.channel = channel;
        this.name = name;
        this.info = info;
        this.callback = callback;
    }

    @Override
    protected Integer handleLoginResult(LoginResult loginResult, String... params) {
        CoverParam param = new CoverParam();
        param.channel = channel;
        param.name = name;
        ConfigResult result = new ConfigResult();
        result.data = info;
        return WlanManager.getInstance().getConfig(loginResult.loginId, param, result) ? 0 : result.errorCode;
    }

    @Override
    protected void onPostExecute(Integer error) {
        if (callback != null) {
            callback.onWifiConnectionResult(error == 0 ? 0 : -1, error, info);
        }
    }
}
