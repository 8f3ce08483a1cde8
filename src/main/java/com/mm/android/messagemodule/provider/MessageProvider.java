/*
 * Connects the message module to the rest of the app in three ways. It starts screens for a tapped
 * message: showMessage picks a page from the message type, the alarm type and the device, then
 * uses one of the private open* helpers or ARouter. It runs queries on BackgroundTask workers and
 * posts each result to a Handler as message what 1. It passes cache reads and writes to
 * AlarmMessageDatabase, ChannelAlarmManager and ApAlarmManager. Rx subscriptions gather in one
 * CompositeSubscription, and the system-message poll runs through messageHandler; release ends
 * both, and many background calls fail with BusinessException 4002 until init has set dataManager.
 */
package com.mm.android.messagemodule.provider;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.common.core.db.message.ApAlarmManager;
import app.common.core.db.message.ChannelAlarmManager;
import app.message.alarm.AlarmMessageContract;
import app.provider.ProviderLocator;
import lib.mobile.app.resource.task.BackgroundTask;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.messagemodule.ui.mvp.view.AlarmMessageActivity;
import com.mm.android.messagemodule.ui.mvp.view.AlarmMessageFragment;
import com.mm.android.messagemodule.ui.mvp.view.AlarmPeripheralMessageActivity;
import com.mm.android.messagemodule.ui.mvp.view.DetailActivity;
import com.mm.android.messagemodule.ui.mvp.view.MessageDetailFragment;
import com.mm.android.messagemodule.ui.mvp.view.NBIoTLinkageMessageActivity;
import com.mm.android.messagemodule.ui.mvp.view.PushDetailActivity;
import com.mm.android.messagemodule.ui.mvp.view.SystemPushDialogActivity;
import com.mm.android.messagemodule.ui.mvp.view.UserPushMessageDetailFragment;
import com.mm.android.messagemodule.utils.MessageReportUtils;
import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageParams;
import com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo.MsgType;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;
import com.mm.android.mobilecommon.entity.message.dbEntity.ApAlarmMessage;
import com.mm.android.mobilecommon.entity.message.dbEntity.ChannelAlarmMessage;
import com.mm.android.mobilecommon.eventbus.event.message.FinishCallEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func2;
import rx.subscriptions.CompositeSubscription;

/**
 * ARouter finds and creates this provider by this path, so the string must match what callers ask
 * ARouter for.
 */
