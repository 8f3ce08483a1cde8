/*
 * Sends one disk-control command for a given disk state through INetSDK.ControlDevice and reports
 * 0, or the SDK's last error code, to an optional listener. The command index and control type are
 * fixed at 0, so only the disk state comes from the caller.
 */
package app.device.netconfig;

import com.company.NetSDK.DISKCTRL_PARAM;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEV_DISKSTATE;
import com.mm.android.logic.db.Device;
import com.mm.android.olddevicemodule.base.DeviceAsyncTask;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginResult;

public class DiskControlTask extends DeviceAsyncTask {
    private DiskControlListener listener;
    private NET_DEV_DISKSTATE diskState;

    public interface DiskControlListener {
        void onDiskControlled(int result);
    }

    public DiskControlTask(Device device, NET_DEV_DISKSTATE diskState, DiskControlListener listener) {
        this.listener = listener;
        this.device = device;
        this.diskState = diskState;
    }

    @Override // com.mm.android.olddevicemodule.base.DeviceAsyncTask
    protected Integer handleLoginResult(LoginResult loginResult, String... args) {
        DISKCTRL_PARAM param = new DISKCTRL_PARAM();
        param.nIndex = 0;
        param.ctrlType = 0;
        // The caller's diskState object is placed into the parameter by reference, not copied, so
        // any change made to it before the background call runs is sent.
        param.stuDisk = this.diskState;
        if (INetSDK.ControlDevice(loginResult.loginId, 2, param, 20000)) {
            return 0;
        }
        return Integer.valueOf(INetSDK.GetLastError());
    }

    @Override // android.os.AsyncTask
    protected void onPostExecute(Integer result) {
        if (this.listener != null) {
            this.listener.onDiskControlled(result.intValue());
        }
    }
}
