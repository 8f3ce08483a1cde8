/*
 * Reads a named device configuration with channel -1, parses it into a caller-supplied object,
 * then hands the result code and that same object to a listener. handleLoginResult wraps the name
 * and payload in CoverParam and ConfigResult and calls fetchConfig. fetchConfig fetches the raw
 * config text with GetNewDevConfig and decodes it with ParseData into result.data. The payload is
 * filled in place, so the listener reads the parsed values from the object it supplied.
 */
package app.device.netconfig;

import com.company.NetSDK.INetSDK;
import com.mm.android.logic.db.Device;
import com.mm.android.olddevicemodule.base.DeviceAsyncTask;
import com.mm.android.olddevicemodule.entity.CoverParam;
import com.mm.android.olddevicemodule.entity.ConfigResult;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginResult;

public class ConfigQueryTask extends DeviceAsyncTask {
    private String configName;
    private ConfigQueryListener listener;
    private Object payload;

    public interface ConfigQueryListener {
        void onConfigQueried(int result, Object payload);
    }

    public ConfigQueryTask(Device device, String configName, Object payload, ConfigQueryListener listener) {
        this.device = device;
        this.configName = configName;
        this.payload = payload;
        this.listener = listener;
    }

    @Override // com.mm.android.olddevicemodule.base.DeviceAsyncTask
    protected Integer handleLoginResult(LoginResult loginResult, String... args) {
        CoverParam param = new CoverParam();
        param.channel = -1;
        param.name = this.configName;
        ConfigResult result = new ConfigResult();
        result.data = this.payload;
        if (fetchConfig(loginResult.loginId, param, result)) {
            return 0;
        }
        // On failure this returns the code that fetchConfig stored in result.errorCode.
        return Integer.valueOf(result.errorCode);
    }

    /**
     * Returns true only when both the fetch and the parse succeed. After a fetch failure errorCode
     * is the SDK's last error; after a parse failure it is -1.
     */
    public boolean fetchConfig(long loginId, CoverParam coverParam, ConfigResult result) {
        Integer error = new Integer(0);
        // The 4194304-char buffer (4 Mi chars, 8 MiB of heap) is allocated on every call, and the
        // same figure is passed as its size.
        char[] pszOutBuffer = new char[4194304];
        Integer retLen = new Integer(0);
        if (!INetSDK.GetNewDevConfig(loginId, coverParam.name, coverParam.channel, pszOutBuffer, 4194304, error, 10000)) {
            result.errorCode = INetSDK.GetLastError();
            return false;
        } else if (INetSDK.ParseData(coverParam.name, pszOutBuffer, result.data, retLen)) {
            return true;
        } else {
            result.errorCode = -1;
            return false;
        }
    }

    @Override // android.os.AsyncTask
    protected void onPostExecute(Integer result) {
        if (this.listener != null) {
            // The same payload object is passed back whatever the result, so a listener should
            // check the result before using its contents.
            this.listener.onConfigQueried(result.intValue(), this.payload);
        }
    }
}
