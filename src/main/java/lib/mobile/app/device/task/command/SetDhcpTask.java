/*
 * Writes one named configuration of one channel of a device as a DeviceAsyncTask. After login,
 * handleLoginResult puts channel, name and the caller's data into a ConfigSetParam and calls
 * WlanManager.setConfig with the login id. The result is 0 on success or the error code from
 * SetResult, and onPostExecute passes it to the callback with the configuration name.
 */
package lib.mobile.app.device.task.command;

import app.device.netsdk.WlanManager;

import com.mm.android.logic.db.Device;
import com.mm.android.olddevicemodule.base.DeviceAsyncTask;
import com.mm.android.olddevicemodule.entity.ConfigSetParam;
import com.mm.android.olddevicemodule.entity.SetResult;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginResult;

/**
 * Logs into the device and writes a named configuration of a channel.
 */
public class SetDhcpTask extends DeviceAsyncTask {
    public interface DhcpCallback {
        /**
         * error 0 on success; msg is the configuration name.
         */
        void onDhcpResult(int error, String msg);
    }

    private final int channel;
    private final String name;
    private final Object data;
    private final DhcpCallback callback;

    public SetDhcpTask(Device device, int channel, String name, Object data, DhcpCallback callback) {
        // device belongs to DeviceAsyncTask and is set here directly.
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
        // A true return gives 0. A false return gives the errorCode held by result.
        return WlanManager.getInstance().setConfig(loginResult.loginId, param, result) ? 0 : result.errorCode;
    }

    @Override
    protected void onPostExecute(Integer error) {
        if (callback != null) {
            // msg carries the configuration name given to the constructor, not an error text.
            callback.onDhcpResult(error, name);
        }
    }
}
