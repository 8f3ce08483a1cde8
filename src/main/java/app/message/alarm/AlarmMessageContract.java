/*
 * Declares, as a Provider, the alarm and message store other modules use: saving, reading, marking
 * and deleting alarms, per-channel latest-message records, paged and ranged queries, unread counts
 * and polling. Results come three ways: direct returns from getters such as getChannelAlarm, an
 * android.os.Handler for most queries, and an rx Subscriber for listeners and unread counts. Ids
 * appear as long, Long and String depending on the method, so each call needs the form its
 * signature names.
 */
package app.message.alarm;

import android.os.Handler;

import com.mm.android.mobilecommon.base.Provider;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageParams;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.dbEntity.ApAlarmMessage;
import com.mm.android.mobilecommon.entity.message.dbEntity.ChannelAlarmMessage;

import java.util.List;

import rx.Subscriber;

public interface AlarmMessageContract extends Provider {
    /**
     * Takes a raw Subscriber, so the compiler does not check the item type it will receive, unlike
     * the Subscriber<Integer> that countUnread and loadUnreadCount take.
     */
    void registerAlarmListener(Subscriber subscriber);

    void loadAlarmDetail(long alarmId, Handler handler);

    void markAlarmHandled(UniAlarmMessageInfo alarmInfo, Handler handler);

    /**
     * removeAlarm takes a single long id, clearAlarmCache and deleteAlarmIds take String ids, and
     * batchDeleteAlarms and markAlarmsRead take Long ids; a caller converts ids to the form each
     * one declares.
     */
    void removeAlarm(long alarmId);

    void saveAlarm(UniAlarmMessageInfo alarmInfo);

    void addChannelLatest(UniChannelLatestMessageInfo channelInfo);

    ChannelAlarmMessage getChannelAlarm(long id);

    void loadChannelAlarm(long deviceId, Handler handler);

    void clearAlarmCache(List<String> alarmIds);

    ApAlarmMessage getApAlarm(long id);

    void setAlarmLevel(String alarmId, int level);

    /**
     * onlyUnreadChannels and includeMuted are adjacent booleans, so a swapped call compiles
     * unnoticed.
     */
    List<UniChannelLatestMessageInfo> listChannelLatest(boolean onlyUnreadChannels, boolean includeMuted);

    void markAlarmsRead(List<Long> alarmIds, Handler handler);

    void selectAlarm(String messageId);

    void deleteAlarmIds(List<String> ids, Handler resultHandler);

    /**
     * The unread count comes back as Integer items to the subscriber, not as a return value;
     * refresh and notify are two booleans in a row, as in loadUnreadCount.
     */
    void countUnread(Subscriber<Integer> subscriber, boolean refresh, boolean notify);

    void queryAlarmByType(int alarmType, String key1, String key2, Handler resultHandler);

    /**
     * pageSize and key are passed as Strings, while index is a long; an accessory's (childType
     * Ap) are asked for as an accessory's.
     */
    void fetchAlarmPage(String childType, String pageSize, String key, long index, Handler resultHandler);

    UniChannelLatestMessageParams findChannelParams(String deviceId, boolean createIfMissing);

    void setAlarmEnabled(boolean enabled);

    boolean hasAlarm(int alarmType, String alarmId);

    void startAlarmLoad(Handler resultHandler);

    void queryChannelLatest(List<UniChannelLatestMessageParams> channelParams, Handler resultHandler);

    void updateAlarmList(int status, List<UniAlarmMessageInfo> alarms);

    /**
     * targetUserId and targetEmail are both Strings, so their order is unchecked.
     */
    void forwardAlarm(UniAlarmMessageInfo alarm, String targetUserId, String targetEmail, Handler resultHandler);

    void saveChannelLatest(List<UniChannelLatestMessageInfo> channelInfos);

    void putAlarmExtra(String key, String value);

    void subscribeAlarmEvents(int channelId, String tag, String tags, String alarmTypes, String keyword, Subscriber subscriber);

    /**
     * Carries two ranges: start and end as Strings and from and to as longs, along with deviceId
     * and channelId as Strings; all four Strings share a type, so their order is unchecked.
     */
    void queryAlarmRange(String start, String end, String deviceId, String channelId, long from, long to, Handler resultHandler);

    void batchDeleteAlarms(int alarmType, List<Long> alarmIds);

    void resetAlarmFilter();

    /**
     * isOn is a boxed Long, so null compiles as an argument here.
     */
    void setAlarmFlag(int channelId, Long isOn);

    void stopAlarmPolling();

    /** Fetches the system messages and shows the newest in the system message dialog, once per message. */
    void startPollAlarm();

    void refreshAlarms(Handler resultHandler);

    boolean checkAlarmState(int alarmType, String key1, String key2);

    List<UniAlarmMessageInfo> getAlarmList();

    void syncAlarms(Handler handler);

    void loadAlarmSummary(Handler handler);

    void loadMoreAlarms(Handler resultHandler);

    void showMessage(UniMessageInfo message, boolean justSave);

    void pushAlarmResult(String alarmResult, String level, long recent, String content, Handler handler);

    void searchAlarms(String location, String keyword, Handler resultHandler);

    /**
     * alarmType is a long here, while queryAlarmByType, hasAlarm and checkAlarmState take it as an
     * int.
     */
    void queryAlarmsByTime(String startHour, String endHour, long alarmType, Handler resultHandler);

    void clearAllAlarms();

    void loadAlarmByDevice(String location, String plc, Handler resultHandler);

    // Called by the modules.
    void clearLatestMessage(int childType, String deviceId);
    /**
     * childType is an int here and in the mark-read methods, but a String in fetchAlarmPage.
     */
    void updateLatestMessage(int childType, String deviceId, String childId);
    void getSystemMessageDetail(long id, Handler callback);
    void getUserPushMessageDetail(long id, Handler callback);
    /**
     * handleAlarmMessage and saveAlarmMessage share the parameters (info, notify).
     */
    void handleAlarmMessage(UniAlarmMessageInfo info, boolean notify);
    void queryAlarmDetail(String deviceId, String channelId, long time, Handler callback);
    void requestLinkageDetails(List<String> deviceIds, Handler callback);
    void setLastLoginTime(long time);
    void loadDeviceList(List<String> deviceIds, Handler callback);
    void loadUnreadCount(Subscriber<Integer> subscriber, boolean onlyPushCenter, boolean onlyGeneralAlarm);
    void openMessage(UniMessageInfo info, boolean isRegionAlarm);
    void checkNotificationEnabled();
    void saveAlarmMessage(UniAlarmMessageInfo info, boolean notify);
    void markMessageRead(int childType, long id);
    /**
     * markLatestRead and markMessagesRead take a list of Long ids for one childType;
     * markMessageRead takes a single long.
     */
    void markLatestRead(int childType, List<Long> ids);
    List<UniAlarmMessageInfo> getAlarmMessages();
    void loadAlarmPictures(UniAlarmMessageInfo info, Handler callback);
    void reportAlarmDetect(UniAlarmMessageInfo info, String deviceId, String channelId, Handler callback);
    /**
     * loadAlarmPictures and getAlarmPictures share one parameter list, so only the method name
     * chooses between them.
     */
    void getAlarmPictures(UniAlarmMessageInfo info, Handler callback);
    void getAlarmMessage(String deviceId, String channelId, long alarmId, String alarmTypes, Handler callback);
    void markMessagesRead(int childType, List<Long> ids);
}
