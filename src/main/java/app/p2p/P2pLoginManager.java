package app.p2p;

import android.text.TextUtils;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.mm.android.logic.db.Device;
import com.mm.android.mobilecommon.p2pDevice.login.p2plogin.DeviceLoginParams;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginResult;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import app.provider.ProviderLocator;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs into devices with the device SDK and keeps one login per device serial number. A failed
 * login gives a LoginResult with handle 0 and the SDK's error code.
 */
public class P2pLoginManager {
    private static final int DEFAULT_PORT = 37777;
    private static final int LOGIN_SPEC = 20;
    private static final P2pLoginManager INSTANCE = new P2pLoginManager();

    private final Map<String, LoginResult> logins = new HashMap<>();

    private P2pLoginManager() {
    }

    public static P2pLoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * The device's current login, logging in first when there is none.
     */
    public LoginResult login(Device device) {
        return loginSecure(device, true);
    }

    /**
     * Logs into the device. With reuse, a login already held for its serial number is returned;
     * without, any held login is closed and a new one made.
     */
    public synchronized LoginResult loginSecure(Device device, boolean reuse) {
        if (device == null || TextUtils.isEmpty(device.getSN())) {
            return new LoginResult(0, 1, 0);
        }
        String sn = device.getSN();
        LoginResult held = logins.get(sn);
        if (held != null && held.handle != 0) {
            if (reuse) {
                return held;
            }
            INetSDK.Logout(held.handle);
            logins.remove(sn);
        }
        int port = DEFAULT_PORT;
        if (!TextUtils.isEmpty(device.getPort())) {
            try {
                port = Integer.parseInt(device.getPort().trim());
            } catch (NumberFormatException e) {
                port = DEFAULT_PORT;
            }
        }
        NET_DEVICEINFO_Ex info = new NET_DEVICEINFO_Ex();
        Integer error = 0;
        long handle = INetSDK.LoginEx2(sn, port, device.getUserName() == null ? "" : device.getUserName(),
                device.getPassWord() == null ? "" : Easy4IpComponentApi.instance().AesDecrypt256(ProviderLocator.getAccountProvider().getDecryptKey(), device.getPassWord()),
                LOGIN_SPEC, null, info, error);
        LoginResult result;
        if (handle == 0) {
            result = new LoginResult(0, INetSDK.GetLastError(), 0);
        } else {
            result = new LoginResult(handle, 0, info.nChanNum);
            logins.put(sn, result);
        }
        return result;
    }

    /**
     * The devices' passwords changed: their held logins are closed, so the next login uses the
     * new password.
     */
    public synchronized void updateDevices(java.util.List<DeviceLoginParams> devices) {
        if (devices == null) {
            return;
        }
        for (DeviceLoginParams params : devices) {
            LoginResult held = logins.remove(params.getSn());
            if (held != null && held.handle != 0) {
                INetSDK.Logout(held.handle);
            }
        }
    }
}
