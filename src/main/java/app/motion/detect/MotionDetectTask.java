/*
 * Reads a channel's motion detection config plus an IO control state on a background task. The
 * listener then gets the config result code, the login info, the state, and the CFG_MOTION_INFO
 * object passed to the query. The state query uses type 2 with a 5000 ms timeout; when it returns
 * false, the state is forced to 0 before the config is read.
 */
package app.motion.detect;

import android.annotation.SuppressLint;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.android.logic.db.Device;
import com.mm.android.olddevicemodule.base.DeviceAsyncTask;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginResult;

@SuppressLint("UseValueOf")
public class MotionDetectTask extends DeviceAsyncTask {

    private MotionDetectListener listener;
    private Integer stateResult;
    private CFG_MOTION_INFO motionInfo;
    private int channel;
    private LoginResult loginInfo;

    public interface MotionDetectListener {
        public void onMotionDetectResult(int ret, LoginResult loginInfo, int stateResult, CFG_MOTION_INFO motionInfo);
    }

    public MotionDetectTask(Device device, int channel, MotionDetectListener listener) {
        this.device = device;
        this.channel = channel;
        this.listener = listener;
        motionInfo = new CFG_MOTION_INFO();
        // Starting at 0 means the listener gets 0 if handleLoginResult never runs; in that case
        // loginInfo stays null.
        stateResult = new Integer(0);
    }

    @Override
    protected Integer handleLoginResult(LoginResult loginInfo, String... param) {
        this.loginInfo = loginInfo;
        // state type 2, timeout 5000 ms
        boolean isSupported = INetSDK.QueryIOControlState(loginInfo.loginHandle, 2, null, stateResult, 5000);
        // stateResult is never null: the constructor sets it, and this line assigns it either its
        // own value or 0, so unboxing it for the listener cannot fail.
        stateResult = isSupported ? stateResult : 0;
        return MotionDetectCommand.getInstance().getMotionDetect(loginInfo.loginHandle, channel, motionInfo);
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            listener.onMotionDetectResult(result, loginInfo, stateResult, motionInfo);
        }
    }
}
