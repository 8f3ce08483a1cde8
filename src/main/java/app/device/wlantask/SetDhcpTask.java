package app.device.wlantask;

import com.mm.android.logic.db.Device;

/**
 * Logs into the device and writes a configuration (such as the Wi-Fi one with DHCP switched on):
 * the command task's SetDhcpTask, reporting to this package's callback.
 */
public class SetDhcpTask extends lib.mobile.app.device.task.command.SetDhcpTask {
    public interface DhcpCallback {
        /**
         * result 0 on success, else the error code; name is the configuration written.
         */
        void onDhcpEnableResult(int result, String name);
    }

    public SetDhcpTask(Device device, int channel, String name, Object data, final DhcpCallback callback) {
        super(device, channel, name, data, callback == null ? null : new lib.mobile.app.device.task.command.SetDhcpTask.DhcpCallback() {
            @Override
            public void onDhcpResult(int error, String msg) {
                callback.onDhcpEnableResult(error, msg);
            }
        });
    }
}
