/*
 * Sends an info string for one device serial to the Easy4Ip component API's ModifyDeviceInfo and
 * reports the parsed result code to an optional listener. The serial arrives as the first execute
 * argument, as NetTaskManager.startModifyDeviceInfo supplies it.
 */
package app.device.netconfig;

import android.os.AsyncTask;

import com.mm.android.olddevicemodule.share.utils.CryptResultUtils;
import com.mm.easy4IpApi.Easy4IpComponentApi;

public class ModifyDeviceInfoTask extends AsyncTask<String, Integer, Integer> {
    private String info;
    private ModifyDeviceInfoListener listener;

    public interface ModifyDeviceInfoListener {
        void onDeviceInfoModified(int result);
    }

    public ModifyDeviceInfoTask(ModifyDeviceInfoListener listener, String info) {
        this.listener = listener;
        this.info = info;
    }

    @Override // android.os.AsyncTask
    protected Integer doInBackground(String... params) {
        // params[0] must be supplied; executing with no arguments throws
        // ArrayIndexOutOfBoundsException on the background thread.
        String result = Easy4IpComponentApi.instance().ModifyDeviceInfo(params[0], this.info);
        return Integer.valueOf(CryptResultUtils.parseResultCode(result));
    }

    @Override // android.os.AsyncTask
    protected void onPostExecute(Integer result) {
        if (this.listener != null) {
            this.listener.onDeviceInfoModified(result.intValue());
        }
    }
}
