package app.common.core.db.message;

import com.google.gson.Gson;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.dbEntity.ApAlarmMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The alarm messages of accessories (APs) received in this session, by alarm id. Their table
 * row has no alarm id column, so they are held in memory.
 */
public class ApAlarmManager {
    private static volatile ApAlarmManager instance;

    private static final Gson GSON = new Gson();

    private final Map<Long, ApAlarmMessage> alarms = new HashMap<>();

    private ApAlarmManager() {
    }

    public static ApAlarmManager getInstance() {
        if (instance == null) {
            synchronized (ApAlarmManager.class) {
                if (instance == null) {
                    instance = new ApAlarmManager();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps each alarm; an alarm already held under the same id is replaced.
     */
    public synchronized void save(List<UniAlarmMessageInfo> list) {
        if (list == null) {
            return;
        }
        for (UniAlarmMessageInfo info : list) {
            // The entity takes the fields of the same name (title, remark, times, types).
            ApAlarmMessage message = GSON.fromJson(GSON.toJsonTree(info), ApAlarmMessage.class);
            alarms.put(info.getId(), message);
        }
    }

    /**
     * The alarm with this id, or null.
     */
    public synchronized ApAlarmMessage getAlarm(long alarmId) {
        return alarms.get(alarmId);
    }
}
