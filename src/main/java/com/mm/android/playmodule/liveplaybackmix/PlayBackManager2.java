/*
 * Drives the record list and day timeline for playing back one channel's recordings, either cloud
 * or on-device, through a single shared instance. startPlayback fixes the channel, record type and
 * day, and resets the DateSeekBar. It then either serves the day's records from a small
 * per-channel cache or starts an asynchronous query whose answer later reaches applyRecordList.
 * applyRecordList turns records into clip rectangles on the seek bar and binds them to the
 * RecyclerView adapter, while updateRecordViewState switches between the list, an empty tip and a
 * cloud-service prompt. Seek bar events come back through the SeekListener methods, which map a
 * time to a record and tell the LivePlaybackFragment what to play. The seek bar, calendar and
 * RecyclerView must be set before startPlayback, and release drops them together with pending
 * queries and caches.
 */
package com.mm.android.playmodule.liveplaybackmix;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.provider.ProviderLocator;

import com.lorreno.videoview.LCVideoView;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RecordQuery;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.liveplaybackmix.adapter.RecordListAdapter;
import com.mm.android.playmodule.liveplaybackmix.entity.ClipRect;
import com.mm.android.playmodule.playback2.LivePlaybackFragment;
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

/**
 * Only one instance exists, built lazily by InstanceHolder; because it registers itself as the
 * seek bar's listener, every timeline event of the bound bar reaches this object.
 */
public class PlayBackManager2 implements DateSeekBar.SeekListener {

    /**
     * Null until setDateSeekBar and again after release; startPlayback returns early while it is
     * null.
     */
    DateSeekBar seekBar;
    private TextView timeText;
    private RecordListAdapter adapter;
    private RecyclerView recyclerView;
    private LivePlaybackFragment playView;
    /**
     * Midnight of the selected day in epoch millis, set by initDayBounds; record times are made
     * relative to it for the timeline clips.
     */
    private long cloudStartMillis;
    /**
     * 23:59:59.000 of the selected day; upper bound of both queries and the starting closest
     * distance in findRecordForTime.
     */
    private long dayEndMillis;
    /**
     * Holds the same midnight value as cloudStartMillis; the current record type decides which of
     * the two is read.
     */
    private long deviceStartMillis;
    private Date dayStartDate;
    private Calendar calendar;
    private RecordInfo.RecordType recordType;
    private SimpleDateFormat dateFormat;
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    private Date timeDate = new Date();
    private DHChannel channel;
    /**
     * Requested start position in seconds since the epoch, since findRecordForTime multiplies it
     * by 1000 before comparing with record times; 0 means no position, which isSeekTimeValid turns
     * into no seek.
     */
    private long playbackTime = 0;
    /**
     * Per-channel cloud cache: each list entry maps one channel UUID to a list of single-entry
     * maps from a yyyy/MM/dd key to that day's records. At most 8 channels and 7 days per channel
     * are kept, evicting the earliest inserted first.
     */
    private LinkedList<Map<String, LinkedList<Map<String, ArrayList<RecordInfo>>>>> cloudCache = new LinkedList<>();
    private LinkedList<Map<String, LinkedList<Map<String, ArrayList<RecordInfo>>>>> deviceCache = new LinkedList<>();
    /**
     * Records of the day now shown; startPlayback clears the list of the active type before
     * refilling it from cache or query.
     */
    ArrayList<RecordInfo> cloudRecords = new ArrayList<>();
    ArrayList<RecordInfo> deviceRecords = new ArrayList<>();
    /**
     * Pending query handlers; starting a new query cancels the previous one, and processMessage
     * drops answers of a cancelled handler, so a late answer for an older selection is not
     * applied.
     */
    ErrorHandler deviceCallback;
    ErrorHandler cloudCallback;

    /**
     * Two-stage lookup: find the channel entry, then the day entry inside it. Returns null when
     * either is missing, and may return an empty list, which startPlayback treats the same as a
     * miss.
     */
    private ArrayList<RecordInfo> findCachedRecords(String uuid, String dateKey) {
        LinkedList<Map<String, LinkedList<Map<String, ArrayList<RecordInfo>>>>> cache = this.getCloudCache();
        LinkedList<Map<String, ArrayList<RecordInfo>>> innerList = null;
        for (int i = 0; i < cache.size(); ++i) {
            if (cache.get(i).containsKey(uuid)) {
                innerList = cache.get(i).get(uuid);
            }
        }
        if (innerList == null) {
            return null;
        }
        for (int i = 0; i < innerList.size(); ++i) {
            if (innerList.get(i).containsKey(dateKey)) {
                return innerList.get(i).get(dateKey);
            }
        }
        return null;
    }

    /**
     * Recreated lazily because release sets the field to null; getCloudCache does the same for the
     * cloud cache.
     */
    private LinkedList<Map<String, LinkedList<Map<String, ArrayList<RecordInfo>>>>> getDeviceCache() {
        if (deviceCache == null) {
            deviceCache = new LinkedList<>();
        }
        return deviceCache;
    }

    /**
     * Same two-stage lookup as findCachedRecords, run over the device cache.
     */
    private ArrayList<RecordInfo> findDeviceCachedRecords(String uuid, String dateKey) {
        LinkedList<Map<String, LinkedList<Map<String, ArrayList<RecordInfo>>>>> cache = this.getDeviceCache();
        LinkedList<Map<String, ArrayList<RecordInfo>>> innerList = null;
        for (int i = 0; i < cache.size(); ++i) {
            if (cache.get(i).containsKey(uuid)) {
                innerList = cache.get(i).get(uuid);
            }
        }
        if (innerList == null) {
            return null;
        }
        for (int i = 0; i < innerList.size(); ++i) {
            if (innerList.get(i).containsKey(dateKey)) {
                return innerList.get(i).get(dateKey);
            }
        }
        return null;
    }

