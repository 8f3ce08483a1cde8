/*
 * Reads one named configuration of one channel of a device as a DeviceAsyncTask. After the login
 * done by the base class, handleLoginResult puts channel and name into a CoverParam and the
 * caller's data into a ConfigResult, then calls WlanManager.getConfig with the login id. The
 * result is 0 on success or the error code, and onPostExecute hands it to the listener together
 * with the channel and the same data object.
 */
package lib.mobile.app.device.task.command;

import app.device.netsdk.WlanManager;

import com.mm.android.logic.db.Device;
import com.mm.android.olddevicemodule.base.DeviceAsyncTask;
import com.mm.android.olddevicemodule.entity.ConfigResult;
import com.mm.android.olddevicemodule.entity.CoverParam;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginResult;

/**
 * Logs into the device and reads a named configuration of a channel into the given object.
 */
public class DeviceCommandTask extends DeviceAsyncTask {
    public interface CommandListener {
        /**
         * error 0 on success; commandType is the channel read; data the object filled.
         */
        void onCommandResult(int error, int commandType, Object data);
    }

    private final int channel;
    private final String name;
    private final Object data;
    private final CommandListener listener;

    public DeviceCommandTask(Device device, int channel, String name, Object data, CommandListener listener) {
        // device is a field of DeviceAsyncTask. It is assigned here, not passed to a super
        // constructor.
        this.device = device;
        this.channel = channel;
        this.name = name;
        this.data = data;
        this.listener = listener;
    }

    @Override
    protected Integer handleLoginResult(LoginResult loginResult, String... params) {
        CoverParam param = new CoverParam();
        param.channel = channel;
        param.name = name;
        ConfigResult result = new ConfigResult();
        result.data = data;
        // When getConfig returns true the task yields 0. When it returns false, the task yields
        // the errorCode left in result.
        return WlanManager.getInstance().getConfig(loginResult.loginId, param, result) ? 0 : result.errorCode;
    }

    @Override
    protected void onPostExecute(Integer error) {
        if (listener != null) {
            // The channel is what arrives as commandType. data is the same object that was passed
            // to the constructor.
            listener.onCommandResult(error, channel, data);
        }
    }
}
