/*
 * Registers alarm push subscriptions on the device for two clients, one with an "_Android" suffix
 * and one with "_IOS". It does this inside handleLoginResult, using the login handle supplied by
 * the DeviceAsyncTask base. The config map is copied at construction, passed to both
 * registrations, and then handed back to the listener with the channel. param must hold at least
 * three strings: the id prefix, and two values forwarded as the last registration arguments.
 */
package app.alarm.push;

import com.company.NetSDK.INetSDK;
import com.mm.android.logic.db.Device;
import com.mm.android.olddevicemodule.base.DeviceAsyncTask;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginResult;

import java.util.HashMap;
import java.util.LinkedList;

public class AlarmPushConfigTask extends DeviceAsyncTask {

    private AlarmPushConfigListener listener;
    private HashMap<String, LinkedList<Integer>> pushConfigs = new HashMap<>();
    private int channel;

    public interface AlarmPushConfigListener {
        public void onConfigApplied(int result, int channel, HashMap<String, LinkedList<Integer>> configs);
    }

    public AlarmPushConfigTask(Device device, AlarmPushConfigListener listener, int channel, HashMap<String, LinkedList<Integer>> configs) {
        this.listener = listener;
        this.channel = channel;
        this.device = device;
        pushConfigs.clear();
        // putAll copies the entries into this task's own map, so later changes to the caller's map
        // are not seen here; the LinkedList values themselves are shared.
        this.pushConfigs.putAll(configs);
    }

    @Override
    protected Integer handleLoginResult(LoginResult loginInfo, String... param) {
        // The period is 60*60*24*1000l*1000l = 86,400,000,000; the long literal makes the product
        // long, because that value overflows int. If the Android registration fails, the SDK's
        // last error is returned and the iOS registration is skipped.
        boolean ret = MobilePushConfigurer.getInstance().registerAndroidPush(loginInfo.loginHandle, param[0] + "_Android", 60 * 60 * 24 * 1000l * 1000l, pushConfigs, param[1], param[2]);
        if (!ret) {
            return INetSDK.GetLastError();
        }
        ret = MobilePushConfigurer.getInstance().registerIosPush(loginInfo.loginHandle, param[0] + "_IOS", 60 * 60 * 24 * 1000l * 1000l, pushConfigs, param[1], param[2]);
        if (!ret) {
            return INetSDK.GetLastError();
        }
        // 20000 is the success code that the other tasks in this package also compare against.
        return 20000;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onConfigApplied(result, channel, pushConfigs);
        }
    }
}
