/*
 * Decides whether recording is on by reading each channel's "Record" configuration and checking
 * time section 0 of all seven rows. recordEnabled starts true and becomes false as soon as any
 * row's first section has a zero mask, which ends the scan with result 0. Any fetch or parse
 * failure returns -1, and the listener receives the result code and the flag.
 */
package app.device.netconfig;

import com.company.NetSDK.CFG_RECORD_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.android.logic.db.Device;
import com.mm.android.olddevicemodule.base.DeviceAsyncTask;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginResult;

public class RecordQueryTask extends DeviceAsyncTask {
    private RecordQueryListener listener;
    private boolean recordEnabled;

    public interface RecordQueryListener {
        void onRecordQueried(int result, boolean recordEnabled);
    }

    public RecordQueryTask(Device device, RecordQueryListener listener) {
        this.listener = listener;
        this.device = device;
        this.recordEnabled = true;
    }

    @Override // com.mm.android.olddevicemodule.base.DeviceAsyncTask
    protected Integer handleLoginResult(LoginResult loginResult, String... args) {
        int channelCount = this.device.getChannelCount();
        CFG_RECORD_INFO[] infos = new CFG_RECORD_INFO[channelCount];
        char[] pszOutBuffer = new char[32768];
        Integer error = new Integer(0);
        for (int i = 0; i < channelCount; i++) {
            infos[i] = new CFG_RECORD_INFO();
            if (!INetSDK.GetNewDevConfig(loginResult.loginId, "Record", i, pszOutBuffer, 32768, error, 10000)) {
                // A failure leaves recordEnabled at true, so listeners must check the result
                // before trusting the flag.
                return -1;
            }
            if (!INetSDK.ParseData("Record", pszOutBuffer, infos[i], null)) {
                return -1;
            }
            for (int j = 0; j < 7; j++) {
                // Only section [j][0] is checked, which is the section RecordEnableTask varies.
                // For example, channel 0 with mask 7 on every row and channel 1 with mask 0 on its
                // third row gives false.
                if (infos[i].stuTimeSection[j][0].dwRecordMask == 0) {
                    this.recordEnabled = false;
                    return 0;
                }
            }
        }
        return 0;
    }

    @Override // android.os.AsyncTask
    protected void onPostExecute(Integer result) {
        if (this.listener != null) {
            this.listener.onRecordQueried(result.intValue(), this.recordEnabled);
        }
    }
}
