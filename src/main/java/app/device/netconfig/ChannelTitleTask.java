/*
 * Renames one video channel on a device. The title is written as UTF-8 bytes into an
 * AV_CFG_ChannelName and sent as the "ChannelTitle" config through WlanManager.setConfig. The
 * outcome goes to a listener together with the channel and title. The result is 0 on success, the
 * SetResult error code when the set is rejected, or -1 if UTF-8 encoding is unavailable.
 */
package app.device.netconfig;

import com.company.NetSDK.AV_CFG_ChannelName;
import com.mm.android.logic.db.Device;
import com.mm.android.olddevicemodule.base.DeviceAsyncTask;
import com.mm.android.olddevicemodule.entity.ConfigSetParam;
import com.mm.android.olddevicemodule.entity.SetResult;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginResult;

import app.device.netsdk.WlanManager;

import java.io.UnsupportedEncodingException;

public class ChannelTitleTask extends DeviceAsyncTask {
    private int channel;
    private ChannelTitleListener listener;
    private String title;

    public interface ChannelTitleListener {
        void onChannelTitleSet(int result, int channel, String title);
    }

    public ChannelTitleTask(ChannelTitleListener listener, Device device, int channel, String title) {
        this.channel = channel;
        this.title = title;
        this.listener = listener;
        this.device = device;
    }

    @Override // com.mm.android.olddevicemodule.base.DeviceAsyncTask
    protected Integer handleLoginResult(LoginResult loginResult, String... args) {
        ConfigSetParam p = new ConfigSetParam();
        p.channel = this.channel;
        p.name = "ChannelTitle";
        AV_CFG_ChannelName channelName = new AV_CFG_ChannelName();
        try {
            // Byte length, not character count, is what szName limits; bytes beyond it are dropped. For example,
            // ten characters of three UTF-8 bytes each take 30 bytes.
            byte[] nameData = this.title.getBytes("utf-8");
            System.arraycopy(nameData, 0, channelName.szName, 0, Math.min(nameData.length, channelName.szName.length));
            p.data = channelName;
            SetResult setResult = new SetResult();
            // On success 0 is returned without reading setResult; its errorCode is used only when
            // setConfig returns false.
            return !WlanManager.getInstance().setConfig(loginResult.loginId, p, setResult) ? Integer.valueOf(setResult.errorCode) : 0;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Returning -1 means the listener still receives a non-zero result when encoding
            // fails.
            return -1;
        }
    }

    @Override // android.os.AsyncTask
    protected void onPostExecute(Integer result) {
        if (this.listener != null) {
            // The requested channel and title are passed back with the result whether or not the
            // set succeeded, so the listener can match the outcome to its request.
            this.listener.onChannelTitleSet(result.intValue(), this.channel, this.title);
        }
    }
}
