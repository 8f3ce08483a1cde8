/*
 * Queries a device's hard-disk state with INetSDK.QueryDevState into an SDK_HARDDISK_STATE created
 * with the task, and gives the listener the result code together with that struct. The result is 0
 * on success or the SDK's last error otherwise.
 */
package app.device.netconfig;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.mm.android.logic.db.Device;
import com.mm.android.olddevicemodule.base.DeviceAsyncTask;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginResult;

public class HarddiskStateTask extends DeviceAsyncTask {
    private HarddiskStateListener listener;
    private SDK_HARDDISK_STATE state;

    public interface HarddiskStateListener {
        void onHarddiskStateQueried(int result, SDK_HARDDISK_STATE state);
    }

    public HarddiskStateTask(Device device, HarddiskStateListener listener) {
        this.listener = listener;
        this.device = device;
        // The struct is created up front so onPostExecute passes a non-null object even when the
        // query fails or never runs.
        this.state = new SDK_HARDDISK_STATE();
    }

    @Override // com.mm.android.olddevicemodule.base.DeviceAsyncTask
    protected Integer handleLoginResult(LoginResult loginResult, String... args) {
        if (!INetSDK.QueryDevState(loginResult.loginId, 4, this.state, 5000)) {
            return Integer.valueOf(INetSDK.GetLastError());
        }
        return 0;
    }

    @Override // android.os.AsyncTask
    protected void onPostExecute(Integer result) {
        if (this.listener != null) {
            this.listener.onHarddiskStateQueried(result.intValue(), this.state);
        }
    }
}
