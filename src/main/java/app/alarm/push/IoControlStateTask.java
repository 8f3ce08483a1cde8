/*
 * Queries a device's I/O control state in the background through the device-task base class, then
 * reports the outcome to an optional listener. handleLoginResult runs the SDK query with the login
 * handle and stores success in queryOk. onPostExecute later reads queryOk together with the
 * returned Integer.
 */
package app.alarm.push;

import com.company.NetSDK.INetSDK;
import com.mm.android.logic.db.Device;
import com.mm.android.olddevicemodule.base.DeviceAsyncTask;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginResult;

public class IoControlStateTask extends DeviceAsyncTask {
    private IoControlStateListener listener;
    private boolean queryOk;

    public IoControlStateTask(Device device, IoControlStateListener listener) {
        this.device = device;
        this.listener = listener;
    }

    @Override
    protected Integer handleLoginResult(LoginResult loginResult, String... params) {
        Integer outRet = new Integer(0);
        // queryOk is kept as a field because onPostExecute receives only the Integer result, not
        // the SDK's boolean.
        this.queryOk = INetSDK.QueryIOControlState(loginResult.loginHandle, 1, null, outRet, 5000);
        return outRet;
    }

    @Override
    protected void onPostExecute(Integer outRet) {
        if (this.listener != null) {
            this.listener.onQueryResult(this.queryOk, outRet.intValue());
        }
    }

    public interface IoControlStateListener {
        void onQueryResult(boolean success, int state);
    }
}
