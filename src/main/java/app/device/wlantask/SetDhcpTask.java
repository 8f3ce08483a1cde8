package app.device.wlantask;

import app.device.netsdk.WlanManager;

import com.mm.android.logic.db.Device;
import com.mm.android.olddevicemodule.base.DeviceAsyncTask;
import com.mm.android.olddevicemodule.entity.ConfigSetParam;
import com.mm.android.olddevicemodule.entity.SetResult;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginResult;

/**
 * Logs into the device and writes a configuration (such as the Wi-Fi one with DHCP switched on).
 */
public class SetDhcpTask extends DeviceAsyncTask {
    public interface DhcpCallback {
        /**
         * result 0 on success, else the error code; name is the configuration written.
         */
        void onDhcpEnableResult(int result, String name);
    }

    private final int channel;
    private final String name;
    private final Object data;
    private final DhcpCallback callback;

    public SetDhcpTask(Device device, int channel, String name, Object data, DhcpCallback callback) {
        this.device = device;
        this.channel = channel;
        this.name = name;
        this.data = data;
        this.callback = callback;
    }

    @Override
    protected Integer handleLoginResult(LoginResult loginResult, String... params) {
        ConfigSetParam param = new ConfigSetParam();
        param.channel = channel;
        param.name = name;
        param.data = data;
        SetResult result = new SetResult();
        return WlanManager.getInstance().setConfig(loginResult.loginId, param, result) ? 0 : result.errorCode;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (callback != null) {
            callback.onDhcpEnableResult(result, name);
        }
    }
}
