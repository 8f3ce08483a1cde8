/*
 * Lists video messages in a pull-to-refresh list, optionally filtered by a device serial and
 * channel taken from the arguments; a MessagePresenter runs the queries. A refresh clears the
 * new-message counter and reloads, loadMore fetches the next page, and each load stores the first
 * message's id as the latest video message. Tapping a row builds an alarm message and opens the
 * media play route, while a child control asks the presenter to show that message. showMessageItem
 * then removes the message and pulls for more if the list becomes empty. New-video events that
 * match the filter raise the footer count, and leaving the screen with an empty list posts a
 * no-video event.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.module.core.message.IdRes;
import app.module.core.message.ImageRes;
import app.module.core.message.LayoutRes;
import app.module.core.message.MessageResources;
import app.module.core.message.ui.adapter.VideoMessageAdapter;
import app.alarm.view.MessageDetailView;
import app.alarm.view.MessageItemView;
import app.message.presenter.MessagePresenter;
import app.provider.ProviderLocator;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lorreno.pulltorefreshlistview.Mode;
import com.mm.android.messagemodule.utils.MessageJsonParser;
import com.mm.android.messagemodule.utils.MessageReportUtils;
import com.mm.android.mobilecommon.base.adapter.SwipeListAdapter;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.MessageEvent;
import com.mm.android.mobilecommon.eventbus.event.message.FinishCallEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class VideoMessageFragment<E extends MessageDetailView> extends BasePullListFragment<E, VideoMessageInfo> implements MessageItemView, AdapterView.OnItemClickListener, SwipeListAdapter.OnItemChildClickListener, View.OnClickListener {
    /**
     * Number of matching new-message events since the last reset; the footer text shows it.
     */
    protected int page;

    protected View footerView;
    protected TextView countView;
    /**
     * An empty string means no filter; initListeners fills these from the DEVICE_SNCODE and
     * CHANNEL_INDEX arguments.
     */
    protected String deviceSnCode = "";
    protected String channelIndex = "";
    /**
     * A second empty layout, looked up by IdRes.empty_layout; it takes the place of the base
     * emptyView when there is no data.
     */
    protected FrameLayout emptyView2;

    @Override
    protected void showEmptyState() {
        // With no data, the list's pull gestures are switched off and this layout is shown in
        // place of the base one.
        listView.setMode(Mode.DISABLED);
        emptyView.setVisibility(View.GONE);
        emptyView2.setVisibility(View.VISIBLE);
    }

    @Override
    protected void showEmptyMessage(int stringId) {
        // When a message is shown, both pull directions come back on, the base empty message is
        // shown, and the custom empty layout is hidden.
        listView.setMode(Mode.BOTH);
        super.showEmptyMessage(stringId);
        emptyView2.setVisibility(View.GONE);
    }

    @Override
    protected void setData(Object obj) {
        List<VideoMessageInfo> mDataList = (List<VideoMessageInfo>) obj;
        if (mDataList != null && mDataList.size() != 0) {
            // An id is recorded only for a non-empty result; the first entry's id is stored under
            // the VideoMessage type name.
            MessageReportUtils.recordLatestMessage(UniMessageInfo.MsgType.VideoMessage.name(), mDataList.get(0).getId(), this.getContext());
        }
        // The adapter's list is swapped and its row state reset before the list is told to redraw.
        adapter.setData(mDataList);
        ((VideoMessageAdapter) adapter).resetState();
        adapter.notifyDataSetChanged();
    }

    protected void loadData() {
        presenter.queryForViewRefresh(VideoMessageFragment.class.getSimpleName());
    }

    protected void openMessageSetting() {
        ProviderLocator.getAppProvider().goToMessageSetting(getHostActivity());
    }

    protected void initEmptyView(View view) {
        emptyView2 = view.findViewById(IdRes.empty_layout);
        LinearLayout alertLayout = view.findViewById(IdRes.message_tip_layout);
        // The tip bar is shown only when the function-control provider enables message tips; the
        // underlined link opens message settings through onClick.
        alertLayout.setVisibility(ProviderLocator.getFuncControlProvider().isMessageTipEnabled() ? View.VISIBLE : View.GONE);
        TextView link = view.findViewById(IdRes.message_setting_link);
        link.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        link.getPaint().setAntiAlias(true);
        link.setText(MessageResources.message_setting_link_text);
        link.setOnClickListener(this);
    }

    protected void initListView(View view) {
        ListView listView = (ListView) this.listView.getRefreshableView();
        listView.setCacheColorHint(0);
        listView.setDivider(new ColorDrawable());
        listView.setOnItemClickListener(this);
        Drawable d = this.getResources().getDrawable(ImageRes.list_divider);
        listView.setDivider(d);
        listView.setDividerHeight(1);
    }

    protected void initFooter(View view) {
        countView = view.findViewById(IdRes.new_message_count);
        footerView = view.findViewById(IdRes.new_message_layout);
        View closeView = view.findViewById(IdRes.new_message_close);
        closeView.setOnClickListener(this);
        footerView.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = super.onCreateView(inflater, container, savedInstanceState);
        return fragmentView;
    }

    @Override
    public void showMessageItem(UniMessageInfo messageInfo) {
        // The message is removed by equals, so the entity's equality decides which row goes; if
        // the list is then empty, a pull-up refresh starts to load more rows.
        if (adapter.getData() != null && adapter.getData().contains(messageInfo)) {
            adapter.getData().remove(messageInfo);
        }
        adapter.notifyDataSetChanged();
        if (adapter.getCount() == 0) {
            onPullUpToRefresh(listView);
        }
    }

    /**
     * Each matching event adds one, so two events show 2 in the footer.
     */
    protected void onNewMessage() {
        page++;
        updateFooter(View.VISIBLE);
    }

    protected void updateFooter(int visibility) {
        // View updates are skipped when the host activity is gone or finishing, because getString
        // needs an attached fragment.
        if (getHostActivity() == null || getHostActivity().isFinishing()) {
            return;
        }
        if (countView != null) {
            countView.setText(getString(MessageResources.new_message_count_format, page));
        }
        if (footerView != null) {
            footerView.setVisibility(visibility);
        }
    }

    @Override
    protected void loadMore() {
        queryNextPage();
    }

    protected void queryNextPage() {
        presenter.queryForView(VideoMessageFragment.class.getSimpleName());
    }

    @Override
    public void onItemChildClick(int parentPosition, int childPosition, int position) {
        // The progress dialog is shown first, then the item is handed to onVideoSelected; here
        // position indexes the adapter directly, with no header offset.
        showProgressDialog(LayoutRes.progress_dialog);
        VideoMessageInfo videoMessage = adapter.getItem(position);
        if (videoMessage != null)
            onVideoSelected(videoMessage);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the pull-to-refresh list counts its header as the first row
        VideoMessageInfo item = adapter.getItem(position - 1);
        // Copies the device, channel, time, ids, region, record id, token, channel name and one
        // picture URL into a UniAlarmMessageInfo, which goes into the bundle as a Serializable.
        UniAlarmMessageInfo messageInfo = new UniAlarmMessageInfo();
        messageInfo.setDeviceId(item.getDeviceSnCode());
        messageInfo.setChildId(item.getChanneIndex());
        messageInfo.setTime(item.getTime());
        messageInfo.setId(item.getId());
        messageInfo.setRegion(item.getRegion());
        messageInfo.setRecordId(item.getRecordId());
        messageInfo.setToken(item.getToken());
        messageInfo.setName(item.mChannelName);
        messageInfo.setRegion(item.getRegion());
        ArrayList<String> lists = new ArrayList<>();
        lists.add(item.mPicUrl);
        messageInfo.setPicurlArray(lists);
        Bundle bundle = new Bundle();
        // The flags mark playback that starts from a message, with switching turned off; the route
        // is opened without a host activity or request code.
        bundle.putBoolean("IS_MESSAGE_PLAY_BACK", true);
        bundle.putBoolean("is_message_switch_support", false);
        bundle.putSerializable("MESSAGE_INFO", messageInfo);
        bundle.putLong("message_id", item.getId());
        ARouter.getInstance().build("/playModule/activity/MediaPlayActivity").with(bundle).navigation();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.new_message_layout) {//点击刷新消息
            // Hides the footer, zeroes the count, calls shareSelected and reloads; refreshData
            // repeats the reset before loading.
            resetPage();
            shareSelected();
            refreshData();
        } else if (id == IdRes.new_message_close) {
            footerView.setVisibility(View.GONE);
        } else if (id == IdRes.message_setting_link) {
            openMessageSetting();
        }
    }

    @Override
    protected void hideEmptyState() {
        // Data is present, so both pull directions come back on; the base empty state is cleared
        // and the custom empty layout is hidden.
        listView.setMode(Mode.BOTH);
        super.hideEmptyState();
        emptyView2.setVisibility(View.GONE);
    }

    @Override
    protected void initListeners() {
        Bundle bundle = getArguments();
        // Without arguments both filter fields stay empty, and every new video message counts.
        if (bundle == null) {
            return;
        }
        if (bundle.containsKey("DEVICE_SNCODE")) {
            deviceSnCode = bundle.getString("DEVICE_SNCODE");
        }
        if (bundle.containsKey("CHANNEL_INDEX")) {
            channelIndex = bundle.getString("CHANNEL_INDEX");
        }
    }

    @Override
    public void initExtra() {
        // The same argument bundle goes to the presenter here and feeds the device filter in
        // initListeners.
        presenter = (E) new MessagePresenter<>(this);
        presenter.handleArguments(getArguments());
    }

    protected void resetPage() {
        updateFooter(View.GONE);
        page = 0;
    }

    @Override
    protected void refreshData() {
        resetPage();
        loadData();

    }

    @Override
    public void onResume() {
        // Clears per-row adapter state each time the fragment resumes, before the base resume
        // runs.
        if (adapter != null) {
            ((VideoMessageAdapter) adapter).resetState();
        }
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData();
    }

    @Override
    public void onDestroyView() {
        // Leaving the screen with no rows posts a no-video event on the default EventBus.
        if (adapter != null && adapter.getCount() == 0)
            EventBus.getDefault().post(new FinishCallEvent("event_message_no_video_message"));
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected void onVideoSelected(VideoMessageInfo selectedVideo) {
        presenter.showMessage(selectedVideo);
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        // Events that arrive while the fragment is not visible are dropped, so those messages are
        // never counted.
        if (!isVisible())
            return;
        if (event instanceof FinishCallEvent) {
            String key = event.getEventKey();
            switch (key) {
                case "event_message_new_video_message":
                    // The extra is cast to String and parsed as JSON; if parsing fails, the error
                    // is printed and nothing is counted. For example, with deviceSnCode "A" and an
                    // empty channelIndex, a message from A on any channel counts and one from B
                    // does not; with channelIndex "1", only A's channel 1 counts.
                    String result = (String) ((FinishCallEvent) event).getExtra();
                    try {
                        MessageJsonParser parser = new MessageJsonParser.Parser(result).build();
                        String deviceSncode = parser.getDeviceSnCode();
                        String channelIndex = parser.getChannelIndex();
                        // without a device filter every new video message counts
                        if (TextUtils.isEmpty(this.deviceSnCode)) {
                            onNewMessage();
                        }
                        // With a filter set, a message is counted only when its serial matches
                        // and, if a channel is set, its channel matches too.
                        else if (TextUtils.equals(deviceSncode, this.deviceSnCode) && (TextUtils.isEmpty(this.channelIndex) || TextUtils.equals(channelIndex, this.channelIndex))) {
                            onNewMessage();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    @Override
    protected void initListViews(View view) {
        // The empty view is set up before the list and the footer; initListView reads
        // this.listView, which is why it runs after the base setup.
        super.initListViews(view);
        initEmptyView(view);
        initListView(view);
        initFooter(view);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_video_message;
    }

    @Override
    protected SwipeListAdapter<VideoMessageInfo> createAdapter(ArrayList<VideoMessageInfo> dataList) {
        // Passing this makes the fragment the adapter's child-click listener, so those clicks
        // reach onItemChildClick.
        return new VideoMessageAdapter(LayoutRes.item_video_message, dataList, getHostActivity(), this);
    }

    @Override
    protected void initViews(View mainView) {
        initListViews(mainView);
    }

}
