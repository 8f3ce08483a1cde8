package com.mm.android.messagemodule.ui.mvp.view;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import base.host.app.message.ColorRes;
import base.host.app.message.IdRes;
import base.host.app.message.LayoutRes;
import base.host.app.message.MessageResources;
import base.host.app.message.ui.adapter.ChannelMessageAdapter;
import app.alarm.view.ChannelMessageView;
import app.alarm.view.PushCenterView;
import app.message.presenter.LatestMessagePresenter;
import app.provider.ProviderLocator;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lorreno.pulltorefreshlistview.Mode;
import com.lorreno.pulltorefreshlistview.PullToRefreshBase;
import com.lorreno.pulltorefreshlistview.PullToRefreshListView;
import com.mm.android.messagemodule.utils.MessageConstant;
import com.mm.android.messagemodule.utils.MessageReportUtils;
import com.mm.android.mobilecommon.base.adapter.SwipeListAdapter;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.entity.TabListInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.MessageEvent;
import com.mm.android.mobilecommon.eventbus.event.message.FinishCallEvent;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.oemconfigmodule.config.OemConfigManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

import q.rorbin.badgeview.QBadgeView;

/**
 * 消息列表
 */
public class MessageListFragment<T extends PushCenterView> extends BaseMvpFragment<T> implements
        PullToRefreshBase.OnRefreshListener<ListView>
        , AdapterView.OnItemClickListener, SwipeListAdapter.OnItemChildClickListener, ChannelMessageView {

    protected CommonTitle titleBar;
    /**
     * Keyed by MsgType.name(). showPushMessage and the no-video event call methods on the entry
     * without a null check, so the map must hold an entry for each header type they touch.
     */
    protected HashMap<String, UniPushCenterMessageInfo> msgInfoMap = new HashMap<>();

    protected PullToRefreshListView pullToRefreshListView;
    protected ListView listView;
    protected LinearLayout emptyView;
    protected LinearLayout personLayout;
    protected LinearLayout systemLayout;
    protected LinearLayout cloudAlbumLayout;

    protected LinearLayout videoLayout;
    protected QBadgeView personBadge;
    protected QBadgeView systemBadge;
    /**
     * Set by the presenter through setRefreshing. While it is true, incoming message events are
     * dropped instead of starting another query.
     */
    protected AtomicBoolean refreshing = new AtomicBoolean(false);
    /**
     * Pending flag for push-center messages. It is set while hidden and read when the fragment is
     * shown again to call queryNewMessage.
     */
    protected AtomicBoolean hasNewMessage = new AtomicBoolean(false);
    /**
     * Starts true, so the first onHiddenChanged(false) queries alarm messages before any event
     * arrives. In this class only setLoadingMore can clear it.
     */
    protected AtomicBoolean hasAlarmNewMessage = new AtomicBoolean(true);
    protected ChannelMessageAdapter adapter;

    /**
     * Mirrors onHiddenChanged and is also set true when a list item opens its detail. Events that
     * arrive after that only set the pending flags.
     */
    protected boolean hidden = false;
    protected final int headerCount = 3;
    /**
     * Bound to the looper of the thread that constructs the fragment. The delayed runnables touch
     * views, so that must be the main thread.
     */
    protected Handler handler = new Handler();
    /**
     * Cleared by the first setUserVisibleHint that passes the visibility check. That call runs
     * startRefresh once, and later calls only run pending queries.
     */
    protected boolean firstVisible = true;

    /**
     * Assigned in onViewCreated, so a visibility hint delivered before then sees false.
     */
    protected boolean useNewLayout;

    protected QBadgeView cloudAlbumBadge;

    protected QBadgeView videoBadge;

    @Override
    public void initExtra() {
        presenter = (T) new LatestMessagePresenter<>(this);
    }

    @Override
    protected void initViews(View view) {
        setupViews(view);
    }

    @Override
    protected void initListeners() {
    }


    protected void initListView(View view) {

        pullToRefreshListView = view.findViewById(IdRes.message_list);
        pullToRefreshListView.setMode(Mode.PULL_FROM_START);

        pullToRefreshListView.setOnRefreshListener(this);

        pullToRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel(getString(MessageResources.pull_to_refresh_pull));
        pullToRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(MessageResources.pull_to_refresh_refreshing));
        pullToRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(MessageResources.pull_to_refresh_release));
        pullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(MessageResources.pull_to_load_more));
        pullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(MessageResources.pull_to_load_more));
        pullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(MessageResources.pull_to_load_loading));


        // initHeaderView adds its header to this ListView, so it must be assigned first.
        listView = pullToRefreshListView.getRefreshableView();
        // 信息列表点击事件
        listView.setOnItemClickListener(this);
        //添加条目分割线
        listView.setDividerHeight(1);

        // showChannelMessages toggles this view.
        emptyView = view.findViewById(IdRes.empty_layout);
    }

    protected void initTitle(View view) {

        titleBar = view.findViewById(IdRes.title_bar);

        titleBar.initView(0, 0, MessageResources.message_title);

        // In UI mode 0 the title comes from the cached tab list at index 1, so that list must have
        // at least two entries. An empty icon name keeps message_title.
        boolean isWigetMode = ProviderLocator.getAppProvider().getUiMode() == 0;
        if (isWigetMode && getAttachedActivity() != null) {

            String title = TabListInfo.getTabListFormCache(this.getAttachedActivity()).get(1).getIconName();
            if (!TextUtils.isEmpty(title)) {
                titleBar.setTitleTextCenter(title);
            }
        }
    }

    /**
     * The order is title, list, then header. The header needs listView, and it is added before
     * setAdapterList sets the adapter, which ListView required before API 19.
     */
    protected void setupViews(View view) {
        initTitle(view);
        initListView(view);
        initHeaderView();

        // Starts empty so the adapter is non-null before any presenter callback.
        setAdapterList(new ArrayList<>());
    }

    protected void setAdapterList(List<UniChannelLatestMessageInfo> list) {
        adapter = new ChannelMessageAdapter(LayoutRes.item_channel_message, list, this.getAttachedActivity(), this);
        listView.setAdapter(adapter);
    }

    /**
     * 加载推送中心的信息
     */
    protected void loadPushCenterInfo() {
        // Replaces the whole map. Run this before any badge update, since those index into it.
        msgInfoMap = ((PushCenterView) this.presenter).getPushMessages();
    }


    /**
     * The push center was cleared: its cached entries are read again and the list redrawn.
     */
    @Override
    public void refreshPushCenter() {
        loadPushCenterInfo();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新信息列表 {@link PushCenterView#refreshPush()}
     */
    protected void queryAlarmMessage() {
        ((PushCenterView) presenter).refreshPush();
        // the channels' latest alarms asked again (showPushError: queryLatestMessages)
        ((PushCenterView) presenter).showPushError();
    }

    protected void queryNewMessage() {
        ((PushCenterView) presenter).showPushLoading();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_message_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Cached push-center data is loaded before the first request so the header entries exist
        // when badges are set.
        super.onViewCreated(view, savedInstanceState);
        //先加载缓存到界面中 （本地数据）
        loadPushCenterInfo();

        useNewLayout = ProviderLocator.getAppProvider().getUiMode() == 1;

        requestMessageData();

        // In UI mode 1 the first refresh comes from setUserVisibleHint instead.
        if (!useNewLayout) {
            startRefresh();
        }
    }

    protected void requestMessageData() {
        ((PushCenterView) presenter).showPushEmpty();
    }

    protected void requestRefreshData() {
        ((PushCenterView) presenter).showPushNoNetwork();
    }

    //下拉的时候去查询新的告警信息

    /**
     * 下拉操作
     *
     * @param refreshView PullToRefreshView
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {

        // Closes any swiped-open row and clears the stored message cache before asking for fresh
        // data.
        resetAdapterState();
        clearMessageCache();
        requestRefreshData();
    }

    protected void resetAdapterState() {
        if (adapter != null) {
            adapter.closeOpenItem();
        }
    }

    protected void clearMessageCache() {
        MessageReportUtils.clearMessageCache(getAttachedActivity());
    }

    @Override
    public void onItemChildClick(int parentPosition, int childPosition, int position) {
        // Here position is an adapter index, with no header offset.
        UniChannelLatestMessageInfo msgInfo = adapter.getItem(position);
        if (msgInfo == null) {
            return;
        }

        //删除当前的告警信息
        ((PushCenterView) presenter).showLatestAt(msgInfo, position);
        ProviderLocator.getStatisticsProvider().onEvent("B08_message_delete_alarm_message_list", "B08_message_delete_alarm_message_list");
    }

    @Override
    public void setRefreshing(boolean isRefreshing) {
        refreshing.set(isRefreshing);
    }

    @Override
    public void setEmptyVisible(boolean isOpen) {
        hasNewMessage.set(isOpen);
    }

    @Override
    public void setLoadingMore(boolean isOpen) {
        hasAlarmNewMessage.set(isOpen);
    }

    @Override
    public void onRefreshComplete() {
        // Does nothing until initListView has run.
        if (pullToRefreshListView != null) {
            pullToRefreshListView.onRefreshComplete();
        }
    }

    @Override
    public void onResume() {
        // Hands the current map back to the presenter on each resume, then redraws the existing
        // rows.
        super.onResume();
        ((PushCenterView) presenter).updatePushMessages(msgInfoMap);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    protected void completeRefreshDelayed() {
        // Ends the current refresh 200 ms later on the handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pullToRefreshListView != null) {
                    pullToRefreshListView.onRefreshComplete();
                }
            }
        }, 200);
    }


    /**
     * 设置信息badge
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public void showPushMessage(UniPushCenterMessageInfo msg, boolean hasMsg) {
        // Stores the latest id on the entry for the message's type and shows or hides that
        // header's badge. Other types only skip the badge. msg must not be null.
        QBadgeView badgeView;
        switch (msg.mMsgType) {

            case UserPushMessage:
                msgInfoMap.get(UniMessageInfo.MsgType.UserPushMessage.name()).setId(msg.getId());
                badgeView = personBadge;
                break;
            case SystemMessage:
                msgInfoMap.get(UniMessageInfo.MsgType.SystemMessage.name()).setId(msg.getId());
                badgeView = systemBadge;
                break;
            case VideoMessage:
                msgInfoMap.get(UniMessageInfo.MsgType.VideoMessage.name()).setId(msg.getId());
                badgeView = videoBadge;
                break;
            case CloudAlbum:
                msgInfoMap.get(UniMessageInfo.MsgType.CloudAlbum.name()).setId(msg.getId());
                badgeView = cloudAlbumBadge;
                break;
            default:
                badgeView = null;
        }

        if (badgeView != null) {
            setBadgeVisible(badgeView, hasMsg);
        }
    }

    @Override
    public void showChannelMessages(List<UniChannelLatestMessageInfo> list) {
        // A null or empty list shows the empty view. The adapter still receives the list as given,
        // null included.
        emptyView.setVisibility(list != null && list.size() > 0 ? View.GONE : View.VISIBLE);
        if (adapter != null) {
            adapter.setData(list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public List<UniChannelLatestMessageInfo> getChannelMessages() {
        // Null until setupViews has created the adapter.
        return adapter == null ? null : adapter.getData();
    }

    @Override
    public void showNoNetwork() {
        // Clears the rows but leaves emptyView as it was.
        if (adapter != null) {
            adapter.clearData();
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * 自动刷新列表
     */
    protected void startRefresh() {
        // A running refresh is completed after 200 ms. The restart is posted with the same delay
        // later, so on the handler the completion runs first and the new refresh starts after it.
        if (pullToRefreshListView.isRefreshing()) {
            completeRefreshDelayed();
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToRefreshListView.setRefreshing(true);
            }
        }, 200);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // In the old layout a hint of invisible is ignored. In the new layout both hints go on, so
        // becoming invisible can also run the first refresh or the pending queries.
        if (!useNewLayout && !isVisibleToUser) {
            return;
        }

        //判断用户是否是第一次可见
        if (firstVisible) {
            firstVisible = false;
            startRefresh();
        } else {

            // The pending flags are not cleared here. Only the presenter callbacks setLoadingMore
            // and setEmptyVisible change them back.
            if (hasAlarmNewMessage.get()) {
                //拉取最新的信息
                Logger2.debug("QueryByStepHandler", "setUserVisibleHint mHasAlarmNewMsg.get()" + hasAlarmNewMessage.get());
                queryAlarmMessage();
            }
            if (hasNewMessage.get()) {
                queryNewMessage();
            }

        }

    }


    @Override
    public boolean isActive() {
        // 不可见时同样视为活跃
        return super.isActive() || !isVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Becoming shown runs any pending queries, and becoming hidden only records the state.
        super.onHiddenChanged(hidden);

        this.hidden = hidden;

        //判断当前是否显示消息，显示的话再检查是否需要发起网络查询
        if (!hidden && hasAlarmNewMessage.get()) {

            Logger2.debug("QueryByStepHandler", "onHiddenChanged mHasAlarmNewMsg.get()" + hasAlarmNewMessage.get());
            queryAlarmMessage();
        }

        if (!hidden && hasNewMessage.get()) {
            //查询有没有新的信息
            queryNewMessage();
        }

    }

    // 点击信息列表 ListView 跳转具体的详情
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        //点击项目的时候先关闭已展开的删除按钮
        if (adapter.closeOpenItem()) {
            return;
        }
        // Taps that come too close together are dropped.
        if (ClickUtils.isFastClick()) {
            return;
        }
        ProviderLocator.getStatisticsProvider().onEvent("B01_message_see_alarm_message_list", "B01_message_see_alarm_message_list");

        // Converts the ListView position to an adapter index, so position 2 becomes item 0.
        position = position - 2;

        // Lower positions and positions past the last item open nothing.
        if (position < 0 || position > adapter.getCount() - 1) {
            return;
        }
        UniChannelLatestMessageInfo info = adapter.getItem(position);
        ((PushCenterView) presenter).showLatestMessage(info);
        // 设置标记
        hidden = true;
        EventReporter.report(EventBean.EventType.lpm_msg_detection.type, EventBean.EventType.lpm_msg_detection.object, EventBean.EventType.lpm_msg_detection.name);
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);

        // Only FinishCallEvent codes are handled here. Other events go only to the superclass.
        if (event instanceof FinishCallEvent) {

            switch (event.getCode()) {
                // While shown, these query only if no alarm query is pending. A delete refreshes
                // the push list, and a new alarm passes its data, which must be a String, to
                // showPushTitle. While hidden, the flag defers the work until the fragment is
                // shown.
                case "event_message_delete_change":
                case "event_message_new_alarm_message": {
                    //判断列表是否处于刷新的状态 如果如此
                    //忽略掉新消息照成的刷新
                    if (refreshing.get()) return;

                    //判断当前的界面是否为活跃状态
                    if (!hidden) {
                        //查询最新的信息
                        if (!hasAlarmNewMessage.get()) {

                            if ("event_message_delete_change".equalsIgnoreCase(event.getCode())) {
                                Logger2.debug("QueryByStepHandler", "EVENT_MESSAGE_DELETE_CHANGE mHasAlarmNewMsg.get()" + hasAlarmNewMessage.get());
                                queryAlarmMessage();
                            } else {
                                String channelMessage = (String) ((FinishCallEvent) event).getData();
                                ((PushCenterView) presenter).showPushTitle(channelMessage);
                            }

                        }
                    } else {
                        //处于隐藏状态时设置标记，可见时再查询最新的信息
                        hasAlarmNewMessage.set(true);
                    }
                    break;
                }
                // Handled as if the fragment became shown, which also sets hidden to false.
                case "event_message_alarm_message_result": {
                    if (refreshing.get()) return;
                    onHiddenChanged(false);
                    break;
                }

                case "event_message_device_deleted": {
                    ((PushCenterView) presenter).showPushError();
                    break;
                }

                case "event_message_clear_cache": {
                    ((PushCenterView) presenter).clearCache();
                    break;
                }

                // Clears the cached video entry's time and title and hides its badge. The map must
                // already hold a VideoMessage entry.
                case "event_message_no_video_message": {
                    UniPushCenterMessageInfo videoMsg = msgInfoMap.get(UniMessageInfo.MsgType.VideoMessage.name());
                    videoMsg.setTime(0L);
                    videoMsg.mContentTitle = "";
                    setBadgeVisible(videoBadge, false);
                    break;
                }
                // These push-center events share one pending flag. While shown, they query only
                // when nothing is pending.
                case "event_message_new_system_message":
                case "event_message_new_personal_message":
                case "event_message_new_nice_day":
                case "event_message_new_lorreno_message":
                case "event_message_new_video_message": {
                    //判断新消息的列表是否处于刷新的状态
                    if (refreshing.get()) return;

                    //判断当前的界面是否为活跃状态
                    if (!hidden) {
                        //查询最新的信息
                        if (!hasNewMessage.get()) {
                            queryNewMessage();
                        }
                    } else {
                        //处于隐藏状态时设置标记，可见时再查询最新的信息
                        hasNewMessage.set(true);
                    }
                }
                break;


            }

        }
    }

    /**
     * Builds the header row with four push-center entries and one badge each. Must run after
     * initListView.
     */
    private void initHeaderView() {
        View headerView = LayoutInflater.from(getAttachedActivity()).inflate(LayoutRes.message_list_header, null);
        // A non-selectable header never reaches onItemClick.
        listView.addHeaderView(headerView, null, false);
        personLayout = headerView.findViewById(IdRes.person_message_layout);

        //个人信息
        TextView personTv = headerView.findViewById(IdRes.person_message_text);
        //设置字体颜色
        applyBadgeTextColor(personTv);
        // 标记未读提示
        personBadge = createBadge(personTv);
        // The divider shows only in UI mode 1.
        headerView.findViewById(IdRes.header_divider).setVisibility(ProviderLocator.getAppProvider().getUiMode() == 1 ? View.VISIBLE : View.GONE);

        systemLayout = headerView.findViewById(IdRes.system_message_layout);
        TextView systemTv = headerView.findViewById(IdRes.system_message_text);
        applyBadgeTextColor(systemTv);
        systemBadge = createBadge(systemTv);

        cloudAlbumLayout = headerView.findViewById(IdRes.cloud_album_layout);
        cloudAlbumBadge = createBadge((TextView) headerView.findViewById(IdRes.cloud_album_text));

        videoLayout = headerView.findViewById(IdRes.video_message_layout);
        videoBadge = createBadge((TextView) headerView.findViewById(IdRes.video_message_text));

        // The person and system rows show only when the push center is enabled. The video row
        // needs both the app flag and OEM support.
        boolean needHide = ProviderLocator.getAppProvider().isPushCenterEnabled();
        personLayout.setVisibility(needHide ? View.VISIBLE : View.GONE);
        systemLayout.setVisibility(needHide ? View.VISIBLE : View.GONE);

        videoLayout.setVisibility(ProviderLocator.getAppProvider().isVideoMessageEnabled() && OemConfigManager.getInstance().supportVideoMessage() ? View.VISIBLE : View.GONE);

        cloudAlbumLayout.setVisibility(ProviderLocator.getAppProvider().isCloudAlbumEnabled() ? View.VISIBLE : View.GONE);

        personLayout.setOnClickListener(headerClickListener);
        systemLayout.setOnClickListener(headerClickListener);

        cloudAlbumLayout.setOnClickListener(headerClickListener);

        videoLayout.setOnClickListener(headerClickListener);
    }

    /**
     * Marks the tapped entry read (stored id, badge hidden, unread count cleared), posts the
     * unread-change event, then opens the matching list.
     */
    private View.OnClickListener headerClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (ClickUtils.isFastClick()) {
                return;
            }

            UniPushCenterMessageInfo msgInfo = null;
            // The default key is kept only by the system row. The other three rows switch to the
            // personal key.
            String messageKey = "message_systemMessage";

            int id = view.getId();
            if (id == IdRes.person_message_layout) {
                ProviderLocator.getStatisticsProvider().onEvent("B18_meesage_go_to_person", "B18_meesage_go_to_person");

                msgInfo = msgInfoMap.get(UniMessageInfo.MsgType.UserPushMessage.name());


                EventReporter.report(EventBean.EventType.lpm_msg_person.type, EventBean.EventType.lpm_msg_person.object, EventBean.EventType.lpm_msg_person.name);

                messageKey = "message_personMessage";
            } else if (id == IdRes.system_message_layout) {
                ProviderLocator.getStatisticsProvider().onEvent("B19_meesage_go_to_system", "B19_meesage_go_to_system");

                msgInfo = msgInfoMap.get(UniMessageInfo.MsgType.SystemMessage.name());

                EventReporter.report(EventBean.EventType.lpm_msg_system.type, EventBean.EventType.lpm_msg_system.object, EventBean.EventType.lpm_msg_system.name);

            } else if (id == IdRes.cloud_album_layout) {

                msgInfo = msgInfoMap.get(UniMessageInfo.MsgType.CloudAlbum.name());
                messageKey = "message_personMessage";
            } else if (id == IdRes.video_message_layout) {
                msgInfo = msgInfoMap.get(UniMessageInfo.MsgType.VideoMessage.name());
                messageKey = "message_personMessage";
            }

            // A missing map entry, or a click from any other view, does nothing.
            if (msgInfo == null) {
                return;
            }
            // The read id and unread count are updated before the change event is posted.
            MessageReportUtils.saveReadMessageId(msgInfo.mMsgType.name(), msgInfo.getId(), getContext());

            //设置已读
            showPushMessage(msgInfo, false);

            MessageReportUtils.clearUnreadCount(msgInfo.mMsgType);
            ProviderLocator.getStatisticsProvider().onEvent(messageKey, messageKey);

            EventBus.getDefault().post(new FinishCallEvent("event_message_pushcenter_unread_change"));

            if (msgInfo.mMsgType == UniMessageInfo.MsgType.CloudAlbum) {
                // The cloud album opens the timeline screen. The other types open the common list
                // with their type name and request code 10088.
                ARouter.getInstance().build("/TimeLineModule/activity/TimeLineListActivity").navigation();
            } else {
                ARouter.getInstance().build("/MessageModule/activity/CommonMessageListActivity").withString(MessageConstant.MESSAGE_TYPE, msgInfo.mMsgType.name()).navigation(getAttachedActivity(), 10088);
            }
        }
    };


    private void applyBadgeTextColor(TextView textView) {
        //判断是否需要设置文字颜色
        boolean needSkin = ProviderLocator.getAppProvider().getUiMode() == 1;
        // Applies only in UI mode 1 while attached. Otherwise the layout's colour stays.
        if (needSkin && getAttachedActivity() != null) {
            textView.setTextColor(getAttachedActivity().getResources().getColor(ColorRes.message_text_color));
        }
    }

    /**
     * 设置消息提示是否显示
     *
     * @param badgeView QBadgeView
     * @param isShow    消息提示是否显示
     */
    private void setBadgeVisible(QBadgeView badgeView, boolean isShow) {
        if (isShow) {
            // Shows the badge with a single-space text rather than a count.
            badgeView.setBadgeText(" ");
        } else {
            badgeView.hide(false);
        }
    }

    private QBadgeView createBadge(TextView textView) {
        QBadgeView badge = new QBadgeView(this.getContext());
        badge.bindTarget(textView);
        badge.setBadgeText(" ");
        badge.setBadgeTextSize(6, true);
        badge.setBadgePadding(0, true);
        badge.setBadgeGravity(Gravity.END | Gravity.TOP);
        // Measured when the badge is created, so later text changes do not move it.
        String title = textView.getText().toString();

        final int maxLimitSize = 3;
        // Titles of three characters or fewer keep the default offset.
        if (title.length() > maxLimitSize) {
            // For a five-character title, the last two characters are measured. If they are 40 px
            // wide, the badge shifts 20 px.
            String decorateTitle = title.substring(maxLimitSize);
            // 计算超出部分文字的宽度
            float startLength = textView.getPaint().measureText(decorateTitle);
            // 水平偏移
            int marginTop = (int) (startLength / 2);
            badge.setGravityOffset(marginTop, 0, false);
        }

        return badge;
    }
}