    /**
     * Lazily recreates the list if the field is null; release only clears these lists, so normally
     * the same instance comes back.
     */
    private ArrayList<RecordInfo> getCloudRecords() {
        if (cloudRecords == null) {
            cloudRecords = new ArrayList<>();
        }
        return cloudRecords;
    }

    private ArrayList<RecordInfo> getDeviceRecords() {
        if (deviceRecords == null) {
            deviceRecords = new ArrayList<>();
        }
        return deviceRecords;
    }

    /**
     * Holder-class idiom: the instance is built when InstanceHolder is first initialised, which
     * the JVM does once, so every caller gets the same object.
     */
    public static PlayBackManager2 getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Returns the device record at position and highlights it, or null when position is not below
     * the limit; findNextDeviceRecord passes the list size, making this a bounds check.
     */
    private RecordInfo takeDeviceRecord(int position, int defaultValue) {
        if (position < defaultValue) {
            RecordInfo info = deviceRecords.get(position);
            highlightRecord(deviceRecords, info, 0);
            return info;
        }
        return null;
    }

    /**
     * The cloud upgrade prompt needs all four: cloud records supported for this channel and
     * device, the cloud service enabled, a channel that is not shared, and PublicCloud as the
     * current type.
     */
    private boolean isCloudUpgradeVisible(DHChannel channel, DHDevice device) {
        boolean cloudEnable = MediaPlayFuncSupportUtils.isCloudRecordSupported(channel, device);
        boolean mobileEnable = MediaPlayFuncSupportUtils.isCloudServiceEnabled();
        boolean channelShared = channel.isShared();
        return cloudEnable && !channelShared && recordType == RecordInfo.RecordType.PublicCloud && mobileEnable;
    }

    /**
     * processMessage uses this to drop answers once the fragment is gone: it needs a fragment that
     * exists, has an activity and is added.
     */
    private boolean isFragmentReady() {
        if (this.playView == null) {
            return false;
        }
        if (this.playView.getActivity() == null) {
            return false;
        }
        return this.playView.isAdded();
    }

    /**
     * Both ends are inclusive: for a record from 10:00 to 10:30, times 10:00 and 10:30 match as
     * well as anything between. A null record never matches.
     */
    private boolean isRecordAtTime(RecordInfo record, long time) {
        if (record == null) return false;
        if (record.getEndTime() > time && record.getStartTime() < time || time == record.getStartTime() || time == record.getEndTime())
            return true;
        return false;
    }

    /**
     * findRecordForTime fills rel[0] with the position to start at, either the target itself when
     * it lies inside a record or the start of the next record; the fragment plays from there and
     * the list highlights that record. With isSelectedAnyRecord false nothing happens.
     */
    private void seekToRecord(long time, List<RecordInfo> records, long startTime, boolean isSelectedAnyRecord) {
        if (playView != null) {
            if (isSelectedAnyRecord) {
                long[] rel = new long[1];
                RecordInfo recordInfo = findRecordForTime(records, time, rel, startTime);
                playView.setPlayRecord(recordInfo, rel[0]);
                highlightRecord(records, recordInfo, rel[0]);
            }
        }
    }

