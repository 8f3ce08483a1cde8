/*
 * A process-wide singleton stores alarms and per-channel latest messages as rows whose few indexed
 * columns serve the queries and whose json column holds the whole object, so reads rebuild objects
 * from JSON and any change to a field must rewrite that JSON. Writes go through DAOs obtained from
 * helper(), which first makes sure both tables exist; after a write most methods call changed(),
 * and observeAlarms turns each such event into a fresh range query. SQL errors are printed and
 * swallowed: reads then return null, false or an empty list, and writes simply stop.
 */
package com.mm.android.messagemodule.provider;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.table.TableUtils;
import com.mm.android.logic.db.DatabaseHelper;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.utils.DateUtils;

import app.provider.ProviderLocator;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

/**
 * The local cache of alarm messages and of the latest message per channel, kept in the account's
 * ORMLite database ({@link DatabaseHelper}). deviceType is a
 * {@link UniChannelLatestMessageInfo.ChildType} ordinal. Each cached run of alarms fetched from the
 * server is a segment: its newest message carries {@link #FLAG_HEAD} and its oldest
 * {@link #FLAG_TAIL} in the query flag. Every change is announced on {@link #observeEvents()}.
 */
public class AlarmMessageDatabase {
    /**
     * Bits of the query flag, tested with &; a value of 3 sets both bits, and queryMessages treats
     * such a message as a tail.
     */
    public static final int FLAG_HEAD = 1;
    public static final int FLAG_TAIL = 2;
    /**
     * Pattern the range bounds of the query and delete methods are parsed with; a string in any
     * other form leaves that side of the range open.
     */
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * volatile so the double-checked lazy creation in getInstance publishes a fully built object.
     */
    private static volatile AlarmMessageDatabase instance;

    /**
     * One Gson instance for all JSON conversion in both tables.
     */
    private final Gson gson = new Gson();
    /**
     * Events go to current subscribers only; a late subscriber sees no earlier event, which is why
     * observeAlarms starts with one of its own.
     */
    private final PublishSubject<Object> changes = PublishSubject.create();
    /**
     * Checked by insertMessages, queryById, queryAllMessages and queryAlarms only.
     */
    private volatile boolean enabled = true;
    /**
     * The helper whose database last had its tables ensured, compared by identity in helper().
     */
    private DatabaseHelper tablesCreatedFor;

    public static AlarmMessageDatabase getInstance() {
        if (instance == null) {
            synchronized (AlarmMessageDatabase.class) {
                if (instance == null) {
                    instance = new AlarmMessageDatabase();
                }
            }
        }
        return instance;
    }

    /**
     * synchronized so two threads do not run the table check for the same new helper at once; the
     * check is skipped while getInstance keeps returning the same helper object.
     */
    private synchronized DatabaseHelper helper() throws SQLException {
        DatabaseHelper helper = DatabaseHelper.getInstance(ProviderLocator.getAppProvider().getAppContext());
        if (tablesCreatedFor != helper) {
            TableUtils.createTableIfNotExists(helper.getConnectionSource(), AlarmMessageRecord.class);
            TableUtils.createTableIfNotExists(helper.getConnectionSource(), ChannelLatestRecord.class);
            tablesCreatedFor = helper;
        }
        return helper;
    }

    private Dao<AlarmMessageRecord, Long> alarms() throws SQLException {
        return helper().getDao(AlarmMessageRecord.class);
    }

    private Dao<ChannelLatestRecord, String> latest() throws SQLException {
        return helper().getDao(ChannelLatestRecord.class);
    }

    /**
     * The payload carries no data; subscribers that did not switch schedulers run synchronously on
     * the writing thread, inside the write method.
     */
    private void changed() {
        changes.onNext(Boolean.TRUE);
    }

    /** When disabled, nothing is cached and queries find nothing. */
    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    // ---- alarm messages ----

    private UniAlarmMessageInfo toMessage(AlarmMessageRecord record) {
        // Only json is read back; the columns exist for filtering and sorting.
        return gson.fromJson(record.json, UniAlarmMessageInfo.class);
    }

