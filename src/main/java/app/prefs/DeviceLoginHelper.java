package app.prefs;

import com.mm.android.logic.db.Device;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.oemconfigmodule.config.OemConfigManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import app.provider.ProviderLocator;

/**
 * Builds the login parameters of a device for app.p2p.P2pLoginManager.
 */
public final class DeviceLoginHelper {
    private DeviceLoginHelper() {
    }

    /**
     * Serial number, user name, password and port of the device, from their stored form (encrypted
     * with the OEM key and serial); the password as a Device keeps it (AES-256 with the account key).
     */
    public static Device toLoginParams(DHDevice dhDevice) {
        String key = OemConfigManager.getInstance().getEncryptKey();
        Device device = new Device();
        device.setSN(dhDevice.getDeviceId());
        device.setUserName(CryptoUtils.decrypt(key, dhDevice.getDeviceUsername(), dhDevice.getDeviceId()));
        device.setPassWord(Easy4IpComponentApi.instance().AesEncrypt256(ProviderLocator.getAccountProvider().getAesKey(),
                CryptoUtils.decrypt(key, dhDevice.getDevicePassword(), dhDevice.getDeviceId())));
        device.setPort(dhDevice.getPort());
        return device;
    }
}
