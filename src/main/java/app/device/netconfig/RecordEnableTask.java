/*
 * Turns full-time recording on or off for every channel of a device by writing a "Record"
 * configuration per channel. For each channel it builds a CFG_RECORD_INFO with seven rows of six
 * time sections, packs it with INetSDK.PacketData and sends it with SetNewDevConfig, stopping at
 * the first failure. The listener receives 0 when every channel was written, or -1 otherwise,
 * together with the requested enable flag.
 */
package app.device.netconfig;

import com.company.NetSDK.CFG_RECORD_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.android.logic.db.Device;
import com.mm.android.olddevicemodule.base.DeviceAsyncTask;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginResult;

public class RecordEnableTask extends DeviceAsyncTask {
    private boolean enable;
    private RecordEnableListener listener;

    public interface RecordEnableListener {
        void onRecordEnabled(int result, boolean enable);
    }

    public RecordEnableTask(Device device, RecordEnableListener listener, boolean enable) {
        this.listener = listener;
        this.device = device;
        this.enable = enable;
    }

    @Override // com.mm.android.olddevicemodule.base.DeviceAsyncTask
    protected Integer handleLoginResult(LoginResult loginResult, String... args) {
        int channelCount = this.device.getChannelCount();
        CFG_RECORD_INFO[] infos = new CFG_RECORD_INFO[channelCount];
        Integer error = new Integer(0);
        // One 16384-char buffer is reused for every channel and sent with the same 16384 size each
        // time.
        char[] pszOutBuffer = new char[16384];
        Integer retLen = new Integer(0);
        int channel = 0;
        // result starts at -1, so with a channel count of zero the loop writes nothing and the
        // task reports -1.
        int result = -1;
        while (true) {
            if (channel >= channelCount) {
                break;
            }
            infos[channel] = new CFG_RECORD_INFO();
            for (int i = 0; i < 7; i++) {
                // Section 0 of each row begins at 00:00:00. When enabling, it ends at 23:59:59
                // with mask 7; when disabling, it ends at 00:00:00 with mask 0.
                infos[channel].stuTimeSection[i][0].nBeginHour = 0;
                infos[channel].stuTimeSection[i][0].nBeginMin = 0;
                infos[channel].stuTimeSection[i][0].nBeginSec = 0;
                if (this.enable) {
                    infos[channel].stuTimeSection[i][0].dwRecordMask = 7;
                    infos[channel].stuTimeSection[i][0].nEndHour = 23;
                    infos[channel].stuTimeSection[i][0].nEndMin = 59;
                    infos[channel].stuTimeSection[i][0].nEndSec = 59;
                } else {
                    infos[channel].stuTimeSection[i][0].dwRecordMask = 0;
                    infos[channel].stuTimeSection[i][0].nEndHour = 0;
                    infos[channel].stuTimeSection[i][0].nEndMin = 0;
                    infos[channel].stuTimeSection[i][0].nEndSec = 0;
                }
                // Sections 1 to 5 always get mask 0 and span 00:00:00 to 23:59:59 whatever enable
                // is, so only section 0 differs between the two modes.
                for (int j = 1; j < 6; j++) {
                    infos[channel].stuTimeSection[i][j].nBeginHour = 0;
                    infos[channel].stuTimeSection[i][j].nBeginMin = 0;
                    infos[channel].stuTimeSection[i][j].nBeginSec = 0;
                    infos[channel].stuTimeSection[i][j].dwRecordMask = 0;
                    infos[channel].stuTimeSection[i][j].nEndHour = 23;
                    infos[channel].stuTimeSection[i][j].nEndMin = 59;
                    infos[channel].stuTimeSection[i][j].nEndSec = 59;
                }
            }
            boolean CFGresult = INetSDK.PacketData("Record", infos[channel], pszOutBuffer, 16384);
            // The && skips SetNewDevConfig when packing fails. Either failure ends the loop with
            // -1 and leaves later channels untouched, while earlier ones keep the new schedule.
            // For example, a failure on channel 2 of 4 leaves channels 0 and 1 written.
            if (CFGresult && INetSDK.SetNewDevConfig(loginResult.loginId, "Record", channel, pszOutBuffer, 16384L, error, retLen, 10000)) {
                result = 0;
                channel++;
            } else {
                result = -1;
                break;
            }
        }
        return Integer.valueOf(result);
    }

    @Override // android.os.AsyncTask
    protected void onPostExecute(Integer result) {
        if (this.listener != null) {
            this.listener.onRecordEnabled(result.intValue(), this.enable);
        }
    }
}