    private void scrollToItem(int position) {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(position);
        }
    }

    /**
     * Starts an asynchronous query for the whole day of device-stored records; the previous
     * handler is cancelled first so only the newest answer is applied.
     */
    private void queryDeviceRecords(DHChannel channel, long dayStartTime, long dayEndTime, String deviceId, String channelId) {
        cancelCallback(deviceCallback);
        deviceCallback = new DeviceRecordCallback.Manager2Callback(this, channel, deviceId, channelId, dayEndTime, dayStartTime);
        if (MediaPlayFuncSupportUtils.hasFunction(channel, DHDevice.Function.localVideoRecord)) {
            // The loading skeleton replaces the tip only while no records are shown yet, so a
            // refresh keeps the current list visible.
            if (recyclerView != null && (deviceRecords == null || deviceRecords.size() == 0)) {
                ((ViewGroup) recyclerView.getParent()).findViewById(R.id.skeletonLayout).setVisibility(View.VISIBLE);
                ((ViewGroup) recyclerView.getParent()).findViewById(R.id.tipTV).setVisibility(View.GONE);
            }
            RecordQuery query = new RecordQuery();
            query.setDeviceId(deviceId);
            // Integer.valueOf throws NumberFormatException when the channel id is not numeric.
            query.setChannelId(Integer.valueOf(channelId));
            query.setStartTime(dayStartTime);
            query.setEndTime(dayEndTime);
            query.setEventType(RecordInfo.RecordEventType.All.getDescription());
            ProviderLocator.getRecordProvider().queryDeviceRecords(query, deviceCallback);
        } else {
            // Without local recording the device list, which startPlayback has just cleared, is
            // cached as this day's entry and the empty state is shown; that empty entry still
            // counts as a miss next time.
            this.cacheDeviceRecords(channel.getUuid(), this.getCurrentDateKey(), this.deviceRecords);
            updateRecordView(channel, true, RecordInfo.RecordType.DeviceLocal);
            if (this.playView != null) {
                this.playView.setPlayRecord(null, 0);
            }
        }
    }

    /**
     * Cloud counterpart of queryDeviceRecords; the query runs when the channel has either the
     * videoRecord or the cloudRecordManage function.
     */
    private void queryCloudRecords(DHChannel channel, long dayStartTime, long dayEndTime, String deviceId, String channelId) {
        cancelCallback(cloudCallback);
        cloudCallback = new CloudRecordCallback.Manager2Callback(this, channel, deviceId, channelId, dayStartTime);
        if (MediaPlayFuncSupportUtils.hasFunction(channel, DHDevice.Function.videoRecord)
                || MediaPlayFuncSupportUtils.hasFunction(channel, DHDevice.Function.cloudRecordManage)) {
            if (recyclerView != null && (cloudRecords == null || cloudRecords.size() == 0)) {
                ((ViewGroup) recyclerView.getParent()).findViewById(R.id.skeletonLayout).setVisibility(View.VISIBLE);
                ((ViewGroup) recyclerView.getParent()).findViewById(R.id.tipTV).setVisibility(View.GONE);
            }
            RecordQuery query = new RecordQuery();
            query.setDeviceId(deviceId);
            query.setChannelId(Integer.valueOf(channelId));
            query.setStartTime(dayStartTime);
            query.setEndTime(dayEndTime);
            query.setRecordId(-1);
            query.setCloudEventType(RecordInfo.RecordEventType.CloudAll.getDescription());
            query.setEventType(RecordInfo.RecordEventType.CloudAll.getDescription());
            ProviderLocator.getRecordProvider().queryCloudRecords(query, cloudCallback);
        } else {
            // Without either function the cloud list is cached empty for this day and the empty
            // state or cloud prompt is shown, with playback cleared.
            this.cacheCloudRecords(channel.getUuid(), this.getCurrentDateKey(), this.cloudRecords);
            updateRecordView(channel, true, RecordInfo.RecordType.PublicCloud);
            if (this.playView != null) {
                this.playView.setPlayRecord(null, 0);
            }
        }
    }

    /**
     * Maps a timeline position in seconds to a record. Values -1 and -2 return the earliest
     * record. Otherwise: before the earliest start gives the earliest record; after the latest end
     * gives null; inside a record gives it with outMillis set to the target; in a gap gives the
     * nearest later record with outMillis at its start. Example: records 10:00–10:30 and
     * 11:00–11:20, target 10:45 gives the 11:00 record with outMillis 11:00.
     */
    private RecordInfo findRecordForTime(List<RecordInfo> records, long timeInSeconds, long[] outMillis, long dayStartMillis) {
        RecordInfo closestAfter = null;
        // The distance starts at dayEndMillis, an epoch value larger than any gap within a day, so
        // the first later record always becomes the candidate.
        long closestDelta = dayEndMillis;
        RecordInfo firstRecord = null;
        long firstStart = dayStartMillis;
        long lastEnd = dayEndMillis;
        if (records != null && records.size() > 0) {
            firstRecord = records.get(0);
            firstStart = firstRecord.getStartTime();
            lastEnd = records.get(records.size() - 1).getEndTime();
            // Lists may come newest-first; when the first start lies after the last end, the ends
            // are swapped so firstRecord is the earliest record and lastEnd the latest end.
            if (firstStart > lastEnd) {
                firstRecord = records.get(records.size() - 1);
                firstStart = firstRecord.getStartTime();
                lastEnd = records.get(0).getEndTime();
            }
        }

        if (timeInSeconds != -2 && timeInSeconds != -1) {
            // A real position needs at least one record; with none there is nothing to seek to.
            if (records == null || records.size() == 0) return null;
            long targetMillis = timeInSeconds * 1000;

            if (targetMillis < firstStart) {
                return (firstRecord == null) ? null : firstRecord;
            }

            if (targetMillis > lastEnd) {
                return null;
            }

            for (RecordInfo record : records) {
                // Both bounds are inclusive, so a target exactly on a start or end counts as
                // inside.
                if (record.getStartTime() - targetMillis <= 0 && record.getEndTime() - targetMillis >= 0) {
                    outMillis[0] = targetMillis;
                    return record;
                }
                long distance = record.getStartTime() - targetMillis;
                if (distance < closestDelta && distance >= 0) {
                    closestDelta = distance;
                    closestAfter = record;
                    outMillis[0] = record.getStartTime();
                }
            }

            // Null when no record starts at or after the target.
            return (closestAfter == null || closestAfter.getEndTime() < targetMillis) ? null : closestAfter;
        }

        return (firstRecord == null) ? null : firstRecord;
    }

    /**
     * Passes error code -1, which never matches the 14009 check below.
     */
    private void updateRecordView(DHChannel channel, boolean isNoData, RecordInfo.RecordType currentRecordType) {
        updateRecordViewState(channel, isNoData, currentRecordType, -1);
    }

    /**
     * Chooses what the area under the timeline shows: the record list, a tip text, or the cloud
     * service prompt. The skeleton is hidden first whenever a RecyclerView is set, even for a
     * stale result.
     */
    private void updateRecordViewState(DHChannel channel, boolean isNoData, RecordInfo.RecordType currentRecordType, final int errorCode) {
        if (recyclerView != null) {
            final boolean showChange = isNoData;
            ((ViewGroup) recyclerView.getParent()).findViewById(R.id.skeletonLayout).setVisibility(View.GONE);
            // A result for a type other than the one now selected stops after hiding the skeleton,
            // so a late answer from a previous type leaves the view alone.
            if (currentRecordType != recordType) {
                return;
            }
            DHDevice dhDevice = null;
            if (playView != null && playView.getVideoView() != null) {
                LCVideoView lcVideoView = playView.getVideoView();
                // The device is read from the selected video window's deviceInfo property and
                // stays null when there is no video view.
                dhDevice = (DHDevice) lcVideoView.getWindowProperty(lcVideoView.getSelectedWinID(), "deviceInfo");
            }
            // Only an empty result can turn into the prompt.
            boolean shouldShowCloudUpgrade = showChange && isCloudUpgradeVisible(channel, dhDevice);
            if (shouldShowCloudUpgrade) {
                ((ViewGroup) recyclerView.getParent()).findViewById(R.id.tipTV).setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                ((ViewGroup) recyclerView.getParent().getParent()).findViewById(R.id.cloudRecordLayout).setVisibility(View.VISIBLE);
                ((ViewGroup) recyclerView.getParent().getParent()).findViewById(R.id.cloudRecordLayout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (playView == null) return;
                        DHChannel currentChannel = PlayBackManager2.this.channel;
                        if (currentChannel == null) return;
                        Bundle bundle = new Bundle();
                        bundle.putString("CHANNEL_UUID", currentChannel.getUuid());
                        bundle.putString("DEVICE_SNCODE", currentChannel.getDeviceId());
                        // A non-numeric channel index falls back to 0 and is logged instead of
                        // failing the click.
                        try {
                            bundle.putInt("CHANNEL_INDEX", currentChannel.getChannelIdInterValue());
                        } catch (NumberFormatException e) {
                            bundle.putInt("CHANNEL_INDEX", 0);
                            Logger2.error("channelIndexerror", "channel_Index_error");
                        }
                        bundle.putInt("request_code", 520);
                        ProviderLocator.getAppProvider().openCloudService(playView.getActivity(), bundle);
                    }
                });
            } else {
                ((ViewGroup) recyclerView.getParent()).findViewById(R.id.tipTV).setVisibility(showChange ? View.VISIBLE : View.GONE);
                // The list stays hidden for device records even when some exist, because
                // bindRecordAdapter never fills the adapter for that type; those records appear
                // only as clips on the seek bar.
                recyclerView.setVisibility(showChange || currentRecordType == RecordInfo.RecordType.DeviceLocal ? View.GONE : View.VISIBLE);
                if (showChange) {
                    ((ViewGroup) recyclerView.getParent().getParent()).findViewById(R.id.cloudRecordLayout).setVisibility(View.GONE);
                    // Tip text order: an unsupported record type wins, then the no-card text for
                    // device records with error 14009, else the generic empty text.
                    if (MediaPlayFuncSupportUtils.isRecordUnsupported(channel, dhDevice, currentRecordType)) {
                        ((TextView) ((ViewGroup) recyclerView.getParent()).findViewById(R.id.tipTV)).setText(R.string.ib_nav_not_exist_file);
                    } else if (currentRecordType == RecordInfo.RecordType.DeviceLocal && errorCode == 14009) {
                        ((TextView) ((ViewGroup) recyclerView.getParent()).findViewById(R.id.tipTV)).setText(R.string.device_no_record_card);
                    } else {
                        ((TextView) ((ViewGroup) recyclerView.getParent()).findViewById(R.id.tipTV)).setText(R.string.play_detail_record_empty);
                    }
                } else {
                    ((ViewGroup) recyclerView.getParent().getParent()).findViewById(R.id.cloudRecordLayout).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Selects record in the adapter when some entry of records starts within record's time span,
     * bounds included, which holds whenever record itself is in the list; a null record, missing
     * adapter or empty list clears the selection with -1.
     */
    private void highlightRecord(List<RecordInfo> records, RecordInfo record, long time) {
        if (adapter == null || records == null || records.size() <= 0) {
            highlightAdapterItem(-1);
            return;
        }
        for (int i = 0; i <= records.size() - 1; ++i) {
            if (this.isRecordAtTime(record, records.get(i).getStartTime())) {
                int position = adapter.indexOf(record);
                scrollToItem(position);
                highlightAdapterItem(position);
                return;
            }
        }
        highlightAdapterItem(-1);
    }

    /**
     * Works on a clone so the stored calendar keeps its time of day. Example: a calendar at 14:30
     * yields 00:00:00.000 as start and 23:59:59.000 as end of that same day.
     */
    private void initDayBounds() {
        Calendar calendar = (Calendar) this.calendar.clone();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        dayStartDate = calendar.getTime();
        // Progress values given to the seek bar elsewhere are seconds after this date.
        seekBar.setStartDate(dayStartDate);
        cloudStartMillis = calendar.getTimeInMillis();
        deviceStartMillis = calendar.getTimeInMillis();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 0);
        dayEndMillis = calendar.getTimeInMillis();
    }

    /**
     * Picks the list and day start that match the current record type and always allows the seek.
     */
    private void seekToTime(long time) {
        seekToRecord(time, ((recordType == RecordInfo.RecordType.PublicCloud) ? cloudRecords : deviceRecords), ((recordType == RecordInfo.RecordType.PublicCloud) ? cloudStartMillis : deviceStartMillis), true);
    }

    /**
     * With superUseCache true, as startPlayback passes on its cache path, applyRecordList skips
     * its own seek because startPlayback seeks right afterwards.
     */
    final void updateRecordList(DHChannel superChannel, ArrayList<RecordInfo> records, RecordInfo.RecordType superRecordType, boolean superUseCache) {
        applyRecordList(superChannel, records, superRecordType, superUseCache, -1);
    }

    /**
     * Synchronized on the singleton, so concurrent calls run one at a time. When there are no
     * records, or the seek bar's day start differs from this type's day start, it only updates the
     * list state, seeking first if the bar has no clips and isSeekTo is false.
     */
    final synchronized void applyRecordList(DHChannel currentChannel, List<RecordInfo> records, RecordInfo.RecordType currentRecordType, boolean isSeekTo, final int errorCode) {
        long startTimeInMillis = (currentRecordType == RecordInfo.RecordType.PublicCloud) ? cloudStartMillis : deviceStartMillis;
        if (records == null || records.size() == 0 || seekBar.getStartTime() != startTimeInMillis) {
            if (seekBar.getClipRectCounts() == 0 && !isSeekTo) {
                seekToRecord(playbackTime, records, startTimeInMillis, isSeekTimeValid(playbackTime, currentRecordType));
            }
            bindRecordAdapter(currentChannel, records, startTimeInMillis, currentRecordType, errorCode);
            return;
        }
        // playView must be set on this path, since the clip colours are read from its resources.
        int defaultColor = playView.getResources().getColor(R.color.record_normal_color);
        int supportColor = playView.getResources().getColor(R.color.record_event_color);
        ArrayList<ClipRect> clipRects = new ArrayList<>();
        for (RecordInfo record : records) {
            // Building stops at the first record of another type, so a mixed list only draws its
            // leading run of the current type.
            if (record.getType() != recordType) {
                break;
            }
            boolean isSupport = record.getEventType() != RecordInfo.RecordEventType.DeviceNormal;
            ClipRect clipRect;
            if (isSupport) {
                // Clip bounds are seconds after midnight: a record from 01:00:00 to 01:30:00 gives
                // 3600 to 5400. Any event type other than DeviceNormal is drawn in the event
                // colour with flag 1.
                clipRect = new ClipRect((record.getStartTime() - startTimeInMillis) / 1000, (record.getEndTime() - startTimeInMillis) / 1000, 1, supportColor);
            } else {
                // isSupport is false in this branch, so the clip gets flag 0 and the normal
                // colour.
                clipRect = new ClipRect((record.getStartTime() - startTimeInMillis) / 1000, (record.getEndTime() - startTimeInMillis) / 1000, isSupport ? 1 : 0, defaultColor);
            }
            clipRects.add(clipRect);
        }

        bindRecordAdapter(currentChannel, records, startTimeInMillis, currentRecordType, errorCode);
        // The seek runs after the adapter is bound, so highlightRecord finds an adapter, and
        // before the new clips are set, so the zero-count check sees the bar as it was before this
        // result.
        if (seekBar.getClipRectCounts() == 0 && !isSeekTo) {
            seekToRecord(playbackTime, records, startTimeInMillis, isSeekTimeValid(playbackTime, currentRecordType));
        }
        seekBar.setClipRects(clipRects);
    }

    /**
     * Updates the list state and, for cloud records only, fills the adapter. Empty input shows the
     * empty state with the error code; a result for a different day, where the seek bar start
     * differs from startTime, only refreshes the state.
     */
    private void bindRecordAdapter(final DHChannel channel, List<RecordInfo> records, long startTime, RecordInfo.RecordType recordType, final int errorCode) {
        if (records == null || records.size() == 0) {
            updateRecordViewState(channel, true, recordType, errorCode);
            return;
        }
        if (seekBar != null && seekBar.getStartTime() != startTime) {
            updateRecordViewState(channel, records.size() > 0 ? false : true, recordType, errorCode);
            return;
        }

        updateRecordViewState(channel, records.size() > 0 ? false : true, recordType, errorCode);
        if (recordType == RecordInfo.RecordType.DeviceLocal) return;
        // The adapter is created once with its click listener and reused; later calls only swap
        // its records.
        if (adapter == null) {
            adapter = new RecordListAdapter(records);
            adapter.setItemClickListener(new RecordListAdapter.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (adapter.getItemCount() == 0 || position >= adapter.getItemCount() || position < 0) {
                        return;
                    }
                    if (playView == null) {
                        return;
                    }
                    // Moves the timeline to the record's start in seconds after midnight; a start
                    // at 08:15:00 gives 29700.
                    seekBar.setProgress(adapter.getRecord(position).getStartTime() / 1000 - dayStartDate.getTime() / 1000);
                    timeText.setText(formatTime(adapter.getRecord(position).getStartTime()));
                    long[] rel = new long[1];
                    RecordInfo recordInfo = adapter.getRecord(position);
                    // Passes for any non-null record because its own start is an inclusive bound;
                    // a null record clears playback with offset 0 and removes the highlight.
                    if (isRecordAtTime(recordInfo, adapter.getRecord(position).getStartTime())) {
                        playView.getVideoView();
                        playView.setPlayRecord(recordInfo, recordInfo.getStartTime());
                        if (recyclerView != null) {
                            recyclerView.scrollToPosition(position);
                        }
                        highlightAdapterItem(position);
                    } else {
                        playView.setPlayRecord(null, rel[0]);
                        highlightAdapterItem(-1);
                    }
                }
            });
            if (recyclerView != null) {
                recyclerView.setAdapter(adapter);
            }
        } else {
            adapter.setRecords(records);
        }
        adapter.setSelectedName(channel.getDeviceId());
        adapter.notifyDataSetChanged();
    }

    /**
     * Stores a copy, so later clearing of cloudRecords in startPlayback does not empty the cache.
     * An existing day entry is replaced in place and keeps its eviction position; a new day is
     * appended and the oldest dropped past 7; a new channel is appended and the oldest dropped
     * past 8. Example: caching an eighth day for one channel removes the day cached first.
     */
    final void cacheCloudRecords(final String uuid, final String currentDay, final ArrayList<RecordInfo> recordInfos) {
        ArrayList<RecordInfo> recordInfoCache = new ArrayList<>();
        if (recordInfos != null) {
            recordInfoCache.addAll(recordInfos);
        }
        LinkedList<Map<String, ArrayList<RecordInfo>>> daysCache = null;
        LinkedList<Map<String, LinkedList<Map<String, ArrayList<RecordInfo>>>>> channelCache = this.getCloudCache();
        for (int i = 0; i < channelCache.size(); ++i) {
            if (channelCache.get(i).containsKey(uuid)) {
                daysCache = channelCache.get(i).get(uuid);
            }
        }
        if (daysCache != null) {
            for (int i = 0; i < daysCache.size(); ++i) {
                if (daysCache.get(i).containsKey(currentDay)) {
                    daysCache.get(i).put(currentDay, recordInfoCache);
                    return;
                }
            }
            Map<String, ArrayList<RecordInfo>> map = new HashMap<>();
            map.put(currentDay, recordInfoCache);
            daysCache.add(map);
            if (daysCache.size() > 7) {
                daysCache.removeFirst();
            }
        } else {
            LinkedList<Map<String, ArrayList<RecordInfo>>> list = new LinkedList<>();
            Map<String, ArrayList<RecordInfo>> map = new HashMap<>();
            map.put(currentDay, recordInfoCache);
            list.add(map);
            Map<String, LinkedList<Map<String, ArrayList<RecordInfo>>>> map2 = new HashMap<>();
            map2.put(uuid, list);
            channelCache.add(map2);
            if (channelCache.size() > 8) {
                channelCache.removeFirst();
            }
        }
    }

    /**
     * Device twin of cacheCloudRecords, with the same copy and the same 7-day and 8-channel
     * limits.
     */
    final void cacheDeviceRecords(final String uuid, final String currentDay, final ArrayList<RecordInfo> recordInfos) {
        ArrayList<RecordInfo> recordInfoCache = new ArrayList<>();
        if (recordInfos != null) {
            recordInfoCache.addAll(recordInfos);
        }
        LinkedList<Map<String, ArrayList<RecordInfo>>> daysCache = null;
        LinkedList<Map<String, LinkedList<Map<String, ArrayList<RecordInfo>>>>> channelCache = this.getDeviceCache();
        for (int i = 0; i < channelCache.size(); ++i) {
            if (channelCache.get(i).containsKey(uuid)) {
                daysCache = channelCache.get(i).get(uuid);
            }
        }
        if (daysCache != null) {
            for (int i = 0; i < daysCache.size(); ++i) {
                if (daysCache.get(i).containsKey(currentDay)) {
                    daysCache.get(i).put(currentDay, recordInfoCache);
                    return;
                }
            }
            Map<String, ArrayList<RecordInfo>> map = new HashMap<>();
            map.put(currentDay, recordInfoCache);
            daysCache.add(map);
            if (daysCache.size() > 7) {
                daysCache.removeFirst();
            }
        } else {
            LinkedList<Map<String, ArrayList<RecordInfo>>> list = new LinkedList<>();
            Map<String, ArrayList<RecordInfo>> map = new HashMap<>();
            map.put(currentDay, recordInfoCache);
            list.add(map);
            Map<String, LinkedList<Map<String, ArrayList<RecordInfo>>>> map2 = new HashMap<>();
            map2.put(uuid, list);
            channelCache.add(map2);
            if (channelCache.size() > 8) {
                channelCache.removeFirst();
            }
        }
    }

    /**
     * 0 is the marker for no requested position; any other time allows a seek.
     */
    private boolean isSeekTimeValid(long time, RecordInfo.RecordType type) {
        return time != 0;
    }

    /**
     * Cancels and forgets both pending queries, so processMessage ignores any answer that still
     * arrives.
     */
    private void releaseRequests() {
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
     * Cancels without clearing the field; both callers assign a new handler right after.
     */
    private void cancelCallback(ErrorHandler handler) {
        if (handler != null) {
            handler.cancel();
        }
    }

    private LinkedList<Map<String, LinkedList<Map<String, ArrayList<RecordInfo>>>>> getCloudCache() {
        if (cloudCache == null) {
            cloudCache = new LinkedList<>();
        }
        return cloudCache;
    }

    /**
     * Key for the stored calendar's day, in the yyyy/MM/dd form the caches are keyed by.
     */
    public String getCurrentDateKey() {
        return formatDateKey(calendar);
    }

    /**
     * The formatter uses the default locale and is created on first use.
     */
    public String formatDateKey(Calendar calendar) {
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        }
        return dateFormat.format(calendar.getTime());
    }

    /**
     * Finds the cloud record with this id and returns the one before it in list order,
     * highlighted; null when the id is absent or first, or the list is empty.
     */
    public RecordInfo findPreviousCloudRecord(long id) {
        if (cloudRecords == null || cloudRecords.size() == 0) return null;
        int size = cloudRecords.size();
        for (int i = 0; i < size; i++) {
            if (cloudRecords.get(i).getId() == id) {
                if (i > 0) {
                    RecordInfo info = cloudRecords.get(i - 1);
                    highlightRecord(cloudRecords, info, 0);
                    return info;
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Every progress change seeks; the time goes straight to seekToTime, which treats it as
     * seconds.
     */
    @Override
    public void onProgressChanged(DateSeekBar seekBar, long time, int isTouch) {
        seekToTime(time);
    }

    /**
     * Finds the device record whose end equals endTime and returns the next one in list order,
     * highlighted; null when none matches, the match is last, or the list is empty.
     */
    public RecordInfo findNextDeviceRecord(long endTime) {
        if (deviceRecords == null || deviceRecords.size() == 0) return null;
        int size = deviceRecords.size();
        for (int i = 0; i < size; i++) {
            if (deviceRecords.get(i).getEndTime() == endTime) {
                if (++i < size) {
                    return takeDeviceRecord(i, size);
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    public RecordInfo.RecordType getRecordType() {
        return recordType;
    }

    /**
     * Returns an empty string when no channel is set.
     */
    public String getChannelUuid() {
        return channel == null ? "" : channel.getUuid();
    }

    /**
     * One Date and one formatter are reused for every call, and the formatter is recreated if
     * release has nulled it. Example: a time at 9:05:03 local formats as 09:05:03.
     */
    public String formatTime(long time) {
        if (timeFormat == null) {
            timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        }
        if (timeDate == null) {
            timeDate = new Date(time);
        }
        timeDate.setTime(time);
        return timeFormat.format(timeDate);
    }

    /**
     * Sets up the timeline for one channel, day and record type; the day itself comes from
     * setCalendar. dateKey is only used for the cache lookup, while storing uses
     * getCurrentDateKey, so both should name the same day in yyyy/MM/dd form.
     */
    public void startPlayback(final String dateKey, DHChannel dhChannel, long timeStamp, RecordInfo.RecordType recordType, boolean needSyncData) {
        this.playbackTime = timeStamp;
        this.channel = dhChannel;
        RecordInfo.RecordType superRecordType = recordType;
        // Pending queries are cancelled before the early returns, so nothing from the previous
        // selection lands even when setup stops.
        releaseRequests();
        if (channel == null) return;
        if (seekBar == null) return;
        this.recordType = superRecordType;
        seekBar.reset();
        initDayBounds();
        ((ViewGroup) recyclerView.getParent().getParent()).findViewById(R.id.cloudRecordLayout).setVisibility(View.GONE);
        // The delayed task rechecks seekBar and playView because release may null them during the
        // 100 ms before it runs.
        this.seekBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (seekBar == null) return;
                if (playView == null || playView.getVideoView() == null) return;
                LCVideoView lcVideoView = playView.getVideoView();
                Float dateSeekBarScale = (Float) lcVideoView.getWindowProperty(lcVideoView.getSelectedWinID(), "MEDIA_PLAY_DATA_SEEK_BAR_SCALE");
                Logger2.debug("PlayBackManager_tag", "dateSeekBarScale==" + dateSeekBarScale);
                // A window without a stored scale gets 6 and keeps it; onScaleChanged overwrites
                // it on zoom, so a later startPlayback on that window restores the zoom.
                if (dateSeekBarScale == null) {
                    lcVideoView.setWindowProperty(lcVideoView.getSelectedWinID(), "MEDIA_PLAY_DATA_SEEK_BAR_SCALE", 6f);
                    dateSeekBarScale = 6f;
                }
                seekBar.setScale(dateSeekBarScale);
                // Only for today with no requested position, and when asked to sync, does the bar
                // jump to now; at 14:30:00 progress becomes 52200 seconds.
                if (DateUtils.isToday(calendar) && playbackTime == 0) {
                    if (needSyncData) {
                        long currentTime = System.currentTimeMillis();
                        seekBar.setProgress((currentTime - (dayStartDate.getTime())) / 1000);
                        timeText.setText(formatTime(currentTime));
                    }
                }
            }
        }, 100);

        String uuid = channel.getUuid();
        // Without a video view the records are neither loaded nor shown.
        if (playView == null || playView.getVideoView() == null) return;
        if (recordType == RecordInfo.RecordType.PublicCloud) {
            getCloudRecords().clear();
            ArrayList<RecordInfo> cloudRecordList = findCachedRecords(uuid, dateKey);
            Logger2.debug("PlayBackManager_tag", "initRecordsDate: " + (cloudRecordList == null ? "cloudRecordList == null" : cloudRecordList.size()));
            // An empty cached list counts as a miss, so a list emptied by clearCache forces a new
            // query.
            boolean isQuery = cloudRecordList == null || cloudRecordList.size() == 0;
            if (cloudCallback != null) {
                cloudCallback.cancel();
                cloudCallback = null;
            }
            if (isQuery) {
                queryCloudRecords(channel, cloudStartMillis, dayEndMillis, channel.getDeviceId(), channel.getChannelId());
            } else {
                updateRecordView(channel, false, RecordInfo.RecordType.PublicCloud);
                // The cached list is copied into cloudRecords and re-cached under the calendar's
                // key, which refreshes the copy but not its eviction position.
                cloudRecords.addAll(cloudRecordList);
                updateRecordList(channel, cloudRecordList, recordType, true);
                cacheCloudRecords(channel.getUuid(), this.getCurrentDateKey(), cloudRecords);
                // applyRecordList skipped seeking for the cache path, so the seek happens here
                // once the list is bound.
                seekToRecord(playbackTime, cloudRecordList, cloudStartMillis, isSeekTimeValid(playbackTime, recordType));
            }
        } else if (recordType == RecordInfo.RecordType.DeviceLocal) {
            getDeviceRecords().clear();
            ArrayList<RecordInfo> deviceRecordList = findDeviceCachedRecords(uuid, dateKey);
            Logger2.debug("PlayBackManager_tag", "initRecordsDate: " + (deviceRecordList == null ? "deviceRecordList == null" : deviceRecordList.size()));
            boolean isQuery = deviceRecordList == null || deviceRecordList.size() == 0;
            if (cloudCallback != null) {
                cloudCallback.cancel();
                cloudCallback = null;
            }
            if (isQuery) {
                // The empty state is set first, then queryDeviceRecords swaps the tip for the
                // skeleton while no records are shown.
                updateRecordView(channel, true, RecordInfo.RecordType.DeviceLocal);
                queryDeviceRecords(channel, deviceStartMillis, dayEndMillis, channel.getDeviceId(), channel.getChannelId());
            } else {
                updateRecordView(channel, false, RecordInfo.RecordType.DeviceLocal);
                deviceRecords.addAll(deviceRecordList);
                updateRecordList(channel, deviceRecordList, recordType, true);
                cacheDeviceRecords(channel.getUuid(), this.getCurrentDateKey(), deviceRecords);
                seekToRecord(playbackTime, deviceRecordList, deviceStartMillis, isSeekTimeValid(playbackTime, recordType));
            }
        }
    }

    /**
     * True for the cloud type with isCloud true or the device type with isCloud false; false while
     * no type is set.
     */
    public boolean isPlaybackTypeMatch(boolean isCloud) {
        return (RecordInfo.RecordType.PublicCloud == recordType && isCloud) || (RecordInfo.RecordType.DeviceLocal == recordType && !isCloud);
    }

    @Override
    public void onScaleChanged(DateSeekBar seekBar, float scale) {
        if (playView == null || playView.getVideoView() == null) return;
        // Stores the zoom on the selected window so startPlayback's delayed task restores it
        // later.
        playView.getVideoView().setWindowProperty(playView.getVideoView().getSelectedWinID(), "MEDIA_PLAY_DATA_SEEK_BAR_SCALE", scale);
    }

    /**
     * Empties the cloud day's list in place; the entry stays in the cache and is then treated as a
     * miss. Device caches are not touched.
     */
    public void clearCache(String uuid, String dateKey) {
        ArrayList<RecordInfo> cache = findCachedRecords(uuid, dateKey);
        Logger2.debug("removeCache", "list= " + (cache == null ? "null" : cache.size()));
        if (cache != null) cache.clear();
    }

    @Override
    public void onScaleFinished(DateSeekBar seekBar, float isTouch, float seekPercent) {
        if (playView != null) {
            // Scale finish and touch end both report the touch as over; onTouchStart reports it as
            // started.
            playView.setSeekTouchState(false, false);
        }
    }

    @Override
    public void onTouchEnd(DateSeekBar seekBar) {
        if (playView != null) {
            playView.setSeekTouchState(false, false);
        }
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setCalendar(Calendar calendar) {
        // Stores a clone, so later changes to the caller's calendar do not move the selected day.
        this.calendar = (Calendar) calendar.clone();
    }

    @Override
    public void onTouchStart(DateSeekBar seekBar) {
        if (playView != null) {
            playView.setSeekTouchState(false, true);
        }
    }

    public void setDateSeekBar(DateSeekBar seekBar) {
        // Registers this manager as the bar's listener; release removes it again.
        this.seekBar = seekBar;
        this.seekBar.setOnSeekBarChangeListener(this);
    }

    public void setTimeText(TextView timeText) {
        this.timeText = timeText;
    }

    public void setPlayView(LivePlaybackFragment playView) {
        this.playView = playView;
    }

    /**
     * Callers pass -1 when no record matches.
     */
    public void highlightAdapterItem(int position) {
        if (adapter != null) {
            adapter.setSelectedIndex(position);
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onProgressPreview(DateSeekBar seekBar, long seekTime, float seekPercent, float dayUiPercent) {
        // Only the clock text follows the preview; no seek happens here.
        if (timeText != null) {
            timeText.setText(formatTime(seekTime));
        }
    }

    public void setAdapterDeviceId(String deviceId) {
        if (adapter != null) {
            adapter.setSelectedName(deviceId);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Drops views, listener, adapter, queries and caches. The singleton lives on, so the setters
     * must be called again before the next startPlayback; caches and formatters come back lazily.
     */
    public void release() {
        releaseRequests();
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
        if (cloudCache != null) {
            cloudCache.clear();
            cloudCache = null;
        }
        if (deviceCache != null) {
            deviceCache.clear();
            deviceCache = null;
        }
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(null);
            seekBar = null;
        }
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            if (adapter != null) {
                adapter.clearRecords();
                adapter.notifyDataSetChanged();
                adapter = null;
            }
            recyclerView = null;
        }


        if (timeText != null) {
            timeText = null;
        }
        if (playView != null) {
            playView = null;
        }
    }

    /**
     * Clears the requested position so the next startPlayback seeks nowhere and, for today, can
     * follow the current time.
     */
    public void resetPlaybackTime() {
        this.playbackTime = 0;
    }

    private static class InstanceHolder {
        private static final PlayBackManager2 instance = new PlayBackManager2();
    }

    /**
     * Private so getInstance is the only way to obtain the manager.
     */
    private PlayBackManager2() {
    }

    /**
     * Base for query handlers: processMessage routes every answer to the four hooks below.
     */
    abstract class RecordQueryCallback<T> extends ErrorHandler {
        RecordQueryCallback() {
        }

        // Each received page is shown at once; a full page means more may follow and is loaded next.
        @Override
        public void processMessage(Message msg) {
            // Answers for a detached fragment or a cancelled query are dropped before any hook
            // runs.
            if (!isFragmentReady()) return;
            if (isCancelled()) return;

            switch (msg.what) {
                // Messages 1 and 3 carry a record list in obj; 2 is a failure with its code in
                // arg1; other values are ignored.
                case 1:
                case 3: {
                    List<T> records = (List<T>) msg.obj;
                    if (records != null && !records.isEmpty()) {
                        onPartialRecords(records);

                        // The records have already gone to onPartialRecords; only a page exactly
                        // as long as getExpectedCount reaches onRecordsLoaded, any other size ends
                        // in onLoadFailed(-1).
                        if (records.size() != getExpectedCount()) {
                            onLoadFailed(-1);
                        } else {
                            onRecordsLoaded(records);
                        }
                    } else {
                        // A missing or empty list is reported as failure -1.
                        onLoadFailed(-1);
                    }
                    break;
                }

                case 2:
                    onLoadFailed(msg.arg1);
                    break;
            }
        }

        abstract void onPartialRecords(List<T> records);

        /**
         * Page size that processMessage compares each received list against.
         */
        abstract int getExpectedCount();

        abstract void onRecordsLoaded(List<T> records);

        abstract void onLoadFailed(int errorCode);
    }

}