@Route(path = "/MessageModule/provider/MessageProvider")
public class MessageProvider extends BaseProvider
        implements AlarmMessageContract {

    /**
     * Set only by attachContext, from init. While it is null, the background calls that check it
     * throw 4002 and post nothing, and removeAlarm and saveAlarm return without doing anything.
     */
    private ApTypeResolver dataManager;
    /**
     * Handler of the current system-message poll. startPollAlarm replaces it, and
     * stopAlarmPolling, resetAlarmFilter and release cancel it and set it to null, which stops a
     * running poll task from posting its result.
     */
    private ErrorHandler messageHandler;
    /**
     * Volatile so the unlocked first read in getSubscriptions sees a fully built object. release
     * sets it back to null, so the next getSubscriptions call builds a fresh composite; in RxJava
     * an unsubscribed composite would at once unsubscribe anything added to it.
     */
    private volatile CompositeSubscription subscriptions;
    /**
     * Monitor that release holds while it checks and unsubscribes the composite.
     */
    private Object lock = new Object();

    /**
     * Opens the plain alarm list for one device child. The message name goes in twice, under the
     * fragment's child-name key and under "CHANNEL_NAME", and the usage event is recorded before
     * the page starts.
     */
    private void openAlarmMessageList(UniAlarmMessageInfo messageInfo, String strDeviceType) {
        ProviderLocator.getStatisticsProvider().recordEvent("B01_message_see_alarm_message_list", "B01_message_see_alarm_message_list");
        Intent intent = new Intent();
        intent.setClass(ProviderLocator.getAppProvider().getContext(), AlarmMessageActivity.class);
        // The context comes from the app provider, not from an Activity; Android needs NEW_TASK to
        // start an activity from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(AlarmMessageFragment.childIdKey, messageInfo.getChildId());
        intent.putExtra(AlarmMessageFragment.deviceIdKey, messageInfo.getDeviceId());
        intent.putExtra(AlarmMessageFragment.childNameKey, messageInfo.getName());
        intent.putExtra("CHANNEL_NAME", messageInfo.getName());
        intent.putExtra("deviceType", strDeviceType);
        ProviderLocator.getAppProvider().getContext().startActivity(intent);
    }

    /**
     * Only reached when showMessage treats the alarm as a region alarm. The peripheral page gets
     * the message's own child type, while the list fallback gets strDeviceType. So a box child
     * alarm with no linkage, mute or SOS opens the list as "BoxChild", and with linkage it opens
     * the peripheral page with its original type.
     */
    private void openAlarmPeripheralMessage(UniAlarmMessageInfo messageInfo, String strDeviceType) {
        //通过远程联动或者支持静音等功能，跳转到外设告警详情页面
        boolean showPeripheral = (messageInfo.hasLinkage() || messageInfo.hasMute()
                || MessageReportUtils.isSosAlarm(messageInfo));
        if (showPeripheral) {
            Intent intent = new Intent();
            intent.setClass(ProviderLocator.getAppProvider().getContext(), AlarmPeripheralMessageActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Marks the page as opened from a push, with message switching off.
            intent.putExtra("is_push", true);
            intent.putExtra("MESSAGE_INFO", messageInfo);
            intent.putExtra("is_message_switch_support", false);
            intent.putExtra("deviceType", messageInfo.getChildType());
            ProviderLocator.getAppProvider().getContext().startActivity(intent);
        } else {
            //跳转到普通告警列表
            openAlarmMessageList(messageInfo, strDeviceType);
        }
    }

    /**
     * Opens the live preview for a call or doorbell alarm, then posts the event that closes the
     * SOS page. If the channel is not in the device cache, the early return skips both the
     * navigation and that event. An exception in the lookup or the navigation is only printed, and
     * the event is still posted.
     */
    private void playCallPreview(UniAlarmMessageInfo msg) {
        try {
            DHChannel channel = ProviderLocator.getDeviceCacheManager().getChannel(msg.getDeviceId(), msg.getChildId());
            if (channel == null) {
                return;
            }
            DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());
            Bundle bundle = new Bundle();
            bundle.putSerializable("CHANNEL_UUID", channel.getUuid());   //channel UUID
            bundle.putInt("NOTIFY_ID", msg.getNotifyId());

            // Exactly one of the two preview flags is set, chosen by whether the helper provider
            // calls the channel's device a corridor device.
            if (ProviderLocator.getDeviceModuleHelperProvider().isCorridorDevice(device)) {
                bundle.putBoolean("IS_CORRIDOR_CALL_PREVIEW", true);
            } else {
                bundle.putBoolean("IS_MEDIA_CALL_PREVIEW", true);
            }

            // The bundle carries the channel UUID and the notify id, so the player opens that
            // channel and can tie the preview to its notification.
            ARouter.getInstance().build("/playModule/activity/SinglePlayActivity").
                    with(bundle).
                    withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).
                    navigation();

        } catch (Exception e) {
            e.printStackTrace();
        }

        //关闭sos页面
        EventBus.getDefault().post(new FinishCallEvent("event_message_finish_sos_page"));
    }

    /**
     * Shows a single alarm in DetailActivity. The "general_message_detail" flag tells the activity
     * which detail form to use, and the whole message is passed as MESSAGE_INFO.
     */
    private void openMessageDetail(UniAlarmMessageInfo msg) {
        Intent intent = new Intent();
        intent.setClass(ProviderLocator.getAppProvider().getContext(), DetailActivity.class);
        intent.putExtra("general_message_detail", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("MESSAGE_INFO", msg);
        ProviderLocator.getAppProvider().getContext().startActivity(intent);
    }

    /**
     * Routes to the SOS alarm page with the message in the bundle. A failed navigation is only
     * printed, and the event that closes the call page is posted either way.
     */
    private void openSosAlarm(UniAlarmMessageInfo msg) {
        try {
            Bundle bundle = new Bundle();
            bundle.putSerializable("MESSAGE_INFO", msg);
            ARouter.getInstance().build("/DHDeviceModule/activity/SOSAlarmActivity").
                    with(bundle).
                    withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).
                    navigation();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //关闭event_message_finish_call_page界面
        EventBus.getDefault().post(new FinishCallEvent("event_message_finish_call_page"));
    }

    /**
     * Records the click for this message id under the SystemMessage type name, clears that type's
     * unread flag, and then opens the push detail page in system-message mode.
     */
    private void openSystemPushDetail(UniMessageInfo messageInfo) {
        MessageReportUtils.recordMessageClick(MsgType.SystemMessage.name(), messageInfo.getId(), ProviderLocator.getAppProvider().getContext());
        MessageReportUtils.clearUnreadFlag(MsgType.SystemMessage);
        Intent intent = new Intent(ProviderLocator.getAppProvider().getContext(), PushDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("system_message_push", true);
        intent.putExtra(MessageDetailFragment.SYSTEM_MESSAGE_KEY, messageInfo);
        ProviderLocator.getAppProvider().getContext().startActivity(intent);
    }

    /**
     * Same steps as openSystemPushDetail, but under the UserPushMessage type, with the
     * "personal_message_push" flag and the user-push fragment's key.
     */
    private void openUserPushDetail(UniMessageInfo messageInfo) {
        MessageReportUtils.recordMessageClick(MsgType.UserPushMessage.name(), messageInfo.getId(), ProviderLocator.getAppProvider().getContext());
        MessageReportUtils.clearUnreadFlag(MsgType.UserPushMessage);
        Intent intent = new Intent(ProviderLocator.getAppProvider().getContext(), PushDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("personal_message_push", true);
        intent.putExtra(UserPushMessageDetailFragment.messageInfoKey, messageInfo);
        ProviderLocator.getAppProvider().getContext().startActivity(intent);
    }

    /**
     * Records the click, clears the video unread flag, and opens media playback for the message.
     * The id goes in as a long next to the whole message, with playback mode on and message
     * switching off.
     */
    private void openVideoPlayback(UniMessageInfo info) {
        MessageReportUtils.recordMessageClick(MsgType.VideoMessage.name(), info.getId(), ProviderLocator.getAppProvider().getContext());
        MessageReportUtils.clearUnreadFlag(MsgType.VideoMessage);
        Bundle bundle = new Bundle();
        bundle.putLong("message_id", info.getId());
        bundle.putSerializable("MESSAGE_INFO", info);
        bundle.putBoolean("IS_MESSAGE_PLAY_BACK", true);
        bundle.putBoolean("is_message_switch_support", false);
        ARouter.getInstance().build("/playModule/activity/MediaPlayActivity").
                with(bundle).
                navigation();
    }

    /**
     * Loads the user push messages on the task's worker and posts them as what 1. If the task's
     * handler is gone by then, the list is dropped. With no dataManager, execute throws 4002 and
     * posts no list.
     */
    @Override
    public void startAlarmLoad(final Handler callback) {
        new BackgroundTask(callback) {
            @Override
            public void execute() throws BusinessException {
                if (MessageProvider.this.dataManager == null) {
                    throw new BusinessException(4002);
                }
                List<UniUserPushMessageInfo> retList = MessageProvider.this.dataManager.getUserPushMessages();
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, retList).sendToTarget();
                }
            }
        };
    }

    /** Makes the alarm data ready; init calls it once, when ARouter creates the provider. */
    public void attachContext(Context context) {
        // The context argument is not used; the resolver singleton is all this call stores.
        this.dataManager = ApTypeResolver.getInstance();
    }

    /**
     * Deletes each non-empty id through the device provider, skipping null and empty ids, and then
     * always posts true. A null list posts true with nothing deleted. For example ["a", "", null]
     * deletes only "a".
     */
    @Override
    public void deleteAlarmIds(final List<String> ids, final Handler callback) {
        new BackgroundTask(callback) {
            @Override
            public void execute() throws BusinessException {
                if (ids != null) {
                    for (String id : ids) {
                        if (!TextUtils.isEmpty(id)) {
                            ProviderLocator.getDeviceProvider().deleteAlarmId(id);
                        }
                    }
                }
                if (callback != null) {
                    callback.obtainMessage(1, true).sendToTarget();
                }
            }
        };
    }

    /**
     * Asks the SaaS provider for the latest message of each channel in params. The notify state is
     * passed as a boolean, true only when it equals 1. Null or empty params post a null list, and
     * dataManager must be set even though the query does not use it.
     */
    @Override
    public void queryChannelLatest(final List<UniChannelLatestMessageParams> params, final Handler callback) {
        new BackgroundTask(callback) {
            @Override
            public void execute() throws BusinessException {
                if (MessageProvider.this.dataManager == null) {
                    throw new BusinessException(4002);
                }
                List<UniChannelLatestMessageInfo> retList = null;
                if (params != null && params.size() > 0) {
                    retList = ProviderLocator.getSaasProvider().queryLatest(params, ProviderLocator.getAppProvider().getNotifyState() == 1, ApTypeResolver.REQUEST_TIMEOUT);
                }
                callback.obtainMessage(1, retList).sendToTarget();
            }
        };
    }

    @Override
    public ChannelAlarmMessage getChannelAlarm(long id) {
        // Reads one channel alarm from ChannelAlarmManager by id, on the calling thread.
        return ChannelAlarmManager.getInstance().getAlarm(id);
    }

    /**
     * Builds the alarm list from the cached alarms. An item stays only if its type is a list type
     * and not a detail type, so a type that is both is dropped. A null query result gives an empty
     * list, never null.
     */
    @Override
    public List<UniAlarmMessageInfo> getAlarmList() {
        List<UniAlarmMessageInfo> list = AlarmMessageDatabase.getInstance().queryAlarms(true);
        List<UniAlarmMessageInfo> returnList = new ArrayList<>();
        if (list != null) {
            for (UniAlarmMessageInfo item : list) {
                if (!MessageReportUtils.isListType(item.getAlarmMessageType())) {
                    //当前item不符合显示到告警列表，则不处理
                    continue;
                }

                if (MessageReportUtils.isDetailType(item.getAlarmMessageType())) {
                    //当前item不符合显示到告警列表，则不处理
                    continue;
                }
                returnList.add(item);
            }
        }
        return returnList;
    }

    /**
     * Neither source uses a scheduler, so both run on the subscribing thread inside subscribe. zip
     * pairs the one value from each source and emits 1 once. Neither source calls onCompleted, so
     * the subscriber gets no completion from this chain, and the subscription stays in the
     * composite until release.
     */
    @Override
    public void countUnread(Subscriber<Integer> subscriber, final boolean onlyPushCenter, final boolean onlyGeneralAlarm) {
        Observable<List<UniChannelLatestMessageInfo>> channelLatestObservable = Observable.create(new Observable.OnSubscribe<List<UniChannelLatestMessageInfo>>() {
            @Override
            public void call(Subscriber<? super List<UniChannelLatestMessageInfo>> subscriber) {
                List<UniChannelLatestMessageInfo> channelLatestMessages = null;
                // The channel list is read only when onlyGeneralAlarm is set. It comes from the
                // local cache first, and from dataManager.getChannelLatest when the cache gives
                // null or an empty list.
                if (onlyGeneralAlarm) {
                    channelLatestMessages = MessageProvider.this.listChannelLatest(false, true);
                    if ((channelLatestMessages == null || channelLatestMessages.isEmpty()) && MessageProvider.this.dataManager != null) {
                        channelLatestMessages = MessageProvider.this.dataManager.getChannelLatest();
                    }
                }
                // zip needs one value from each source to emit, so a null list becomes an empty
                // one instead.
                if (channelLatestMessages == null) {
                    channelLatestMessages = new ArrayList<>();
                }
                subscriber.onNext(channelLatestMessages);
            }
        });

        Observable<HashMap<String, UniPushCenterMessageInfo>> pushCenterObservable = Observable.create(new Observable.OnSubscribe<HashMap<String, UniPushCenterMessageInfo>>() {
            @Override
            public void call(Subscriber<? super HashMap<String, UniPushCenterMessageInfo>> subscriber) {
                // The map stays empty when onlyPushCenter is false or dataManager is null. A
                // BusinessException is printed and the empty map is kept.
                HashMap<String, UniPushCenterMessageInfo> pushMessages = new HashMap<>();
                if (onlyPushCenter && MessageProvider.this.dataManager != null) {
                    try {
                        pushMessages = MessageProvider.this.dataManager.getPushCenterMessages();
                    } catch (BusinessException e) {
                        e.printStackTrace();
                    }
                }
                subscriber.onNext(pushMessages);
            }
        });

        Subscription subscription = Observable.zip(channelLatestObservable, pushCenterObservable, new Func2<List<UniChannelLatestMessageInfo>, HashMap<String, UniPushCenterMessageInfo>, Integer>() {
            @Override
            public Integer call(List<UniChannelLatestMessageInfo> channelLatestMessages, HashMap<String, UniPushCenterMessageInfo> pushMessages) {
                //计算“一般告警”的未读
                MessageReportUtils.clearUnreadFlag(MsgType.GeneralAlarmMessage);
                // The general-alarm flag is cleared first and set again only if some channel has
                // unread > 0. For unread counts 0, 0, 3 it ends set. With onlyGeneralAlarm false
                // the list is empty, so the call leaves the flag cleared.
                if (channelLatestMessages != null && !channelLatestMessages.isEmpty()) {
                    for (UniChannelLatestMessageInfo messageInfo : channelLatestMessages) {
                        if (messageInfo.getUnReadCount() > 0) {
                            MessageReportUtils.setUnreadFlag(MsgType.GeneralAlarmMessage);
                            break;
                        }
                    }
                }
                //计算“安心推送”和“系统消息”的未读
                if (pushMessages != null && !pushMessages.isEmpty()) {
                    // Each push-center entry sets or clears the flag of its own message type,
                    // depending on whether a click is recorded for its id. When two entries share
                    // a type, the one iterated last decides the flag, and HashMap iteration order
                    // is not defined.
                    for (Map.Entry<String, UniPushCenterMessageInfo> entry : pushMessages.entrySet()) {
                        UniMessageInfo item = entry.getValue();
                        if (MessageReportUtils.hasRecordedClick(item.mMsgType.name(), item.getId(), ProviderLocator.getAppProvider().getContext())) {
                            MessageReportUtils.setUnreadFlag(item.mMsgType);
                        } else {
                            MessageReportUtils.clearUnreadFlag(item.mMsgType);
                        }
                    }
                }
                // The returned value is always 1 and carries no count; the unread flags set above
                // are the real output.
                return 1;
            }
        }).subscribe(subscriber);
        // Kept in the composite so that release can end it.
        getSubscriptions().add(subscription);
    }

    /**
     * Passes the ids to dataManager.deleteMessages and posts its boolean result as what 1.
     */
    @Override
    public void markAlarmsRead(final List<Long> ids, final Handler callback) {
        new BackgroundTask(callback) {
            @Override
            public void execute() throws BusinessException {
                if (MessageProvider.this.dataManager == null) {
                    throw new BusinessException(4002);
                }
                boolean result = MessageProvider.this.dataManager.deleteMessages(ids);
                callback.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
            }
        };
    }

    @Override
    public void removeAlarm(long deviceId) {
        // With no dataManager yet, the removal is skipped silently.
        if (this.dataManager == null) {
            return;
        }
        this.dataManager.removeMessage(deviceId);
    }

    /**
     * Loads the linkage messages of one child of a device from beginTime onward, through
     * dataManager, and posts them to the task's handler if it is still there.
     */
    @Override
    public void fetchAlarmPage(final String childType, final String deviceId, final String channels, final long beginTime, final Handler callback) {
        new BackgroundTask(callback) {
            @Override
            public void execute() throws BusinessException {
                if (MessageProvider.this.dataManager == null) {
                    throw new BusinessException(4002);
                }
                List<UniLinkageMessageInfo> retList = MessageProvider.this.dataManager.getLinkageMessages(childType, deviceId, channels, beginTime);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, retList).sendToTarget();
                }
            }
        };
    }

    /**
     * Asks the server whether the SOS alarm in this range is stopped. The answer defaults to true
     * and is taken from the result only when exactly one alarm comes back, so zero or two results
     * both post true. No dataManager check is made here.
     */
    @Override
    public void queryAlarmRange(final String deviceId, final String channelId, final String groupId, final String triggerId, final long startTime, final long endTime, final Handler callback) {
        new BackgroundTask(callback) {
            @Override
            public void execute() throws BusinessException {
                List<UniAlarmMessageInfo> result = ProviderLocator.getSaasProvider().queryRange(deviceId,
                        channelId, groupId, triggerId, startTime, endTime, 100, ApTypeResolver.REQUEST_TIMEOUT);
                boolean retStopSosAlarm = true;
                if (result != null && 1 == result.size()) {
                    retStopSosAlarm = result.get(0).isStopSosAlarm();
                }
                if (callback != null) {
                    callback.obtainMessage(1, retStopSosAlarm).sendToTarget();
                }
            }
        };
    }

    @Override
    public void clearAlarmCache(List<String> alarmIds) {
        // Null or empty input returns at once; each id is then deleted from the cache one by one.
        if (alarmIds == null || alarmIds.size() == 0) {
            return;
        }
        // the keys of channels whose latest message the server no longer gives
        for (String item : alarmIds) {
            AlarmMessageDatabase.getInstance().deleteAlarm(item);
        }
    }

    @Override
    public void saveChannelLatest(List<UniChannelLatestMessageInfo> data) {
        AlarmMessageDatabase.getInstance().saveLatest(data);
    }

    @Override
    public ApAlarmMessage getApAlarm(long id) {
        // AP counterpart of getChannelAlarm, read from ApAlarmManager.
        return ApAlarmManager.getInstance().getAlarm(id);
    }

    @Override
    public void subscribeAlarmEvents(int deviceType, String deviceId, String channelId, String startTime, String endTime, Subscriber subscriber) {
        // Subscribes the caller to the cache's alarm stream for this device, child and time range.
        // The subscription joins the composite so that release ends it.
        Subscription subscription = AlarmMessageDatabase.getInstance().observeAlarms(deviceType, deviceId, channelId, startTime, endTime)
                .subscribe(subscriber);
        getSubscriptions().add(subscription);
    }

    /**
     * Loads the video messages of one device channel through dataManager and posts the list to the
     * task's handler.
     */
    @Override
    public void loadAlarmByDevice(final String deviceId, final String channelId, final Handler callback) {
        new BackgroundTask(callback) {
            @Override
            public void execute() throws BusinessException {
                if (MessageProvider.this.dataManager == null) {
                    throw new BusinessException(4002);
                }
                List<VideoMessageInfo> retList = MessageProvider.this.dataManager.getVideoMessages(deviceId, channelId);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, retList).sendToTarget();
                }
            }
        };
    }

    @Override
    public void setAlarmEnabled(boolean enable) {
        AlarmMessageDatabase.getInstance().setEnabled(enable);
    }

    @Override
    public void addChannelLatest(UniChannelLatestMessageInfo latest) {
        // Inserts first and then resets the entry with the same child type, device and child, so
        // the reset acts on the entry just written.
        AlarmMessageDatabase.getInstance().insertChannelLatest(latest);
        AlarmMessageDatabase.getInstance().resetChannelLatest(latest.getChildType(), latest.getDeviceId(), latest.getChildId());
    }

    @Override
    public void setAlarmLevel(String id, int level) {
        AlarmMessageDatabase.getInstance().updateLevel(id, level);
    }


    /**
     * Forwards the alarm through dataManager. Only on success is the cached copy marked as
     * forwarded for the target device and channel; the boolean is posted either way.
     */
    @Override
    public void forwardAlarm(final UniAlarmMessageInfo info, final String deviceId, final String channelId, final Handler callback) {
        new BackgroundTask(callback) {
            @Override
            public void execute() throws BusinessException {
                if (MessageProvider.this.dataManager == null) {
                    throw new BusinessException(4002);
                }
                boolean retSuc = MessageProvider.this.dataManager.forward(info, deviceId, channelId);
                if (retSuc) {
                    AlarmMessageDatabase.getInstance().markForwarded(info.getId(), deviceId,
                            channelId);
                }
                callback.obtainMessage(1, retSuc).sendToTarget();
            }
        };
    }

    /** The alarm list's "mark read": the cached alarms with these ids become read. */
    @Override
    public void batchDeleteAlarms(int deviceType, List<Long> alarmIds) {
        // Ids with no cached alarm of this device type are skipped. For ids [5, 9] with only 5
        // cached, only alarm 5 is rewritten as Readed.
        AlarmMessageDatabase db = AlarmMessageDatabase.getInstance();
        for (Long id : alarmIds) {
            UniAlarmMessageInfo info = db.queryById(deviceType, id);
            if (info != null) {
                info.setReadType(UniMessageInfo.ReadType.Readed);
                db.updateAlarm(id, info);
            }
        }
    }

    @Override
    public void saveAlarm(UniAlarmMessageInfo info) {
        // handleAlarmMessage and saveAlarmMessage also end here, so before init every new alarm is
        // dropped without notice.
        if (this.dataManager == null) {
            return;
        }
        this.dataManager.insertAlarm(info);
    }

    @Override
    public boolean hasAlarm(int deviceType, String deviceId) {
        return AlarmMessageDatabase.getInstance().exists(deviceType, deviceId);
    }

    /**
     * Double-checked lazy creation: the unlocked read skips the monitor once the composite exists,
     * and the second read inside the lock stops two threads from each building one.
     */
    protected CompositeSubscription getSubscriptions() {
        if (this.subscriptions == null) {
            synchronized (BaseProvider.class) {
                if (this.subscriptions == null) {
                    this.subscriptions = new CompositeSubscription();
                }
            }
        }
        return this.subscriptions;
    }

    /**
     * Subscribes the caller to the cache's event stream and keeps the subscription for release.
     */
    @Override
    public void registerAlarmListener(Subscriber subscriber) {
        Subscription subscription = AlarmMessageDatabase.getInstance().observeEvents()
                .subscribe(subscriber);
        getSubscriptions().add(subscription);
    }

    /**
     * Loads one system message by id through dataManager and posts it as what 1.
     */
    @Override
    public void loadAlarmDetail(final long id, final Handler callback) {
        new BackgroundTask(callback) {
            @Override
            public void execute() throws BusinessException {
                if (MessageProvider.this.dataManager == null) {
                    throw new BusinessException(4002);
                }
                UniSystemMessageInfo info = MessageProvider.this.dataManager.getSystemMessage(id);
                callback.obtainMessage(1, info).sendToTarget();
            }
        };
    }

    /**
     * First ends every Rx subscription this provider added and drops the composite. Then it
     * cancels the poll handler and removes its queued callbacks and messages (a null token removes
     * all of them), so a poll result already queued is never shown.
     */
    @Override
    public void release() {
        synchronized (this.lock) {
            if (this.subscriptions != null && !this.subscriptions.isUnsubscribed()) {
                this.subscriptions.unsubscribe();
                this.subscriptions = null;
            }
        }
        if (this.messageHandler != null) {
            this.messageHandler.cancel();
            this.messageHandler.removeCallbacksAndMessages(null);
            this.messageHandler = null;
        }
    }

    /**
     * Builds the query params for one device from the device cache. The channel ids are always
     * added when known, and the AP ids only when includeAp is set. A device missing from the cache
     * gives params with just the device id.
     */
    @Override
    public UniChannelLatestMessageParams findChannelParams(String deviceId, boolean includeAp) {
        UniChannelLatestMessageParams message = new UniChannelLatestMessageParams();
        message.setDeviceId(deviceId);

        DHDeviceLite deviceLite = ProviderLocator.getDeviceCacheManager().getDeviceLite(deviceId);

        if (includeAp && deviceLite != null && deviceLite.getApIdList() != null) {
            message.setApIds(deviceLite.getApIdList());
        }

        if (deviceLite != null && deviceLite.getChannelIdList() != null) {
            message.setChannelIds(deviceLite.getChannelIdList());
        }

        return message;
    }

    /**
     * The int is compared with ChildType ordinals: the Channel ordinal saves to
     * ChannelAlarmManager and the Ap ordinal to ApAlarmManager. Any other value saves nothing.
     */
    @Override
    public void updateAlarmList(int childType, List<UniAlarmMessageInfo> data) {
        if (childType == UniChannelLatestMessageInfo.ChildType.Channel.ordinal()) {
            ChannelAlarmManager.getInstance().save(data);
        } else if (childType == UniChannelLatestMessageInfo.ChildType.Ap.ordinal()) {
            ApAlarmManager.getInstance().save(data);
        }
    }

    /**
     * Loads the push-center map through dataManager and posts it to the task's handler.
     */
    @Override
    public void refreshAlarms(final Handler callback) {
        new BackgroundTask(callback) {
            @Override
            public void execute() throws BusinessException {
                if (MessageProvider.this.dataManager == null) {
                    throw new BusinessException(4002);
                }
                HashMap<String, UniPushCenterMessageInfo> retList = MessageProvider.this.dataManager.getPushCenterMessages();
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, retList).sendToTarget();
                }
            }
        };
    }

    /**
     * Loads the system messages through dataManager and posts them to the callback as what 1.
     */
    @Override
    public void loadMoreAlarms(final Handler callback) {
        new BackgroundTask(callback) {
            @Override
            public void execute() throws BusinessException {
                List<UniSystemMessageInfo> retList = MessageProvider.this.dataManager.getSystemMessages();
                callback.obtainMessage(1, retList).sendToTarget();
            }
        };
    }

    /**
     * The Ap ordinal selects the AP query and any other type the channel query; both pass an empty
     * type list. The dataManager check comes after the query, so the query has already run when
     * 4002 is thrown.
     */
    @Override
    public void queryAlarmByType(final int deviceType, final String deviceId, final String channelId, final Handler callback) {
        new BackgroundTask(callback) {
            @Override
            public void execute() throws BusinessException {
                boolean isStopSosAlarm = false;
                if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == deviceType) {
                    isStopSosAlarm = ProviderLocator.getSaasProvider().queryApAlarms(deviceId, channelId,
                            new ArrayList<String>(), ApTypeResolver.REQUEST_TIMEOUT);
                } else {
                    isStopSosAlarm = ProviderLocator.getSaasProvider().queryChannelAlarms(
                            deviceId, channelId,
                            new ArrayList<String>(), ApTypeResolver.REQUEST_TIMEOUT);
                }
                if (MessageProvider.this.dataManager == null) {
                    throw new BusinessException(4002);
                }
                callback.obtainMessage(1, isStopSosAlarm).sendToTarget();
            }
        };
    }

    @Override
    public boolean checkAlarmState(int deviceType, String deviceID, String childId) {
        // Asks the cache about this child's alarm state, on the calling thread.
        return AlarmMessageDatabase.getInstance().checkState(deviceType, deviceID, childId);
    }

    /**
     * Only cancels and forgets the handler; unlike release, it does not remove messages already
     * queued on it.
     */
    @Override
    public void stopAlarmPolling() {
        if (messageHandler != null) {
            messageHandler.cancel();
            messageHandler = null;
        }
    }

    /**
     * Starts one fetch of the system messages. Any earlier poll handler is cancelled first, and
     * the new handler shows at most one dialog.
     */
    @Override
    public void startPollAlarm() {
        //系统告警拉取和显示
        if (messageHandler != null) {
            messageHandler.cancel();
            messageHandler = null;
        }
        ProviderLocator.getAppProvider().getContext();
        messageHandler = new ErrorHandler() {
            @Override
            public void processMessage(Message msg) {
                // Only what 1, the fetch result, is acted on; null or empty lists are ignored.
                if (msg.what == 1) {
                    List<UniSystemMessageInfo> systemMessageList = (List<UniSystemMessageInfo>) msg.obj;
                    if (systemMessageList == null || systemMessageList.size() <= 0) {
                        return;
                    }
                    //目前只取一条告警
                    UniSystemMessageInfo temp = systemMessageList.get(0);
                    //启动弹窗
                    Context context = ProviderLocator.getAppProvider().getContext();
                    //显示弹窗
                    long lastShowId = PreferenceHelper.getInstance(context).getLong("message_module_last_show_system_dialog_message_id");
                    // Only the first message in the list is considered. The dialog opens only when
                    // its id differs from the stored last-shown id (the dialog stores it).
                    if (temp.getId() != lastShowId) {
                        // Starts SystemPushDialogActivity with the first message as its extra,
                        // with NEW_TASK because the context is the app provider's.
                        Intent intent = new Intent(context, SystemPushDialogActivity.class);
                        intent.putExtra(SystemPushDialogActivity.SYSTEM_MESSAGE_INFO_EXTRA, temp);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            }
        };

        // The task gets the new handler, but it reads the messageHandler field again when the
        // result is ready. After stopAlarmPolling the result is dropped, and after a newer
        // startPollAlarm it goes to the newer handler.
        new BackgroundTask(messageHandler) {
            @Override
            public void execute() throws BusinessException {
                List<UniSystemMessageInfo> systemMessageList = ProviderLocator.getSaasProvider().querySystemMessages(ApTypeResolver.REQUEST_TIMEOUT);
                if (messageHandler != null) {
                    messageHandler.obtainMessage(1, systemMessageList).sendToTarget();
                }
            }
        };
    }

    /**
     * Loads the system message list through dataManager and posts it to the task's handler.
     */
    @Override
    public void loadAlarmSummary(final Handler callback) {
        new BackgroundTask(callback) {
            @Override
            public void execute() throws BusinessException {
                if (MessageProvider.this.dataManager == null) {
                    throw new BusinessException(4002);
                }
                List<UniSystemMessageInfo> retList = MessageProvider.this.dataManager.getSystemMessageList();
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, retList).sendToTarget();
                }
            }
        };
    }

    /**
     * Clears everything in the alarm cache, on the calling thread.
     */
    @Override
    public void clearAllAlarms() {
        AlarmMessageDatabase.getInstance().clearAll();
    }

    /**
     * Loads the user push message list through dataManager and posts it to the task's handler.
     */
    @Override
    public void syncAlarms(final Handler callback) {
        new BackgroundTask(callback) {
            @Override
            public void execute() throws BusinessException {
                if (MessageProvider.this.dataManager == null) {
                    throw new BusinessException(4002);
                }
                List<UniUserPushMessageInfo> retList = MessageProvider.this.dataManager.getUserPushMessageList();
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, retList).sendToTarget();
                }
            }
        };
    }

    /**
     * Stops the system-message poll and posts the event that hides an open system message dialog.
     */
    @Override
    public void resetAlarmFilter() {
        if (messageHandler != null) {
            messageHandler.cancel();
            messageHandler = null;
        }
        EventBus.getDefault().post(new FinishCallEvent("event_message_hide_system_message_dialog"));
    }

    /**
     * Fetches one alarm's detail from the server by device, channel, id and types. dataManager
     * must be set even though the query does not use it, and a null callback gets nothing.
     */
    @Override
    public void pushAlarmResult(final String deviceId, final String channelId, final long alarmId, final String alarmTypes, final Handler callback) {
        new BackgroundTask(callback) {
            @Override
            public void execute() throws BusinessException {
                if (MessageProvider.this.dataManager == null) {
                    throw new BusinessException(4002);
                }
                UniAlarmMessageInfo retList = ProviderLocator.getSaasProvider().queryAlarmDetail(deviceId, channelId, alarmId, alarmTypes, ApTypeResolver.REQUEST_TIMEOUT);
                if (callback != null) {
                    callback.obtainMessage(1, retList).sendToTarget();
                }
            }
        };
    }

    /**
     * Wraps the single id in a list and passes it to the cache's deleteBatch for this device type.
     */
    @Override
    public void setAlarmFlag(int deviceType, Long id) {
        List<Long> list = new ArrayList<>();
        list.add(id);
        AlarmMessageDatabase.getInstance().deleteBatch(deviceType, list);
    }

    /**
     * Selects the cache entry for this key; putAlarmExtra builds the key.
     */
    @Override
    public void selectAlarm(String key) {
        AlarmMessageDatabase.getInstance().select(key);
    }

    @Override
    public List<UniChannelLatestMessageInfo> listChannelLatest(boolean apOnly, boolean channelOnly) {
        // Reads the latest-message entries from the cache, with the two flags passed through.
        return AlarmMessageDatabase.getInstance().queryLatest(apOnly, channelOnly);
    }

    /**
     * Loads one user push message by id through dataManager and posts it as what 1.
     */
    @Override
    public void loadChannelAlarm(final long id, final Handler callback) {
        new BackgroundTask(callback) {
            @Override
            public void execute() throws BusinessException {
                if (MessageProvider.this.dataManager == null) {
                    throw new BusinessException(4002);
                }
                UniUserPushMessageInfo retList = MessageProvider.this.dataManager.getUserPushMessage(id);
                callback.obtainMessage(1, retList).sendToTarget();
            }
        };
    }


    /**
     * Looks for the alarm's picture URLs in three places and uses the first non-empty list. First
     * comes the message itself, then its cached copy, then the server detail, which is also
     * written back to the cache. If none has pictures, an empty list is posted. A null message
     * throws BusinessException 9.
     */
    @Override
    public void markAlarmHandled(final UniAlarmMessageInfo uniMessageInfo, final Handler callback) {
        new BackgroundTask(callback) {
            @Override
            public void execute() throws BusinessException {
                if (MessageProvider.this.dataManager == null) {
                    throw new BusinessException(4002);
                }

                if (uniMessageInfo == null) {
                    throw new BusinessException(9);
                }

                List<String> arrayIter = new ArrayList<>();

                if (uniMessageInfo.getPicurlArray() != null && !uniMessageInfo.getPicurlArray().isEmpty()) {
                    arrayIter = uniMessageInfo.getPicurlArray();
                } else {
                    // The cache is keyed by an int child type, so the message's string child type
                    // is resolved to its enum ordinal first.
                    UniAlarmMessageInfo cachedMessage = AlarmMessageDatabase.getInstance().queryAlarm(ApTypeResolver.resolve(uniMessageInfo.getChildType()).ordinal(), uniMessageInfo.getId());
                    if (cachedMessage != null && cachedMessage.getPicurlArray() != null && !cachedMessage.getPicurlArray().isEmpty()) {
                        arrayIter = cachedMessage.getPicurlArray();
                    } else {
                        UniAlarmMessageInfo detailMessage = ProviderLocator.getSaasProvider().queryAlarmDetail(uniMessageInfo.getDeviceId(), uniMessageInfo.getChildId(), uniMessageInfo.getId(),
                                uniMessageInfo.getAlarmMessageType(), ApTypeResolver.REQUEST_TIMEOUT);
                        if (detailMessage != null && detailMessage.getPicurlArray() != null && !detailMessage.getPicurlArray().isEmpty()) {
                            arrayIter = detailMessage.getPicurlArray();
                            //本地缓存没有图片信息，要把它补全
                            AlarmMessageDatabase.getInstance().updateAlarm(detailMessage.getId(), detailMessage);
                        }
                    }
                }

                // With no callback, the pictures are looked up and may still be cached, but
                // nothing is posted.
                if (callback != null) {
                    callback.obtainMessage(1, arrayIter).sendToTarget();
                }

            }
        };
    }

    /**
     * Opens the page that fits a tapped message. Video, user push and system messages each have
     * one page. For general alarms the order of checks decides the page: region alarm first, then
     * call or bell, SOS, power and offline events, non-list types, detail types, and last linkage
     * or playback.
     */
    @Override
    public void showMessage(UniMessageInfo uniMessageInfo, boolean isRegionAlarm) {
        // A message with no type can't be routed, so nothing happens.
        if (null == uniMessageInfo || null == uniMessageInfo.mMsgType) {
            return;
        }

        // Clears the notification for every alarm except call and bell events, whose notification
        // stays while their live preview opens.
        if (uniMessageInfo instanceof UniAlarmMessageInfo) {
            if (!UniAlarmMessageType.callEvent.name().equalsIgnoreCase(((UniAlarmMessageInfo) uniMessageInfo).getAlarmMessageType())
                    && !UniAlarmMessageType.callBellEvent.name().equalsIgnoreCase(((UniAlarmMessageInfo) uniMessageInfo).getAlarmMessageType())) {
                MessageReportUtils.cancelNotification(ProviderLocator.getAppProvider().getContext());
            }
        }

        int messageType = uniMessageInfo.mMsgType.ordinal();
        if (MsgType.VideoMessage.ordinal() == messageType) {
            //去视频回放
            openVideoPlayback(uniMessageInfo);
        } else if (MsgType.UserPushMessage.ordinal() == messageType) {
            //去安心推送详情
            openUserPushDetail(uniMessageInfo);
        } else if (MsgType.SystemMessage.ordinal() == messageType) {
            //去系统消息详情
            openSystemPushDetail(uniMessageInfo);
        } else if (MsgType.GeneralAlarmMessage.ordinal() == messageType) {
            // A general alarm that is not a UniAlarmMessageInfo carries no device data, so it is
            // ignored.
            if (!(uniMessageInfo instanceof UniAlarmMessageInfo)) {
                return;
            }
            UniAlarmMessageInfo messageInfo = (UniAlarmMessageInfo) uniMessageInfo;
            // Selects this alarm's channel entry in the cache through the message provider found
            // by ProviderLocator, before any page opens.
            ProviderLocator.getMessageProvider().putAlarmExtra(messageInfo.getDeviceId(), messageInfo.getChildId());

            MessageReportUtils.recordAlarmRead(messageInfo.getId(), messageInfo.getDeviceId(), messageInfo.getChildId(), messageInfo.getTime());

            String strDeviceType = messageInfo.getChildType();
            //盒子的子设备告警使用BoxChild类型
            try {
                // On a box device, any child other than "0" turns the alarm into a region alarm of
                // type BoxChild. For example childId "3" takes the peripheral path, while childId
                // "0" keeps the original type. A null child id throws here, is caught, and leaves
                // both values unchanged.
                DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(messageInfo.getDeviceId());
                if (device != null && DHDevice.DeviceType.BOX.name().equals(device.getType())) {
                    if (!messageInfo.getChildId().equals("0")) {
                        isRegionAlarm = true;
                        strDeviceType = UniChannelLatestMessageInfo.ChildType.BoxChild.name();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (isRegionAlarm) {
                openAlarmPeripheralMessage(messageInfo, strDeviceType);
            } else {
                // Records that an alarm detail was opened from a notification, before any of the
                // branches below.
                ProviderLocator.getStatisticsProvider().recordEvent("B03_message_see_alarm_message_detail_form_notification", "B03_message_see_alarm_message_detail_form_notification");
                if (UniAlarmMessageType.callEvent.name().equalsIgnoreCase(messageInfo.getAlarmMessageType())
                        || UniAlarmMessageType.callBellEvent.name().equalsIgnoreCase(messageInfo.getAlarmMessageType())) {
                    //去直播
                    playCallPreview(messageInfo);
                } else {
                    // The SOS check comes before the power-failure, power-restored and offline
                    // checks, and those three open the device-add provider's peripheral page.
                    if (MessageReportUtils.isSosAlarm(messageInfo)) {
                        //去sos页面
                        openSosAlarm(messageInfo);
                    } else if (UniAlarmMessageType.ePFailure.name().equalsIgnoreCase(messageInfo.getAlarmMessageType())
                            || UniAlarmMessageType.ePEstored.name().equalsIgnoreCase(messageInfo.getAlarmMessageType())
                            || UniAlarmMessageType.offline.name().equalsIgnoreCase(messageInfo.getAlarmMessageType())
                            ) {
                        //去外设页面
                        ProviderLocator.getDeviceAddCustomProvider().openPeripheralPage(ProviderLocator.getAppProvider().getContext());
                    } else {
                        // The child id "-1" is written into the caller's message object itself, so
                        // the list opens for the peripheral entry and the caller's message keeps
                        // the change.
                        if (!MessageReportUtils.isListType(messageInfo.getAlarmMessageType())) {
                            //去告警列表
                            if (MessageReportUtils.isPeripheralType(messageInfo.getAlarmMessageType())) {
                                //外设告警如果不属于“细节告警”，则必须去外设告警列表
                                messageInfo.setChildId("-1");
                            }
                            openAlarmMessageList(messageInfo, strDeviceType);
                        } else {
                            if (MessageReportUtils.isDetailType(messageInfo.getAlarmMessageType())) {
                                //去告警详情
                                openMessageDetail(messageInfo);
                            } else {
                                //去联动详情
                                if (messageInfo.hasLinkage() || messageInfo.hasMute()) {
                                    // Alarms with linkage or mute open the NB-IoT linkage page
                                    // with message switching on; the others open single playback
                                    // with switching off.
                                    Intent intent1 = new Intent(ProviderLocator.getAppProvider().getContext(), NBIoTLinkageMessageActivity.class);
                                    intent1.putExtra("MESSAGE_INFO", messageInfo);
                                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent1.putExtra("is_message_switch_support", true);
                                    ProviderLocator.getAppProvider().getContext().startActivity(intent1);
                                } else {
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("MESSAGE_INFO", messageInfo);
                                    bundle.putBoolean("IS_MESSAGE_PLAY_BACK", true);
                                    bundle.putBoolean("is_message_switch_support", false);
                                    ARouter.getInstance().build("/playModule/activity/SinglePlayActivity").
                                            with(bundle).
                                            withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).
                                            navigation();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the key "deviceId$channelId$type", where type is the Ap ordinal for an AP device and
     * the Channel ordinal otherwise. For example device "D1", channel "2", not an AP gives "D1$2$"
     * followed by the Channel ordinal. Any exception is printed and nothing is selected.
     */
    @Override
    public void putAlarmExtra(String deviceId, String channelId) {
        try {
            DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
            boolean isAp = false;
            if (ProviderLocator.getDeviceModuleHelperProvider().isApDevice(device)) {
                isAp = true;
            }
            String selectType = deviceId + "$" + channelId + "$" + (isAp ? UniChannelLatestMessageInfo.ChildType.Ap.ordinal() : UniChannelLatestMessageInfo.ChildType.Channel.ordinal());
            selectAlarm(selectType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for the linkage messages of this channel from beginTime onward and posts
     * them to the task's handler; dataManager is not needed.
     */
    @Override
    public void queryAlarmsByTime(final String deviceId, final String channelId, final long beginTime, final Handler callback) {
        new BackgroundTask(callback) {
            @Override
            public void execute() throws BusinessException {
                List<UniLinkageMessageInfo> result = ProviderLocator.getSaasProvider().queryLinkage(deviceId, channelId, beginTime, ApTypeResolver.REQUEST_TIMEOUT);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }

    @Override
    public void searchAlarms(String keyword, String deviceId, Handler callback) {
    }

    // ---- The rest of AlarmMessageContract. Each keeps the behaviour of the call it forwards to.

    @Override
    public void init(Context context) {
        // The base class sets up first, and dataManager is ready once this returns.
        super.init(context);
        attachContext(context);
    }

    /** The messages of a device are gone with it; see AlarmMessageDatabase.deleteDeviceMessages. */
    @Override
    public void clearLatestMessage(int childType, String deviceId) {
        AlarmMessageDatabase.getInstance().deleteDeviceMessages(childType, deviceId);
    }

    /** A channel or AP was removed: its latest entry is reset. */
    @Override
    public void updateLatestMessage(int childType, String deviceId, String childId) {
        AlarmMessageDatabase.getInstance().resetChannelLatest(childType, deviceId, childId);
    }

    /** See loadAlarmDetail (the system message of this id). */
    @Override
    public void getSystemMessageDetail(long id, Handler callback) {
        loadAlarmDetail(id, callback);
    }

    /** See loadChannelAlarm (the user push message of this id). */
    @Override
    public void getUserPushMessageDetail(long id, Handler callback) {
        loadChannelAlarm(id, callback);
    }

    /** Stores a newly arrived alarm; see saveAlarm. */
    @Override
    public void handleAlarmMessage(UniAlarmMessageInfo info, boolean notify) {
        saveAlarm(info);
    }

    /**
     * Same as handleAlarmMessage: the message is stored through saveAlarm, and the notify flag is
     * not used.
     */
    @Override
    public void saveAlarmMessage(UniAlarmMessageInfo info, boolean notify) {
        saveAlarm(info);
    }

    /** The linkage messages of the device since this time; see queryAlarmsByTime. */
    @Override
    public void queryAlarmDetail(String deviceId, String channelId, long time, Handler callback) {
        queryAlarmsByTime(deviceId, channelId, time, callback);
    }

    /**
     * Makes sure these devices are known before their messages are shown: when one is missing
     * from the device cache, the device list is fetched again. Message 1 carries the devices found.
     */
    @Override
    public void loadDeviceList(final List<String> deviceIds, final Handler callback) {
        new BackgroundTask(callback) {
            @Override
            public void execute() throws BusinessException {
                List<DHDevice> found = new ArrayList<>();
                boolean missing = false;
                // For ids [A, B] with A cached and B not, missing becomes true. Duplicate ids add
                // the same cached device twice unless a refetch happens.
                for (String id : deviceIds) {
                    DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(id);
                    if (device == null) {
                        missing = true;
                    } else {
                        found.add(device);
                    }
                }
                if (missing) {
                    // Cleared so cached devices are not added twice; the list is rebuilt from the
                    // fetched list alone, so each returned device appears once. A null fetch posts
                    // an empty list.
                    found.clear();
                    List<DHDevice> all = ProviderLocator.getDHDeviceNetProvider().getDeviceList();
                    if (all != null) {
                        for (DHDevice device : all) {
                            if (deviceIds.contains(device.getDeviceId())) {
                                found.add(device);
                            }
                        }
                    }
                }
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, found).sendToTarget();
                }
            }
        };
    }

    @Override
    public void requestLinkageDetails(List<String> deviceIds, Handler callback) {
        // Same as loadDeviceList: the devices for these ids, as what 1.
        loadDeviceList(deviceIds, callback);
    }

    /** Messages older than the login are not announced as new. */
    @Override
    public void setLastLoginTime(long time) {
        // Stored in the app context's preferences under "MESSAGE_LAST_LOGIN_TIME".
        PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).putLong("MESSAGE_LAST_LOGIN_TIME", time);
    }

    /** See countUnread. */
    @Override
    public void loadUnreadCount(Subscriber<Integer> subscriber, boolean onlyPushCenter, boolean onlyGeneralAlarm) {
        countUnread(subscriber, onlyPushCenter, onlyGeneralAlarm);
    }

    /** See showMessage. */
    @Override
    public void openMessage(UniMessageInfo info, boolean isRegionAlarm) {
        showMessage(info, isRegionAlarm);
    }

    /** Tells the user, once per start, when the phone blocks this app's notifications. */
    @Override
    public void checkNotificationEnabled() {
        // Each call checks NotificationManagerCompat. When notifications are blocked, it logs and
        // shows a long toast that starts with the app's label, and a null app context skips the
        // check.
        Context context = ProviderLocator.getAppProvider().getAppContext();
        if (context != null && !androidx.core.app.NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            com.mm.android.mobilecommon.utils.Logger2.debug("MessageProvider", "notifications are disabled for the app");
            android.widget.Toast.makeText(context, context.getApplicationInfo().loadLabel(context.getPackageManager())
                    + ": notifications are off", android.widget.Toast.LENGTH_LONG).show();
        }
    }

    /** Read: the latest entry of the message's channel no longer counts it as unread. */
    @Override
    public void markMessageRead(int childType, long id) {
        // An id not found in the cache for this child type is ignored. A found alarm resets the
        // latest entry of its own device and child.
        UniAlarmMessageInfo info = AlarmMessageDatabase.getInstance().queryAlarm(childType, id);
        if (info != null) {
            AlarmMessageDatabase.getInstance().resetChannelLatest(childType, info.getDeviceId(), info.getChildId());
        }
    }

    /**
     * A null list or null ids are skipped. Each id does its own cache lookup, so several ids on
     * one channel reset that channel's entry once each.
     */
    @Override
    public void markMessagesRead(int childType, List<Long> ids) {
        if (ids == null) {
            return;
        }
        for (Long id : ids) {
            if (id != null) {
                markMessageRead(childType, id);
            }
        }
    }

    @Override
    public void markLatestRead(int childType, List<Long> ids) {
        // Same as markMessagesRead.
        markMessagesRead(childType, ids);
    }

    /** See getAlarmList. */
    @Override
    public List<UniAlarmMessageInfo> getAlarmMessages() {
        return getAlarmList();
    }

    /** The alarm's pictures (cached, or fetched with its detail); see markAlarmHandled. */
    @Override
    public void loadAlarmPictures(UniAlarmMessageInfo info, Handler callback) {
        markAlarmHandled(info, callback);
    }

    @Override
    public void getAlarmPictures(UniAlarmMessageInfo info, Handler callback) {
        // Same as loadAlarmPictures: the picture lookup of markAlarmHandled.
        markAlarmHandled(info, callback);
    }

    /** See forwardAlarm. */
    @Override
    public void reportAlarmDetect(UniAlarmMessageInfo info, String deviceId, String channelId, Handler callback) {
        forwardAlarm(info, deviceId, channelId, callback);
    }

    /** See pushAlarmResult. */
    @Override
    public void getAlarmMessage(String deviceId, String channelId, long alarmId, String alarmTypes, Handler callback) {
        pushAlarmResult(deviceId, channelId, alarmId, alarmTypes, callback);
    }
}
