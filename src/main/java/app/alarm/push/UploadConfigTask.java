/*
 * Uploads a configuration string in the background through the Easy4Ip component API. It reports a
 * parsed result code, together with the caller-supplied uploadType, to an optional listener on
 * completion. params[0] selects whether an upload happens, and params[1] carries the
 * configuration.
 */
package app.alarm.push;

import android.os.AsyncTask;

import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.olddevicemodule.share.utils.CryptResultUtils;
import com.mm.easy4IpApi.Easy4IpComponentApi;

public class UploadConfigTask extends AsyncTask<String, Integer, Integer> {
    private UploadConfigListener listener;
    private int uploadType;

    public interface UploadConfigListener {
        void onUploadResult(int result, int uploadType);
    }

    public UploadConfigTask(UploadConfigListener listener, int uploadType) {
        this.listener = listener;
        this.uploadType = uploadType;
    }

    @Override
    protected Integer doInBackground(String... params) {
        // rc stays -1 when the upload is skipped or when any exception is thrown.
        int rc = -1;
        try {
            Easy4IpComponentApi api = Easy4IpComponentApi.instance();
            // This condition reduces to params[0] equalling "1". Any other value, including "-1",
            // skips the upload, and params[1] is read only in that case.
            if (!params[0].equals("-1") && params[0].equals("1")) {
                Logger2.log("info", "params[1]:" + params[1]);
                String ret = api.UploadConfig(params[1]);
                Logger2.log("info", "upload config:" + ret);
                rc = CryptResultUtils.parseResultCode(ret);
            }
            // The API error code is logged whether or not an upload ran.
            Logger2.log("info", "error:" + api.GetErrorCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Integer.valueOf(rc);
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (this.listener != null) {
            // uploadType is passed back unchanged so the listener can tell concurrent uploads
            // apart.
            this.listener.onUploadResult(result.intValue(), this.uploadType);
        }
    }
}
