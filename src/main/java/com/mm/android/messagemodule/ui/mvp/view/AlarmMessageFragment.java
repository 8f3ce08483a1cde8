/*
 * Shows a pull-to-refresh list of alarm messages for one device or one channel of a device, over a
 * time window that ends at 23:59:59 on the start day. Fragment arguments built by newInstance are
 * read into fields by readArguments, and a presenter created in initExtra runs the queries and
 * deletes. The AlarmDetailView overrides (showRelatedAlarms, showAlarmDetail, refreshAlarm,
 * getAlarmInfo, getCurrentAlarm) act on the shared adapter and listView. EventBus FinishCallEvent
 * codes drive edit mode, select-all, delete, mark-read and the new-message tip. Row taps open a
 * detail, peripheral or playback page, chosen by the message and by the device's child type.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lorreno.pulltorefreshlistview.Mode;
import com.mm.android.messagemodule.provider.ApTypeResolver;
import com.mm.android.messagemodule.utils.MessageJsonParser;
import com.mm.android.messagemodule.utils.MessageReportUtils;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.adapter.SwipeListAdapter;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.MessageEvent;
import com.mm.android.mobilecommon.eventbus.event.message.FinishCallEvent;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

import app.mobile.core.message.IdRes;
import app.mobile.core.message.ImageRes;
import app.mobile.core.message.LayoutRes;
import app.mobile.core.message.MessageResources;
import app.message.adapter.AlarmMessageAdapter;
import app.alarm.view.AlarmDetailView;
import app.alarm.view.AlarmListView;
import app.message.presenter.AlarmMessagePresenter;
import app.provider.ProviderLocator;

/**
 * T is the view type that the new presenter is cast to in initExtra. The fragment listens for row
 * taps, for taps on the swipe buttons of a row, and for taps on the new-message tip and its close
 * button.
 */
public class AlarmMessageFragment<T extends AlarmListView> extends BasePullListFragment<T, UniAlarmMessageInfo> implements AdapterView.OnItemClickListener, SwipeListAdapter.OnItemChildClickListener, View.OnClickListener, AlarmDetailView {

    /**
     * Bundle keys shared by newInstance and readArguments; the device type uses the literal key
     * "deviceType" in both places instead of a field.
     */
    public static String childIdKey = "childId";
    public static String childNameKey = "childName";
    public static String deviceIdKey = "deviceId";
    public static String alarmTimeKey = "alarmTime";
    /**
     * Query window as "yyyy-MM-dd HH:mm:ss" strings; both stay null until readArguments runs with
     * non-null arguments.
     */
    protected String startTime = null;

    protected String endTime = null;

    protected String childId;
    protected String deviceId;
    protected String deviceType;
    protected String childName;

    protected TextView tipText;

    protected View tipView;

    /**
     * Pushed messages for this device and channel counted since the tip was last hidden;
     * hideNewMessageTip resets it to zero.
     */
    protected int newMessageCount;

    protected ErrorHandler loader;

    /**
     *
     * @param alarmArgument 通用设备告警跳转参数
     * @param channelId 多通道下的子通道
     * @param deviceId 设备id
     * @param deviceType 设备类型
     * @param channelName 多通道下的子通道名称
     */
    public static AlarmMessageFragment newInstance(Date alarmArgument,
                                                             String channelId,
                                                             String deviceId,
                                                             String deviceType,
                                                             String channelName) {
        // alarmArgument may be null, in which case readArguments starts the window at today's
        // midnight.
        AlarmMessageFragment fragment = new AlarmMessageFragment<>();


        Bundle args = new Bundle();
        args.putSerializable(alarmTimeKey, alarmArgument);
        args.putString(childIdKey, channelId);
        args.putString(deviceIdKey, deviceId);
        args.putString(childNameKey, channelName);
        args.putString("deviceType", deviceType);
        fragment.setArguments(args);
        return fragment;
    }

    protected void loadInitialData() {
        // Runs from onViewCreated, so the presenter decides the initial empty display before any
        // query has been made.
        presenter.showEmpty();
    }

    @Override
    protected void initListeners() {
        // Arguments are copied into fields here instead of in initExtra, so childId, deviceId and
        // deviceType stay null until this hook runs.
        readArguments();
    }



    @Override
    protected void refreshData() {

        // When hidden or detached, only the refresh spinner is stopped so the list never stays in
        // the refreshing state; otherwise the pending tip and its count are cleared and a full
        // query starts.
        if (isNotVisible()) {
            refreshAlarm();
            return;
        }
        hideNewMessageTip();
        startLoading();
    }