    private List<UniAlarmMessageInfo> toMessages(List<AlarmMessageRecord> records) {
        List<UniAlarmMessageInfo> list = new ArrayList<>();
        for (AlarmMessageRecord record : records) {
            list.add(toMessage(record));
        }
        return list;
    }

    private AlarmMessageRecord findRecord(int deviceType, long id) throws SQLException {
        return alarms().queryBuilder().where().eq(AlarmMessageRecord.COL_TYPE, deviceType)
                .and().eq(AlarmMessageRecord.COL_ALARM_ID, id).queryForFirst();
    }

    /**
     * Copies the filter columns and re-serializes the whole object; both must change together, or
     * queries and returned objects disagree.
     */
    private void fill(AlarmMessageRecord record, int deviceType, UniAlarmMessageInfo info) {
        record.deviceType = deviceType;
        record.alarmId = info.getId();
        record.deviceId = info.getDeviceId();
        record.childId = info.getChildId();
        record.time = info.getTime();
        record.json = gson.toJson(info);
    }

    /**
     * synchronized so the find-then-write pairs of two inserts do not interleave. Returns without
     * writing or announcing when disabled or when messages is null; an empty list still announces.
     */
    public synchronized void insertMessages(int deviceType, List<UniAlarmMessageInfo> messages) {
        if (!enabled || messages == null) {
            return;
        }
        try {
            Dao<AlarmMessageRecord, Long> dao = alarms();
            for (UniAlarmMessageInfo info : messages) {
                // Looks up by (type, alarm id) and reuses the found row, so inserting an alarm
                // that is already cached overwrites it instead of adding a second row.
                AlarmMessageRecord record = findRecord(deviceType, info.getId());
                if (record == null) {
                    record = new AlarmMessageRecord();
                }
                fill(record, deviceType, info);
                dao.createOrUpdate(record);
            }
            // One event per batch, not per message. A SQL error part way through leaves the
            // earlier messages written and sends no event.
            changed();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null when disabled, when no row has this type and alarm id, or on a SQL error.
     */
    public UniAlarmMessageInfo queryById(int deviceType, long id) {
        if (!enabled) {
            return null;
        }
        try {
            AlarmMessageRecord record = findRecord(deviceType, id);
            return record == null ? null : toMessage(record);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public UniAlarmMessageInfo queryAlarm(int deviceType, long id) {
        return queryById(deviceType, id);
    }

    public void updateAlarm(long id, UniAlarmMessageInfo info) {
        try {
            // Matches the alarm id under every device type, so each cached copy is updated.
            List<AlarmMessageRecord> records = alarms().queryForEq(AlarmMessageRecord.COL_ALARM_ID, id);
            for (AlarmMessageRecord record : records) {
                // Copies the row's stored query flag into info before serializing, so an update
                // does not wipe the segment head and tail bits; info itself is changed by this.
                info.setQueryFlag(toMessage(record).getQueryFlag());
                fill(record, record.deviceType, info);
                alarms().update(record);
            }
            // Announced even when no row matched.
            changed();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the json changes, since the flag has no column of its own; nothing is announced when
     * the alarm is not cached.
     */
    public void updateQueryFlag(int deviceType, long id, int queryFlag) {
        try {
            AlarmMessageRecord record = findRecord(deviceType, id);
            if (record != null) {
                UniAlarmMessageInfo info = toMessage(record);
                info.setQueryFlag(queryFlag);
                record.json = gson.toJson(info);
                alarms().update(record);
                changed();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** Sets the unread count of the latest entry with this key (deviceId$childId$childType); -1 adds one to it. */
    public void updateLevel(String key, int level) {
        try {
            ChannelLatestRecord record = latest().queryForId(key);
            if (record != null) {
                UniChannelLatestMessageInfo info = toLatest(record);
                // Example: a stored count of 3 with level -1 becomes 4; with level 0 it becomes 0.
                info.setUnReadCount(level == -1 ? info.getUnReadCount() + 1 : level);
                record.json = gson.toJson(info);
                latest().update(record);
            }
            // Announced even when no entry has this key.
            changed();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes only the forwardedTo column on every cached copy of the alarm, e.g. device "D1" and
     * channel "0" give "D1$0"; the json is left as it was.
     */
    public void markForwarded(long id, String deviceId, String channelId) {
        try {
            List<AlarmMessageRecord> records = alarms().queryForEq(AlarmMessageRecord.COL_ALARM_ID, id);
            for (AlarmMessageRecord record : records) {
                record.forwardedTo = deviceId + "$" + channelId;
                alarms().update(record);
            }
            changed();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** The cached messages of a device's child between two times ("yyyy-MM-dd HH:mm:ss"), newest first. */
    public List<UniAlarmMessageInfo> queryAllMessages(int deviceType, String deviceId, String childId, String startTime, String endTime) {
        // Returns an empty list, not null, when disabled or on a SQL error.
        if (!enabled) {
            return new ArrayList<>();
        }
        try {
            return toMessages(rangeQuery(deviceType, deviceId, childId, startTime, endTime).query());
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /** The newest cached segment in the range: from the newest message down to the first segment tail. */
    public List<UniAlarmMessageInfo> queryMessages(int deviceType, String deviceId, String childId, String startTime, String endTime) {
        // Rows arrive with the highest alarm id first; copying stops after the first message whose
        // flag has the tail bit, that message included. Example: flags 1, 0, 2, 1, 2 give the
        // first three messages. With no tail bit anywhere, the whole range is returned.
        List<UniAlarmMessageInfo> segment = new ArrayList<>();
        for (UniAlarmMessageInfo info : queryAllMessages(deviceType, deviceId, childId, startTime, endTime)) {
            segment.add(info);
            if ((info.getQueryFlag() & FLAG_TAIL) != 0) {
                break;
            }
        }
        return segment;
    }

    /** The oldest message of the newest cached segment in the range, or null. */
    public UniAlarmMessageInfo queryMessage(int deviceType, String deviceId, String childId, String startTime, String endTime) {
        // Example: for the flags 1, 0, 2, 1, 2 it returns the third message, the one carrying the
        // tail bit; an empty range gives null.
        List<UniAlarmMessageInfo> segment = queryMessages(deviceType, deviceId, childId, startTime, endTime);
        return segment.isEmpty() ? null : segment.get(segment.size() - 1);
    }

    /**
     * A missing or unparseable start becomes 0 and a missing or unparseable end becomes
     * Long.MAX_VALUE, so either side can be left open; between includes both bounds.
     */
    private QueryBuilder<AlarmMessageRecord, Long> rangeQuery(int deviceType, String deviceId, String childId, String startTime, String endTime) throws SQLException {
        QueryBuilder<AlarmMessageRecord, Long> builder = alarms().queryBuilder();
        // Device and child ids go in as SelectArg, so they are bound as parameters rather than
        // written into the SQL text.
        builder.where().eq(AlarmMessageRecord.COL_TYPE, deviceType)
                .and().eq(AlarmMessageRecord.COL_DEVICE_ID, new SelectArg(deviceId))
                .and().eq(AlarmMessageRecord.COL_CHILD_ID, new SelectArg(childId))
                .and().between(AlarmMessageRecord.COL_TIME, toMillis(startTime, 0L), toMillis(endTime, Long.MAX_VALUE));
        // Descending alarm id is the order queryMessages relies on when it walks to the first
        // tail.
        builder.orderBy(AlarmMessageRecord.COL_ALARM_ID, false);
        return builder;
    }

    /**
     * Any parse failure, not only an empty string, falls back to the default, so a malformed bound
     * widens the range instead of failing.
     */
    private static long toMillis(String time, long defaultValue) {
        if (TextUtils.isEmpty(time)) {
            return defaultValue;
        }
        try {
            return DateUtils.parse(time, TIME_FORMAT).getTime();
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /** Every cached alarm, newest first when newestFirst is set. */
    public List<UniAlarmMessageInfo> queryAlarms(boolean newestFirst) {
        if (!enabled) {
            return new ArrayList<>();
        }
        try {
            // Not filtered by type, device or time; the ascending flag is !newestFirst, so false
            // gives the oldest alarm first.
            return toMessages(alarms().queryBuilder().orderBy(AlarmMessageRecord.COL_ALARM_ID, !newestFirst).query());
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /** The cached alarms left after a deletion, whose segment flags are then rewritten. */
    public List<UniAlarmMessageInfo> queryPending(boolean newestFirst) {
        return queryAlarms(newestFirst);
    }

    /**
     * Counts rows rather than loading them; it does not look at enabled and returns false on a SQL
     * error.
     */
    public boolean exists(int deviceType, String deviceId) {
        try {
            return alarms().queryBuilder().where().eq(AlarmMessageRecord.COL_TYPE, deviceType)
                    .and().eq(AlarmMessageRecord.COL_DEVICE_ID, new SelectArg(deviceId)).countOf() > 0;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void deleteBatch(int deviceType, List<Long> ids) {
        // An empty id list returns before any SQL is built, so no IN clause without values is sent
        // and no event is raised.
        if (ids == null || ids.isEmpty()) {
            return;
        }
        try {
            DeleteBuilder<AlarmMessageRecord, Long> builder = alarms().deleteBuilder();
            // Only rows of this type are removed, so the same alarm id cached under another type
            // stays.
            builder.where().eq(AlarmMessageRecord.COL_TYPE, deviceType).and().in(AlarmMessageRecord.COL_ALARM_ID, ids);
            builder.delete();
            changed();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteMessages(int deviceType, List<UniAlarmMessageInfo> messages) {
        List<Long> ids = new ArrayList<>();
        if (messages != null) {
            for (UniAlarmMessageInfo info : messages) {
                ids.add(info.getId());
            }
        }
        // A null or empty list ends in deleteBatch's early return.
        deleteBatch(deviceType, ids);
    }

    public void clearMessages(int deviceType, String deviceId, String childId, String startTime, String endTime) {
        try {
            DeleteBuilder<AlarmMessageRecord, Long> builder = alarms().deleteBuilder();
            // Bounds follow the same rules as rangeQuery, so an empty start and end clear all of
            // the child's messages of this type.
            builder.where().eq(AlarmMessageRecord.COL_TYPE, deviceType)
                    .and().eq(AlarmMessageRecord.COL_DEVICE_ID, new SelectArg(deviceId))
                    .and().eq(AlarmMessageRecord.COL_CHILD_ID, new SelectArg(childId))
                    .and().between(AlarmMessageRecord.COL_TIME, toMillis(startTime, 0L), toMillis(endTime, Long.MAX_VALUE));
            builder.delete();
            changed();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteDeviceMessages(int deviceType, String deviceId) {
        try {
            DeleteBuilder<AlarmMessageRecord, Long> builder = alarms().deleteBuilder();
            // Removes every child and every time of the device under this type.
            builder.where().eq(AlarmMessageRecord.COL_TYPE, deviceType)
                    .and().eq(AlarmMessageRecord.COL_DEVICE_ID, new SelectArg(deviceId));
            builder.delete();
            changed();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** Drops every cached alarm; the latest-message list stays. */
    public void clearCache() {
        try {
            // clearTable empties the table but keeps it, so helper() need not create it again.
            TableUtils.clearTable(helper().getConnectionSource(), AlarmMessageRecord.class);
            changed();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** Drops every cached alarm and latest message. */
    public void clearAll() {
        try {
            TableUtils.clearTable(helper().getConnectionSource(), AlarmMessageRecord.class);
            TableUtils.clearTable(helper().getConnectionSource(), ChannelLatestRecord.class);
            changed();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** Emits on every change of the cache. */
    public Observable<Object> observeEvents() {
        return changes.asObservable();
    }

    /**
     * Emits the cached alarms of a device's channel between two times ("yyyy-MM-dd HH:mm:ss"),
     * newest first, at once and then on every change.
     */
    public Observable<List<UniAlarmMessageInfo>> observeAlarms(final int deviceType, final String deviceId, final String channelId,
                                                               final String startTime, final String endTime) {
        // startWith gives each subscriber the current rows at once; after that, every change
        // event, including ones about other devices or the latest table, reruns the range query on
        // the thread that raised it. channelId is matched as the child id.
        return changes.startWith(Boolean.TRUE).map(new Func1<Object, List<UniAlarmMessageInfo>>() {
            @Override
            public List<UniAlarmMessageInfo> call(Object o) {
                return queryAllMessages(deviceType, deviceId, channelId, startTime, endTime);
            }
        });
    }

    // ---- latest message per channel ----

    private ChannelLatestRecord toRecord(UniChannelLatestMessageInfo info) {
        ChannelLatestRecord record = new ChannelLatestRecord();
        // uuid is the primary key (the DAO's String id), so createOrUpdate replaces the stored
        // entry of the same channel.
        record.uuid = info.getUuid();
        record.childType = info.getChildType();
        record.deviceId = info.getDeviceId();
        record.childId = info.getChildId();
        record.json = gson.toJson(info);
        return record;
    }

    private UniChannelLatestMessageInfo toLatest(ChannelLatestRecord record) {
        return gson.fromJson(record.json, UniChannelLatestMessageInfo.class);
    }

    /**
     * Stores these latest messages over the ones of the same channels, each keeping the larger
     * unread count of the two; the message list saves each step of its query this way and drops
     * unanswered channels with deleteAlarm.
     */
    public void saveLatest(List<UniChannelLatestMessageInfo> data) {
        try {
            if (data != null) {
                for (UniChannelLatestMessageInfo info : data) {
                    // Example: 5 stored unread and 2 incoming saves 5; 1 stored and 4 incoming
                    // saves 4. The incoming object is changed in place.
                    ChannelLatestRecord stored = latest().queryForId(info.getUuid());
                    if (stored != null && toLatest(stored).getUnReadCount() > info.getUnReadCount()) {
                        info.setUnReadCount(toLatest(stored).getUnReadCount());
                    }
                    latest().createOrUpdate(toRecord(info));
                }
            }
            // Announced once for the batch, even when data is null.
            changed();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** Drops the latest message stored under this key (deviceId$childId$childType). */
    public void deleteAlarm(String uuid) {
        try {
            // Touches only the latest-message table; the channel's cached alarms stay.
            latest().deleteById(uuid);
            changed();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void insertChannelLatest(UniChannelLatestMessageInfo info) {
        try {
            // Overwrites the stored entry as given, without keeping the larger unread count as
            // saveLatest does.
            latest().createOrUpdate(toRecord(info));
            changed();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** Sets the unread count of a channel's latest entry back to 0. */
    public void resetChannelLatest(int childType, String deviceId, String childId) {
        try {
            // The column names are written out here as strings, so they must match the columns
            // ChannelLatestRecord declares.
            List<ChannelLatestRecord> records = latest().queryBuilder().where().eq("childType", childType)
                    .and().eq("deviceId", new SelectArg(deviceId)).and().eq("childId", new SelectArg(childId)).query();
            for (ChannelLatestRecord record : records) {
                clearUnread(record);
            }
            // Announced even when no entry matched.
            changed();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** Marks the latest entry with this uuid as seen: its unread count goes back to 0. */
    public void select(String key) {
        try {
            ChannelLatestRecord record = latest().queryForId(key);
            if (record != null) {
                clearUnread(record);
                changed();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The unread count lives only in json, so the object is rebuilt, changed and written back as a
     * whole.
     */
    private void clearUnread(ChannelLatestRecord record) throws SQLException {
        UniChannelLatestMessageInfo info = toLatest(record);
        info.setUnReadCount(0);
        record.json = gson.toJson(info);
        latest().update(record);
    }

    /** Whether a channel's latest entry has unread messages. */
    public boolean checkState(int deviceType, String deviceId, String childId) {
        try {
            // The deviceType argument is compared with the childType column. Returns true at the
            // first entry with a count above 0, and false when there is none or on a SQL error.
            List<ChannelLatestRecord> records = latest().queryBuilder().where().eq("childType", deviceType)
                    .and().eq("deviceId", new SelectArg(deviceId)).and().eq("childId", new SelectArg(childId)).query();
            for (ChannelLatestRecord record : records) {
                if (toLatest(record).getUnReadCount() > 0) {
                    return true;
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /** The stored latest message of every channel and accessory. */
    public List<UniChannelLatestMessageInfo> queryLatest(boolean apOnly, boolean channelOnly) {
        List<UniChannelLatestMessageInfo> list = new ArrayList<>();
        try {
            // Every stored row is returned; on a SQL error the list is empty.
            for (ChannelLatestRecord record : latest().queryForAll()) {
                list.add(toLatest(record));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }
}
