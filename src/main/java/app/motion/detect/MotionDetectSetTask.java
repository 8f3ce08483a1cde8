/*
 * Writes a CFG_MOTION_INFO to one channel of a device on a background task, using the login handle
 * supplied by the DeviceAsyncTask base. It hands the listener the code from
 * MotionDetectCommand.setMotionDetect: 0 on success, otherwise ConfigManager's error code.
 */
package app.motion.detect;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.logic.db.Device;
import com.mm.android.olddevicemodule.base.DeviceAsyncTask;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginResult;

public class MotionDetectSetTask extends DeviceAsyncTask{


    private MotionDetectSetListener listener;
    /**
     * The motion info object is held by reference, so any changes the caller makes before the task
     * runs are included in what gets sent.
     */
    private CFG_MOTION_INFO motionInfo;
    private int channel;

    public interface MotionDetectSetListener {
        public void onMotionDetectSet(int ret);
    }

    public MotionDetectSetTask(Device device, int channel, CFG_MOTION_INFO motionInfo, MotionDetectSetListener listener) {
        this.device = device;
        this.channel = channel;
        this.motionInfo = motionInfo;
        this.listener = listener;
    }


    @Override
    protected Integer handleLoginResult(LoginResult loginInfo, String... param) {
        return MotionDetectCommand.getInstance().setMotionDetect(loginInfo.loginHandle, channel, motionInfo);
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            listener.onMotionDetectSet(result);
        }
    }


}
