/*
 * Presents one device channel's alarm messages for a single day and keeps a local database cache
 * in step with a paged server list. handleArguments must run first, because it sets the ids, the
 * type string, the filter list and the day bounds that every later query reuses. Loads read the
 * cache, pull newer or older pages through fetchMessages, and store each page with
 * cacheMessagesFromTop, cacheMessagesBelow or cacheMessagesBetween. Those three set head, tail and
 * merge flags so that separate cached runs can later be joined. Work is handed to BusinessRunnable
 * or BackgroundTask objects together with a handler, and results come back as Message objects:
 * what 1 carries data and other values mean errors. Deletion and clearing go to the server first
 * and change the cache only after the server reports success.
 */
package app.message.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.message.MessageResources;
import app.alarm.view.AlarmDetailView;
import app.alarm.view.AlarmListView;
import app.provider.ProviderLocator;
import app.message.alarm.AlarmMessageContract;
import app.resource.ErrorCodeHelper;
import lib.mobile.app.resource.task.BackgroundTask;
import app.common.base.util.task.BackgroundTaskRunner;
import app.bridge.BusinessRunnable;

import com.mm.android.messagemodule.provider.AlarmMessageDatabase;
import com.mm.android.messagemodule.provider.ApTypeResolver;
import com.mm.android.messagemodule.ui.mvp.view.AlarmMessageFragment;
import com.mm.android.messagemodule.utils.MessageReportUtils;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.message.FinishCallEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.Logger2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

/**
 * listHandler, queryHandler, model, view and arguments used below are inherited from
 * ViewBoundPresenter, and the view is reached through get() at each use.
 */
