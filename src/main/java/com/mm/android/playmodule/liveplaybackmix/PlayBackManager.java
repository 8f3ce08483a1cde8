/*
 * Drives the playback day view for one channel: a DateSeekBar timeline, a RecyclerView of records
 * and a time label, for either cloud or device-local records. setRecordInfo is the entry point; it
 * resets the day range, then either replays a cached list for the channel and date or starts a
 * paged query. The RecordCallback subclasses of that query append each page to cloudRecords or
 * deviceRecords and call setRecords. setRecords and updateRecordBar turn the list into ClipRects
 * on the timeline and, through updateRecordList and applyRecordView, refresh the list, empty tip
 * and upgrade prompt. Timeline events come back through the SeekListener methods to seekToTime,
 * which finds the record at a time and tells the RecordPlaybackView to play it. The setters must
 * attach the calendar, seek bar, list and player before setRecordInfo, and release detaches them
 * all from the single shared instance.
 */
package com.mm.android.playmodule.liveplaybackmix;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.provider.ProviderLocator;

import com.lorreno.videoview.PlayerWindowControl;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RecordQuery;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.playmodule.ColorIds;
import com.mm.android.playmodule.PlayModuleResourceIds;
import com.mm.android.playmodule.PlayModuleResourceIds2;
import com.mm.android.playmodule.liveplaybackmix.adapter.RecordListAdapter;
import com.mm.android.playmodule.liveplaybackmix.entity.ClipRect;
import com.mm.android.playmodule.player2.RecordPlaybackView;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PlayBackManager implements DateSeekBar.SeekListener {
    /**
     * Shared by formatTime. release nulls it, and formatTime recreates it on the next call.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    /**
     * One Date reused by formatTime, which only resets its time on each call.
     */
    private Date date = new Date();
    /**
     * Package-visible so the record callbacks can read its range. It is null after release, and
     * the callbacks check for that.
     */
    DateSeekBar seekBar;
    /**
     * Time given to setRecordInfo. findRecordAt treats it as seconds and multiplies it by 1000.
     * The value 0 means no start time (hasValidStart), and -1 or -2 select the first record.
     */
    private long playTime = 0;
    /**
     * Handlers of the queries in flight. Each load cancels and replaces its handler, and the
     * paging callbacks send later pages to whatever handler is stored here.
     */
    ErrorHandler cloudCallback;
    ErrorHandler deviceCallback;
    /**
     * Cloud list cache. Each entry is a one-key map from channel uuid to a list of one-key maps
     * from date string to records, kept oldest first so removeFirst drops the oldest channel or
     * day.
     */
    private LinkedList<Map<String, LinkedList<Map<String, ArrayList<RecordInfo>>>>> cloudRecordMap = new LinkedList<>();
    private LinkedList<Map<String, LinkedList<Map<String, ArrayList<RecordInfo>>>>> deviceRecordMap = new LinkedList<>();
    /**
     * Pages of the day being shown accumulate here. setRecordInfo clears it before loading cloud
     * records, and callbacks append to it.
     */
    ArrayList<RecordInfo> cloudRecords = new ArrayList<>();
    ArrayList<RecordInfo> deviceRecords = new ArrayList<>();
    /**
     * Private copy of the selected day, read by resetDayRange and getDateString.
     */
    private Calendar calendar;
    private TextView timeText;
    private RecordPlaybackView controller;
    private RecyclerView recordList;
    /**
     * Midnight of the selected day. List clicks turn record start times into seek bar offsets from
     * it.
     */
    private Date dayStart;
    /**
     * resetDayRange gives both start fields the same midnight value. updateRecordBar compares them
     * with seekBar.getStartTime to detect a change of day.
     */
    private long cloudStartMillis;
    private long deviceStartMillis;
    /**
     * 23:59:59.000 of the selected day, the end of every first query.
     */
    private long dayEndMillis;

    /**
     * 设置正确的Seek/View/Move状态，确保用户能正确进行交互操作
     */
    private boolean seekPending = false;

    // 录像加载结束（完成或失败）的标志
    boolean loadFailed = false;
    private RecordListAdapter adapter;
    /**
     * Active list type. applyRecordView drops refreshes for the other type, and seekToTime and
     * jumpToRecord choose their list by it.
     */
    private RecordInfo.RecordType recordType;
    /**
     * Channel of the current setRecordInfo, read by the upgrade prompt's click handler.
     */
    private DHChannel channel;
    private SimpleDateFormat dateFormat;


    private PlayBackManager(){

    }

    /**
     * Holder idiom: the JVM initialises INSTANCE once, on the first getInstance call.
     */
    private static class SingletonHolder {
        private static final PlayBackManager INSTANCE = new PlayBackManager();

    }

    /**
     * Recreates the cache after release has nulled it.
     */
    private LinkedList<Map<String, LinkedList<Map<String, ArrayList<RecordInfo>>>>> getDeviceRecordMap() {
        if (deviceRecordMap == null) {
            deviceRecordMap = new LinkedList<>();
        }
        return deviceRecordMap;
    }

    /**
     * If several entries hold the uuid, the last one wins because the loop does not stop. Returns
     * the cached list itself, or null when the channel or day is missing.
     */
    private ArrayList<RecordInfo> findDeviceRecords(String uuid, String dayStr) {
        LinkedList<Map<String, LinkedList<Map<String, ArrayList<RecordInfo>>>>> maps = getDeviceRecordMap();
        LinkedList<Map<String, ArrayList<RecordInfo>>> recordMaps = null;
        for (int i = 0; i < maps.size(); i++) {
            if (maps.get(i).containsKey(uuid)) {
                recordMaps = maps.get(i).get(uuid);
            }
        }
        if (recordMaps == null) {
            return null;
        }
        for (int i = 0; i < recordMaps.size(); i++) {
            if (recordMaps.get(i).containsKey(dayStr)) {
                return recordMaps.get(i).get(dayStr);
            }
        }
        return null;
    }


    private ArrayList<RecordInfo> getCloudRecordList() {
        if (cloudRecords == null) {
            cloudRecords = new ArrayList<>();
        }
        return cloudRecords;
    }

    private ArrayList<RecordInfo> getDeviceRecordList() {
        if (deviceRecords == null) {
            deviceRecords = new ArrayList<>();
        }
        return deviceRecords;
    }

    public static PlayBackManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 是否显示公有云升级提示
     */
    private boolean shouldShowUpgrade(DHChannel channel, DHDevice device) {
        boolean supportUpgradePublicCloud = MediaPlayFuncSupportUtils.isPublicCloudSupported(channel, device);
        boolean cloudRecordEnabled = MediaPlayFuncSupportUtils.isCloudRecordEnabled();
        boolean shared = channel.isShared();
        // All four conditions must hold: the channel supports the public cloud upgrade, cloud
        // recording is enabled, the channel is not shared, and the cloud list is active.
        return supportUpgradePublicCloud && !shared && recordType == RecordInfo.RecordType.PublicCloud && cloudRecordEnabled;
    }

    /**
     * RecordCallback.processMessage drops every result unless this holds. Pages therefore land
     * only while the player is attached, has an activity and is fullscreen.
     */
    private boolean isPlayerReady() {
        if (controller == null) {
            return false;
        }
        if (controller.getActivity() == null) {
            return false;
        }
        return controller.isFullscreen();
    }

    /**
     * Both ends of the record count as inside, and a null record never matches.
     */
    private boolean isTimeInRecord(RecordInfo record, long time) {
        if (record == null) {
            return false;
        }
        // 时间在录像开始时间和结束时间之间，或等于开始时间或结束时间
        return (record.getEndTime() > time && record.getStartTime() < time)
                || time == record.getStartTime() || time == record.getEndTime();
    }

    /**
     * 播放指定时间的录像
     * @param time 需要显示的时间
     */
    private void showRecordAtTime(long time, List<RecordInfo> records, long startMillis, boolean seek) {
        // Callers pass hasValidStart(playTime) as seek, so a playTime of 0 shows nothing.
        if (controller == null || !seek) {
            return;
        }
        // One-slot array used as an out parameter. findRecordAt writes the position to play into
        // it, and it stays 0 when no position is found.
        long[] value = new long[1];
        RecordInfo record = findRecordAt(records, time, value, startMillis);
        controller.showRecordInfo(record, value[0]);
        selectRecord(records, record);
    }

    /**
     * 滚动录像列表到指定项
     */
    private void scrollRecordListTo(int index){
        if (recordList != null) {
            recordList.scrollToPosition(index);
        }
    }

    /**
     * 加载设备录像
     */
    private void loadDeviceRecords(final DHChannel channel, long start, long end, final String uuid, final String channelId) {
        // Cancelling first keeps pages of an earlier query out of the new list.
        cancelCallback(deviceCallback);
        // DeviceRecordCallback builds the later pages from the last record of each full page.
        deviceCallback = new DeviceRecordCallback(this, channel, uuid, channelId, end, start);
        if (MediaPlayFuncSupportUtils.isFunctionSupported(channel, DHDevice.Function.localVideoRecord)) {
            // The spinner appears only while the list is empty, so paging on top of existing
            // records does not flash it.
            if (recordList != null && (deviceRecords == null || deviceRecords.size() == 0)) {
                ((ViewGroup) recordList.getParent()).findViewById(PlayModuleResourceIds.loadingViewId).setVisibility(View.VISIBLE);
                ((ViewGroup) recordList.getParent()).findViewById(PlayModuleResourceIds.emptyTipViewId).setVisibility(View.GONE);
            }
            RecordQuery query = new RecordQuery();
            query.setDeviceSn(uuid);
            query.setChannelId(Integer.valueOf(channelId));
            query.setStartTime(start);
            query.setEndTime(end);
            // The first page covers the whole day with at most 30 records.
            query.setPageSize(30);
            query.setMaxRecords(30);
            query.setEventType(RecordInfo.RecordEventType.All.getDescription());
            ProviderLocator.getRecordProvider().queryLocalRecords(query, deviceCallback);
        } else {
            cacheDeviceRecords(channel.getUuid(), getDateString(), deviceRecords);
            refreshRecordView(channel, Boolean.TRUE, RecordInfo.RecordType.DeviceLocal);
            if (controller != null) {
                controller.showRecordInfo(null, 0L);
            }
        }
    }

    /**
     * 加载云录像
     */
    private void loadCloudRecords(final DHChannel channel, final long start, long end, final String uuid, final String channelId) {
        cancelCallback(cloudCallback);
        // Only the day start is passed, because cloud pages move their end backward.
        cloudCallback = new CloudRecordCallback(this, channel, uuid, channelId, start);
        // Either function is enough to allow cloud queries.
        if (MediaPlayFuncSupportUtils.isFunctionSupported(channel, DHDevice.Function.videoRecord)
                || MediaPlayFuncSupportUtils.isFunctionSupported(channel, DHDevice.Function.cloudRecordManage)) {
            if (recordList != null && (cloudRecords == null || cloudRecords.size() == 0)) {
                ((ViewGroup) recordList.getParent()).findViewById(PlayModuleResourceIds.loadingViewId).setVisibility(View.VISIBLE);
                ((ViewGroup) recordList.getParent()).findViewById(PlayModuleResourceIds.emptyTipViewId).setVisibility(View.GONE);
            }
            RecordQuery query = new RecordQuery();
            query.setDeviceSn(uuid);
            query.setChannelId(Integer.valueOf(channelId));
            // The first cloud page spans the whole day; CloudRecordCallback narrows the end for
            // later pages.
            query.setStartTime(start);
            query.setEndTime(end);
            query.setStartId(-1L);
            query.setPageSize(30);

            query.setCloudEventType(RecordInfo.RecordEventType.CloudAll.getDescription());
            query.setEventType(RecordInfo.RecordEventType.CloudAll.getDescription());
            ProviderLocator.getRecordProvider().queryCloudRecords(query, cloudCallback);
        } else {
            cacheCloudRecords(channel.getUuid(), getDateString(), cloudRecords);
            refreshRecordView(channel, Boolean.TRUE, RecordInfo.RecordType.PublicCloud);
            if (controller != null) {
                controller.showRecordInfo(null, 0L);
            }
        }
    }

    /**
     * 检索包含该时间点的录像
     */
    private RecordInfo findRecordAt(List<RecordInfo> records, long time, long[] value, long startMillis) {
        // 确认记录列表中的开始时间和结束时间范围
        RecordInfo first = null;
        // These defaults form an empty range that only matters when records is empty.
        long begin = dayEndMillis;
        long end = startMillis;
        if (records != null && records.size() > 0) {
            first = records.get(0);
            begin = first.getStartTime();
            end = records.get(records.size() - 1).getEndTime();
            // A first record starting after the last one ends means the list runs backward in
            // time, as cloud paging builds it. The range is then rebuilt and first becomes the
            // earliest record. Example: records 10:00–10:30 then 08:00–08:20 give begin 08:00 and
            // end 10:30, with first being 08:00–08:20.
            if (begin > end) {
                first = records.get(records.size() - 1);
                begin = first.getStartTime();
                end = records.get(0).getEndTime();
            }
        }

        // 特殊时间值时返回第一段录像
        if (time == -2L || time == -1L) {
            return first;
        } else if (records != null && records.size() != 0){
            // 检查指定的时间是否在录像开始时间之前
            time *= 1000;
            // A time before all recordings returns the earliest record and leaves value[0]
            // untouched.
            if (time < begin) {
                return first;
            }

            // 检查指定的时间是否在录像结束时间之后
            if (time > end) {
                return null;
            }

            // 检索包含该时间点的录像
            long off = this.dayEndMillis;
            RecordInfo nearRecord = null;
            for (RecordInfo record : records) {
                // Both ends are inclusive, and playback starts at the requested time itself.
                if (record.getStartTime() - time <= 0 && record.getEndTime() - time >= 0) {
                    value[0] = time;
                    return record;
                } else {
                    // Otherwise the record starting soonest after time is remembered, and playback
                    // would start at its start. Example: time 10:00:00 with records 09:00–09:30
                    // and 10:05–10:20 gives the second record and value[0] = 10:05:00.
                    long offset = record.getStartTime() - time;
                    if (offset < off && offset >= 0) {
                        value[0] = record.getStartTime();
                        nearRecord = record;
                        off = offset;
                    }
                }

            }
            // null when no record starts at or after the requested time.
            if (nearRecord == null || nearRecord.getEndTime() < time) {
                return null;
            }
            return nearRecord;
        } else {
            return null;
        }
    }

    /**
     * 更新录像列表
     */
    private void refreshRecordView(DHChannel channel, boolean show, RecordInfo.RecordType type) {
        // The error code -1 matches no special text.
        applyRecordView(channel, show, type, -1);
    }

    private void applyRecordView(DHChannel channel, boolean show, RecordInfo.RecordType type, int errCode) {
        // Nothing to update before setRecyclerView or after release.
        if (recordList == null) {
            return;
        }
        // 加载指示
        ((ViewGroup) recordList.getParent()).findViewById(PlayModuleResourceIds.loadingViewId).setVisibility(View.GONE);

        // 刷新录像列表和空提示
        if (type != recordType) {
            // 可能已经用户已经切换了录像类型 需要放弃刷新UI
            return;
        }

        // The device is looked up by the channel's device id in the device cache.
        // shouldShowUpgrade and isRecordUnsupported both use it.
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDeviceBySn(channel.getDeviceId());

        // show means there are no records to list. In that case the upgrade prompt, when it
        // applies, replaces both the list and the empty tip.
        if (show && shouldShowUpgrade(channel, device)) {
            ((ViewGroup) recordList.getParent()).findViewById(PlayModuleResourceIds.emptyTipViewId).setVisibility(View.GONE);
            recordList.setVisibility(View.GONE);
            // 显示公有云升级提示
            ((ViewGroup) recordList.getParent().getParent()).findViewById(PlayModuleResourceIds.upgradeViewId)
                    .setVisibility(View.VISIBLE);
            ((ViewGroup) recordList.getParent().getParent()).findViewById(PlayModuleResourceIds.upgradeViewId)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(controller == null){
                               return;
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("CHANNEL_UUID", PlayBackManager.this.channel.getUuid());
                            bundle.putString("DEVICE_SNCODE", PlayBackManager.this.channel.getDeviceId());
                            // A channel index that does not parse falls back to 0 and is logged.
                            try {
                                bundle.putInt("CHANNEL_INDEX", PlayBackManager.this.channel.getChannelIdInterValue());
                            } catch (NumberFormatException e) {
                                bundle.putInt("CHANNEL_INDEX", 0);
                                Logger2.error("channelIndexerror", "channel_Index_error");
                            }
                            bundle.putInt("request_code", 520); // 给activity一个标示
                            ProviderLocator.getAppProvider().startActivityWithBundle(PlayBackManager.this.controller.getActivity(), bundle);
                        }
                    });
        } else {
            ((ViewGroup) recordList.getParent()).findViewById(PlayModuleResourceIds.emptyTipViewId).setVisibility(show ? View.VISIBLE : View.GONE);
            // Even with records, the list stays hidden for device-local records, which appear only
            // on the timeline. updateRecordList likewise never fills the adapter for them.
            recordList.setVisibility(show ? View.GONE : (type == RecordInfo.RecordType.DeviceLocal ? View.GONE : View.VISIBLE));
            if (show) {
                ((ViewGroup) recordList.getParent().getParent()).findViewById(PlayModuleResourceIds.upgradeViewId)
                        .setVisibility(View.GONE);
                // Text priority: an unsupported record type first, then error code 14009 on
                // device-local records, then the generic no-record tip.
                if (MediaPlayFuncSupportUtils.isRecordUnsupported(channel, device, type)) {
                    ((TextView) ((ViewGroup) recordList.getParent()).findViewById(PlayModuleResourceIds.emptyTipViewId)).setText(PlayModuleResourceIds2.live_play_video_record_not_support);
                } else if ((type == RecordInfo.RecordType.DeviceLocal) && errCode == 14009) {
                    ((TextView) ((ViewGroup) recordList.getParent()).findViewById(PlayModuleResourceIds.emptyTipViewId)).setText(PlayModuleResourceIds2.packet_over_3mb);
                } else {
                    ((TextView) ((ViewGroup) recordList.getParent()).findViewById(PlayModuleResourceIds.emptyTipViewId)).setText(PlayModuleResourceIds2.live_play_no_record_tip);
                }
            } else {
                // 或许显示了公有云不可用提示，显示录像，需要把不可用提示隐藏掉。
                ((ViewGroup) recordList.getParent().getParent()).findViewById(PlayModuleResourceIds.upgradeViewId)
                        .setVisibility(View.GONE);
            }
        }

    }

    /**
     * 选中指定录像项
     */
    private void selectRecord(List<RecordInfo> records, RecordInfo record) {
        // A null record leaves the current highlight unchanged.
        if (record == null) {
            return;
        }
        if (adapter != null && records != null && records.size() > 0) {
            for (int i = 0; i <= records.size() - 1; i++) {
                // Records are matched by id. The adapter is asked for its own index of the match,
                // which is used for both scrolling and highlighting.
                if (records.get(i).getId() == record.getId()) {
                    final int recordIndex = adapter.indexOfRecord(records.get(i));
                    scrollRecordListTo(recordIndex);
                    highlightRecord(recordIndex);
                    return;
                }
            }
        }

        // No adapter, no records or no match clears the highlight.
        highlightRecord(-1);
    }

    /**
     * 跳转到指定时间
     */
    private void seekToTime(long time) {
        // 选择正确的日期录像列表以及开始时间点
        RecordInfo.RecordType type = recordType;
        // The list and day start are chosen by the active record type.
        ArrayList<RecordInfo> records = (type == RecordInfo.RecordType.PublicCloud) ? cloudRecords : deviceRecords;
        long startMillis = (type == RecordInfo.RecordType.PublicCloud) ? cloudStartMillis : deviceStartMillis;


        if (controller != null) {
            // 确认指定的时间处于哪一个录像区间
            long value[] = new long[1];

            RecordInfo record = findRecordAt(records, time, value, startMillis);
            // seekPending is set only when a record was found, so an empty seek does not block the
            // later end-of-load jump.
            if (record != null) {
                // 确认存在播放录像则暂停刷新状态
                seekPending = true;
                controller.hideProgress();
            }

            // 播放指定时间的录像
            controller.showRecordInfo(record, value[0]);

            // 选择匹配的录像条目
            selectRecord(records, record);
        }
    }

    /**
     * setRecords always passes -1 as the error code.
     */
    final void setRecords(final DHChannel channel, final ArrayList<RecordInfo> records,
                          final RecordInfo.RecordType type, final boolean isCache) {
        // 显示或隐藏空提示
        updateRecordBar(channel, records, type, isCache, -1);
    }

    /**
     * synchronized on the manager, so two redraws never interleave. seekBar must be non-null: the
     * callbacks check it, and setRecordInfo returns early without it.
     */
    final synchronized void updateRecordBar(final DHChannel channel, final List<RecordInfo> records, final RecordInfo.RecordType type,
                                            final boolean isCache, final int errCode) {
        // The day start is chosen by the record type of the list being drawn, not by the active
        // type.
        long startMillis = (type == RecordInfo.RecordType.PublicCloud) ? cloudStartMillis : deviceStartMillis;
        // 刷新录像切片
        if (records == null || records.size() == 0 || seekBar.getStartTime() != startMillis) {
            // 重设时间轴录像切片
            if (seekBar.getClipRectCounts() == 0 && !isCache) {
                showRecordAtTime(playTime, records, startMillis, hasValidStart(playTime, type));
            }
            updateRecordList(channel, records, startMillis, type, errCode);
            return;
        }

        // 选择记录的颜色
        int color = seekBar.getResources().getColor(ColorIds.normalColorId);
        int abnormalColor = seekBar.getResources().getColor(ColorIds.abnormalColorId);

        // 添加录像到录像切片集
        ArrayList<ClipRect> clips = new ArrayList<>();
        for (RecordInfo info : records) {
            // Building stops at the first record whose type differs from the active one, so only
            // the leading records of the active type are drawn.
            if (info.getType() != recordType) {

                break;
            } else {
                // Every event type other than DeviceNormal is drawn in the abnormal color.
                int abnormal = (info.getEventType() != RecordInfo.RecordEventType.DeviceNormal) ? 1 : 0;
                // Clip bounds are seconds from day start. Example: a record from 01:00:00 to
                // 01:10:00 gives 3600 to 4200.
                ClipRect clip = new ClipRect(
                        (info.getStartTime() - startMillis) / 1000,
                        (info.getEndTime() - startMillis) / 1000,
                        abnormal,
                        abnormal != 0 ? abnormalColor : color);
                clips.add(clip);
            }
        }

        updateRecordList(channel, records, startMillis, type, errCode);

        // The clip count is read before setClipRects below, so it reflects earlier pages. The jump
        // to playTime happens only while loadFailed marks the end of loading, no user seek is
        // pending, and the list is not from the cache.
        if (seekBar.getClipRectCounts() > 0 && !seekPending && loadFailed && !isCache) {
            // 重设时间轴录像切片
            showRecordAtTime(playTime, records, startMillis, hasValidStart(playTime, type));
            controller.resetView();
        }
        // 设置切片
        this.seekBar.setClipRects(clips);
    }


    private void updateRecordList(DHChannel channel, List<RecordInfo> records, long startMillis, RecordInfo.RecordType type, int errCode) {
        //没有录像或者跨天的情况下需要刷新录像列表，显示没录像的提示图片
        if (records == null || records.size() == 0) {
            applyRecordView(channel, true, type, errCode);
        } else if (seekBar != null && seekBar.getStartTime() != startMillis) {
            applyRecordView(channel, records.size() <= 0, type, errCode);
        } else {
            applyRecordView(channel, records.size() <= 0, type, errCode);
            //过滤本地录像列表
            if (type == RecordInfo.RecordType.DeviceLocal) {
                return;
            }
            // The adapter is created on the first cloud list and reused through setRecords
            // afterwards. It is attached to recordList only if that list exists.
            if (adapter == null) {
                adapter = new RecordListAdapter(records);
                adapter.setItemClickListener(new RecordListAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        // Positions outside the adapter are ignored.
                        if (adapter.getItemCount() == 0 || position >= adapter.getItemCount() || position < 0) {
                            return;
                        }
                        //由用户切换时间的方式
                        if (controller != null) {
                            // Progress is in seconds from day start. Example: a record starting at
                            // 08:30:00 on that day gives 30600.
                            seekBar.setProgress(adapter.getRecord(position).getStartTime() / 1000 - dayStart.getTime() / 1000);
                            timeText.setText(formatTime(adapter.getRecord(position).getStartTime()));
                            long value[] = new long[1];
                            RecordInfo record = adapter.getRecord(position);
                            if (isTimeInRecord(record, adapter.getRecord(position).getStartTime())) {
                                controller.showRecordInfo(record, record.getStartTime());
                                // 将列表滚动到当前选择项
                                if (recordList != null) {
                                    recordList.scrollToPosition(position);
                                }
                                highlightRecord(position);
                            } else {
                                controller.showRecordInfo(null, value[0]);
                                highlightRecord(-1);
                            }
                        }
                    }
                });
                if (recordList != null) {
                    recordList.setAdapter(adapter);
                }
            } else {
                adapter.setRecords(records);
            }
            // The channel's device id is passed as the adapter's selected name.
            adapter.setSelectedName(channel.getDeviceId());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A copy is stored so later appends to cloudRecords do not change the cache. A null list is
     * cached as empty.
     */
    final void cacheCloudRecords(String uuid, String dayStr, ArrayList<RecordInfo> records) {
        ArrayList<RecordInfo> recordList = new ArrayList<>();
        if (records != null) {
            recordList.addAll(records);
        }

        LinkedList<Map<String, ArrayList<RecordInfo>>> recordMaps = null;
        LinkedList<Map<String, LinkedList<Map<String, ArrayList<RecordInfo>>>>> maps = getCloudRecordMap();
        // If several entries hold the uuid, the last one wins.
        for (int i = 0; i < maps.size(); i++) {
            if (maps.get(i).containsKey(uuid)) {
                recordMaps = maps.get(i).get(uuid);
            }
        }
        if (recordMaps != null) {
            int index = -1;
            for (int i = 0; i < recordMaps.size(); i++) {
                if (recordMaps.get(i).containsKey(dayStr)) {
                    index = i;
                    break;
                }
            }
            // An existing day is replaced in place without changing its position in the eviction
            // order.
            if (index > -1) {
                recordMaps.get(index).put(dayStr, recordList);
                return;
            } else {
                Map<String, ArrayList<RecordInfo>> newRecordMap = new HashMap<>();
                newRecordMap.put(dayStr, recordList);
                recordMaps.add(newRecordMap);
                // Each channel keeps at most 7 days, so adding an 8th new day drops the oldest.
                if (recordMaps.size() > 7) {
                    recordMaps.removeFirst();
                }
            }
        } else {
            recordMaps = new LinkedList<>();
            Map<String, ArrayList<RecordInfo>> newRecordMap = new HashMap<>();
            newRecordMap.put(dayStr, recordList);
            recordMaps.add(newRecordMap);

            Map<String, LinkedList<Map<String, ArrayList<RecordInfo>>>> deviceRecordMaps = new HashMap<>();
            deviceRecordMaps.put(uuid, recordMaps);
            maps.add(deviceRecordMaps);
            // At most 8 channels are kept, so a ninth drops the oldest.
            if (maps.size() > 8) {
                maps.removeFirst();
            }
        }
    }

    /**
     * Same copying, lookup and limits as cacheCloudRecords, applied to the device cache.
     */
    final void cacheDeviceRecords(String uuid, String dayStr, ArrayList<RecordInfo> records) {
        ArrayList<RecordInfo> recordList = new ArrayList<>();
        if (records != null) {
            recordList.addAll(records);
        }
        LinkedList<Map<String, ArrayList<RecordInfo>>> recordMaps = null;
        LinkedList<Map<String, LinkedList<Map<String, ArrayList<RecordInfo>>>>> maps = getDeviceRecordMap();
        for (int i = 0; i < maps.size(); i++) {
            if (maps.get(i).containsKey(uuid)) {
                recordMaps = maps.get(i).get(uuid);
            }
        }
        if (recordMaps != null) {
            int index = -1;
            for (int i = 0; i < recordMaps.size(); i++) {
                if (recordMaps.get(i).containsKey(dayStr)) {
                    index = i;
                    break;
                }
            }
            if (index > -1) {
                recordMaps.get(index).put(dayStr, recordList);
                return;
            } else {
                Map<String, ArrayList<RecordInfo>> newRecordMap = new HashMap<>();
                newRecordMap.put(dayStr, recordList);
                recordMaps.add(newRecordMap);
                if (recordMaps.size() > 7) {
                    recordMaps.removeFirst();
                }
            }
        } else {
            recordMaps = new LinkedList<>();
            Map<String, ArrayList<RecordInfo>> newRecordMap = new HashMap<>();
            newRecordMap.put(dayStr, recordList);
            recordMaps.add(newRecordMap);

            Map<String, LinkedList<Map<String, ArrayList<RecordInfo>>>> deviceRecordMaps = new HashMap<>();
            deviceRecordMaps.put(uuid, recordMaps);
            maps.add(deviceRecordMaps);
            if (maps.size() > 8) {
                maps.removeFirst();
            }
        }
    }

    /**
     * 释放回调处理器
     */
    private void releaseCallbacks() {
        // Both handlers are cancelled and nulled so the next load starts without leftovers.
        if (cloudCallback != null) {
            cloudCallback.cancel();
            cloudCallback = null;
        }
        if (deviceCallback != null) {
            deviceCallback.cancel();
            deviceCallback = null;
        }
    }

    /**
     * 取消指定异步回调
     */
    private void cancelCallback(ErrorHandler callback) {
        // Cancels the handler but keeps the reference; the callers overwrite the field right
        // after.
        if (callback != null) {
            callback.cancel();
        }
    }

    /**
     * Recreates the cache after release has nulled it.
     */
    private LinkedList<Map<String, LinkedList<Map<String, ArrayList<RecordInfo>>>>> getCloudRecordMap() {
        if (cloudRecordMap == null) {
            cloudRecordMap = new LinkedList<>();
        }
        return cloudRecordMap;
    }

    /**
     * Same lookup as findDeviceRecords, on the cloud cache, returning the cached list itself.
     */
    private ArrayList<RecordInfo> findCloudRecords(String uuid, String dayStr) {
        LinkedList<Map<String, LinkedList<Map<String, ArrayList<RecordInfo>>>>> maps = getCloudRecordMap();
        LinkedList<Map<String, ArrayList<RecordInfo>>> recordMaps = null;
        for (int i = 0; i < maps.size(); i++) {
            if (maps.get(i).containsKey(uuid)) {
                recordMaps = maps.get(i).get(uuid);
            }
        }
        if (recordMaps == null) {
            return null;
        }
        for (int i = 0; i < recordMaps.size(); i++) {
            if (recordMaps.get(i).containsKey(dayStr)) {
                return recordMaps.get(i).get(dayStr);
            }
        }
        return null;

    }


    /**
     * 根据列表项索引高亮录像
     */
    public void highlightRecord(int position) {
        // selectRecord passes -1 here when nothing matches.
        if (adapter != null) {
            adapter.setSelectedIndex(position);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Day key of the caches; it needs setCalendar first. setRecordInfo looks up with its dateStr
     * argument but stores under this value, so callers must pass the same yyyy/MM/dd form to get
     * cache hits.
     */
    public String getDateString() {

        return formatDate(calendar);
    }

    public String formatDate(Calendar date) {
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        }
        return dateFormat.format(date.getTime());
    }

    /**
     * 查询指定录像之前的最近的一段录像
     */
    public RecordInfo getPreviousCloudRecord(long id) {
        if (cloudRecords == null || cloudRecords.size() == 0) {
            return null;
        }
        int recordCount = cloudRecords.size();
        // Returns and highlights the entry before the one with this id, in list order. Returns
        // null when that id is first or missing.
        for (int i = 0; i < recordCount; i++) {
            if (cloudRecords.get(i).getId() == id) {
                if (i > 0) {
                    RecordInfo record = cloudRecords.get(i - 1);
                    selectRecord(cloudRecords, record);
                    return record;
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    public RecordInfo getNextDeviceRecord(long endTime) {
        if (deviceRecords == null || deviceRecords.size() == 0) {
            return null;
        }
        int recordCount = deviceRecords.size();
        for (int i = 0; i < recordCount; i++) {
            RecordInfo recordInfo = deviceRecords.get(i);
            // Matches a record ending exactly at endTime whose event type is none of the six
            // listed.
            if (recordInfo.getEndTime() == endTime && recordInfo.getEventType() != RecordInfo.RecordEventType.DeviceDetect && recordInfo.getEventType() != RecordInfo.RecordEventType.DeviceEvent
                    && recordInfo.getEventType() != RecordInfo.RecordEventType.DeviceHeaderDetect && recordInfo.getEventType() != RecordInfo.RecordEventType.DeviceHuman
                    && recordInfo.getEventType() != RecordInfo.RecordEventType.SaasDeviceAll && recordInfo.getEventType() != RecordInfo.RecordEventType.DeviceAll) {
                // Returns the next record after it that passes the same event type test, or null
                // when the match is the last entry.
                if (i + 1 < recordCount) {
                    return findNextNormalRecord(i + 1, recordCount);
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * 在时间轴上查询指定时间点的录像
     */
    @Override
    public void onProgressChanged(DateSeekBar seekBar, long time, int progress) {
        // The time from the seek bar goes straight to seekToTime, which expects seconds.
        seekToTime(time);
    }

    public String formatTime(long time) {
        if (timeFormat == null) {
            timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        }
        // date is recreated if it was nulled.
        if (date == null) {
            date = new Date(time);
        }
        date.setTime(time);
        return timeFormat.format(date);
    }

    /**
     * 查找下一个普通录像
     */
    private RecordInfo findNextNormalRecord(int i, int recordCount) {
        // Returns and highlights the first record from index i whose event type is none of the six
        // listed.
        for (int index = i; index < recordCount; index++) {
            RecordInfo recordInfo = deviceRecords.get(index);
            if (recordInfo.getEventType() != RecordInfo.RecordEventType.DeviceDetect && recordInfo.getEventType() != RecordInfo.RecordEventType.DeviceEvent
                    && recordInfo.getEventType() != RecordInfo.RecordEventType.DeviceHeaderDetect && recordInfo.getEventType() != RecordInfo.RecordEventType.DeviceHuman
                    && recordInfo.getEventType() != RecordInfo.RecordEventType.SaasDeviceAll && recordInfo.getEventType() != RecordInfo.RecordEventType.DeviceAll) {
                selectRecord(deviceRecords, recordInfo);
                return recordInfo;
            }
        }
        return null;
    }

    private boolean hasValidStart(long playTime, RecordInfo.RecordType type) {
        // Only a playTime of 0 counts as no start time.
        return !(playTime == 0);
    }

    public void setRecordInfo(String dateStr, DHChannel channel, long time, RecordInfo.RecordType type, boolean isPlaying) {
        this.playTime = time;
        this.channel = channel;
        // Runs before the null checks, so any call drops old queries even when it returns early.
        releaseCallbacks();
        if (this.channel == null) {
            return;
        }

        if (seekBar == null) {
            return;
        }

        // Set before loading so applyRecordView's type filter accepts the redraws that follow.
        recordType = type;

        seekBar.reset();

        // playTime -1 or -2 clears seekPending, so the end-of-load jump can happen again.
        if (time == -2L || time == -1L) {
            if (seekPending) {
                seekPending = false;
            }
        }
        // Must precede the loads, which read cloudStartMillis, deviceStartMillis and dayEndMillis.
        // It also requires setCalendar to have been called.
        resetDayRange();

        ((ViewGroup) recordList.getParent().getParent()).findViewById(PlayModuleResourceIds.upgradeViewId).setVisibility(View.GONE);

        // 100 ms later, the timeline scale stored per window by onScaleChanged is restored,
        // defaulting to 6 and storing that value. For today, with playTime 0 and playback running,
        // an empty time label gets the current time.
        seekBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (seekBar != null && controller != null && controller.getVideoView() != null) {
                    PlayerWindowControl videoView = controller.getVideoView();
                    Float dateSeekBarScale = (Float) videoView.getSerializableProperty(videoView.getSelectedWinID(), "MEDIA_PLAY_DATA_SEEK_BAR_SCALE");
                    Logger2.debug("PlayBackManager_tag","dateSeekBarScale=="+dateSeekBarScale);
                    if (dateSeekBarScale == null) {
                        dateSeekBarScale = 6f;
                        videoView.setSerializableProperty(videoView.getSelectedWinID(),"MEDIA_PLAY_DATA_SEEK_BAR_SCALE",dateSeekBarScale);
                    }
                    seekBar.setScale(dateSeekBarScale);
                    //数据初始化的时候刷新时间显示
                    if (DateUtils.isToday(calendar) && playTime == 0 && isPlaying) {
                        long currentTimeMillis = System.currentTimeMillis();
                        if (TextUtils.isEmpty(timeText.getText().toString())) {
                            timeText.setText(formatTime(currentTimeMillis));
                        }
                    }
                }
            }
        }, 100);

        String uuid = this.channel.getUuid();
        // Queries run only while a player with a video view is attached.
        if (this.controller != null && this.controller.getVideoView() != null) {
            if (recordType == RecordInfo.RecordType.PublicCloud) {
                getCloudRecordList().clear();
                ArrayList<RecordInfo> cloudRecordList = findCloudRecords(uuid, dateStr);
                Logger2.debug("PlayBackManager_tag", "initRecordsDate: " + (cloudRecordList == null ? "cloudRecordList == null" : cloudRecordList.size()));
                // An empty cached list counts as a miss and is queried again.
                boolean loadCloudRecord = cloudRecordList == null || cloudRecordList.size() == 0;
                if (cloudCallback != null) {
                    cloudCallback.cancel();
                    cloudCallback = null;
                }
                if (loadCloudRecord){
                    // The channel's device id is passed as the uuid parameter, which becomes the
                    // query's device serial.
                    loadCloudRecords(channel, cloudStartMillis, dayEndMillis,channel.getDeviceId(),channel.getChannelId());
                }else{
                    // On a cache hit the tip is hidden, the list is copied into cloudRecords, and
                    // it is drawn with isCache true so the end-of-load jump is skipped. The list
                    // is stored again under getDateString, then the jump to playTime is made
                    // explicitly.
                    refreshRecordView(channel, Boolean.FALSE, RecordInfo.RecordType.PublicCloud);
                    cloudRecords.addAll(cloudRecordList);
                    setRecords(channel,cloudRecordList, recordType, Boolean.TRUE);
                    cacheCloudRecords(channel.getUuid(),getDateString(),cloudRecords);
                    showRecordAtTime(playTime, cloudRecordList, cloudStartMillis, hasValidStart(playTime, recordType));
                }
            } else if (recordType == RecordInfo.RecordType.DeviceLocal) {
                getDeviceRecordList().clear();
                ArrayList<RecordInfo> deviceRecordList = findDeviceRecords(uuid, dateStr);
                Logger2.debug("PlayBackManager_tag", "initRecordsDate: " + (deviceRecordList == null ? "deviceRecordList == null" : deviceRecordList.size()));
                boolean loadDeviceRecord = (deviceRecordList == null || deviceRecordList.size() == 0);
                if (cloudCallback != null) {
                    cloudCallback.cancel();
                    cloudCallback = null;
                }
                if (loadDeviceRecord) {
                    // On a miss the empty tip shows at once. If the channel supports local
                    // recording, loadDeviceRecords then swaps it for the spinner while the list is
                    // empty.
                    refreshRecordView(channel, Boolean.TRUE, RecordInfo.RecordType.DeviceLocal);
                    loadDeviceRecords(channel, deviceStartMillis, dayEndMillis,channel.getDeviceId(),channel.getChannelId());
                }else{
                    // Cache hit for device records follows the same steps as the cloud branch
                    // above.
                    refreshRecordView(channel, Boolean.FALSE, RecordInfo.RecordType.DeviceLocal);
                    deviceRecords.addAll(deviceRecordList);
                    setRecords(channel,deviceRecordList, recordType, Boolean.TRUE);
                    cacheDeviceRecords(channel.getUuid(),getDateString(),deviceRecords);
                    showRecordAtTime(playTime, deviceRecordList, deviceStartMillis, hasValidStart(playTime, recordType));
                }
            }
        }
    }

    public boolean isRecordTypeMatch(boolean isCloudRecord) {
        RecordInfo.RecordType cloudType = RecordInfo.RecordType.PublicCloud;
        // Returns false for any type other than these two.
        return (cloudType == recordType && isCloudRecord)
                || (RecordInfo.RecordType.DeviceLocal == recordType && !isCloudRecord);
    }

    @Override
    public void onScaleChanged(DateSeekBar dateSeekBar, float scale) {
        // The scale is saved per selected window, and setRecordInfo reads it back.
        if (controller != null && controller.getVideoView() != null) {
            controller.getVideoView().setSerializableProperty(controller.getVideoView().getSelectedWinID(), "MEDIA_PLAY_DATA_SEEK_BAR_SCALE", scale);
        }
    }

    @Override
    public void onScaleFinished(DateSeekBar dateSeekBar, float scale, float scale1) {
        if (controller != null) {
            controller.setPlayingState(false, false);
        }
    }

    public void setRecyclerView(RecyclerView recordList) {
        this.recordList = recordList;
    }

    @Override
    public void onTouchEnd(DateSeekBar dateSeekBar) {
        if (controller != null) {
            controller.setPlayingState(false, false);
        }
    }

    public void setCalendar(Calendar calendar) {
        // A clone, so later changes to the caller's Calendar do not move the selected day.
        this.calendar = (Calendar) calendar.clone();
    }

    public void setSeekBar(DateSeekBar seekBar) {
        this.seekBar = seekBar;
        // Registers this manager for seek bar events; release unregisters it.
        this.seekBar.setOnSeekBarChangeListener(this);
    }

    public void setTimeText(TextView timeText) {
        this.timeText = timeText;
    }

    public void setPlayer(RecordPlaybackView controller) {
        this.controller = controller;
    }

    public void jumpToRecord(RecordInfo recordInfo) {
        if (recordInfo == null) {
            //当前无录像中
            highlightRecord(-1);
        } else {
            selectRecord(recordType == RecordInfo.RecordType.PublicCloud ? cloudRecords : deviceRecords, recordInfo);
            // Progress is in seconds from the seek bar's start date. Example: a record starting at
            // 08:30:00 that day gives 30600.
            seekBar.setProgress(recordInfo.getStartTime() / 1000 - seekBar.getStartDate().getTime() / 1000);
            if (timeText != null) {
                timeText.setText(formatTime(recordInfo.getStartTime()));
            }
        }
    }


    @Override
    public void onTouchStart(DateSeekBar seekBar) {
        if (controller != null) {
            controller.setPlayingState(false, true);
        }
    }

    @SuppressLint("WrongConstant")
    public void resetDayRange() {
        // 获取当前设置的日期
        Calendar cal = (Calendar) calendar.clone();

        // 设置当前日期的起始点到当日0:00
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        // The seek bar and both start fields get midnight of the selected day.
        dayStart = cal.getTime();
        seekBar.setStartDate(dayStart);
        // 设置录像同步的开始时间
        cloudStartMillis = cal.getTimeInMillis();
        deviceStartMillis = cal.getTimeInMillis();

        // 设置当前日期的结束点到当日23:59:59
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        // On a 24-hour day the end lands 86,399,000 ms after the start.
        cal.set(Calendar.MILLISECOND, 0);

        // 设置录像查询的结束时间
        dayEndMillis = cal.getTimeInMillis();
    }

    @Override
    public void onProgressPreview(DateSeekBar seekBar, long time, float progress, float progress1) {
        // Only the label is updated here; seeking happens in onProgressChanged.
        if (timeText != null) {
            timeText.setText(formatTime(time));
        }
    }

    public void setAdapterDeviceId(String selectedName){
        if (adapter != null) {
            adapter.setSelectedName(selectedName);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * After release the shared instance needs its setters called again before setRecordInfo. The
     * caches are dropped and recreated empty on demand.
     */
    public void release() {
        releaseCallbacks();
        channel = null;
        if (timeFormat != null) {
            timeFormat = null;
        }
        if (cloudRecords != null) {
            cloudRecords.clear();
        }
        if (deviceRecords != null) {
            deviceRecords.clear();
        }

        if (cloudRecordMap != null) {
            cloudRecordMap.clear();
            cloudRecordMap = null;
        }
        if (deviceRecordMap != null) {
            deviceRecordMap.clear();
            deviceRecordMap = null;
        }

        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(null);
            seekBar = null;
        }
        if (recordList != null) {
            recordList.setAdapter(null);
            if (adapter != null) {
                adapter.clearRecords();
                adapter.notifyDataSetChanged();
                adapter = null;
            }
            recordList = null;
        }
        if (timeText != null) {
            timeText = null;
        }
        if (controller != null) {
            controller = null;
        }
    }

    /**
     * Base of the paging callbacks. processMessage decides, for each message, whether to append a
     * page, ask for the next one, or finish.
     */
    abstract class RecordCallback<T> extends ErrorHandler {
        @Override
        public void processMessage(Message msg) {
            // Results are dropped unless the player is ready and this handler is not cancelled.
            if (!isPlayerReady() || isCancelled()) {
                return;
            }
            // what 1 and 3 carry a page in obj, and what 2 carries an error code in arg1. Other
            // values are ignored.
            switch (msg.what) {
                case 1:
                case 3:
                    List<T> records = (List<T>) msg.obj;
                    // An empty or null page ends loading without calling onRecordsReceived.
                    if (records == null || records.isEmpty()) {
                        onLoadFailed(-1);
                        return;
                    }
                    // A page is appended before the size check, so the last, short page is also
                    // shown. Example: with a count of 30, a page of 30 fetches another page, while
                    // a page of 12 is appended and then ends loading through onLoadFailed(-1).
                    onRecordsReceived(records);
                    // 本页数量不足时说明已加载完毕，否则继续加载下一页
                    if (records.size() != getRecordCount()) {
                        onLoadFailed(-1);
                        return;
                    }
                    onRecordsLoaded(records);
                    break;
                case 2: {
                    final int errCode = msg.arg1;
                    onLoadFailed(errCode);
                }
            }
        }

        /**
         * Requests the page that follows a full one.
         */
        abstract void onRecordsLoaded(List<T> records);

        /**
         * Page size that counts as full.
         */
        abstract int getRecordCount();

        /**
         * Called on errors and also at the normal end of loading, with -1 in that case.
         */
        abstract void onLoadFailed(int errCode);

        /**
         * Called with every non-empty page before the size check.
         */
        abstract void onRecordsReceived(List<T> records);
    }

    /** See getDateString. */
    public String getDateText() {
        return getDateString();
    }

    /** Looks up the records of the day for the channel; see setRecordInfo. */
    public void searchRecords(String dateStr, DHChannel channel, long time, RecordInfo.RecordType type, boolean isPlaying) {
        setRecordInfo(dateStr, channel, time, type, isPlaying);
    }

    /** The screen told about the records found and asked to play them; see setPlayer. */
    public void setRecordListener(RecordPlaybackView listener) {
        setPlayer(listener);
    }
}
