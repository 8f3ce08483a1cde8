/*
 * Drives the message home screen through a model taken from the message provider. It fetches each
 * channel's latest alarm in batches of up to ten devices, merges single push payloads into that
 * list, and loads the push-center summary. initMessage starts both loads and then waits on a
 * CountDownLatch that each load's end counts down, before it ends the refresh on the UI thread.
 * Batch paging shares curIndex and pendingKeys with StepQueryHandler: buildQueryParams advances
 * the index and records the expected keys, onDataReceived removes the keys that came back, and
 * updateMessages clears the cache entries still pending. Opening a row first resolves its device,
 * from the cache or by a load.
 */
package app.message.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import app.device.util2.DeviceHelper;
import app.mobile.common.utils.error.ErrorCodeHelper;
import lib.mobile.app.resource.task.BackgroundTask;
import app.mobile.module.message.MessageResources;
import app.alarm.base.PagedListHandler;
import app.alarm.view.ChannelMessageView;
import app.alarm.view.PushCenterView;
import app.provider.ProviderLocator;
import app.message.alarm.AlarmMessageContract;

import com.mm.android.messagemodule.ui.mvp.view.AlarmMessageActivity;
import com.mm.android.messagemodule.ui.mvp.view.AlarmMessageFragment;
import com.mm.android.messagemodule.utils.MessageJsonParser;
import com.mm.android.messagemodule.utils.MessageReportUtils;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageParams;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.message.FinishCallEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.Logger2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

public class LatestMessagePresenter<T extends ChannelMessageView, F extends AlarmMessageContract> extends BasePresenter<T> implements PushCenterView {
    /**
     * Cast from the message provider in initModel, which the constructor calls, so it is set
     * before any other method runs.
     */
    protected F model;
    /**
     * The push-center handler, created on the first showPushLoading and reused by every later
     * call.
     */
    protected WeakHandler handler;
    /**
     * Latch of the initMessage that is currently waiting, or null when none waits. Readers copy it
     * to a local first, because the background task may null the field at any moment.
     */
    protected CountDownLatch countDownLatch;

    public LatestMessagePresenter(T view) {
        super(view);
        initModel();
    }

