package app.core.module.device.task.alarm;

import java.util.HashMap;

/**
 * Result of setting alarm switches of one channel.
 */
public final class HumanDetectListener {
    private HumanDetectListener() {
    }

    public interface HumanDetectCallback {
        /**
         * ret 20000 on success, else the error code; map holds the switches that were sent.
         */
        void onHumanDetectResult(int ret, String deviceSN, int channel, HashMap<String, Boolean> map);
    }
}
