package app.core.module.device.task.alarm;

import java.util.HashMap;

/**
 * Result of reading one alarm switch per channel.
 */
public final class ChannelAlarmListener {
    private ChannelAlarmListener() {
    }

    public interface ChannelAlarmCallback {
        /**
         * ret 20000 on success, with each channel's switch state in map; else the error code and
         * a null map.
         */
        void onChannelResult(int ret, HashMap<Integer, Boolean> map, String deviceSN);
    }
}
