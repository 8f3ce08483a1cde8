/*
 * Sends an alarm push config to the cloud through SetAlarmPushConfig on a background thread. It
 * reports the parsed result code to the listener on the UI thread, along with the channel and a
 * copy of the config map. param[0] is the request string, which is also logged, and param[1] is
 * the second argument of the set call.
 */
package app.alarm.push;

import android.os.AsyncTask;

import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.olddevicemodule.share.utils.CryptResultUtils;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.HashMap;
import java.util.LinkedList;

public class AlarmPushTask extends AsyncTask<String, Integer, Integer> {

    private AlarmPushListener listener;
    private HashMap<String, LinkedList<Integer>> pushConfigs = new HashMap<>();
    private int channel;

    public interface AlarmPushListener {
        public void onPushConfigSet(int result, int channel, HashMap<String, LinkedList<Integer>> configs);
    }

    public AlarmPushTask(AlarmPushListener listener, int channel, HashMap<String, LinkedList<Integer>> configs) {
        this.listener = listener;
        this.channel = channel;
        // The map is copied entry by entry, so the listener sees the configs as they were at
        // construction.
        this.pushConfigs.putAll(configs);
    }

    @Override
    protected Integer doInBackground(String... param) {
        Logger2.log("info", "cloud request string:" + param[0]);
        String string = Easy4IpComponentApi.instance().SetAlarmPushConfig(param[0], param[1]);
        // getResultCode extracts the numeric code from the cloud reply string; any code other than
        // 20000 is passed through unchanged to the listener.
        int result = CryptResultUtils.getResultCode(string);
        Logger2.log("info", "result2=" + result);
        if (result != 20000) {
            return result;
        }
        return 20000;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onPushConfigSet(result, channel, pushConfigs);
        }
    }
}
