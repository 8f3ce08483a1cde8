package app.device.wlantask;

import com.company.NetSDK.CFG_NETAPP_WLAN;
import com.mm.android.logic.db.Device;

import lib.mobile.app.device.task.command.DeviceCommandTask;

/**
 * Logs into the device and reads its Wi-Fi configuration (configuration name, channel) into the
 * given object: a DeviceCommandTask reporting to this package's callback.
 */
public class WifiRefreshTask extends DeviceCommandTask {
    public interface WifiRefreshCallback {
        /**
         * result 0 with the configuration in msg on success, else -1 and the error code.
         */
        void onWifiConnectionResult(int result, int error, Object msg);
    }

    public WifiRefreshTask(Device device, int channel, String name, CFG_NETAPP_WLAN info, final WifiRefreshCallback callback) {
        super(device, channel, name, info, callback == null ? null : new CommandListener() {
            @Override
            public void onCommandResult(int error, int commandType, Object data) {
                callback.onWifiConnectionResult(error == 0 ? 0 : -1, error, data);
            }
        });
    }
}
