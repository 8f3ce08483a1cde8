package com.mm.android.messagemodule.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo.MsgType;
import com.mm.android.mobilecommon.eventbus.event.message.FinishCallEvent;
import com.mm.android.messagemodule.provider.AlarmMessageDatabase;

import org.greenrobot.eventbus.EventBus;

import java.util.EnumSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import app.provider.ProviderLocator;

/**
 * Tracks which kinds of message have something unread (the tab badges), remembers the newest
 * message read per kind in the preferences, and classifies alarm types for the message screens.
 */
public class MessageReportUtils {
    private static final String PREFS = "message_report";
    private static final Set<MsgType> UNREAD = EnumSet.noneOf(MsgType.class);
    private static final AtomicInteger NOTIFICATION_ID = new AtomicInteger(3000);

    private static SharedPreferences prefs(Context context) {
        Context ctx = context != null ? context : ProviderLocator.getAppProvider().getAppContext();
        return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String readKey(String msgType) {
        return ProviderLocator.getAppProvider().getUserKey() + "_read_" + msgType;
    }

    // ---- unread flags ----

    public static synchronized void clear() {
        UNREAD.clear();
    }

    /** The number of message kinds that have something unread. */
    public static synchronized int getUnreadCount() {
        return UNREAD.size();
    }

    public static synchronized void addUnread(MsgType type) {
        if (type != null) {
            UNREAD.add(type);
        }
    }

    public static void setUnreadFlag(MsgType type) {
        addUnread(type);
    }

    public static void setHasNew(MsgType type) {
        addUnread(type);
    }

    public static synchronized void clearUnreadFlag(MsgType type) {
        UNREAD.remove(type);
    }

    public static void clearHasNew(MsgType type) {
        clearUnreadFlag(type);
    }

    public static void clearUnreadCount(MsgType type) {
        clearUnreadFlag(type);
    }

    public static void updateUnreadCount(MsgType type) {
        clearUnreadFlag(type);
    }

    /** Forgets the unread state before the message list is loaded again. */
    public static void clearMessageCache(Context context) {
        clear();
    }

    /** Tells the main screen to reload the unread state. */
    public static void notifyRefresh(Context context) {
        EventBus.getDefault().post(new FinishCallEvent("event_message_unread_change"));
    }

    // ---- read messages ----

    /** Remembers id as the newest message of this kind the user has seen. */
    public static void saveReadMessageId(String msgType, long id, Context context) {
        SharedPreferences prefs = prefs(context);
        if (id > prefs.getLong(readKey(msgType), 0)) {
            prefs.edit().putLong(readKey(msgType), id).apply();
        }
    }

    public static void recordLatestMessage(String msgType, long id, Context context) {
        saveReadMessageId(msgType, id, context);
    }

    public static void reportMessageRead(String msgType, long id, Context context) {
        saveReadMessageId(msgType, id, context);
    }

    public static void recordMessageClick(String msgType, long id, Context context) {
        saveReadMessageId(msgType, id, context);
    }

    /** True when id is newer than the newest message of this kind the user has seen. */
    public static boolean hasNewMessage(String msgType, long id, Context context) {
        return id > prefs(context).getLong(readKey(msgType), 0);
    }

    /** True while the message has not been recorded as read (it is newer than the last one seen). */
    public static boolean hasRecordedClick(String msgType, long id, Context context) {
        return hasNewMessage(msgType, id, context);
    }

    /** Remembers the newest alarm read for a device's channel or accessory. */
    public static void recordAlarmRead(long id, String deviceId, String childId, long time) {
        SharedPreferences prefs = prefs(null);
        String key = readKey("alarm_" + deviceId + "_" + childId);
        if (id > prefs.getLong(key, 0)) {
            prefs.edit().putLong(key, id).putLong(key + "_time", time).apply();
        }
    }

    // ---- notifications ----

    public static int getNotificationId() {
        return NOTIFICATION_ID.incrementAndGet();
    }

    public static void cancelNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }

    // ---- segment flags of the alarm cache (see AlarmMessageDatabase) ----

    public static void markHead(UniAlarmMessageInfo info) {
        info.setQueryFlag(info.getQueryFlag() | AlarmMessageDatabase.FLAG_HEAD);
    }

    public static void markTail(UniAlarmMessageInfo info) {
        info.setQueryFlag(info.getQueryFlag() | AlarmMessageDatabase.FLAG_TAIL);
    }

    /** The segment above now joins this one: the message is no longer a segment head. */
    public static void markUpdated(UniAlarmMessageInfo info) {
        info.setQueryFlag(info.getQueryFlag() & ~AlarmMessageDatabase.FLAG_HEAD);
    }

    /** The segment below now joins this one: the message is no longer a segment tail. */
    public static void markRemoved(UniAlarmMessageInfo info) {
        info.setQueryFlag(info.getQueryFlag() & ~AlarmMessageDatabase.FLAG_TAIL);
    }

    // ---- alarm types ----

    /** The kind of message a pushed type belongs to, or null for device state notices. */
    public static MsgType getMsgType(String alarmType) {
        if (alarmType == null) {
            return null;
        }
        if (UniAlarmMessageType.systemMessage.name().equalsIgnoreCase(alarmType)) {
            return MsgType.SystemMessage;
        }
        if (UniAlarmMessageType.message.name().equalsIgnoreCase(alarmType)) {
            return MsgType.VideoMessage;
        }
        if (UniAlarmMessageType.deviceShare.name().equalsIgnoreCase(alarmType)
                || UniAlarmMessageType.apShareAdd.name().equalsIgnoreCase(alarmType)
                || UniAlarmMessageType.cloudStorageStrategyExpire.name().equalsIgnoreCase(alarmType)) {
            return MsgType.UserPushMessage;
        }
        if (isDetailSupported(alarmType)) {
            return MsgType.GeneralAlarmMessage;
        }
        return null;
    }

    public static MsgType getMessageCategory(String alarmType) {
        return getMsgType(alarmType);
    }

    public static boolean isSosAlarm(UniAlarmMessageInfo info) {
        return info != null && UniAlarmMessageType.sosAlarm.name().equalsIgnoreCase(info.getAlarmMessageType());
    }

    /** Alarms shown in a camera's alarm list (recorded alarms and notices). */
    public static boolean isListType(String alarmType) {
        return AlarmTypeUtils.in(AlarmTypeUtils.VIDEO_TYPES, alarmType) || AlarmTypeUtils.in(AlarmTypeUtils.DETAIL_TYPES, alarmType);
    }

    /** Notices without a recording, shown on a detail page. */
    public static boolean isDetailType(String alarmType) {
        return AlarmTypeUtils.in(AlarmTypeUtils.DETAIL_TYPES, alarmType);
    }

    public static boolean isGeneralDetail(String alarmType) {
        return isDetailType(alarmType);
    }

    public static boolean isPeripheralType(String alarmType) {
        return AlarmTypeUtils.in(AlarmTypeUtils.PERIPHERAL_TYPES, alarmType);
    }

    /** Alarm types that have a page to open. */
    public static boolean isDetailSupported(String alarmType) {
        return isListType(alarmType) || isPeripheralType(alarmType);
    }

    /** Whether the alarm comes with a recording to play. */
    public static boolean isReportable(UniAlarmMessageInfo info) {
        return info != null && AlarmTypeUtils.in(AlarmTypeUtils.VIDEO_TYPES, info.getAlarmMessageType());
    }
}
