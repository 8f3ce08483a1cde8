package app.core.module.device.task.alarm;

import java.util.HashMap;

/**
 * Result of setting device-level alarm switches (such as the PIR alarm).
 */
public final class PirListener {
    private PirListener() {
    }

    public interface AlarmSaveListener {
        /**
         * ret 20000 on success, else the error code; map holds the switches that were sent.
         */
        void onAlarmPirResult(int ret, String deviceSN, HashMap<String, Boolean> map);
    }
}
