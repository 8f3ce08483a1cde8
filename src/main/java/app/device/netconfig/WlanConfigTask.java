package app.device.netconfig;

import com.company.NetSDK.CFG_NETAPP_WLAN;
import com.company.NetSDK.CFG_WLAN_INFO;
import com.mm.android.logic.db.Device;
import com.mm.android.olddevicemodule.base.DeviceAsyncTask;
import com.mm.android.olddevicemodule.entity.CoverParam;
import com.mm.android.olddevicemodule.entity.ConfigResult;
import com.mm.android.olddevicemodule.entity.ConfigSetParam;
import com.mm.android.olddevicemodule.entity.SetResult;
import com.mm.android.olddevicemodule.entity.WlanInfo;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginResult;

import app.device.netsdk.WlanManager;

/**
 * Reads the device's "WLan" config, rewrites the first WLAN entry and writes the whole config
 * back. Reading it first keeps every field this task does not set at the device's current value.
 */
public class WlanConfigTask extends DeviceAsyncTask {
    private WlanConfigListener listener;
    private String password;
    private boolean saved = false;
    private WlanInfo wlanInfo;

    public interface WlanConfigListener {
        /**
         * Called with whether setConfig succeeded and an error code. If the read fails, the read's
         * code is passed and the first value stays false.
         */
        void onWlanConfigured(boolean saved, int result);
    }

    WlanConfigTask(Device device, WlanInfo wlanInfo, String password, WlanConfigListener listener) {
        this.device = device;
        this.wlanInfo = wlanInfo;
        this.password = password;
        this.listener = listener;
    }

    @Override // com.mm.android.olddevicemodule.base.DeviceAsyncTask
    protected Integer handleLoginResult(LoginResult loginResult, String... strings) {
        CoverParam param = new CoverParam();
        param.channel = -1;
        param.name = "WLan";
        ConfigResult result = new ConfigResult();
        CFG_NETAPP_WLAN wlan = new CFG_NETAPP_WLAN();
        result.data = wlan;
        boolean IPCConfig = WlanManager.getInstance().getConfig(loginResult.loginId, param, result);
        // On a failed read nothing is written and saved stays false.
        if (!IPCConfig) {
            return Integer.valueOf(result.errorCode);
        }
        ConfigSetParam setParam = new ConfigSetParam();
        setParam.channel = -1;
        setParam.name = "WLan";
        // Fresh zeroed buffers mean no tail of the old SSID or key survives a shorter new value.
        // The SSID must fit in 36 bytes. The key field is 32 bytes, longer only for a longer
        // passphrase (WPA allows up to 63 characters).
        wlan.stuWlanInfo[0].szSSID = new byte[36];
        wlan.stuWlanInfo[0].szKeys[0] = new byte[Math.max(32, this.password.getBytes().length)];
        System.arraycopy(this.wlanInfo.getWlanSSID().getBytes(), 0, wlan.stuWlanInfo[0].szSSID, 0, this.wlanInfo.getWlanSSID().getBytes().length);
        System.arraycopy(this.password.getBytes(), 0, wlan.stuWlanInfo[0].szKeys[0], 0, this.password.getBytes().length);
        wlan.stuWlanInfo[0].nEncryption = this.wlanInfo.getWlanEncry();
        wlan.stuWlanInfo[0].bEnable = true;
        wlan.stuWlanInfo[0].bConnectEnable = true;
        wlan.stuWlanInfo[0].nKeyID = 0;
        wlan.stuWlanInfo[0].bKeyFlag = false;
        wlan.stuWlanInfo[0].bLinkEnable = true;
        // Both DNS entries are always replaced with two fixed public servers, whatever the device
        // had before.
        wlan.stuWlanInfo[0].stuNetwork.szDnsServers[0] = new byte[40];
        wlan.stuWlanInfo[0].stuNetwork.szDnsServers[1] = new byte[40];
        System.arraycopy("8.8.8.8".getBytes(), 0, wlan.stuWlanInfo[0].stuNetwork.szDnsServers[0], 0, "8.8.8.8".getBytes().length);
        System.arraycopy("8.8.4.4".getBytes(), 0, wlan.stuWlanInfo[0].stuNetwork.szDnsServers[1], 0, "8.8.4.4".getBytes().length);
        setParam.data = wlan;
        SetResult setResult = new SetResult();
        // saved holds the call's success. The returned code is read from setResult either way.
        this.saved = WlanManager.getInstance().setConfig(loginResult.loginId, setParam, setResult);
        return Integer.valueOf(setResult.errorCode);
    }

    @Override // android.os.AsyncTask
    protected void onPostExecute(Integer result) {
        if (this.listener != null) {
            this.listener.onWlanConfigured(this.saved, result.intValue());
        }
    }
}