    @Override
    protected void loadMore() {

        if (isNotVisible()) {
            refreshAlarm();
            return;
        }
        // Pull-up uses the presenter's refresh query, tagged with this class's simple name like
        // startLoading.
        queryRefresh();
    }

    @Override
    public void initExtra() {
        // The presenter gets this fragment as its view and reads the same arguments bundle that
        // readArguments uses.
        presenter = (T) new AlarmMessagePresenter<>(this);
        presenter.handleArguments(getArguments());
    }

    @Override
    protected void hideEmptyState() {
        // With data present, other pages may enter edit mode, and the list can be pulled from both
        // ends.
        EventBus.getDefault().post(new FinishCallEvent("event_message_allow_editmode"));
        listView.setMode(Mode.BOTH);
        super.hideEmptyState();
    }


    @Override
    protected void showEmptyState() {
        // With no data, edit mode is forbidden and only pull-down is allowed, because there is
        // nothing to page after.
        EventBus.getDefault().post(new FinishCallEvent("event_message_forbid_editmode"));
        listView.setMode(Mode.PULL_FROM_START);
        super.showEmptyState();
    }

    @Override
    protected void setData(Object data) {
        // Data arriving before createAdapter has run is dropped; device names are refreshed before
        // the redraw so rows show current names.
        if (adapter == null) {
            return;
        }

        adapter.setData((List<UniAlarmMessageInfo>) data);
        ((AlarmMessageAdapter) adapter).refreshDeviceName();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected SwipeListAdapter<UniAlarmMessageInfo> createAdapter(ArrayList<UniAlarmMessageInfo> datas) {
        AlarmMessageAdapter adapter = new AlarmMessageAdapter(
                LayoutRes.alarmMessageItemLayout, datas,deviceType,
                getHostActivity(),
                this);

        // Swipe actions are enabled only when isSweepEnabled finds that the device or channel is
        // not shared.
        adapter.setSweepEnabled(isSweepEnabled(deviceType, deviceId, childId));
        return adapter;
    }

    @Override
    public UniAlarmMessageInfo getAlarmInfo() {
        // Returns the first list item, or null when there is no adapter or no data;
        // getCurrentAlarm below returns the last item instead.
        if (adapter != null) {
            List<UniAlarmMessageInfo> alarmInfos = adapter.getData();
            if (alarmInfos != null && !alarmInfos.isEmpty()) {
                return alarmInfos.get(0);
            }
        }

        return null;
    }

    @Override
    public UniAlarmMessageInfo getCurrentAlarm() {
        if (adapter != null) {
            List<UniAlarmMessageInfo> alarmInfos = adapter.getData();
            if (alarmInfos != null && !alarmInfos.isEmpty()) {
                return alarmInfos.get(alarmInfos.size() - 1);
            }
        }

        return null;
    }

    @Override
    protected void initListViews(View root) {
        // The base setup runs first, then the list is styled, the tip views are bound, and the
        // empty state is shown until setData or hideEmptyState changes it.
        super.initListViews(root);

        initListView();
        bindViews(root);
        showEmptyState();
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.alarmMessageLayout;
    }

    @Override
    protected void initViews(View root) {
        initListViews(root);
    }

    protected boolean isNotVisible() {
        // True when the fragment has no host activity or is not shown; refreshData, loadMore and
        // onMessageEvent use this to skip work.
        return getHostActivity() == null || !isVisible();
    }

    protected void initListView() {
        ListView listView = (ListView) this.listView.getRefreshableView();

        // The first divider is replaced two lines later by the drawable resource, which is then
        // drawn one pixel high.
        listView.setCacheColorHint(0);
        listView.setDivider(new ColorDrawable());
        listView.setOnItemClickListener(this);
        listView.setDivider(getResources().getDrawable(ImageRes.listDivider));
        listView.setDividerHeight(1);
    }

    protected void bindViews(View root) {
        tipText = root.findViewById(IdRes.tipTextId);
        tipView = root.findViewById(IdRes.tipViewId);


        // The close button and the tip itself both route to onClick, which tells them apart by
        // view id.
        root.findViewById(IdRes.closeId).setOnClickListener(this);

        tipView.setOnClickListener(this);
    }

    protected void readArguments() {
        // Without arguments every field keeps its previous value, and startTime and endTime remain
        // null.
        if (getArguments() == null) {
            return;
        }
        childId = getArguments().getString(childIdKey);
        deviceId = getArguments().getString(deviceIdKey);
        deviceType = getArguments().getString("deviceType");
        childName = getArguments().getString(childNameKey);
        Date argumentsDate = (Date) getArguments().getSerializable(alarmTimeKey);
        Calendar calendar = Calendar.getInstance();
        Date beginDate;
        if (argumentsDate != null) {
            calendar.setTime(argumentsDate);
            beginDate = argumentsDate;

        }else{
            // With no alarm time, the window starts at today's 00:00:00; with one, it starts at
            // that exact time. For example, 14:30:00 yields 14:30:00 to 23:59:59 of the same day.
            calendar.set(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DATE),0,0,0);
            beginDate = calendar.getTime();
        }

        // The end is forced to 23:59:59 of whichever day the calendar holds; leftover milliseconds
        // are dropped by the seconds-only format.
        calendar.set(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DATE),23,59,59);
        Date endDate = calendar.getTime();
        startTime = DateUtils.format(beginDate, "yyyy-MM-dd HH:mm:ss");
        endTime = DateUtils.format(endDate, "yyyy-MM-dd HH:mm:ss");
        // Other subscribers learn whether swipe delete is allowed without needing the adapter.
        postSweepEnable(deviceType, deviceId, childId);
    }

    protected void setEditMode(boolean enable) {
        if (adapter != null) {
            ((AlarmMessageAdapter) adapter).setEditMode(enable);
            adapter.notifyDataSetChanged();
        }

        // Ends any refresh in progress before the pull mode changes.
        refreshAlarm();

        if (enable) {
            // In edit mode only pull-up is allowed and the tip is hidden; leaving edit mode
            // restores both directions and shows the tip again if messages are still pending.
            listView.setMode(Mode.PULL_FROM_END);
            updateNewMessageTip(View.GONE);
        } else {
            listView.setMode(Mode.BOTH);

            if (newMessageCount > 0) {
                updateNewMessageTip(View.VISIBLE);
            }
        }

    }

    protected void hideNewMessageTip() {
        // The tip is hidden before the count is reset, so the text briefly formatted with the old
        // count is never visible.
        updateNewMessageTip(View.GONE);
        newMessageCount = 0;
    }

    protected void updateNewMessageTip(int visibility) {
        // getString needs an attached context, so nothing is updated while the host is absent or
        // finishing.
        if (getHostActivity() == null || getHostActivity().isFinishing()) {
            return;
        }
        if (tipText != null) {
            tipText.setText(
                    getString(MessageResources.newMessageTipFormat,
                            newMessageCount));
        }

        if (tipView != null) {
            tipView.setVisibility(visibility);
        }

    }

    @Override
    public void onItemChildClick(int childPosition, int groupPosition, int position) {
        // A swipe delete removes exactly the one tapped item, with deleteAll false, and shows a
        // progress dialog while the presenter works.
        showProgressDialog(LayoutRes.loadingMessage);
        UniAlarmMessageInfo messageInfo = adapter.getItem(position);

        List<UniAlarmMessageInfo> list = new ArrayList<>();
        list.add(messageInfo);
        deleteMessages(false, list);
        ProviderLocator.getStatisticsProvider().reportEvent("B05_message_delete_alarm_message_by_swipe","B05_message_delete_alarm_message_by_swipe");
    }

    protected void deleteMessages(boolean deleteAll, List<UniAlarmMessageInfo> messageInfos) {

        //清除
        presenter.showAlarmPage(deleteAll, messageInfos);
    }

    @Override
    public void showRelatedAlarms(boolean deleteAll, List<UniAlarmMessageInfo> mRelatedAlarms) {
        ((AlarmMessageAdapter) adapter).deleteSelected();
        EventBus.getDefault().post(new FinishCallEvent("event_message_delete_change"));
        EventBus.getDefault().post(new FinishCallEvent("event_message_exit_editmode"));
        setEditMode(false);
        if (deleteAll) {
            adapter.clearData();
        } else {
            adapter.getData().removeAll(mRelatedAlarms);
        }
        if (adapter.getCount() == 0) {
            showEmptyState();
            showAlarmDetail();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    protected void markMessagesRead(List<UniAlarmMessageInfo> messageInfos) {
        // Marking read also leaves edit mode, which re-enables both pull directions.
        presenter.showAlarms(messageInfos);
        setEditMode(false);
    }

    protected void selectAll(boolean selectAll) {
        if (adapter == null) {
            return;
        }

        ((AlarmMessageAdapter) adapter).selectAll(selectAll);
    }

    protected void startLoading() {
        // The class's simple name is passed as a tag, and the same tag is used for the refresh
        // query below.
        presenter.queryForView(AlarmMessageFragment.class.getSimpleName());
    }

    protected void queryRefresh() {
        presenter.queryForViewRefresh(AlarmMessageFragment.class.getSimpleName());
    }

    @Override
    public void showAlarmDetail() {
        refreshAlarm();
        if (this.listView != null) {
            // After a 200 ms delay, the mode is briefly set to PULL_FROM_START so the programmatic
            // refresh runs as a pull from the top, then both directions are restored.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.setMode(Mode.PULL_FROM_START);
                    listView.setRefreshing(true);
                    listView.setMode(Mode.BOTH);
                }
            }, 200);
        }
    }

    public void clearMessages(List<String> channelNames) {
        // Clears the list only when a presenter exists, then passes the channel names to it.
        if (presenter != null) {
            if (adapter != null) {
                adapter.clearData();
                adapter.notifyDataSetChanged();
            }
            presenter.showChannelNames(channelNames);
        }
    }

    @Override
    public void refreshAlarm() {
        if (listView != null) {
            // Stops the pull-to-refresh spinner; safe to call before the list exists.
            listView.onRefreshComplete();
        }
    }

    protected boolean isSweepEnabled(String type, String deviceId, String channelId) {
        // Defaults to enabled. With a device type, the device must exist and not be shared;
        // without one, only a found, shared channel disables it, so a missing channel leaves it
        // enabled.
        boolean result = true;

        try {
            if (!TextUtils.isEmpty(type)) {
                DHDevice device = ProviderLocator.getDeviceProvider().getDevice(deviceId);
                result = device != null && !device.isShare();
            } else {
                DHChannel channel = ProviderLocator.getDeviceProvider().getChannel(deviceId, channelId);
                if (channel != null) {
                    result = !channel.isShared();
                }
            }
        } catch (Exception e) {
            // The result is assigned only after each lookup returns, so an exception from a lookup
            // leaves the default of true.
            e.printStackTrace();
        }

        return result;
    }

    protected void postSweepEnable(String type, String deviceId, String channelId) {
        Bundle bundle = new Bundle();
        // The flag travels in the bundle under "enable" on the sweep-enable event.
        bundle.putBoolean("enable", isSweepEnabled(type, deviceId, channelId));
        EventBus.getDefault().post(new FinishCallEvent("event_message_sweep_enable", bundle));
    }

    protected boolean hasMessages() {
        return adapter != null && adapter.getCount() > 0;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

        // The list position is shifted down by one before indexing the adapter, so the row at
        // position 1 reads item 0.
        position -= 1;

        // In selection mode a tap only toggles the row's checkbox and broadcasts the selected and
        // total counts.
        if (((AlarmMessageAdapter) adapter).selectionMode) {
            CheckBox checkBox = view.findViewById(app.message.IdRes.msg_cb);
            if (checkBox != null) {
                checkBox.toggle();
            }
            int checkedCount = ((AlarmMessageAdapter) adapter).getSelectedItems()
                    .size();
            int totalCount = adapter.getCount();
            EventBus.getDefault().post(new FinishCallEvent("event_message_selectcount_change", checkedCount, totalCount));
        } else {

            // Outside selection mode, a tap first closes any swiped-open row and stops there; fast
            // repeat taps are ignored.
            if (adapter.closeOpenItem()) {
                return;
            }

            if (ClickUtils.isFastDoubleClick()) {
                return;
            }

            EventBean.EventType type = EventBean.EventType.msg_detection_check;

            EventReporter.report(type.type,type.object,type.name);

            UniAlarmMessageInfo messageInfo = adapter.getItem(position);

            // Unread messages are marked read through the presenter before navigation, which also
            // leaves edit mode.
            if (messageInfo.getReadType() != UniMessageInfo.ReadType.Readed) {
                List<UniAlarmMessageInfo> list = new ArrayList<>();
                list.add(messageInfo);
                markMessagesRead(list);
            }


            // For Ap and BoxChild child types, SOS alarms go to handleRecentAlarm and linked or
            // muted messages open the peripheral page; other messages do nothing.
            if (ApTypeResolver.getChildType(deviceType) == UniChannelLatestMessageInfo.ChildType.Ap
                    || ApTypeResolver.getChildType(deviceType) == UniChannelLatestMessageInfo.ChildType.BoxChild
                    ) {
                if (MessageReportUtils.isSosAlarm(messageInfo)) {
                    handleRecentAlarm(messageInfo);
                }else if(messageInfo.hasLinkage() || messageInfo.hasMute()) {
                    openPeripheralMessage(messageInfo);
                }
            } else if (ApTypeResolver.getChildType(deviceType) != UniChannelLatestMessageInfo.ChildType.Ap
                    && ApTypeResolver.getChildType(deviceType) != UniChannelLatestMessageInfo.ChildType.BoxChild
                    ){
                // All other child types open a page only for message types that support details:
                // general ones open DetailActivity, linked or muted ones open the NB-IoT linkage
                // page, and the rest open playback.
                if (MessageReportUtils.isDetailSupported(messageInfo.getAlarmMessageType())) {

                    if (MessageReportUtils.isGeneralDetail(messageInfo.getAlarmMessageType())) {
                        Intent intent = new Intent();
                        intent.setClass(getHostActivity(), DetailActivity.class);
                        intent.putExtra("general_message_detail", true);
                        intent.putExtra("MESSAGE_INFO", messageInfo);
                        startActivity(intent);
                        return;
                    }

                    if (messageInfo.hasLinkage() || messageInfo.hasMute()) {
                        Intent intent = new Intent(getHostActivity(), NBIoTLinkageMessageActivity.class);
                        intent.putExtra("MESSAGE_INFO", messageInfo);
                        intent.putExtra("is_message_switch_support", true);
                        startActivity(intent);
                    } else {
                        ProviderLocator.getStatisticsProvider().reportEvent("B02_message_see_alarm_message_detail_form_message","B02_message_see_alarm_message_detail_form_message");
                        openPlayback(messageInfo);
                    }
                }
            }
        }
    }


    protected void openPeripheralMessageWithSos(UniAlarmMessageInfo alarmMessageInfo, boolean sosMsgDealt) {
        Intent intent = new Intent(getHostActivity(), AlarmPeripheralMessageActivity.class);
        intent.putExtra("MESSAGE_INFO", alarmMessageInfo);
        intent.putExtra("deviceType", deviceType);
        // Same extras as openPeripheralMessage plus a flag that tells the page whether the SOS has
        // already been handled.
        intent.putExtra("IS_S0S_MSG_DEALT", sosMsgDealt);
        intent.putExtra("is_message_switch_support", true);
        startActivity(intent);
    }

    protected void openPeripheralMessage(UniAlarmMessageInfo alarmMessageInfo) {
        Intent intent = new Intent(getHostActivity(), AlarmPeripheralMessageActivity.class);
        intent.putExtra("MESSAGE_INFO", alarmMessageInfo);
        intent.putExtra("deviceType", deviceType);
        intent.putExtra("is_message_switch_support", true);
        startActivity(intent);
    }

    protected void openPlayback(UniAlarmMessageInfo alarmMessageInfo) {
        // Playback opens through an ARouter path, carrying the message and flags that mark it as
        // message playback.
        ARouter.getInstance().build("/playModule/activity/MediaPlayActivity")
                .withSerializable("MESSAGE_INFO",
                        alarmMessageInfo)
                .withBoolean("IS_MESSAGE_PLAY_BACK",
                        true)
                .withBoolean("is_message_switch_support",
                        true)
                .navigation();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter and any pending loader are released, and the spinner is stopped so no
        // refresh is left running.
        presenter.destroy();

        if (loader != null) {
            loader.cancel();
            loader = null;
        }

        refreshAlarm();
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        // Events are ignored while hidden, so edit, delete and new-message events only affect the
        // fragment on screen.
        if (isNotVisible()) {
            return;
        }
        if (!(event instanceof FinishCallEvent)) {
            return;
        }
        switch (event.getCode()) {
            case "event_message_new_alarm_message":
                FinishCallEvent newEvent = (FinishCallEvent) event;
                // The new-message payload is a JSON string that onNewMessage parses.
                String data = (String) newEvent.getData();
                onNewMessage(data);
                break;

            case "event_message_new_alarm_message_refresh":
                showAlarmDetail();
                break;

            case "event_message_delete":

                if (adapter == null) {
                    return;
                }

                List<UniAlarmMessageInfo> selectedItems = ((AlarmMessageAdapter) adapter).getSelectedItems();
                // Nothing is deleted without a selection; when every row is selected, the
                // presenter is asked to delete all.
                if ((selectedItems == null) || selectedItems.isEmpty()) {
                    return;
                }
                ProviderLocator.getStatisticsProvider().reportEvent("B06_message_delete_alarm_message_by_edit","B06_message_delete_alarm_message_by_edit");
                deleteMessages(((AlarmMessageAdapter) adapter).isAllSelected(), selectedItems);

                break;
            case "event_message_mark":
                if (adapter == null) {
                    return;
                }

                List<UniAlarmMessageInfo> selectedItems2 = ((AlarmMessageAdapter) adapter).getSelectedItems();

                if ((selectedItems2 == null) || selectedItems2.isEmpty()) {
                    return;
                }

                markMessagesRead(selectedItems2);
                break;

            case "event_message_editmode":
                Bundle bundle = ((FinishCallEvent) event).getBundle();
                if (bundle != null) {
                    // A missing "edit" key counts as false, which leaves edit mode.
                    setEditMode(bundle.getBoolean("edit", false));
                }
                break;

            case "event_message_select_all":
                ProviderLocator.getStatisticsProvider().reportEvent("B10_message_select_alarm_message_all","B10_message_select_alarm_message_all");
                FinishCallEvent event1 = (FinishCallEvent) event;

                Bundle data1 = event1.getBundle();
                if (data1 != null) {
                    selectAll(data1.getBoolean("selectAll", false));
                }
                break;

            case "event_refresh_sub_message_page":
                FinishCallEvent busEvent = (FinishCallEvent) event;
                // Every item whose id matches the event's long value is marked as SOS stopped,
                // which handleRecentAlarm later checks.
                long id = busEvent.getLongData();

                if (adapter != null) {
                    List<UniAlarmMessageInfo> infos = adapter.getData();

                    for (int index = 0; index < infos.size(); index++) {
                        if (infos.get(index).getId() == id) {
                            infos.get(index).setStopSosAlarm(true);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    protected void onNewMessage(String messageJson) {
        try {
            MessageJsonParser messageParser = new MessageJsonParser.Builder(messageJson).build();
            String deviceId = messageParser.getDeviceId();
            String channelId = messageParser.getChannelId();
            // Only messages for this device and this exact channel are counted; TextUtils.equals
            // treats two null channel ids as equal.
            if (this.deviceId.equals(deviceId) && TextUtils.equals(this.childId, channelId)) {
                newMessageCount += 1;
                // In selection mode the count still grows but the tip stays hidden until
                // setEditMode(false) shows it.
                if ((adapter == null) || !((AlarmMessageAdapter) adapter).selectionMode) {
                    updateNewMessageTip(View.VISIBLE);
                }
            }
        } catch (JSONException e) {
            // A payload that fails to parse is logged and not counted.
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // Device names may have changed while the fragment was paused, so they are reloaded before
        // the base resume runs.
        if (adapter != null) {
            ((AlarmMessageAdapter) adapter).refreshDeviceName();
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes.tipViewId) {
            // Tapping the tip clears it and posts the refresh event, which onMessageEvent answers
            // with showAlarmDetail.
            beforeRefresh();
            hideNewMessageTip();
            shareSelected();
            EventBus.getDefault().post(new FinishCallEvent("event_message_new_alarm_message_refresh"));
        } else if (id == IdRes.closeId) {
            // Close only hides the view and keeps newMessageCount, so the tip can reappear when
            // edit mode ends.
            tipView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The base view setup, including initListViews through initViews, is done before the
        // initial data step runs.
        loadInitialData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }



    private void handleRecentAlarm(UniAlarmMessageInfo info) {
        // The age is computed in whole seconds from the server time; the 90-second threshold
        // decides the route below.
        long diff = System.currentTimeMillis() - info.getServerTime();
        diff /= 1000;

        boolean sosMsgDealt = false;
        if (info.isStopSosAlarm() && (long) diff < 90) {
            sosMsgDealt = true;
        }

        // A stopped SOS, or any SOS at least 90 s old, opens the peripheral page. The flag is true
        // only when it was stopped within 90 s, for example stopped after 30 s is true and not
        // stopped after 120 s is false.
        if (info.isStopSosAlarm() || (long) diff >= 90) {
            openPeripheralMessageWithSos(info, sosMsgDealt);
        } else {
            // A fresh, unstopped SOS under 90 s old is retyped as a general alarm and passed to
            // the message provider instead of opening a page.
            info.mMsgType = UniMessageInfo.MsgType.GeneralAlarmMessage;
            ProviderLocator.getMessageProvider().handleAlarmMessage(info, false);
        }
    }
}
