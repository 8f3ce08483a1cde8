/*
 * Entry point that starts motion-detect reads and writes as background tasks for one device
 * channel. Results arrive through the listeners passed in, not as return values. The singleton
 * uses double-checked locking on a volatile field, so concurrent first calls share one instance.
 */
package app.motion.detect;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.logic.db.Device;

import java.util.concurrent.Executors;

public class MotionDetectManager {
    private static volatile MotionDetectManager instance;

    public static MotionDetectManager getInstance() {
        if (instance == null) {
            synchronized (MotionDetectManager.class) {
                if (instance == null) {
                    instance = new MotionDetectManager();
                }
            }
        }
        return instance;
    }


    public void startMotionDetect(Device device, int channel, MotionDetectTask.MotionDetectListener listener) {
        MotionDetectTask task = new MotionDetectTask(device, channel, listener);
        // Each read gets a new cached thread pool and so runs in parallel with other tasks. A
        // write uses execute, which runs on AsyncTask's default serial executor.
        task.executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
    }

    public void setMotionDetect(Device device, int channel, CFG_MOTION_INFO motionInfo, MotionDetectSetTask.MotionDetectSetListener listener) {
        MotionDetectSetTask task = new MotionDetectSetTask(device, channel, motionInfo, listener);
        task.execute(new String[0]);
    }
}
