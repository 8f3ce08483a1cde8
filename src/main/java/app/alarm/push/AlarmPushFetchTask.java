/*
 * Fetches a device's alarm push config on a background thread. Devices without support for the new
 * config form use the legacy GetAlarmPushConfig; the rest use GetConfigContent with a JSON
 * request. On a Result of 20000, the raw reply is cached under the device serial and any Content
 * is saved to the device. The raw reply string then goes to the listener on the UI thread.
 * param[0] is the device id, used both for the lookup and for the config name.
 */
package app.alarm.push;

import android.os.AsyncTask;

import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.olddevicemodule.share.utils.ActivityNavigator;
import com.mm.android.olddevicemodule.share.helper.AlarmStateCache;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmPushFetchTask extends AsyncTask<String, String, String> {

    private AlarmPushFetchListener listener;

    public interface AlarmPushFetchListener {
        public void onConfigFetched(String result);
    }

    public AlarmPushFetchTask(AlarmPushFetchListener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... param) {
        // On a JSONException the listener gets what result held at that point: "" if building the
        // request failed, or the raw reply if parsing it failed.
        String result = "";
        JSONObject js;
        try {
            js = new JSONObject();
            String key = "push-";
            // For a param[0] of "X1" the requested config name is "push-X1".
            key = key + param[0];
            js.put("Name", key);
            Device device = DeviceManager.getInstance().getDevice(param[0]);
            Logger2.log("info", "get config;" + js.toString());
            if (!ActivityNavigator.isSupportNewConfig(device)) {
                result = Easy4IpComponentApi.instance().GetAlarmPushConfig(param[0]);
            } else {
                result = Easy4IpComponentApi.instance().GetConfigContent(js.toString());
            }
            // The reply must be JSON with an integer Result; if Result is missing, a JSONException
            // is thrown and no caching happens.
            js = new JSONObject(result);
            int iResult = js.getInt("Result");
            if (iResult == 20000) {
                AlarmStateCache.saveConfig(device.getSN(), result);
                if (js.has("Content")) {
                    ActivityNavigator.saveDeviceConfig(device, js.optString("Content"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onConfigFetched(result);
        }
    }
}
