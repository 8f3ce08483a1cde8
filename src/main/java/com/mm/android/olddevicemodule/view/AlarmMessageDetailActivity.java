/*
 * Shows alarm settings for a device, or for a single channel when launched with multiChannel. The
 * screen has a video-motion switch, a local-alarm switch and a list of inputs whose checks are
 * filled from the config only in single-channel mode. onCreate must call initViews, initData and
 * initTitle in that order: initData wires listeners onto the views found first, and initTitle
 * hands the presenter it creates to the title bar. An AlarmSettingPresenter fetches the push
 * config and reports back through the ExtendedSettingView callbacks. setSwitchState builds or
 * resizes the list, and applyAlarmState copies the config's AlarmLocal channels into the adapter
 * and into AlarmStateCache, which this screen shares with AlarmMessageChannelsActivity.
 */
package com.mm.android.olddevicemodule.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.device.legacy.module.IdRes;
import app.device.legacy.module.LayoutRes;
import app.device.legacy.module.StringRes;
import app.device.legacy.module.adapter.AlarmStateAdapter;
import app.device.settings.AlarmSettingPresenter;

import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.olddevicemodule.base.BaseEvent;
import com.mm.android.olddevicemodule.base.DeviceBaseFragmentActivity;
import com.mm.android.olddevicemodule.share.AlarmLocalEvent;
import com.mm.android.olddevicemodule.share.utils.ActivityNavigator;
import com.mm.android.olddevicemodule.share.helper.AlarmStateCache;
import com.mm.android.olddevicemodule.share.views.title.DeviceCommonTitle;
import com.mm.android.olddevicemodule.view.callback.ExtendedSettingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlarmMessageDetailActivity extends DeviceBaseFragmentActivity implements ExtendedSettingView {
    private DeviceCommonTitle titleBar;
    private ImageView videoMotionButton;
    private ImageView alarmLocalButton;
    private RelativeLayout bottomLayout;
    private ListView channelList;
    private RelativeLayout emptyLayout;
    private boolean multiChannel;
    private int channelNum;
    private String devSN;
    private Device device;
    private AlarmSettingPresenter presenter;
    private AlarmStateAdapter adapter;
    private ImageView alarmLocalIcon;
    /**
     * Maps a channel number to that channel's alarm type strings. Only the current channel is
     * added, and the map is passed to sendHumanDetect.
     */
    private HashMap<Integer, List<String>> states;
    /**
     * Set by setSwitchState and onSaveSuccess. applyAlarmState changes checks only while it is
     * true.
     */
    private boolean alarmLocalOn;

    private void initViews() {
        titleBar = findViewById(IdRes.alarm_detail_title);
        videoMotionButton = findViewById(IdRes.alarm_detail_video_motion);
        alarmLocalButton = findViewById(IdRes.alarm_detail_alarm_local);
        bottomLayout = findViewById(IdRes.alarm_detail_bottom_layout);
        channelList = findViewById(IdRes.alarm_detail_channel_list);
        emptyLayout = findViewById(IdRes.alarm_detail_empty_layout);
        alarmLocalIcon = findViewById(IdRes.alarm_detail_alarm_local_icon);
    }

    private void initTitle() {
        titleBar.setLeftListener(presenter);
        titleBar.setRightVisibility(false);
        String title;
        if (multiChannel)
        {
            // In multi-channel mode the title is the channel's name rather than the generic alarm
            // message title.
            title = ChannelManager.getInstance().getChannelName(devSN, channelNum);
        }
        else
        {
            title = getResources().getString(StringRes.alarm_message_title);
        }
        titleBar.setTitleText(title);
    }

    private void initData() {
        // get data
        Intent it = getIntent();
        if (it.getBooleanExtra("multiChannel", false))
        {
            multiChannel = true;
            // channelNum defaults to 0 when the extra is missing, and is forced to 0 in
            // single-channel mode.
            channelNum = it.getIntExtra("channelNum", 0);
        }
        else
        {
            multiChannel = false;
            channelNum = 0;
        }
        devSN = it.getStringExtra("devSN");
        device = DeviceManager.getInstance().getDevice(devSN);

        // init data
        presenter = new AlarmSettingPresenter(this, this, device, multiChannel, channelNum);

        videoMotionButton.setOnClickListener(presenter);
        alarmLocalButton.setOnClickListener(presenter);
        alarmLocalIcon.setOnClickListener(presenter);

        Channel channel = ChannelManager.getInstance().getChannel(device.getSN(), channelNum);
        states = new HashMap<Integer, List<String>>();
        // The alarm types are recorded before fetchPushConfig, so they are in place when showHint
        // passes states to sendHumanDetect.
        states.put(channelNum, ActivityNavigator.getAlarmTypes(device, channel));
        presenter.fetchPushConfig();
    }

    @Override
    public void setSwitchState(boolean isOpen, int channelNum) {
        hideLoading();
        if (isOpen) {
            alarmLocalOn = true;
            List<Integer> c = new ArrayList<Integer>();
            for (int i = 0; i < channelNum; i++) {
                c.add(i);
            }
            // A count cached by an earlier visit that found no inputs leaves no list to update.
            if (adapter == null || !AlarmStateCache.isCached(devSN)) {
                adapter = new AlarmStateAdapter(this, c);
                channelList.setAdapter(adapter);
                for (int j = 0; j < c.size(); j++) {
                    adapter.setChecked(j, false);
                }
            }
            // Example: a cached count of 4 with channelNum 8 resets the existing adapter to rows 0
            // to 7 before the new count is cached.
            if (channelNum != AlarmStateCache.getChannelCount(devSN)) {
                adapter.setData(c);
            }
            AlarmStateCache.setChannelCount(devSN, channelNum);
            // Re-applies the config stored in the cache, so the list's checks match it after any
            // rebuild or resize.
            applyAlarmState(AlarmStateCache.getAlarmConfig(devSN));
        } else {
            alarmLocalOn = false;
            if (!AlarmStateCache.isCached(devSN)) {
                AlarmStateCache.setChannelCount(devSN, 0);
            }
        }
    }

    @Override
    public void updateItem(String tag, int channelNum, boolean isChecked) {
        hideLoading();
        if (tag.equals("VideoMotion")) {
            // Video motion simply flips its current selection and ignores isChecked.
            videoMotionButton.setSelected(!videoMotionButton.isSelected());
        } else if (tag.equals("AlarmLocal")) {
            // As on the channels screen, the stored state is the opposite of isChecked.
            adapter.setChecked(channelNum, !isChecked);
            adapter.notifyDataSetChanged();
            AlarmStateCache.setChannelChecked(devSN, channelNum, !isChecked);
        }
    }

    @Override
    public void showHint() {
        Channel channel = ChannelManager.getInstance().getChannel(device.getSN(), channelNum);
        // A channel missing from ChannelManager counts as unsupported, which hides the bottom
        // layout.
        boolean isSupported = channel != null && ActivityNavigator.isVideoMotionEnabled(device, channel);
        if (isSupported) {
            videoMotionButton.setSelected(true);
            // The local-alarm row is shown and set only when the cache holds a state for this
            // channel.
            if (AlarmStateCache.hasLocalState(devSN, channelNum)) {
                bottomLayout.setVisibility(View.VISIBLE);
                boolean open = AlarmStateCache.isLocalEnabled(devSN, channelNum);
                alarmLocalButton.setSelected(open);
            }
            presenter.sendHumanDetect(devSN, channelNum, states);
        } else {
            videoMotionButton.setSelected(false);
            bottomLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setAlarmEnabled(boolean isOpen) {
        alarmLocalIcon.setSelected(isOpen);
    }

    @Override
    public void onSaveSuccess() {
        alarmLocalOn = true;
        // Only in single-channel mode with a cached count, the list is rebuilt from the cache.
        // Example: a count of 3 with only channel 1 checked gives rows 0, 1 and 2, with row 1
        // checked.
        if (!multiChannel && AlarmStateCache.isCached(devSN)) {
            int channelNum = AlarmStateCache.getChannelCount(devSN);
            List<Integer> c = new ArrayList<Integer>();
            for (int i = 0; i < channelNum; i++) {
                c.add(i);
            }
            adapter = new AlarmStateAdapter(this, c);
            channelList.setAdapter(adapter);
            for (int j = 0; j < channelNum; j++) {
                boolean isChecked = AlarmStateCache.isChannelChecked(devSN, j);
                adapter.setChecked(j, isChecked);
            }
        }
    }

    @Override
    public void setChannelState(String tag, boolean isOpen) {
        alarmLocalButton.setSelected(isOpen);
        // The cache entry is keyed by the given tag together with this screen's channel number.
        AlarmStateCache.setLocalEnabled(tag, channelNum, isOpen);
    }

    public void applyAlarmState(String result) {
        Map<String, List<Integer>> objMap = presenter.loadPushMap(device, result);
        if (objMap.size() > 0) {
            for (Map.Entry<String, List<Integer>> map : objMap.entrySet()) {
                // All three conditions are needed: the AlarmLocal entry, the switch being on, and
                // single-channel mode. Unchecking then covers every channel below the cached count
                // that is not in the list.
                if ("AlarmLocal".equals(map.getKey()) && alarmLocalOn && !multiChannel) {
                    List<Integer> list = map.getValue();
                    for (int i = 0; i < list.size(); i++) {
                        adapter.setChecked(list.get(i), true);
                        adapter.notifyDataSetChanged();
                        AlarmStateCache.setChannelChecked(devSN, list.get(i), true);
                    }
                    int chanelSize = AlarmStateCache.getChannelCount(devSN);
                    for (int j = 0; j < chanelSize; j++) {
                        if (!list.contains(j)) {
                            adapter.setChecked(j, false);
                            adapter.notifyDataSetChanged();
                            AlarmStateCache.setChannelChecked(devSN, j, false);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void showToast(String msg) {
        showMessage(msg);
    }

    @Override
    public void hideLoading() {
        hideProgress2();
    }

    @Override
    public void showErrorCode(int code) {
        handleCode(code);
    }

    @Override
    public void showResultCode(int result, int code) {
        showStatus(result, code);
    }

    @Override
    public void setRecordEnabled(boolean isOpen) {
        if (isOpen) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(LayoutRes.activity_alarm_message_detail);
        super.onCreate(savedInstanceState);
        initViews();
        initData();
        initTitle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
            // The presenter is released once and set to null, so a later callback does not reuse
            // it.
            presenter = null;
        }
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof AlarmLocalEvent && "alarmLocal".equals(event.getCode())) {
            setItemState(StringRes.alarm_local_loading, false);
            Bundle bundle = event.getBundle();
            // Missing bundle values fall back to false and channel 0.
            presenter.setAlarmLocal(bundle.getBoolean("isCancelPush", false), bundle.getInt("channelNum", 0));
        }
    }

    @Override
    public void refreshList() {
        showLoadingDialog("", false);
    }

    @Override
    public void setItemEnabled(int position, boolean isChecked) {
        setItemState(position, isChecked);
    }
}
