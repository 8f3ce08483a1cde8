package app.prefs;

import com.mm.android.logic.db.Device;
import com.mm.android.mobilecommon.entity.device.DHDevice;

/**
 * Builds the login parameters of a device for app.p2p.P2pLoginManager.
 */
public final class DeviceLoginHelper {
    private DeviceLoginHelper() {
    }

    /**
     * Serial number, user name, password and port of the device, as they are stored in it.
     */
    public static Device toLoginParams(DHDevice dhDevice) {
        Device device = new Device();
        device.setSN(dhDevice.getDeviceId());
        device.setUserName(dhDevice.getDeviceUsername());
        device.setPassWord(dhDevice.getDevicePassword());
        device.setPort(dhDevice.getPort());
        return device;
    }
}
