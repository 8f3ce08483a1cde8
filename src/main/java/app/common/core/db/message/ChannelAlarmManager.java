/*
 * Stores channel alarm messages in the app database, one row per alarm id, and reads them back by
 * that id. Both the save and read paths go through one lazily created DAO. All public methods are
 * synchronized on the singleton, so a replace (delete then insert) is never interleaved with a
 * read.
 */
package app.common.core.db.message;

import android.text.TextUtils;

import app.device.dao.BaseDao;
import app.provider.ProviderLocator;

import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.dbEntity.ChannelAlarmMessage;

import java.util.List;

/**
 * The alarm messages of device channels, kept in the app database (table of ChannelAlarmMessage)
 * under their alarm id.
 */
public class ChannelAlarmManager {
    private static volatile ChannelAlarmManager instance;

    private BaseDao<ChannelAlarmMessage> dao;

    private ChannelAlarmManager() {
    }

    public static ChannelAlarmManager getInstance() {
        if (instance == null) {
            synchronized (ChannelAlarmManager.class) {
                if (instance == null) {
                    instance = new ChannelAlarmManager();
                }
            }
        }
        return instance;
    }

    /**
     * Built on first use rather than in the constructor, so the app provider's database helper
     * only has to exist once an alarm is saved or read.
     */
    private synchronized BaseDao<ChannelAlarmMessage> dao() {
        if (dao == null) {
            dao = new BaseDao<>(ProviderLocator.getAppProvider().getDbHelper(), ChannelAlarmMessage.class);
        }
        return dao;
    }

    /**
     * Stores each alarm; an alarm already stored under the same id is replaced.
     */
    public synchronized void save(List<UniAlarmMessageInfo> alarms) {
        if (alarms == null) {
            return;
        }
        for (UniAlarmMessageInfo info : alarms) {
            String alarmId = String.valueOf(info.getId());
            // The old row is deleted first so the save below replaces it; saving the same alarm
            // twice leaves a single row.
            dao().deleteBy(ChannelAlarmMessage.COL_ALARM_ID, alarmId);
            ChannelAlarmMessage message = new ChannelAlarmMessage();
            message.setAlarmId(alarmId);
            // Only an all-digit child id sets the channel, e.g. "3" gives channel 3; an empty id
            // or "a1" leaves the channel unset.
            if (!TextUtils.isEmpty(info.getChildId()) && TextUtils.isDigitsOnly(info.getChildId())) {
                message.setAlarmChannelId(Integer.parseInt(info.getChildId()));
            }
            message.setAlarmPicUrl(info.getPicurlArray());
            message.setAlarmThumb(info.getThumbUrl());
            message.setDetects(info.getDetects());
            message.setTitle(info.getTitle());
            message.setRemark(info.getRemark());
            dao().save(message);
        }
    }

    /**
     * The stored alarm with this alarm id, or null.
     */
    public synchronized ChannelAlarmMessage getAlarm(long alarmId) {
        List<ChannelAlarmMessage> found = dao().queryBy(ChannelAlarmMessage.COL_ALARM_ID, String.valueOf(alarmId));
        // A missing result and an empty result both give null; when rows match, the first is
        // returned.
        return found == null || found.isEmpty() ? null : found.get(0);
    }
}
