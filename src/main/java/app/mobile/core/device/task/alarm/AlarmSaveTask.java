package app.mobile.core.device.task.alarm;

import java.util.HashMap;

/**
 * Saving alarm switches per channel; the listener receives the outcome.
 */
public final class AlarmSaveTask {
    private AlarmSaveTask() {
    }

    public interface AlarmSaveListener {
        /**
         * result 20000 on success; states holds each channel's switch.
         */
        void onStatusResult(int result, HashMap<Integer, Boolean> states, String deviceSN);
    }
}