    /**
     * Registered with the model in showPushEmpty. Each list it emits is saved into the
     * latest-message cache, an unread-change event is posted, and the view is redrawn from the
     * cache.
     */
    Subscriber subscriber = new Subscriber<List<UniChannelLatestMessageInfo>>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onNext(List<UniChannelLatestMessageInfo> messages) {
            // While the view is inactive, an emitted list is dropped entirely, not just left
            // undrawn: it is never saved either.
            if (!view.get().isActive()) return;
            model.saveChannelLatest(messages);
            postUnreadChange();
            view.get().showChannelMessages(model.listChannelLatest(true, true));
        }
    };

    /**
     * Opens the alarm list for one row, passing its child id, device id and name. The deviceType
     * extra uses getChildType as an ordinal into ChildType, so it must lie within that enum's
     * range unless the row is a BoxChild.
     */
    private void startAlarmActivity(final UniChannelLatestMessageInfo msgInfo, DHDevice device) {
        Intent intent = new Intent();
        intent.setClass(view.get().getActivity(), AlarmMessageActivity.class);
        intent.putExtra(AlarmMessageFragment.childIdKey, msgInfo.getChildId());
        intent.putExtra(AlarmMessageFragment.deviceIdKey, msgInfo.getDeviceId());
        intent.putExtra("CHANNEL_NAME", msgInfo.getName());
        // the alarm list reads the child type by name: a box's child, else the row's own type
        intent.putExtra("deviceType", UniChannelLatestMessageInfo.ChildType.BoxChild.name().equals(msgInfo.getApType())
                ? msgInfo.getApType() : UniChannelLatestMessageInfo.ChildType.values()[msgInfo.getChildType()].name());
        view.get().getActivity().startActivity(intent);
    }

    /**
     * Loads the device when it is not cached. The branch for what 1 passes the loaded device to
     * onDeviceLoaded, and any other result shows a load-failed toast.
     */
    private void queryDevice(final UniChannelLatestMessageInfo msgInfo) {
        ProviderLocator.getDeviceProvider().loadDevice(msgInfo.getDeviceId(), true, new WeakHandler(view) {

            @Override
            protected void onPrepare() {
                view.get().reload();
            }

            @Override
            public void onHandle(Message msg) {
                if (msg.what == 1) {
                    DHDevice device = (DHDevice) msg.obj;
                    onDeviceLoaded(msgInfo, device);
                } else {
                    view.get().showToastById(MessageResources.deviceLoadFailed);
                }
            }

            @Override
            public void onFinish() {
                view.get().showErrorPage();
            }
        });
    }

    /**
     * On a BOX device, any child except id "0" is relabelled BoxChild so that startAlarmActivity
     * sends "BoxChild" as deviceType. For example, childId "3" becomes BoxChild, while "0" keeps
     * its own type. The row is then marked selected in the model by its uuid, and an unread change
     * is posted.
     */
    private void onDeviceLoaded(UniChannelLatestMessageInfo msgInfo, DHDevice device) {
        if (device != null && DHDevice.DeviceType.BOX == device.getType()) {
            if (!msgInfo.getChildId().equals("0")) {
                msgInfo.setApType(UniChannelLatestMessageInfo.ChildType.BoxChild.name());
            }
        }
        startAlarmActivity(msgInfo, device);
        model.selectAlarm(msgInfo.getUuid());
        postUnreadChange();
    }

    /**
     * Builds four placeholder entries, one per push category, each with time 0 and keyed by its
     * MsgType name. The names are distinct, so the map ends with four entries. Their id keeps its
     * default; when that default is 0, showPushMessages treats an entry as having nothing new.
     */
    @Override
    public HashMap<String, UniPushCenterMessageInfo> getPushMessages() {
        HashMap<String, UniPushCenterMessageInfo> result = new HashMap<>();
        Context context = ProviderLocator.getAppProvider().getContext();
        for (int i = 0; i < 4; i++) {
            UniPushCenterMessageInfo msg = new UniPushCenterMessageInfo();
            msg.setTime(0);
            switch (i) {
                case 0:
                    msg.mMsgType = UniMessageInfo.MsgType.UserPushMessage;
                    msg.mTitle = context.getString(MessageResources.personalMessage);
                    break;
                case 1:
                    msg.mMsgType = UniMessageInfo.MsgType.SystemMessage;
                    msg.mTitle = context.getString(MessageResources.systemMessage);
                    break;
                case 2:
                    msg.mMsgType = UniMessageInfo.MsgType.VideoMessage;
                    msg.mTitle = context.getString(MessageResources.videoMessage);
                    break;
                case 3:
                    msg.mMsgType = UniMessageInfo.MsgType.CloudAlbum;
                    break;
            }
            result.put(msg.mMsgType.name(), msg);
        }
        return result;
    }

    @Override
    public void showLatestMessage(UniChannelLatestMessageInfo msgInfo) {
        // A cached device skips the asynchronous load in queryDevice.
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(msgInfo.getDeviceId());
        if (device != null) {
            onDeviceLoaded(msgInfo, device);
        } else {
            queryDevice(msgInfo);
        }

    }

    /**
     * Turns one push JSON payload into a single latest-message row, saves it, sets that key's
     * alarm level and redraws the list. Any exception is printed and ends the update at the step
     * that threw.
     */
    @Override
    public void showPushTitle(String msg) {
        if (msg == null) {
            return;
        }
        Logger2.log("32752", "message First page receive msg-> " + msg);
        try {
            MessageJsonParser parser = new MessageJsonParser.Builder(msg).build();

            boolean isAp = parser.isAp();

            // Same deviceId$childId$childType key that addPendingKeys builds. For example, a
            // channel push for device "D1", child "2" gives "D1$2$" followed by the Channel
            // ordinal.
            String uuid = parser.getDeviceId() + "$" + parser.getChildId() + "$" + (isAp ? UniChannelLatestMessageInfo.ChildType.Ap.ordinal() : UniChannelLatestMessageInfo.ChildType.Channel.ordinal());
            UniChannelLatestMessageInfo info = new UniChannelLatestMessageInfo();
            info.setDeviceId(parser.getDeviceId());
            info.setAlarmMessageType(parser.getAlarmMessageType());
            info.setChildId(parser.getChildId());
            info.setHasLinkage(parser.getHasLinkage());
            info.setId(parser.getId());
            info.setToken(parser.getToken());
            info.setRemark(parser.getRemark());
            info.setChildType(isAp ? UniChannelLatestMessageInfo.ChildType.Ap.ordinal() : UniChannelLatestMessageInfo.ChildType.Channel.ordinal());

            String channelName = parser.getChannelName();
            long time = parser.getTime();
            String apType = parser.getApType();

            // Only in display mode 1 are non-AP names recomputed and the time passed through
            // DateUtils.adjustTime. Inside this branch, the first argument to getDisplayName is
            // always true.
            if (ProviderLocator.getAppProvider().getDisplayMode() == 1) {
                if (!parser.isAp()) {
                    DHChannel channel = ProviderLocator.getDeviceCacheManager().getChannel(parser.getDeviceId(), parser.getChildId());
                    if (channel != null) {
                        channelName = channel.getChannelName();
                    }

                    // "-1" is the device-level child id that addPendingKeys also queues, so such a
                    // row takes the device name from the payload instead of a channel name.
                    if ("-1".equalsIgnoreCase(info.getChildId())) {
                        channelName = parser.getDeviceName();
                    } else {
                        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(parser.getDeviceId());
                        if (device != null) {
                            channelName = DeviceHelper.getDisplayName(ProviderLocator.getAppProvider().getDisplayMode() == 1,
                                    device, false, channelName);
                        }
                    }
                }
                time = DateUtils.adjustTime(time);
            }

            info.setApType(apType);
            info.setTitle(parser.getTitle());
            info.setName(channelName);
            info.setTime(time);
            // Formatted after any adjustment, so the string and the stored time agree.
            info.setTimeStr(DateUtils.formatTime(time, "yyyy-MM-dd HH:mm:ss"));
            List<UniChannelLatestMessageInfo> latest = new ArrayList<>();
            latest.add(info);
            model.saveChannelLatest(latest);
            model.setAlarmLevel(uuid, -1);
            view.get().showChannelMessages(model.listChannelLatest(true, false));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showPushEmpty() {
        // When logged out, no listener is registered.
        if (!ProviderLocator.getAccountProvider().isLogin()) return;

        model.registerAlarmListener(subscriber);
    }

    // Keys have the form deviceId$childId$childType
    protected void addPendingKeys(UniChannelLatestMessageParams params, boolean includeAp) {
        // Queues one device-level key with child "-1", one key per channel id, and one key per AP
        // id when includeAp is true. For example, a device with channels [0, 1] and no AP gives
        // three keys.
        List<String> channels = params.getChannelIdList();
        List<String> aps = params.getApIdList();

        String uuid = params.getDeviceId() + "$" + "-1" + "$" + UniChannelLatestMessageInfo.ChildType.Channel.ordinal();
        pendingKeys.add(uuid);

        for (int i = 0; i < channels.size(); i++) {
            uuid = params.getDeviceId() + "$" + channels.get(i) + "$" + UniChannelLatestMessageInfo.ChildType.Channel.ordinal();
            pendingKeys.add(uuid);
        }
        if (includeAp) {
            for (int i = 0; i < aps.size(); i++) {
                uuid = params.getDeviceId() + "$" + aps.get(i) + "$" + UniChannelLatestMessageInfo.ChildType.Ap.ordinal();
                pendingKeys.add(uuid);
            }
        }
    }

    /**
     * Index of the next device to query. buildQueryParams advances it, hasMore compares it with
     * the device count, and onLoadFinished resets it to 0.
     */
    int curIndex = 0;
    /**
     * Keys of the current batch with no row returned yet. It is cleared at the start of each
     * batch, so clearAlarmCache only ever sees the latest batch's leftovers.
     */
    List<String> pendingKeys = new ArrayList<>();

    /**
     * Runs one batch. It cancels the previous handler and removes its queued callbacks and
     * messages before creating a new one, so each batch, including those started from
     * loadNextPage, answers through a fresh StepQueryHandler. Logged out, nothing is queried, and
     * the latch keeps its single count for the push load.
     */
    public synchronized void queryLatestMessages() {
        if (!ProviderLocator.getAccountProvider().isLogin())
            return;


        List<DHDevice> devices = ProviderLocator.getDeviceCacheManager().getDevices();

        if (queryHandler != null) {
            queryHandler.cancel();
            queryHandler.removeCallbacksAndMessages(null);
            queryHandler = null;
        }

        queryHandler = new StepQueryHandler(view);
        // The handler compares curIndex against the size of this list to decide whether more
        // batches remain.
        queryHandler.setDevices(devices);

        model.queryChannelLatest(buildQueryParams(devices), queryHandler);

    }

    @Override
    public void showPushLoading() {

        if (handler == null) {
            handler = new WeakHandler(view) {
                @Override
                public void onHandle(Message msg) {

                    // Push data is read only for what 1 with arg1 0. Every outcome still posts the
                    // push-center unread event and counts down the latch, so initMessage's wait
                    // can end.
                    if (msg.what == 1) {
                        if (msg.arg1 == 0) {

                            HashMap<String, UniPushCenterMessageInfo> message = (HashMap<String, UniPushCenterMessageInfo>) msg.obj;
                            showPushMessages(message);
                        }
                    }

                    EventBus.getDefault().post(new FinishCallEvent("event_message_pushcenter_unread_change"));
                    // Local copy, because the background task in initMessage may set the field to
                    // null between the check and the countDown.
                    CountDownLatch latch = countDownLatch;
                    if (latch != null) {
                        latch.countDown();
                    }
                }

                @Override
                protected void onPrepare() {
                    view.get().setEmptyVisible(false);
                }

                @Override
                public void onFinish() {
                }
            };
        }
        model.refreshAlarms(handler);
    }

    /**
     * Builds the query for the devices from curIndex onward, at most ten. With 23 devices,
     * successive calls cover 0–9, 10–19 and 20–22, leaving curIndex at 23 so hasMore turns false.
     * A null list returns no params and leaves curIndex unchanged.
     */
    protected List<UniChannelLatestMessageParams> buildQueryParams(List<DHDevice> devices) {
        Logger2.log("QueryByStepHandler", "start getLatestMsgParamsList mCurIndex" + curIndex);
        pendingKeys.clear();
        List<UniChannelLatestMessageParams> latestMsgParams = new ArrayList<>();

        if (devices == null) {
            return latestMsgParams;
        }
        // At most 10 devices per step
        int endIndex = curIndex + 10 <= devices.size() ? curIndex + 10 : devices.size();
        for (int i = curIndex; i < endIndex; i++) {
            DHDevice dhDevice = devices.get(i);

            boolean includeAp = ProviderLocator.getDeviceModuleHelperProvider().hasApChannel(dhDevice);
            UniChannelLatestMessageParams param = ProviderLocator.getMessageProvider().findChannelParams(dhDevice.getDeviceId(), includeAp);

            latestMsgParams.add(param);
            addPendingKeys(param, includeAp);
        }

        // Advanced before the query answers; hasMore reads this value.
        this.curIndex = endIndex;

        Logger2.log("QueryByStepHandler", "end getLatestMsgParamsList mCurIndex" + curIndex);
        return latestMsgParams;
    }

    /**
     * Paging handler for the batch query. hasMore is true while devices remain past curIndex,
     * loadNextPage starts the next batch, onDataReceived merges rows, and onLoadFinished ends the
     * run.
     */
    class StepQueryHandler extends PagedListHandler<UniChannelLatestMessageInfo> {
        StepQueryHandler(WeakReference<T> view) {
            super(view);
        }

        List<DHDevice> devices;


        @Override
        protected void onPrepare() {
        }

        @Override
        public boolean hasMore() {
            Logger2.log("QueryByStepHandler", "isNeedContinue mCurIndex" + curIndex);
            if (devices == null) return false;
            Logger2.log("QueryByStepHandler", "isNeedContinue  devices.size() == " + devices.size());
            // For example, with 23 devices, after the first batch curIndex is 10, so this is true.
            return curIndex < devices.size();
        }

        @Override
        public synchronized void loadNextPage() {
            Logger2.log("QueryByStepHandler", "queryContinue mCurIndex" + curIndex);
            queryLatestMessages();
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onLoadFinished(boolean hasMore, Message msg) {
            Logger2.log("QueryByStepHandler", "queryEnd");
            view.get().setLoadingMore(false);
            postUnreadChange();

            if (hasMore) {
                view.get().showToast(ErrorCodeHelper.getErrorMessage(msg.arg1));
            } else {
                updateMessages(new ArrayList<UniChannelLatestMessageInfo>());
            }
            curIndex = 0;

            CountDownLatch latch = countDownLatch;
            if (latch != null) {
                latch.countDown();
            }
            Logger2.log("QueryByStepHandler", "queryEnd  mCurIndex" + curIndex);
        }

        @Override
        public void onDataReceived(List<UniChannelLatestMessageInfo> data) {
            Logger2.log("QueryByStepHandler", "update  mCurIndex" + curIndex);

            for (UniChannelLatestMessageInfo msg : data) {
                // Answered keys leave the pending list, so updateMessages only clears cache
                // entries for which no row arrived.
                if (pendingKeys.contains(msg.getUuid())) {
                    pendingKeys.remove(msg.getUuid());
                }
            }

            updateMessages(data);
        }

        public void setDevices(List<DHDevice> devices) {
            this.devices = devices;
        }
    }

    /**
     * The handler of the batch in flight; queryLatestMessages replaces it on every call.
     */
    protected LatestMessagePresenter<T, F>.StepQueryHandler queryHandler;

    /**
     * F erases to AlarmMessageContract, so a provider that does not implement it fails with
     * ClassCastException here, during construction.
     */
    protected void initModel() {
        model = (F) ProviderLocator.getMessageProvider();
    }

    @Override
    public void refreshPush() {
        // Turns alarms off while it empties the latest-message cache and the view rebuilds the push
        // center, and back on for the queries after.
        model.setAlarmEnabled(false);
        model.clearAllAlarms();
        view.get().refreshPushCenter();
        model.setAlarmEnabled(true);
    }

    /**
     * Clearing before saving keeps the fresh rows from being wiped, because only keys without a
     * returned row are cleared.
     */
    protected void updateMessages(List<UniChannelLatestMessageInfo> data) {
        model.clearAlarmCache(pendingKeys);
        model.saveChannelLatest(data);
        view.get().showChannelMessages(model.listChannelLatest(true, true));
    }

    protected void postUnreadChange() {
        EventBus.getDefault().post(new FinishCallEvent("event_message_unread_change"));
    }

    @Override
    public void showLatestAt(final UniChannelLatestMessageInfo curMessage, final int curPos) {

        // Queries the alarm for this row's child. When what is 1, the row at curPos is removed
        // from the view's list and handed to model.addChannelLatest, and the shortened list is
        // redrawn. curPos must index that list, or get throws.
        model.queryAlarmByType(curMessage.getChildType(), curMessage.getDeviceId(), curMessage.getChildId(), new WeakHandler(view) {
            @Override
            protected void onPrepare() {
                view.get().reload();
            }

            @Override
            public void onHandle(Message msg) {
                if (msg.what == 1) {
                    List<UniChannelLatestMessageInfo> messages = view.get().getChannelMessages();
                    if (messages != null && messages.size() > 0) {
                        UniChannelLatestMessageInfo message = messages.get(curPos);
                        messages.remove(message);
                        model.addChannelLatest(message);
                    }
                    postUnreadChange();
                    view.get().showChannelMessages(messages);
                } else {
                    view.get().showToastById(MessageResources.operationFailed);
                }
            }

            @Override
            public void onFinish() {
                view.get().showErrorPage();
            }
        });
    }

    @Override
    public void showPushMessages(HashMap<String, UniPushCenterMessageInfo> messages) {
        if (messages == null) return;
        for (Map.Entry<String, UniPushCenterMessageInfo> entry : messages.entrySet()) {
            UniPushCenterMessageInfo message = entry.getValue();
            boolean showNewPage = false;
            if (message.getId() != 0) {
                showNewPage = MessageReportUtils.hasNewMessage(message.mMsgType.name(), message.getId(), ProviderLocator.getAppProvider().getContext());
            }
            if (showNewPage) {
                MessageReportUtils.setHasNew(message.mMsgType);
            } else {
                MessageReportUtils.clearHasNew(message.mMsgType);
            }
            view.get().showPushMessage(message, showNewPage);
        }
    }

    @Override
    public void destroy() {
        // Stops emissions from the model before the model is released.
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
        model.release();
    }

    public void showCachedMessages() {
        // Redraws from the model's cache without starting a query.
        view.get().showChannelMessages(model.listChannelLatest(true, true));
    }

    public void initMessage() {
        view.get().setRefreshing(true);
        // Two counts when logged in, one from the batch query's onLoadFinished and one from the
        // push handler. Logged out, queryLatestMessages returns at once, so only the push load
        // counts.
        final CountDownLatch latch = new CountDownLatch(ProviderLocator.getAccountProvider().isLogin() ? 2 : 1);
        // Stored before either load starts, so their countDown calls reach this latch.
        countDownLatch = latch;

        new BackgroundTask(null) {
            @Override
            public void execute() throws BusinessException {
                try {
                    // The result of await is ignored: after 20 seconds the refresh ends even if a
                    // load never finished.
                    latch.await(20, TimeUnit.SECONDS);

                    Activity activity = view.get().getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                view.get().setRefreshing(false);
                                view.get().reload();
                                view.get().onRefreshComplete();
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // Clears the field only if no newer initMessage has replaced it, so a later
                    // refresh keeps its own latch.
                    if (countDownLatch == latch) {
                        countDownLatch = null;
                    }
                }
            }
        };

        Logger2.log("QueryByStepHandler", "initMessage ");
        queryLatestMessages();
        showPushLoading();
    }

    // The calls of the message list, under the names it uses.

    @Override
    public void showPushNoNetwork() {
        // A no-network notice reruns the whole start-up, including a new latch and both loads.
        initMessage();
    }

    @Override
    public void showPushError() {
        // Reruns only the batch query, from the current curIndex.
        queryLatestMessages();
    }

    @Override
    public void hidePushLoading() {
        showCachedMessages();
    }

    @Override
    public void updatePushMessages(HashMap<String, UniPushCenterMessageInfo> pushMessages) {
        showPushMessages(pushMessages);
    }

    /**
     * Empties the latest-message cache and rebuilds the push center (see refreshPush).
     */
    @Override
    public void clearCache() {
        refreshPush();
    }
}