public class AlarmMessagePresenter<T extends AlarmDetailView, E extends AlarmMessageContract> extends ViewBoundPresenter<T,
                              E> implements AlarmListView {
    /**
     * Built on the first refreshMessages call and reused after that. The refresh task checks it
     * for null before posting.
     */
    private ErrorHandler refreshHandler;
    /**
     * Left null by the constructor and built lazily by showEmpty, which reuses it for later loads.
     */
    protected WeakHandler loadHandler ;
    protected String deviceId = "";
    protected String childId = "";
    protected String deviceType = "";
    protected String name = "";
    /**
     * Label names the list is filtered by. It is assigned only in handleArguments, which turns a
     * missing list into an empty one, so showChannelNames needs that call to have happened with a
     * bundle.
     */
    private List<String> filterTypes;

    /**
     * Day bounds in yyyy-MM-dd HH:mm:ss form, set by handleArguments. Cache queries use them as
     * they are, and server calls convert them with DateUtils.toServerTime.
     */
    protected String startTime = "";
    protected String endTime = "";

    /**
     * loadHandler starts null so that showEmpty builds it on first use.
     */
    public AlarmMessagePresenter(T view) {

        super(view);
        loadHandler = null;
    }

    /**
     * Replaces the filter contents in place instead of assigning a new list, then refetches from
     * the server. filterTypes must already be non-null.
     */
    @Override
    public void showChannelNames(List<String> channelNames) {
        filterTypes.clear();
        filterTypes.addAll(channelNames);
        refreshMessages();
    }

    /**
     * Shows the cached day at once. The runnable reads every cached message for the day and posts
     * it as what 1 to loadHandler, whose handler passes it to the view.
     */
    @Override
    public void showEmpty() {
        if (loadHandler == null) {
            loadHandler = new WeakHandler(view) {
                @Override
                public void onHandle(Message msg) {
                    switch (msg.what) {
                        case 1:
                            view.get().onRequestData(msg.obj, true);
                            view.get().showAlarmDetail();

                            // A narrowed filter (non-empty and without allAlarm) starts a full
                            // server refresh after the cached list is shown. With no filter, or
                            // with allAlarm in it, only the cache is shown.
                            if (filterTypes != null && !filterTypes.isEmpty() && !filterTypes.contains(UniAlarmMessageInfo.LabelType.allAlarm.name())) {
                                refreshMessages();
                            }
                            break;
                        default:
                            // Any what other than 1 is treated as a load failure.
                            view.get().showToastById(MessageResources.LOAD_ERROR);
                            break;
                    }
                }

                @Override
                protected void onPrepare() {
                    view.get().reload();
                }

                @Override
                public void onFinish() {

                }
            };
        }
        new BusinessRunnable(loadHandler) {
            @Override
            public void execute() throws BusinessException {
                AlarmMessageDatabase db = AlarmMessageDatabase.getInstance();
                List<UniAlarmMessageInfo> uniMessageInfos = db.queryAllMessages(ApTypeResolver.resolve(deviceType).ordinal(),
                    childId, deviceId, startTime, endTime);
                bindMessageInfo(childId, deviceId, name, uniMessageInfos);
                // The ids and name are stamped before posting, so the view receives complete
                // records.
                if (loadHandler != null) loadHandler.obtainMessage(1, uniMessageInfos).sendToTarget();
            }
        };
    }

    /**
     * 刷新最新数据
     */
    private void refreshMessages(){

        // Created once and reused. It drops results when the view is no longer active. reload and
        // refreshAlarm run for every message, but only what 1 hands a list to the view.
        if (refreshHandler == null) {
            refreshHandler = new ErrorHandler() {
                @Override
                public void handleError(Message errorMsg) {
                    if (!view.get().isActive()) {
                        return;
                    }
                    view.get().reload();
                    view.get().refreshAlarm();
                    if (1 == errorMsg.what) {
                        view.get().onRequestData(errorMsg.obj, true);
                    }
                }
            };
        }
        // Called before the task is submitted. The handler later calls reload and refreshAlarm
        // when the result arrives.
        view.get().showErrorPage();
        BackgroundTask task = new BackgroundTask(refreshHandler) {
            @Override
            public void execute() throws BusinessException {

                // -1 stands for no message id throughout this class. Passed as the server end id,
                // it leaves the first fetch unbounded below.
                long endMessageId = -1;

                AlarmMessageDatabase db = AlarmMessageDatabase.getInstance();
                List<UniAlarmMessageInfo> messagesCache = db.queryMessages(ApTypeResolver.resolve(deviceType).ordinal(),
                    childId, deviceId, startTime, endTime);

                if(messagesCache != null && !messagesCache.isEmpty()) {
                    // Element 0 of the cached list is taken as the top cached message, so the
                    // first fetch asks only for messages above it.
                    endMessageId = messagesCache.get(0).getId();
                }
                // The fetch below asks from the top of the server list (start id -1) down to
                // endMessageId, over the whole day.
                Logger2.log("330840", " 先下拉刷新 endMessageId = " + endMessageId);
                //1、从服务拉取指定时段的数据
                List<UniAlarmMessageInfo> uniMessageInfos = fetchMessages(
                        ApTypeResolver.resolve(deviceType).ordinal(),
                        childId,
                        deviceId,
                        DateUtils.toServerTime(DateUtils.parse(startTime, "yyyy-MM-dd HH:mm:ss").getTime()),
                        DateUtils.toServerTime(DateUtils.parse(endTime, "yyyy-MM-dd HH:mm:ss").getTime()),
                        -1,
                        endMessageId);
                // Only non-empty pages are cached, because cacheMessagesFromTop reads the first
                // and last elements.
                if(uniMessageInfos != null && !uniMessageInfos.isEmpty()){
                    //2、存储实时服务返回的数据
                    cacheMessagesFromTop(uniMessageInfos, ApTypeResolver.resolve(deviceType).ordinal(), endMessageId);
                    Logger2.log("330840", " 先下拉刷新 有数据 size= " + uniMessageInfos.size());
                }
                // With no earlier cache and a page shorter than the 100 requested, the day is
                // taken as fully loaded. For example, a page of 37 ends here, while a page of
                // exactly 100 falls through to the loop to fetch older messages.
                if(endMessageId == -1 && (uniMessageInfos == null || uniMessageInfos.isEmpty() ||uniMessageInfos.size() < 100))
                {
                    Logger2.log("330840", " 先下拉刷新 endMessageId == -1表示查询之前所有消息，" +
                            "且查询结果为空或者小于MAX_COUNT条，说明没有更多数据了 ");
                    //3、已经上拉加载完全部数据
                    if(refreshHandler != null) {
                        //4、查询本地所有数据返回
                        db = AlarmMessageDatabase.getInstance();
                        List<UniAlarmMessageInfo> messagesNew = db.queryAllMessages(ApTypeResolver.resolve(deviceType).ordinal(),
                            childId, deviceId, startTime, endTime);
                        bindMessageInfo(childId, deviceId, name, messagesNew);
                        // Posting what 1 makes the handler pass the list to onRequestData.
                        refreshHandler.obtainMessage(1, messagesNew).sendToTarget();
                    }
                    return;
                }

                // Walks downward one page per pass, each time fetching below the lowest cached
                // message. The loop ends only when a pass sets next to false, and each continue
                // just starts the next pass.
                boolean next = true;
                while(next) {
                    //再上拉加载

                    db = AlarmMessageDatabase.getInstance();
                    // Re-read on each pass because the previous pass changed the cache. Reaching
                    // the loop means the cache had a top message or at least 100 messages were
                    // just stored, and the read of the last element relies on that.
                    messagesCache = db.queryMessages(ApTypeResolver.resolve(deviceType).ordinal(),
                            childId, deviceId, startTime, endTime);
                    UniMessageInfo lastMsg = messagesCache.get(messagesCache.size() - 1);
                    // One second before the lowest cached message. For a message at 10:00:05, the
                    // local search below runs up to 10:00:04, so it finds the next lower cached
                    // run and not the message itself.
                    String curEndTime = DateUtils.format(DateUtils.parse(lastMsg.getTimeStr(), "yyyy-MM-dd HH:mm:ss").getTime() - 1000, "yyyy-MM-dd HH:mm:ss");
                    long curEndMsgId = lastMsg.getId();
                    Logger2.log("330840", " 再上拉加载 endTime = " + curEndTime);

                    // The first message the database returns for startTime up to curEndTime marks
                    // the top of the next lower cached run. None means nothing older is cached.
                    UniMessageInfo msgLastItem = AlarmMessageDatabase.getInstance().queryMessage(ApTypeResolver.resolve(deviceType).ordinal(),
                            childId, deviceId, startTime, curEndTime);

                    long endMessageId_load = -1;
                    if(msgLastItem != null)
                    {
                        endMessageId_load = msgLastItem.getId();
                    }

                    // Fetches from just below curEndMsgId down to that run's top, or with no lower
                    // limit when it is -1.
                    List<UniAlarmMessageInfo> messages = fetchMessages(
                            ApTypeResolver.resolve(deviceType).ordinal(),
                            childId,
                            deviceId,
                            DateUtils.toServerTime(DateUtils.parse(startTime, "yyyy-MM-dd HH:mm:ss").getTime()),
                            DateUtils.toServerTime(DateUtils.parse(endTime, "yyyy-MM-dd HH:mm:ss").getTime()),
                            curEndMsgId,
                            endMessageId_load);
                    //返回数据为空
                    if(messages == null || messages.isEmpty())
                    {
                        // An empty page with no lower run means nothing older exists anywhere, so
                        // the loop ends.
                        if(endMessageId_load == -1)
                        {
                            //更早的消息也没有了，结束查询
                            next = false;
                            Logger2.log("330840", " 再上拉加载 服务返回无数据, 本地下一个连续片段无数据，查询结束");
                            continue;
                        }

                        //已经取到了比较早的消息，但是目前本地数据中消息片段是分开的，需要合并
                        cacheMessagesBetween(messages, ApTypeResolver.resolve(deviceType).ordinal(), childId, deviceId, startTime, endTime,
                                curEndMsgId, endMessageId_load);
                        Logger2.log("330840", " 再上拉加载 服务返回无数据, 本地有数据，将两段本地数据合为一段");
                        continue;
                    }
                    else
                    {
                        if(endMessageId_load == -1){
                            // A short page with no lower run is the last page. It is still stored
                            // below before the loop exits.
                            if(messages.size() < 100)
                            {
                                //服务上没有更多消息，保存后退出循环
                                next = false;
                                Logger2.log("330840", " 再上拉加载 服务返回有数据，获取到的数量小于128，服务上没有更多消息 endMessageId == -1");
                            }
                            //保存数据
                            cacheMessagesBelow(messages, ApTypeResolver.resolve(deviceType).ordinal(), curEndMsgId);
                            Logger2.log("330840", " 再上拉加载 服务返回有数据，本地下一个连续片段无数据 endMessageId == -1");
                        }
                        else
                        {
                            // A short page means the gap to the lower run is closed, so the page
                            // is stored between the two runs and they are merged. A full page is
                            // stored below, and the next pass fetches further down.
                            if(messages.size() < 100)
                            {
                                //保存数据
                                cacheMessagesBetween(messages, ApTypeResolver.resolve(deviceType).ordinal(), childId, deviceId, startTime, endTime, curEndMsgId, endMessageId_load);
                                Logger2.log("330840", " 再上拉加载 服务返回有数据，获取到的数量小于128，继续上拉加载下一段数据");
                                continue;
                            }
                            else
                            {
                                //已经查询到更早的消息，继续向上查询
                                cacheMessagesBelow(messages, ApTypeResolver.resolve(deviceType).ordinal(), curEndMsgId);
                                Logger2.log("330840", " 再上拉加载 获取到的数量大于128，继续上拉加载");
                            }
                        }
                    }
                }
                // After the loop, the whole cached day, including merged runs, is returned as what
                // 1.
                if(refreshHandler != null) {
                    //返回本地所有的数据给上层显示
                    db = AlarmMessageDatabase.getInstance();
                    messagesCache = db.queryAllMessages(ApTypeResolver.resolve(deviceType).ordinal(),
                            childId, deviceId, startTime, endTime);
                    bindMessageInfo(childId, deviceId, name, messagesCache);
                    refreshHandler.obtainMessage(1, messagesCache).sendToTarget();
                }
            }
        };
        // Unlike the other loads, this task is submitted explicitly to a BackgroundTaskRunner.
        new BackgroundTaskRunner().submitTask(task);
    }

    /**
     * Only for the alarm fragment tag: pulls messages newer than the alarm the view holds, caches
     * them above it, then asks the model for the day's list, which goes to listHandler.
     */
    @Override
    public void queryForViewRefresh(String tag) {
        super.queryForViewRefresh(tag);
        if (AlarmMessageFragment.class.getSimpleName().equals(tag)) {
            new BusinessRunnable(listHandler) {
                @Override
                public void execute() throws BusinessException {
                    // Without a current alarm the end id stays -1, and the server fetch has no
                    // lower bound.
                    long endMessageId = -1;

                    UniMessageInfo msgAlarmInfo = view.get().getAlarmInfo();
                    if(msgAlarmInfo != null)
                    {
                        endMessageId = msgAlarmInfo.getId();
                    }

                    List<UniAlarmMessageInfo> messagesFetch = fetchMessages(
                        ApTypeResolver.resolve(deviceType).ordinal(),
                        childId,
                        deviceId,
                        DateUtils.toServerTime(DateUtils.parse(startTime, "yyyy-MM-dd HH:mm:ss").getTime()),
                        DateUtils.toServerTime(DateUtils.parse(endTime, "yyyy-MM-dd HH:mm:ss").getTime()),
                        -1,
                        endMessageId);

                    // An inactive view ends the work before anything is cached or subscribed.
                    if(!view.get().isActive()) return;
                    if(messagesFetch != null && !messagesFetch.isEmpty()){
                        //1、存储实时服务返回的数据
                        cacheMessagesFromTop(messagesFetch, ApTypeResolver.resolve(deviceType).ordinal(), endMessageId);
                    }
                    // An error posts what 2 with no args. An empty or null list posts what 2 with
                    // both args set to 4003. A non-empty list is stamped and posted as what 1.
                    model.subscribeAlarmEvents(ApTypeResolver.resolve(deviceType).ordinal(), childId, deviceId, startTime, endTime,
                        new Subscriber<List<UniAlarmMessageInfo>>() {

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                if (listHandler != null) listHandler.obtainMessage(2).sendToTarget();
                            }

                            @Override
                            public void onNext(List<UniAlarmMessageInfo> messagesSubscribe) {
                                if(listHandler == null) return;
                                if (messagesSubscribe == null || messagesSubscribe.isEmpty()) {
                                    listHandler.obtainMessage(2, 4003, 4003,
                                        messagesSubscribe).sendToTarget();
                                } else {
                                    bindMessageInfo(childId, deviceId, name, messagesSubscribe);
                                    listHandler.obtainMessage(1, 0, 0,
                                        messagesSubscribe).sendToTarget();
                                }
                            }
                        });
                }
            };
        }
    }


    /**
     * 上拉查询
     */
    protected List<UniAlarmMessageInfo> fetchMessages(int deviceType, String childId, String deviceId, String startTime, String endTime,
                                                     long startMsgId, long endMsgId) throws BusinessException {
        // Calls getAlarmMessages when the given type ordinal equals ChildType.Ap's ordinal, and
        // queryAlarmMessages otherwise. Both receive the same range, ids, 100 and
        // ApTypeResolver.MAX_COUNT.
        List<UniAlarmMessageInfo> messages;
        if(UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == deviceType) {
            messages =
                ProviderLocator.getSaasProvider().getAlarmMessages(childId, deviceId, startTime, endTime, startMsgId, endMsgId,
                    100, ApTypeResolver.MAX_COUNT);
        }
        else
        {
            messages =
                ProviderLocator.getSaasProvider().queryAlarmMessages(childId, deviceId, startTime, endTime, startMsgId, endMsgId,
                        100, ApTypeResolver.MAX_COUNT);
        }

        // bindMessageInfo reads the presenter's deviceType field, not the int parameter of the
        // same name. It does nothing for a null or empty result.
        bindMessageInfo(childId, deviceId, name, messages);
        return messages;
    }


    /**
     * 缓存从最上层查询的数据
     */
    protected boolean cacheMessagesFromTop(List<UniAlarmMessageInfo> messages, int deviceType, long endMessageId)
    {
        //1、存储到数据库
        AlarmMessageDatabase db = AlarmMessageDatabase.getInstance();
        // Needs a non-empty list, because element 0 and the last element are read without a check.
        // Callers test for emptiness first.
        UniAlarmMessageInfo head = messages.get(0);
        UniAlarmMessageInfo tail = messages.get(messages.size() - 1);
        // The first fetched message always gets the head mark.
        MessageReportUtils.markHead(head);
        // With no older cache, the page is a run of its own, so its last message is marked as
        // tail.
        if(endMessageId == -1){
            MessageReportUtils.markTail(tail);
        }
        else
        {
            // A short page reaches down to the old top cached message, so that message's flag is
            // updated and written back, which joins the two runs.
            if(messages.size() < 100){
                //服务获取到的数据比较少，说明服务上消息都在了，可以进行合并操作
                //3.1、更新本地最上层数据Query标记
                UniAlarmMessageInfo msg = db.queryById(deviceType, endMessageId);
                if(msg != null){
                    MessageReportUtils.markUpdated(msg);
                    AlarmMessageDatabase.getInstance().updateQueryFlag(deviceType, msg.getId(), msg.getQueryFlag());
                }
            } else{
                // A full page may not reach the old top, so the page is marked with head and tail
                // as a separate run, and clearCache is called before the insert.
                MessageReportUtils.markHead(head);
                MessageReportUtils.markTail(tail);
                db.clearCache();
            }
        }
        // The insert comes after all flags are set, so the stored rows carry them. The method
        // always returns true.
        db.insertMessages(deviceType, messages);
        return true;
    }

    /**
     * 缓存向下查询的数据
     */
    protected boolean cacheMessagesBelow(List<UniAlarmMessageInfo> messages, int deviceType, long endMessageId)
    {
        //1、存储到数据库
        AlarmMessageDatabase db = AlarmMessageDatabase.getInstance();
        // Needs a non-empty list. The page's last message becomes the new tail. endMessageId here
        // is the message directly above the page, since callers pass the lowest id of the upper
        // run. It is marked removed and written back.
        UniAlarmMessageInfo tail = messages.get(messages.size() - 1);
        MessageReportUtils.markTail(tail);
        UniAlarmMessageInfo msg = db.queryById(deviceType, endMessageId);
        if(msg != null){
            MessageReportUtils.markRemoved(msg);
            AlarmMessageDatabase.getInstance().updateQueryFlag(deviceType, msg.getId(), msg.getQueryFlag());
        }
        db.insertMessages(deviceType, messages);
        return true;
    }
    /**
     * 缓存两段消息数据之间的数据，采取合并策略，去掉标记
     */
    protected boolean cacheMessagesBetween(List<UniAlarmMessageInfo> messages, int deviceType, String channelId, String deviceId,
                                            String startTime, String endTime, long startMessageId, long endMessageId)
    {
        //1、存储到数据库
        AlarmMessageDatabase db = AlarmMessageDatabase.getInstance();
        //更新endMessage之前标记
        UniAlarmMessageInfo msg = db.queryById(deviceType, endMessageId);
        // endMessageId is the top of the lower run. It gets markUpdated and is written back, the
        // same treatment cacheMessagesFromTop gives an old top when joining.
        if(msg != null){
            MessageReportUtils.markUpdated(msg);
            AlarmMessageDatabase.getInstance().updateQueryFlag(deviceType, msg.getId(), msg.getQueryFlag());
        }
        // startMessageId is the bottom of the upper run and is marked removed, as in
        // cacheMessagesBelow. Both flags are written even when messages is empty, which is how two
        // adjacent runs merge with nothing between them.
        msg = db.queryById(deviceType, startMessageId);
        if(msg != null){
            MessageReportUtils.markRemoved(msg);
            AlarmMessageDatabase.getInstance().updateQueryFlag(deviceType, msg.getId(), msg.getQueryFlag());
        }
        // An empty or null page is allowed here and simply inserts nothing.
        if(messages != null && !messages.isEmpty())
            db.insertMessages(deviceType, messages);

        db.queryAllMessages(deviceType, channelId, deviceId, startTime, endTime);
        return true;
    }

    /**
     * Changes the given objects in place. The type written is the presenter's deviceType string
     * field, the same for every message.
     */
    protected void bindMessageInfo(String deviceId, String channeId, String name, List<UniAlarmMessageInfo> messages){
        if(messages == null || messages.isEmpty()) return;
        for (UniAlarmMessageInfo message : messages) {
            message.setDeviceId(deviceId);
            message.setChildId(channeId);
            message.setName(name);
            message.setChildType(deviceType);
        }
    }

    /**
     * Only for the alarm fragment tag: loads the page below the alarm the view shows, stores it
     * against the cached runs, then has the model deliver the day's list to queryHandler.
     */
    @Override
    public void queryForView(String tag) {
        super.queryForView(tag);
        if (AlarmMessageFragment.class.getSimpleName().equals(tag)) {
            new BusinessRunnable(queryHandler) {
                @Override
                public void execute() throws BusinessException {

                    // With no current alarm, the search covers the whole day and the start id
                    // stays -1.
                    String curEndTime = endTime;
                    long startMessageId = -1;
                    UniMessageInfo msgAlarmInfo = view.get().getCurrentAlarm();
                    // For example, a current alarm at 08:15:00 sets curEndTime to 08:14:59 and
                    // startMessageId to its id, so the local search and the fetch both begin below
                    // it.
                    if(msgAlarmInfo != null){
                        //从当前消息的前一秒开始向下查询
                        curEndTime = DateUtils.format(DateUtils.parse(msgAlarmInfo.getTimeStr(), "yyyy-MM-dd HH:mm:ss").getTime() - 1000, "yyyy-MM-dd HH:mm:ss");
                        startMessageId = msgAlarmInfo.getId();
                    }

                    long endMessageId = -1;

                    AlarmMessageDatabase db = AlarmMessageDatabase.getInstance();
                    // Top of the next lower cached run, or -1 when nothing older is cached.
                    UniMessageInfo msgAlarmInfoInner = db.queryMessage(ApTypeResolver.resolve(deviceType).ordinal(),
                            childId, deviceId, startTime,curEndTime);
                    if(msgAlarmInfoInner != null){
                        endMessageId = msgAlarmInfoInner.getId();
                    }

                    List<UniAlarmMessageInfo> messagesFetch = fetchMessages(
                            ApTypeResolver.resolve(deviceType).ordinal(),
                            childId,
                            deviceId,
                            DateUtils.toServerTime(DateUtils.parse(startTime, "yyyy-MM-dd HH:mm:ss").getTime()),
                            DateUtils.toServerTime(DateUtils.parse(endTime, "yyyy-MM-dd HH:mm:ss").getTime()),
                            startMessageId,
                            endMessageId);

                    // An inactive view stops here, before any caching or subscribing.
                    if(!view.get().isActive()) return;
                    if(messagesFetch == null || messagesFetch.isEmpty()){
                        // An empty page with no lower run means nothing more exists. It posts what
                        // 2 with both args set to 4003 and makes no subscription.
                        if(endMessageId == -1)
                        {
                            if(queryHandler != null) queryHandler.obtainMessage(2, 4003, 4003, messagesFetch).sendToTarget();
                            return;
                        }
                        //1、 直接保存本地断层的数据
                        cacheMessagesBetween(messagesFetch, ApTypeResolver.resolve(deviceType).ordinal(), childId, deviceId, startTime, endTime, startMessageId, endMessageId);
                    }
                    else {
                        //2、服务上拉查询收到消息，对本地断层的数据做标记或者合并
                        if (endMessageId == -1) {
                            // With no lower run, the page is appended below the current alarm.
                            cacheMessagesBelow(messagesFetch, ApTypeResolver.resolve(deviceType).ordinal(), startMessageId);
                        } else {
                            //不够100条数据就直接合并
                            if(messagesFetch != null && messagesFetch.size() < 100){
                                // A short page closes the gap to the lower run and merges the two.
                                // A page of 100 or more only extends downward.
                                cacheMessagesBetween(messagesFetch, ApTypeResolver.resolve(deviceType).ordinal(), childId, deviceId, startTime, endTime, startMessageId, endMessageId);
                            }else{
                                cacheMessagesBelow(messagesFetch, ApTypeResolver.resolve(deviceType).ordinal(), startMessageId);
                            }
                        }
                    }
                    // Unlike queryForViewRefresh, onNext here posts what 1 even for an empty list.
                    model.subscribeAlarmEvents(ApTypeResolver.resolve(deviceType).ordinal(), childId, deviceId, startTime, endTime,
                            new Subscriber<List<UniAlarmMessageInfo>>() {

                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    if (queryHandler != null) queryHandler.obtainMessage(2).sendToTarget();
                                }

                                @Override
                                public void onNext(List<UniAlarmMessageInfo> messages) {
                                    bindMessageInfo(childId, deviceId, name, messages);
                                    if (queryHandler != null) queryHandler
                                            .obtainMessage(1, 0, 0, messages)
                                            .sendToTarget();
                                }
                            });
                }
            };
        }
    }

    /**
     * Collects the ids in list order for one batch delete on the model, then posts the event that
     * ends edit mode. An empty list still posts the event.
     */
    @Override
    public void showAlarms(final List<UniAlarmMessageInfo> alarms) {
        List<Long> ids = new ArrayList<Long>();

        for (UniAlarmMessageInfo msg : alarms) {
            ids.add(msg.getId());
        }

        model.batchDeleteAlarms(ApTypeResolver.resolve(deviceType).ordinal(), ids);

        EventBus.getDefault().post(new FinishCallEvent("event_message_exit_editmode"));
    }

    /**
     * Deletes on the server first: the whole day when clear is true, or the given alarms
     * otherwise. The cache changes only when the server call returns true.
     */
    @Override
    public void showAlarmPage(final boolean clear, final List<UniAlarmMessageInfo> alarms) {
        // A new handler is made for each call. what 1 shows the related alarms with the same clear
        // flag and list. Anything else logs the text for arg1 and shows an error toast.
        Handler handler = new WeakHandler(view) {
            @Override
            public void onHandle(Message msg) {
                if (msg.what == 1) {
                    view.get().showRelatedAlarms(clear, alarms);
                } else {
                    Logger2.log("Message", "error code:" + ErrorCodeHelper.getErrorMessage(msg.arg1));
                    view.get().showToastById(MessageResources.OPERATION_ERROR);
                }
            }

            @Override
            protected void onPrepare() {
                view.get().reload();
            }

            @Override
            public void onFinish() {
                view.get().showErrorPage();
            }
        };
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws BusinessException {
                boolean result = true;
                // clear uses only the day bounds and ignores alarms. The Ap check chooses between
                // setDeviceProperty and setPlayMode.
                if (clear) {
                    if(UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == ApTypeResolver.resolve(deviceType).ordinal()){
                        result = ProviderLocator.getSaasProvider().setDeviceProperty(
                                childId,
                                deviceId,
                                DateUtils.toServerTime(DateUtils.parse(startTime, "yyyy-MM-dd HH:mm:ss").getTime()),
                                DateUtils.toServerTime(DateUtils.parse(endTime, "yyyy-MM-dd HH:mm:ss").getTime()),
                                ApTypeResolver.MAX_COUNT);
                    }else {
                        result = ProviderLocator.getSaasProvider().setPlayMode(
                                childId,
                                deviceId,
                                DateUtils.toServerTime(DateUtils.parse(startTime, "yyyy-MM-dd HH:mm:ss").getTime()),
                                DateUtils.toServerTime(DateUtils.parse(endTime, "yyyy-MM-dd HH:mm:ss").getTime()),
                                ApTypeResolver.MAX_COUNT);
                    }
                } else {
                    // Only ids are sent to the server. The full objects are reused below for the
                    // local delete.
                    List<Long> ids = new ArrayList<Long>();
                    for (UniAlarmMessageInfo msg : alarms) {
                        ids.add(msg.getId());
                    }
                    if(UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == ApTypeResolver.resolve(deviceType).ordinal()){
                        result = ProviderLocator.getSaasProvider().deleteItems(childId, deviceId,
                                ids, ApTypeResolver.MAX_COUNT);
                    }else {
                        result = ProviderLocator.getSaasProvider().removeIds(childId, deviceId,
                                ids, ApTypeResolver.MAX_COUNT);
                    }
                }

                // A false result posts what 2 with arg1 left at 0 and leaves the cache unchanged.
                if (!result) {
                    handler.obtainMessage(2).sendToTarget();
                    return;
                }

                //清空时删除本地该时段的数据；批量删除时删除对应消息并更新片段标记
                if(clear)
                {
                    // Clearing removes the day's rows stored under this type and these ids.
                    AlarmMessageDatabase.getInstance().clearMessages(ApTypeResolver.resolve(deviceType).ordinal(), childId, deviceId
                            , startTime, endTime);
                }
                else {
                    AlarmMessageDatabase.getInstance().deleteMessages(ApTypeResolver.resolve(deviceType).ordinal(), alarms);
                    // After a batch delete, queryPending(true) gives the rows whose flags are
                    // rewritten. A single row gets flag 3. Otherwise the first row gets 2 and the
                    // last gets 1, and any rows between them, such as the middle one of three,
                    // keep their flags.
                    List<UniAlarmMessageInfo> messages = AlarmMessageDatabase.getInstance().queryPending(true);
                    if (messages != null && !messages.isEmpty()) {
                        if (messages.size() == 1) {
                            AlarmMessageDatabase.getInstance().updateQueryFlag(ApTypeResolver.resolve(deviceType).ordinal(),
                                    messages.get(0).getId(), 3);
                        } else {
                            AlarmMessageDatabase.getInstance().updateQueryFlag(ApTypeResolver.resolve(deviceType).ordinal(),
                                    messages.get(0).getId(), 2);
                            AlarmMessageDatabase.getInstance().updateQueryFlag(ApTypeResolver.resolve(deviceType).ordinal(),
                                    messages.get(messages.size()-1).getId(), 1);
                        }
                    }
                }
                // Success is posted only after the local cache has been updated.
                handler.obtainMessage(1).sendToTarget();

            }
        };
    }

    @Override
    public void handleArguments(Bundle bundle) {

        // The bundle is stored even when it is null. A null bundle returns early and leaves the
        // ids, times and filterTypes at their initial values, so filterTypes stays null.
        this.arguments = bundle;

        if (arguments == null) {
            return;
        }
        this.deviceId = arguments.getString(AlarmMessageFragment.childIdKey);
        this.childId = arguments.getString(AlarmMessageFragment.deviceIdKey);
        this.deviceType = arguments.getString("deviceType");
        this.name = arguments.getString(AlarmMessageFragment.childNameKey);

        filterTypes = arguments.getStringArrayList("filter_type");
        // A missing filter list becomes an empty mutable list, so showChannelNames can clear and
        // fill it.
        if (filterTypes == null) {
            filterTypes = new ArrayList<>();
        }

        Date alarmDate = (Date) arguments.getSerializable(AlarmMessageFragment.alarmTimeKey);
        Calendar calendar = Calendar.getInstance();

        // A given alarm time keeps its own time of day as the start. Without one, the start is
        // midnight of the current day.
        if (alarmDate != null) {
            calendar.setTime(alarmDate);
        } else {//没有传入时间，查询当天数据
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            alarmDate = calendar.getTime();
        }
        // The end is always 23:59:59 of the start's day. A start of 14:30:00 gives 14:30:00 to
        // 23:59:59, and no alarm time gives 00:00:00 to 23:59:59.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
        Date nowDate = calendar.getTime();

        this.startTime = DateUtils.format(alarmDate, "yyyy-MM-dd HH:mm:ss");
        this.endTime = DateUtils.format(nowDate, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Uses the same resolved type, ids and day bounds as the loads, so the rows cleared are the
     * ones stored under this page's keys.
     */
    @Override
    public void destroy() {
        // Clears this page's day from the database cache when the presenter is destroyed (the other days' pages stay filled).
        AlarmMessageDatabase.getInstance().clearMessages(ApTypeResolver.resolve(deviceType).ordinal(), childId, deviceId, startTime, endTime);
    }
}
