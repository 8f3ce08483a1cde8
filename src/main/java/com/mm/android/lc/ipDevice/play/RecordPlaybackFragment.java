/*
 * Plays back one device channel's recordings for a selected day. The day's record list comes from
 * an in-memory cache or from paged queries, is drawn as clip rectangles on a DateSeekBar, and the
 * record under the seek position plays in an LCVideoView. A day change (previous/next buttons or
 * the calendar) runs refreshDay, then loadRecords, then either the cache or queryRecords, whose
 * RecordQueryHandler feeds pages back through updateTimeline until the last page triggers the
 * first seek. Seeking, chaining to the next record when one ends (onPlayFinished →
 * findNextPlayRecord → playRecord) and the player callbacks all share currentRecord, records and
 * the day bounds set by resetDayRange. Player callbacks enable or disable the snapshot, record,
 * sound and play buttons on three toolbars, and orientation changes move the seek bar between the
 * portrait container and the landscape bottom toolbar.
 */
package com.mm.android.lc.ipDevice.play;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.provider.ProviderLocator;

import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlayerCallbackAdapter;
import com.lorreno.videoview.PlaySource;
import com.lorreno.videoview.command.CommandSink;
import com.lorreno.videoview.command.DevRecordCamera;
import com.mm.android.lc.ipDevice.IpDeviceAnimIds;
import com.mm.android.lc.ipDevice.IpDeviceIconIds;
import com.mm.android.lc.ipDevice.IpDeviceLayoutIds;
import com.mm.android.lc.ipDevice.IpDeviceStringIds;
import com.mm.android.lc.ipDevice.IpDeviceTextIds;
import com.mm.android.lc.ipDevice.IpDeviceViewIds;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RecordQuery;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.liveplaybackmix.DateSeekBar;
import com.mm.android.playmodule.liveplaybackmix.RecordCalendarFragment;
import com.mm.android.playmodule.liveplaybackmix.entity.ClipRect;
import com.mm.android.playmodule.playback2.MediaPlayBaseFragment;
import com.mm.android.playmodule.player.PlayViewConfig;
import com.mm.android.playmodule.presenter.BasePresenter;
import com.mm.android.playmodule.ui.HorizontalPlaybackWithSeekBarBottomToolBar;
import com.mm.android.playmodule.ui.ThumbImageView;
import com.mm.android.playmodule.ui.ToolBarListener;
import com.mm.android.playmodule.ui.VerticalToolBar;
import com.mm.android.playmodule.ui.VideoControlBar;
import com.mm.android.playmodule.utils.PlayHelper;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RecordPlaybackFragment extends MediaPlayBaseFragment implements View.OnClickListener, ToolBarListener, ThumbImageView.OnThumbClickListener, BaseFragment.BackPressCallback, VideoControlBar.ControlClickListener,
        HorizontalPlaybackWithSeekBarBottomToolBar.SeekBarToolBarListener, DateSeekBar.SeekListener {
    /**
     * Told when this fragment's view is created and destroyed; it is set only through newInstance
     * and dropped in onDestroyView.
     */
    private ViewLifecycleListener playbackListener;
    private RelativeLayout controlLayout;
    private ImageView fullscreenButton;
    private HorizontalPlaybackWithSeekBarBottomToolBar bottomToolBar;
    private RelativeLayout toolBarLayout;
    private VideoControlBar videoControlBar;
    private ProgressBar loadingProgress;
    private ImageView prevDayButton;
    private ImageView nextDayButton;
    private TextView dateTextView;
    private ThumbImageView thumbImageView;
    private LinearLayout seekBarContainer;
    private VerticalToolBar verticalToolBar;

    private TextView timeTextView;

    /**
     * Created once in initViews and moved between seekBarContainer and the bottom toolbar; its
     * progress is counted in seconds since dayStartDate.
     */
    DateSeekBar dateSeekBar;
    /**
     * One params object shared by both placements: updateLayoutParams changes its width before
     * each swap, so the bar gets the size for the current orientation.
     */
    private final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    DHChannel channel;
    String streamType;
    /**
     * The day being shown; shiftDay changes this object in place, while the calendar listener
     * replaces it with the picked Calendar.
     */
    Calendar selectedDay = Calendar.getInstance();
    /**
     * Millisecond bounds of selectedDay, from 00:00:00.000 to 23:59:59.000, recomputed by
     * resetDayRange before each record load.
     */
    private long dayStartTime;
    private long dayEndTime;
    private Date dayStartDate;
    private SimpleDateFormat dateFormat;
    /**
     * True while the control overlay counts as shown; onZoomChanged toggles between showControls
     * and hideControlLayout on it.
     */
    boolean controlsVisible;
    /**
     * Handler of the running record query; it is cancelled before each new load so pages for an
     * older day are dropped, and RecordQueryHandler passes it again for each follow-up page.
     */
    ErrorHandler queryTask;
    private RecordInfo nextRecord;


    /**
     * The record playing or being prepared; null means nothing is loaded, which onPause, onResume
     * and onSeekStarted check before touching the player.
     */
    RecordInfo currentRecord;
    /**
     * Set true by seekToTime, togglePlayPause and a calendar date change; while false,
     * onSeekStarted only shows the record's progress instead of toggling play.
     */
    private boolean resumePending = true;
    String username = "";
    String password = "";
    /**
     * Read from the arguments and copied into every RecordQuery, together with username and
     * password.
     */
    long loginHandle = 0L;
    /**
     * Cache shape: a list of one-entry maps from channel uuid to a list of one-entry maps from the
     * yyyy/MM/dd date to that day's records. cacheRecordList keeps at most 8 channels and 7 dates
     * per channel, dropping the oldest first.
     */
    private LinkedList<Map<String, LinkedList<Map<String,ArrayList<RecordInfo>>>>> recordCache = new LinkedList<Map<String, LinkedList<Map<String,ArrayList<RecordInfo>>>>>();
    /**
     * Records of the selected day in the order received; cleared at each load, then filled from
     * the cache or page by page.
     */
    ArrayList<RecordInfo> records = new ArrayList();

    /**
     * Set when a seek found a record to play; loadRecords clears it when a day switch marker (-1
     * or -2) arrives.
     */
    private boolean recordSeekPending = false;
    /**
     * False while query pages are still arriving and true once the day's list is complete (cache
     * hit or final page); updateTimeline only seeks when it is true.
     */
    boolean hasRecords = false;
    private Date currentTime = new Date();
    private SimpleDateFormat timeFormat = DateUtils.createDateFormat("HH:mm:ss");
    /**
     * Wall-clock milliseconds at which local recording started; reset to 0 after the recorded file
     * has been renamed.
     */
    private Long recordStartTime = 0L;


    // Handles the paged results of a record query
   abstract class RecordResultHandler<T> extends ErrorHandler {

        /**
         * Codes 1 and 3 carry a page of results in obj and code 2 carries an error code in arg1.
         * Every message is ignored once the handler is cancelled or while isFullscreen() returns
         * false.
         */
        @Override
        public void processMessage(Message message) {
            if(!RecordPlaybackFragment.this.isFullscreen() || isCancelled()) return;
            switch (message.what) {
                case 1:
                case 3:
                    List<T> data = (List)message.obj;
                    // An empty or missing page means there is no more data and ends the query
                    // through onFailure(-1).
                    if(data == null || data.isEmpty()) {
                        onFailure(-1);
                    } else {
                        onPartialRecords(data);
                        // Each page is handed on first. A page shorter than getTotalCount() is the
                        // last one and ends the query through onFailure(-1), while a full page
                        // makes onRecords request the next one. For example, with a page size of
                        // 30, pages of 30, 30 and 12 records cause two follow-up queries and then
                        // completion.
                        if(data.size() != getTotalCount()){
                            onFailure(-1);
                        } else {
                            onRecords(data);
                        }
                    }
                    break;
                case 2:
                    onFailure(message.arg1);
                    break;
                default:
                    break;
            }
        }

        /**
         * Size of a full page; any smaller page ends paging.
         */
        abstract int getTotalCount();

        /**
         * Called when paging ends by error, empty page or short page; the last two pass -1.
         */
        abstract void onFailure(int errorCode);

        /**
         * Receives every non-empty page before completion is decided.
         */
        abstract void onPartialRecords(List<T> result);

        /**
         * Receives a full page so that the next page can be requested.
         */
        abstract void onRecords(List<T> result);
    }

    // Moves the date seek bar from one container into another
    private void swapSeekBarContainer(final ViewGroup src, final ViewGroup dst) {
        final ViewGroup oldParent = src;
        final ViewGroup newParent = dst;
        // Runs 50 ms later and is skipped once the fragment is detached. Both containers are
        // emptied first because Android refuses to add a view that still has a parent; clearing
        // both also covers the case where the bar already sits in the target.
        getRootView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isAdded()) return;
                if(dateSeekBar != null) {
                    oldParent.removeAllViews();
                    newParent.removeAllViews();
                    dateSeekBar.setLayoutParams(layoutParams);
                    newParent.addView(dateSeekBar);
                }
            }
        }, 50L);
    }

    /**
     * Recreated on demand because onDestroy sets recordCache to null.
     */
    private LinkedList<Map<String, LinkedList<Map<String,ArrayList<RecordInfo>>>>> getRecordCache() {
        if(recordCache == null) {
            recordCache = new LinkedList<>();
        }
        return recordCache;
    }

    /**
     * Stores a copy of recordInfoList (an empty list for null) under deviceUuid and date, so later
     * clearing of records leaves the cache intact. If the device has an entry, the date's list is
     * replaced or appended and the device keeps its 7 newest dates; otherwise a new device entry
     * is added and the cache keeps 8 devices. For example, caching an eighth date for one device
     * drops the date cached first for that device.
     */
    final void cacheRecordList(String deviceUuid, String date, ArrayList<RecordInfo> recordInfoList) {
        ArrayList<RecordInfo> tRecordInfoList = new ArrayList<>();
        if (null != recordInfoList) {
            tRecordInfoList.addAll(recordInfoList);
        }
        LinkedList<Map<String,ArrayList<RecordInfo>>> list = null;
        LinkedList<Map<String, LinkedList<Map<String,ArrayList<RecordInfo>>>>> cache = getRecordCache();
        // Every entry is scanned; if several hold the uuid, the last one found is used.
        for (int i = 0; i < cache.size(); i++) {
            Map<String, LinkedList<Map<String,ArrayList<RecordInfo>>>> map = cache.get(i);
            if (map.containsKey(deviceUuid)) {
                list = map.get(deviceUuid);
            }
        }
        if (list != null) {
            boolean added = false;
            for (int j = 0; j < list.size(); j++) {
                Map<String,ArrayList<RecordInfo>> map = list.get(j);
                if (map.containsKey(date)) {
                    map.put(date, tRecordInfoList);
                    added = true;
                    break;
                }
            }
            if(!added) {
                Map<String,ArrayList<RecordInfo>> latestMap = new HashMap<>();
                latestMap.put(date, tRecordInfoList);
                list.add(latestMap);
                if (list.size() > 7) {
                    list.removeFirst();
                }
            }
        } else {
            LinkedList<Map<String,ArrayList<RecordInfo>>> latestList = new LinkedList<>();
            Map<String,ArrayList<RecordInfo>> latestMap = new HashMap<>();
            latestMap.put(date, tRecordInfoList);
            latestList.add(latestMap);
            Map<String, LinkedList<Map<String,ArrayList<RecordInfo>>>> latestCache = new HashMap<>();
            latestCache.put(deviceUuid, latestList);
            cache.add(latestCache);
            if (cache.size() > 8) {
                cache.removeFirst();
            }
        }
    }

    /**
     * Returns the stored list itself for that channel and date, or null when either key is
     * missing.
     */
    private ArrayList<RecordInfo> findCachedRecords(String deviceUuid, String date) {
        ArrayList<RecordInfo> recordInfoList = null;
        LinkedList<Map<String,ArrayList<RecordInfo>>> list = null;
        LinkedList<Map<String, LinkedList<Map<String,ArrayList<RecordInfo>>>>> cache = getRecordCache();
        for (int i = 0; i < cache.size(); i++) {
            Map<String, LinkedList<Map<String,ArrayList<RecordInfo>>>> map = cache.get(i);
            if (map.containsKey(deviceUuid)) {
                list = map.get(deviceUuid);
            }
        }
        if(list == null) {
            return null;
        }
        for (int j = 0; j < list.size(); j++) {
            Map<String,ArrayList<RecordInfo>> map = list.get(j);
            if (map.containsKey(date)) {
                recordInfoList = map.get(date);
                return recordInfoList;
            }
        }
        return null;
    }

    /**
     * Builds the playback source for record. aLong is an absolute start time in milliseconds, or 0
     * to start at the record's beginning. The offset is in seconds from the record start: for a
     * record starting at 10:00:00 and an aLong of 10:05:00, the offset is 300.
     */
    private DevRecordCamera fillCamera(DevRecordCamera camera, RecordInfo record, long aLong){
        camera.setDeviceSn(record.getDeviceSnCode());
        camera.setChannelId(Integer.valueOf(record.getChannelIndex()));
        camera.setFileName(record.getFileName());
        camera.setStartTime(aLong == 0L ? record.getStartTime() : aLong);
        camera.setEndTime(record.getEndTime());
        camera.setEncrypt(true);
        camera.setRecordEndTime(record.getEndTime());
        camera.setRecordStartTime(record.getStartTime());
        camera.setStreamType(record.getStreamType());
        camera.setOffsetTime(aLong==0L?0:(int)(aLong - record.getStartTime())/1000);
        camera.setBackupDid(PtzCommandUtil.appendUserToken(record.getDeviceSnCode() + "0"));
        camera.setPlat(0);
        camera.setUsername(username);
        camera.setPwd(password);
        return camera;
    }

    /**
     * Recreated on demand; the list is only cleared elsewhere, and this guards a null field.
     */
    private ArrayList<RecordInfo> getRecords() {
        if(records == null) {
            records = new ArrayList<RecordInfo>();
        }
        return records;
    }

    @Override
    protected void createPresenter() {
        if(getArguments() == null) {
            return;
        }
        if (getArguments().containsKey("MediaPlayBackRecordItem")) {
            RecordInfo recordInfo=(RecordInfo) getArguments().getSerializable("MediaPlayBackRecordItem");
            streamType = recordInfo.getStreamType();
            username = recordInfo.getUsername();
            password = recordInfo.getPassword();
        }

        if (getArguments().containsKey("CHANNEL_INFO")) {
            channel = (DHChannel)getArguments().getSerializable("CHANNEL_INFO");
        }
        if (getArguments().containsKey("netsdk_login_handle")) {
            loginHandle = getArguments().getLong("netsdk_login_handle");
        }
    }

    /**
     * playbackListener is set on the instance rather than stored in the arguments, so a fragment
     * recreated from its arguments has no listener.
     */
    public static RecordPlaybackFragment newInstance(Bundle bundle, ViewLifecycleListener playbackFragmentListener) {
        RecordPlaybackFragment fragment = new RecordPlaybackFragment();
        fragment.setArguments(bundle);
        fragment.playbackListener = playbackFragmentListener;
        return fragment;
    }

    /**
     * Plays record from its start in the selected window. A playing or paused stream is stopped
     * first; then the source is added as a new camera when the window has none, or swapped into
     * the existing one otherwise.
     */
    public void playRecord(LCVideoView videoView, RecordInfo record) {
        if(record == null) return;
        int winId = videoView.getSelectedWinID();
        boolean hasCamera = videoView.isCameraExist(winId);
        if(hasCamera && (videoView.getPlayState(winId) == PlayState.PLAYING || videoView.getPlayState(winId) == PlayState.PAUSE)) {
            videoView.stop(winId);
        }
        DevRecordCamera camera = fillCamera(new DevRecordCamera(), record, 0);
        if(!hasCamera) {
            videoView.addRecordCamera(winId, camera);
        } else {
            videoView.addCloudRecordCameraToWin(winId,camera);
        }
    }
    /**
     * Returns the first record in [fromIndex, toIndex) whose event type is none of the six device
     * or SaaS event types listed, or null if there is none.
     */
    private RecordInfo findNormalRecord(int fromIndex, int toIndex) {
        for (int i = fromIndex; i < toIndex; ++i) {
            RecordInfo recordInfo = records.get(i);
            if (recordInfo.getEventType()!=RecordInfo.RecordEventType.DeviceDetect
                    && recordInfo.getEventType()!=RecordInfo.RecordEventType.DeviceEvent
                    && recordInfo.getEventType()!=RecordInfo.RecordEventType.DeviceHeaderDetect
                    && recordInfo.getEventType()!=RecordInfo.RecordEventType.DeviceHuman
                    && recordInfo.getEventType()!=RecordInfo.RecordEventType.SaasDeviceAll
                    && recordInfo.getEventType()!=RecordInfo.RecordEventType.DeviceAll) {
                return recordInfo;
            }
        }

        return null;
    }

    // change full screen
    private void toggleFullScreen() {
        // The button's selected state matches the lock state after the toggle.
        fullscreenButton.setSelected(!this.isOrientationLocked());
        this.setOrientationLocked(!this.isOrientationLocked());
    }

    // turn on/off the sound
    private void toggleSound() {
        ProviderLocator.getStatisticsProvider().logEvent("A07_realPlay_soundSwitch", "A07_realPlay_soundSwitch");
        // Works on the selected window and flips its sound state.
        int selectedWinId = videoView.getSelectedWinID();
        if(videoView.isSoundOpened(selectedWinId)) {
            videoView.closeSoundByWinId(selectedWinId);
        } else {
            videoView.openSound(selectedWinId);
        }
    }

    private void pausePlayback(){
        // Leaves a paused window alone, pauses a playing one and stops any other state.
        PlayState playState=videoView.getPlayState(getWindowId());
        if(playState==PlayState.PAUSE){
            return;
        }
        if(playState==PlayState.PLAYING){
            videoView.pauseWindow(getWindowId());
        }else{
            videoView.stop(getWindowId());
        }
    }

    private void seekToRecord(long seekTime, List<RecordInfo> recordFiles, long dayStartTime, boolean hasRecords) {
        // Nothing plays when hasRecords is false; updateTimeline passes passedTime == 0 here for
        // an empty day.
        if(hasRecords) {
            long[] lastStartTime = new long[1];
            RecordInfo record = findRecordAt(recordFiles, seekTime, lastStartTime, dayStartTime);
            playRecordAt(record, lastStartTime[0]);
        }
    }

    private void setWinPaused(int winId,boolean autoStart) {
        // autoStart is passed on unchanged: onResume passes false and togglePlayPause passes true.
        videoView.resumeWindow(winId, autoStart);
    }

    private void queryRecords(DHChannel channel, long startTime, long endTime, String deviceId, String deviceChannelId, long seekTime) {
        // Starts the first page request for the day. The previous query is cancelled, and a new
        // RecordQueryHandler remembers seekTime for the seek that follows the final page. Pages
        // hold 30 records of all event types.
        if(queryTask != null) {
            queryTask.cancel();
            queryTask = null;
        }
        queryTask = new RecordQueryHandler(this, channel, seekTime, deviceId,deviceChannelId,endTime,startTime);
        RecordQuery query = new RecordQuery();
        query.setDeviceSn(deviceId);
        query.setChannelIndex(Integer.valueOf(deviceChannelId));
        query.setStartTime(startTime);
        query.setEndTime(endTime);
        query.setQueryCount(30);
        query.setPageSize(30);
        // The stream type code is 1 for "main" and 2 for any other value.
        query.setStreamType(streamType.equals("main") ? 1:2);
        query.setAction("action_description_ip_record_data");
        query.setLoginHandle(loginHandle);
        query.username = username;
        query.password = password;
        query.setEventType(RecordInfo.RecordEventType.All.getDescription());
        ProviderLocator.getRecordProvider().queryRecords(query, queryTask);
    }

    // Finds the record to play for seekTime (in seconds); lastStartTime receives the time to start from.
    private RecordInfo findRecordAt(List<RecordInfo> localFiles, long seekTime, long[] lastStartTime, long newStartTime) {
        // beginTimes and endTimes start at dayEndTime. With a list, they become the first record's
        // start and the last record's end in milliseconds, swapped when the list is in descending
        // order. The newStartTime parameter is overwritten here and only serves as that end time.
        long beginTimes=dayEndTime,endTimes=dayEndTime;
        RecordInfo firstRecord = null;
        if(null != localFiles && localFiles.size() > 0) {
            firstRecord = localFiles.get(0);
            beginTimes = firstRecord.getStartTime();
            newStartTime = localFiles.get(localFiles.size() - 1).getEndTime();
            endTimes = newStartTime;
            if(beginTimes > newStartTime) {
                firstRecord = localFiles.get(localFiles.size() - 1);
                beginTimes = firstRecord.getStartTime();
                newStartTime = localFiles.get(0).getEndTime();
                endTimes = newStartTime;
            }
        }
        // -1 and -2 are the day-change markers from shiftDay and the calendar. They return the
        // first record with lastStartTime left at 0, so playback starts at that record's
        // beginning.
        if(seekTime == -2L || seekTime == -1L) {
            // day was switched: start from the first record
            return firstRecord;
        } else if(null != localFiles && localFiles.size() != 0) {
            // seekTime arrives in seconds, while record times are in milliseconds.
            seekTime = seekTime * 1000L;
            // A seek before the first record plays the first record from its start; a seek past
            // the last record's end plays nothing.
            if(seekTime < beginTimes) {
                return firstRecord;
            } else  if(seekTime > endTimes) {
                return null;
            } else {
                RecordInfo lastRecord=null;
                beginTimes = dayEndTime;
                // A record that contains seekTime plays from seekTime. Otherwise the loop keeps
                // the nearest record starting after seekTime, which plays from its own start. For
                // example, with records 10:00–10:10 and 10:30–10:40, a seek to 10:20 picks the
                // second record and sets lastStartTime to 10:30.
                for (RecordInfo record : localFiles) {
                    if(record.getStartTime() - seekTime <= 0L && record.getEndTime() - seekTime >= 0L) {
                        lastStartTime[0] = seekTime;
                        return record;
                    }

                    long nSeekValue = Math.abs(record.getStartTime() - seekTime);
                    if(nSeekValue < beginTimes && record.getStartTime() - seekTime >= 0L) {
                        lastRecord = record;
                        beginTimes = nSeekValue;
                        lastStartTime[0] = lastRecord.getStartTime();
                    }
                }
                // The fallback record is used only if it ends at or after seekTime.
                return lastRecord != null && lastRecord.getEndTime() >= seekTime?lastRecord:null;
            }
        } else {
            return null;
        }
    }

    private void showControls() {
        // The overlay becomes visible only in landscape (fullScreenDialog); in portrait it stays
        // gone, but the hide timer and the controller's shown state are still updated.
        controlsVisible = true;
        if(fullScreenDialog) {
            this.controlLayout.setVisibility(View.VISIBLE);
        } else {
            this.controlLayout.setVisibility(View.GONE);
        }
        updateOverlayVisibility(true, true);
        ((IpRecordPlayController)playController).setControlsShown(videoView.getSelectedWinID(),true);
    }


    private void seekToTime(long newSeekTime) {
        // newSeekTime is in seconds, as findRecordAt expects. A found record marks a pending seek
        // and a pending resume; a null record makes playRecordAt stop playback.
        long[] lastStartTime = new long[1];
        RecordInfo record = findRecordAt(records, newSeekTime, lastStartTime, dayStartTime);
        if(record != null) {
            recordSeekPending = true;
            setResumePending();
        }
        playRecordAt(record, lastStartTime[0]);
    }

    public void setResumePending() {
        resumePending = true;
    }

    private void updateLayoutParams(Configuration newConfig) {
        // Skipped when detached, since getResources would then throw.
        if(!isAdded()) {
            return;
        }
        // In portrait the bar fills seekBarContainer. In landscape the bar
        // moves into the bottom toolbar at three fifths of the screen width, so 1920 px gives 1152
        // px.
        if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            swapSeekBarContainer(bottomToolBar.getDataSeekBar(), seekBarContainer);
        } else {
            layoutParams.width = getResources().getDisplayMetrics().widthPixels * 3 / 5;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            swapSeekBarContainer(seekBarContainer, bottomToolBar.getDataSeekBar());
        }
    }

    /**
     * Redraws the seek bar for localFiles and decides whether to seek. If the list is empty or the
     * bar shows another day, it only acts when the bar has no clips and seeking is off: it then
     * stops playback for a complete list, or seeks only when passedTime is 0. Otherwise each
     * record becomes a clip, and once the list is complete playback seeks to passedTime.
     */
    final synchronized void updateTimeline(List<RecordInfo> localFiles, long passedTime, boolean seekEnabled) {
        long nDayStartTime = dayStartTime;
        if(null == localFiles || localFiles.size() == 0 ||  dateSeekBar.getStartTime() != nDayStartTime) {
            if(dateSeekBar.getClipRectCounts() == 0 && !seekEnabled) {
                if(hasRecords) {
                    int winId = getWindowId();
                    // PLAY_NEXT_RECORD is cleared before stopping so that the window does not
                    // chain on to another record.
                    videoView.setBooleanProperty(winId, "PLAY_NEXT_RECORD", false);
                    videoView.stop(winId);
                    currentRecord = null;
                    stopPlayback(winId);
                } else {
                    seekToRecord(passedTime, localFiles, nDayStartTime, passedTime == 0L);
                }
            }
        } else {
            final int normalColor = dateSeekBar.getResources().getColor(IpDeviceStringIds.idSecond);
            final int alarmColor = dateSeekBar.getResources().getColor(IpDeviceStringIds.idThird);

            ArrayList<ClipRect> rectList = new ArrayList<ClipRect>();
            for (RecordInfo recordInfo : localFiles) {
                boolean isEventRecord = recordInfo.getEventType() != RecordInfo.RecordEventType.DeviceNormal;
                // Clip bounds are seconds from the day start: a record from 01:00:00 to 01:30:00
                // becomes 3600 to 5400. Any type other than DeviceNormal is drawn in the alarm
                // color with clip type 1.
                ClipRect clipRectObj = new ClipRect((recordInfo.getStartTime() - nDayStartTime) / 1000L, (recordInfo.getEndTime() - nDayStartTime) / 1000L, isEventRecord ? 1 : 0, isEventRecord ? alarmColor: normalColor);
                rectList.add(clipRectObj);
            }
            dateSeekBar.setClipRects(rectList);
            // Only a complete list (hasRecords) seeks, so the pages arriving during a query redraw
            // the bar without restarting playback.
            if(dateSeekBar.getClipRectCounts() > 0 && hasRecords) {
                seekToRecord(passedTime, localFiles, nDayStartTime, true);
                refreshRecordProgress();
            }
        }
    }

    @Override
    public void onCommonTitleClick(int type) {
        // Type 0 is handled like the back action.
        if(type == 0) {
            isInterceptingBack();
        }
    }

    /**
     * A seekTime of -1 moves back one day and any other value moves forward.
     * seekTime is passed on as the -1 or -2 marker that makes findRecordAt start from the first
     * record.
     */
    @SuppressLint("WrongConstant")
    public void shiftDay(long seekTime, boolean isNewDay) {
        // Calendar carries month and year over at boundaries, so shifting from the last day of a
        // month lands on the first day of the next.
        selectedDay.add(Calendar.DAY_OF_MONTH, seekTime==-1?-1:1);
        videoView.stop(getWindowId());
        refreshDay(selectedDay, seekTime, true);
    }

    public void updateOverlayVisibility(boolean showControls, boolean showPopup) {
        // With both flags false nothing is scheduled, so a touch or drag on the seek bar does not
        // start the hide timer.
        if(showControls || showPopup) {
            PlayHelper.scheduleHideControls(getHandler());
        }
    }

    public String formatDate(Calendar calendar) {
        // The yyyy/MM/dd string serves both as the date label and as the date key of the record
        // cache.
        if(dateFormat == null) {
            dateFormat = DateUtils.createDateFormat("yyyy/MM/dd");
        }
        return dateFormat.format(calendar.getTime());
    }

    /**
     * newSeekTime from the seek bar is treated as seconds by seekToTime.
     */
    @Override
    public void onSeekTo(DateSeekBar dateSeekBar, long newSeekTime, int from) {
        seekToTime(newSeekTime);
    }

    @Override
    protected BasePresenter createPlayConfig() {
        return null;
    }

    @Override
    protected PlayerCallbackAdapter createVideoController(LCVideoView videoView) {
        // The player starts with controls hidden, not lockable and not fullscreen;
        // IpRecordPlayController receives this fragment for its callbacks.
        PlayViewConfig config = new PlayViewConfig.Builder()
                .setControlsVisible(false)
                .setLockable(false)
                .setFullScreen(false)
                .setActivity(getActivityOrNull()).build();

        return  new IpRecordPlayController(videoView,this, config);
    }

    @Override
    public void onErrorCodeReported(int winId, String code, int type) {
        // Reports for other windows are ignored; window 0 reports cause no action either.
        if(winId != getWindowId()) return;
    }

    @Override
    public void onBufferingStarted(int winId) {
        // Updates the controls for the paused or playing state
        ProviderLocator.getStatisticsProvider().logEvent("C02_playBack_playOrPause", "C02_playBack_playOrPause");
        // When paused, any local recording is stopped and recording is disabled; when playing,
        // recording is enabled again and the play button shows as selected.
        if (PlayState.PAUSE == videoView.getPlayState(winId)){
            if (videoView.isRecording(winId))
                videoView.stopRecord(winId);
            verticalToolBar.setRecordPlay(false);

            videoControlBar.setControlEnabled(false, "control_btn_record");

            bottomToolBar.setButtonSelected(false, "control_btn_record_play");

            bottomToolBar.setButtonEnabled(false, "control_btn_record");
        }else if (PlayState.PLAYING == videoView.getPlayState(winId)){
            verticalToolBar.setRecordPlay(true);

            bottomToolBar.setButtonSelected(true, "control_btn_record_play");

            videoControlBar.setControlEnabled(true, "control_btn_record");

            bottomToolBar.setButtonEnabled(true, "control_btn_record");
        }
    }

    @Override
    protected CommonTitle createTitleBar(View view) {
        return view.findViewById(IpDeviceViewIds.id_title_bar);
    }

    @Override
    protected LCVideoView createVideoView(View view) {
        return view.findViewById(IpDeviceViewIds.camera_play_window);
    }
    /**
     * Finds the normal (non-event) record ending exactly at endTime and returns the next normal
     * record after it. Returns null when the list is empty, no normal record ends there, or none
     * follows.
     */
    public RecordInfo findRecordByEndTime(long endTime) {
        if(this.records != null && this.records.size() != 0) {
            RecordInfo record = null;
            int i = 0;

            for(int length = this.records.size(); i < length; ++i) {
                record = this.records.get(i);
                if(record.getEndTime() == endTime && record.getEventType()!=RecordInfo.RecordEventType.DeviceDetect
                        && record.getEventType()!=RecordInfo.RecordEventType.DeviceEvent
                        && record.getEventType()!=RecordInfo.RecordEventType.DeviceHeaderDetect
                        && record.getEventType()!=RecordInfo.RecordEventType.DeviceHuman
                        && record.getEventType()!=RecordInfo.RecordEventType.SaasDeviceAll
                        && record.getEventType()!=RecordInfo.RecordEventType.DeviceAll) {
                    ++i;
                    return i < length?this.findNormalRecord(i, length):null;
                }
            }
        }

        return null;
    }

    @Override
    protected View createRootView(LayoutInflater inflater, ViewGroup container, Bundle liveState) {
        return inflater.inflate(IpDeviceLayoutIds.fragment_record_playback_mix, null);
    }

    @Override
    protected void bindTitle(CommonTitle titleBar) {
        super.bindTitle(titleBar);
        titleBar.initView(IpDeviceIconIds.common_title_return_normal, 0, IpDeviceTextIds.record_playback_title);
        titleBar.setVisibleBottom(View.GONE);
    }


    @Override
    public void onStreamConnected(int winId) {
        // The loading indicator is shown for every window before the filter. The selected window's
        // snapshot file is shown as a thumbnail, added to the media store, and scheduled to hide;
        // position 5 is used while the view is maximized.
        showLoading();
        if(winId != videoView.getSelectedWinID()) return;
        String picPath = videoView.getStringProperty(winId, "lc.player.property.PROPERTY_PLAYER_SNAP_IMAGE_PATH");
        int window = videoView.isMaximized() ? 5 : videoView.getWindowPosByWinID(winId);

        if(thumbImageView != null) {
            thumbImageView.showThumb(picPath,videoView, window);
        }
        this.getMediaHelper().updateCaptureState(0, 0);
        MediaScannerConnection.scanFile(getActivityOrNull(), new String[]{picPath}, null, null);
        PlayHelper.scheduleHideThumb(getHandler());
    }

    void onRecordClick() {
        ProviderLocator.getStatisticsProvider().logEvent("C13_video_Record", "C13_video_Record");
        // Clicks within 1200 ms of the previous one are ignored, and recording is refused when the
        // account disallows capture.
        if(ClickUtils.isFastClickWithin(1200L)) {
            return;
        }

        if(!ProviderLocator.getAccountProvider().isCaptureAllowed()) {
            showToastResource(IpDeviceTextIds.capture_not_allowed_tip);
            return;
        }
        startRecording(channel.getDeviceId());
    }

    @Override
    protected void initVideoView(LCVideoView videoView) {
        // Starts with controls hidden and the window maximized; this fragment listens to window
        // events and the controller supplies the cover views.
        hideControls();
        videoView.maximizeOrResume();
        videoView.setFreezeMode(true);
        videoView.addWindowListener(this);
        videoView.setCoverViewAdapter(getVideoController());
    }

    void onSnapshotClick() {
        ProviderLocator.getStatisticsProvider().logEvent("C14_video_snapshot", "C14_video_snapshot");
        if(ClickUtils.isFastClick()) {
            return;
        }
        if(!ProviderLocator.getAccountProvider().isCaptureAllowed()) {
            showToastResource(IpDeviceTextIds.capture_not_allowed_tip);
            return;
        }
        takeSnapshot(channel.getDeviceId());
    }

    public String formatTime(long timestamp) {
        // Formats milliseconds as HH:mm:ss and reuses one Date instance across calls; both the
        // format and the Date are recreated if they were cleared.
        if(timeFormat == null) {
            timeFormat = DateUtils.createDateFormat("HH:mm:ss");
        }
        if(currentTime == null) {
            currentTime = new Date(timestamp);
        }
        currentTime.setTime(timestamp);
        return timeFormat.format(currentTime);
    }

    @Override
    protected void initViews(View view) {
        loadingProgress = view.findViewById(IpDeviceViewIds.id_media_play_data_loading);
        controlLayout = view.findViewById(IpDeviceViewIds.id_lchoice_control_layout);
        fullscreenButton = controlLayout.findViewById(IpDeviceViewIds.id_landscape_fullscreen_button);
        bottomToolBar = controlLayout.findViewById(IpDeviceViewIds.id_lchoice_control_bottomtoolbar);
        toolBarLayout = view.findViewById(IpDeviceViewIds.id_preview_toolbar);
        videoControlBar = view.findViewById(IpDeviceViewIds.id_lchoice_control_toolbar);
        thumbImageView = view.findViewById(IpDeviceViewIds.id_play_preview_imageview);
        prevDayButton = view.findViewById(IpDeviceViewIds.id_data_playback_prevday);
        nextDayButton = view.findViewById(IpDeviceViewIds.id_data_playback_nextday);
        dateTextView = view.findViewById(IpDeviceViewIds.id_data_playback_text);
        view.findViewById(IpDeviceViewIds.id_data_playback_calculator).setVisibility(View.GONE);
        seekBarContainer = view.findViewById(IpDeviceViewIds.id_data_seek_bar_layout);

        verticalToolBar = view.findViewById(IpDeviceViewIds.variable_speed_toolbar);
        timeTextView = view.findViewById(IpDeviceViewIds.id_datebar_time);

        TextView tHdTextView = controlLayout.findViewById(IpDeviceViewIds.id_lchoice_control_hd);
        tHdTextView.setText(IpDeviceTextIds.record_playback_title);
        verticalToolBar.setExpanded(false);
        verticalToolBar.setPlaySpeedVisible(false);
        verticalToolBar.setToolBarListener(this);
        controlLayout.findViewById(IpDeviceViewIds.id_lchoice_control_option).setVisibility(View.GONE);
        thumbImageView.hidePopup();
        bottomToolBar.setListener(this);
        thumbImageView.setThumbImageOnClickListener(this);
        nextDayButton.setOnClickListener(this);
        prevDayButton.setOnClickListener(this);
        dateTextView.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        controlLayout.findViewById(IpDeviceViewIds.id_lchoice_control_back).setOnClickListener(this);
        videoControlBar.setListener(this);
        videoControlBar.showPlaybackControls();
        // The seek bar is created only once and survives view recreation; the thumb color is only
        // set for theme type 1.
        if (dateSeekBar == null && getActivityOrNull() != null) {
            dateSeekBar = new DateSeekBar(getActivityOrNull());
            if (ProviderLocator.getAppProvider().getThemeType() == 1) {
                dateSeekBar.setThumbColor(getActivityOrNull().getResources().getColor(IpDeviceStringIds.idFirst));
            }
        }
        // Places the bar in seekBarContainer when fullScreenDialog is false and in the bottom
        // toolbar when it is true.
        swapSeekBarContainer(fullScreenDialog?seekBarContainer:bottomToolBar.getDataSeekBar(), !fullScreenDialog?seekBarContainer:bottomToolBar.getDataSeekBar());
        // resetDayRange sets the seek bar's start date, so it runs only after the bar exists.
        resetDayRange();
        dateSeekBar.setOnSeekBarChangeListener(this);
    }



    /**
     * Puts the seek bar at the record's start, in seconds since the bar's start date, and shows
     * that time on the label; a null record is ignored.
     */
    public void showRecordProgress(RecordInfo record) {
        if(record == null){
            return;
        }
        dateSeekBar.setProgress(record.getStartTime() / 1000L - dateSeekBar.getStartDate().getTime() / 1000L);

        if (null != timeTextView) {
            timeTextView.setText(formatTime(record.getStartTime()));
        }
    }

    @Override
    public void onThumbClick(int position) {
        // Position 101 marks the item as selected; any other position clears it.
        ProviderLocator.getAppProvider().setItemSelected(101 == position);
    }

    /**
     * Loads one day's records for channel. It cancels any running query, resets the bar and the
     * day bounds, then uses the cached list if it is non-empty, or else shows the loading state
     * and starts queryRecords. passedTime is the seek target in seconds, or one of the day-change
     * markers -1 and -2.
     */
    public void loadRecords(String date,DHChannel channel, long passedTime,  boolean seekEnabled) {
        if(queryTask != null) {
            queryTask.cancel();
            queryTask = null;
        }
        if(channel == null) {
            return;
        }
        dateSeekBar.reset();
        boolean taskEnabled = true;
        if((passedTime == -2L || passedTime == -1L) && recordSeekPending) {
            recordSeekPending = false;
        }
        resetDayRange();
        // Applies the stored zoom scale 100 ms later, defaulting to 6 and saving that default for
        // the window. For today, with no seek target and an empty time label, the label shows the
        // current time.
        dateSeekBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(viewDestroyed) {
                    return;
                }
                if(dateSeekBar != null) {
                    Float scale = (Float) videoView.getSerializableProperty(videoView.getSelectedWinID(), "MEDIA_PLAY_DATA_SEEK_BAR_SCALE");
                    if(scale == null) {
                        scale = 6F;
                        videoView.setSerializableProperty(videoView.getSelectedWinID(), "MEDIA_PLAY_DATA_SEEK_BAR_SCALE", scale);
                    }
                    dateSeekBar.setScale(scale);
                    if(DateUtils.isToday(selectedDay) && passedTime == 0L && seekEnabled && TextUtils.isEmpty(timeTextView.getText().toString())) {
                        long timestamp = System.currentTimeMillis();
                        timeTextView.setText(formatTime(timestamp));
                    }
                }
            }
        }, 100L);
        String deviceUuid = channel.getUuid();
        // records is cleared before the lookup; because the cache holds its own copies, the cached
        // list is unaffected.
        getRecords().clear();
        ArrayList<RecordInfo> recordList = findCachedRecords(deviceUuid, date);
        // A missing or empty cache entry counts as a miss, so a day cached with no records is
        // queried again.
        if(recordList == null || recordList.size() == 0) {
            taskEnabled = false;
        }

        if(!taskEnabled) {
            showErrorPage();
            queryRecords(channel, dayStartTime, dayEndTime, channel.getDeviceId(), channel.getChannelId(), passedTime);
        } else {
            records.addAll(recordList);
            hasRecords = true;
            updateTimeline(recordList, passedTime, true);
            // Writes a fresh copy of records back under the same channel and date.
            cacheRecordList(channel.getUuid(), formatDate(selectedDay), records);
        }
    }

    public void refreshDay(Calendar calendar, long passedTime,boolean seekEnabled) {
        // Next-day is enabled only while the shown day is before today; the label and the record
        // load use the same formatted date.
        nextDayButton.setEnabled(DateUtils.isBeforeToday(calendar));
        String date = formatDate(calendar);
        dateTextView.setText(date);
        loadRecords(date,channel,passedTime,seekEnabled);
    }




    @Override
    public void onScaleChanged(DateSeekBar dateSeekBar, float seekBarScale) {
        // Stored per window so that loadRecords can restore the zoom after a day change.
        videoView.setSerializableProperty(videoView.getSelectedWinID(),"MEDIA_PLAY_DATA_SEEK_BAR_SCALE",seekBarScale);
    }

    @Override
    public void onTouchBegin(DateSeekBar dateSeekBar, float beginX, float beginY) {
        updateOverlayVisibility(false, false);
    }

    /**
     * Prepares the window to play currentRecord and stops playback when there is none. It disables
     * sound, capture and record buttons and clears the source file name, so onPlayerTime then
     * follows the seek bar time instead of an offset. It applies the channel's encryption, then
     * shows progress when resumePending is false or toggles play otherwise; resumePending ends up
     * true either way.
     */
    @Override
    public void onSeekStarted(int winId) {
        if(currentRecord == null || currentRecord.getId() == -1L) {
            stopPlayback(getWindowId());
            return;
        }
        verticalToolBar.setSoundEnabled(false);
        verticalToolBar.setRecordPlayEnabled(true);
        videoControlBar.setControlEnabled(false, "control_btn_pic");
        videoControlBar.setControlEnabled(false, "control_btn_record");
        videoControlBar.setControlSelected(false, "control_btn_record");
        bottomToolBar.setButtonEnabled(false, "control_btn_sound");
        bottomToolBar.setButtonEnabled(true, "control_btn_record_play");
        bottomToolBar.setButtonEnabled(false, "control_btn_record");
        bottomToolBar.setButtonEnabled(false, "control_btn_pic");
        bottomToolBar.setButtonSelected(false, "control_btn_record");
        PlaySource source = videoView.getPlaySource(winId);
        String deviceSn = "";
        ((DevRecordCamera)source).setFileName("");
        videoView.setSerializableProperty(getWindowId(), "channelInfo", channel);
        boolean encrypt = channel.isStreamEncrypt();
        ((CommandSink)source).setEncrypt(encrypt);
        // Encrypted streams pass the record's device serial to clearProperty; unencrypted ones set
        // CAN_PLAY and pass an empty key.
        if(encrypt) {
            deviceSn = currentRecord.getDeviceSnCode();
        } else {
            videoView.setBooleanProperty(winId, "lc.player.property.CAN_PLAY", true);
        }

        videoView.setBooleanProperty(getWindowId(), "lc.player.property.RTSP_AUTH_FAILED", false);
        videoView.clearProperty(winId, deviceSn);
        ((IpRecordPlayController)playController).setCoverImage(winId, IpDeviceIconIds.live_btn_nochannel);
        ((IpRecordPlayController)playController).refreshCover(winId);

        if(!resumePending) {
            showRecordProgress(currentRecord);
            resumePending = true;
        } else {
            togglePlayPause();
        }
    }

    @Override
    public void onZoomChanged(int winId, float x, float y) {
        // Each zoom change flips the control overlay between hidden and shown.
        if(controlsVisible) {
            hideControlLayout();
        } else {
            showControls();
        }
    }

    @Override
    public void onSeekStart(DateSeekBar dateSeekBar) {
        updateOverlayVisibility(false, false);
    }

    /**
     * Resumes a paused window, starts a stopped, finished or unknown one, and pauses a playing
     * one; any other state is left alone.
     */
    void togglePlayPause() {
        resumePending = true;
        int winId = getWindowId();
        PlayState state = videoView.getPlayState(winId);
        if(state == PlayState.PAUSE) {
            setWinPaused(winId,true);
        } else {
            if(state == null || state == PlayState.STOPPED || state == PlayState.FINISHED) {
                startPlay(winId);
            } else if(state == PlayState.PLAYING) {
                videoView.pausePlaying(winId);
            }
        }
    }

    /**
     * Stops the window with next-record chaining off, then plays record from seekTime
     * (milliseconds, or 0 for the record's start). A null record clears currentRecord and shows
     * the stopped state.
     */
    public synchronized void playRecordAt(RecordInfo record, long seekTime) {
        int winId = getWindowId();
        videoView.setBooleanProperty(winId, "PLAY_NEXT_RECORD", false);
        videoView.stop(winId);
        if(record == null) {
            currentRecord = record;
            stopPlayback(winId);
        } else {
            currentRecord = record;
            ((IpRecordPlayController)playController).showLoadingCover(winId);
            if(dateSeekBar != null) {
                // Progress is in seconds since the bar's start date: a seek to 08:00:00 on that
                // day gives 28800.
                dateSeekBar.setProgress(((seekTime == 0L ? record.getStartTime(): seekTime) - dateSeekBar.getStartDate().getTime()) / 1000L);
            }
            // The time label is only updated once it already holds text.
            if(!TextUtils.isEmpty(timeTextView.getText().toString())) {
                timeTextView.setText(formatTime(seekTime == 0L ? record.getStartTime(): seekTime));
            }

            int selectedWinId = videoView.getSelectedWinID();
            boolean hasCamera = videoView.isCameraExist(selectedWinId);
            if(hasCamera && (videoView.getPlayState(selectedWinId) == PlayState.PLAYING || videoView.getPlayState(selectedWinId) == PlayState.PAUSE)) {
                videoView.stop(selectedWinId);
            }

            DevRecordCamera camera = fillCamera(new DevRecordCamera(), record, seekTime);
            if(!hasCamera) {
                videoView.addRecordCamera(selectedWinId, camera);
            } else {
                videoView.addCloudRecordCameraToWin(selectedWinId, camera);
            }
        }
    }

    @Override
    public void onComplete() {
        if(dateSeekBar != null) {
            dateSeekBar.setCanTouch(true);
        }
        if(dateSeekBar != null) {
            loadingProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void showErrorPage() {
        if(dateSeekBar != null) {
            dateSeekBar.setCanTouch(false);
        }

        if(dateSeekBar != null) {
            loadingProgress.setVisibility(View.VISIBLE);
        }
        playController.showLoadingCover(0);
    }

    /**
     * Fixed at 0; other paths use getSelectedWinID instead.
     */
    private int getWindowId() {
        return 0;
    }

    void startPlay(int winId) {
        videoView.setBooleanProperty(winId, "lc.player.property.CAN_PLAY", true);
        videoView.play(winId);
    }

    /**
     * Looks up the record after the current source's end time and stores it in the window's
     * NEXT_RECORD property. When none follows, the source is rewound to its record start with no
     * offset.
     */
    public RecordInfo findNextPlayRecord(int winId) {
        PlaySource playSource = videoView.getPlaySource(winId);
        if(playSource != null) {
            DevRecordCamera camera = (DevRecordCamera)playSource;
            RecordInfo recordInfo = findRecordByEndTime(camera.getEndTime());
            if(recordInfo == null) {
                camera.setStartTime(camera.getRecordStartTime());
                camera.setOffsetTime(0);
            }
            videoView.setSerializableProperty(winId, "NEXT_RECORD", recordInfo);
            return recordInfo;
        }
        return null;
    }

    @Override
    public void onStreamReconnecting(int winId) {
        showToastResource(IpDeviceTextIds.stream_reconnecting_tip);
    }

    @Override
    public void onVideoDecodeError(int winId) {
        showToastSafeWithDuration(videoView.getResources().getString(IpDeviceTextIds.video_decode_error_tip), IpDeviceIconIds.common_list_no_connection);
    }

    @Override
    public void onAudioStarted(int winId) {
        if(winId != getWindowId()) {
            return;
        }

        // Stops any local recording, then disables sound, capture and record buttons, leaving only
        // play enabled and unselected.
        if (videoView.isRecording(winId)) {
            videoView.stopRecord(winId);
        }

        verticalToolBar.setRecordPlayEnabled(true);
        verticalToolBar.setSoundEnabled(false);
        verticalToolBar.setRecordPlay(false);

        bottomToolBar.setButtonEnabled(true, "control_btn_record_play");
        bottomToolBar.setButtonEnabled(false, "control_btn_sound");
        bottomToolBar.setButtonEnabled(false, "control_btn_record");
        bottomToolBar.setButtonEnabled(false, "control_btn_pic");

        bottomToolBar.setButtonSelected(false, "control_btn_record_play");
        bottomToolBar.setButtonSelected(false, "control_btn_record");

        videoControlBar.setControlEnabled(false, "control_btn_pic");
        videoControlBar.setControlEnabled(false, "control_btn_record");
    }

    @Override
    public void onBufferingEnded(int winId) {
        if(winId != getWindowId()) {
            return;
        }

        // Disables every control button; onWindowReleased reuses this method.
        verticalToolBar.setSoundEnabled(false);
        verticalToolBar.setRecordPlayEnabled(false);

        videoControlBar.setControlEnabled(false, "control_btn_record");
        videoControlBar.setControlEnabled(false, "control_btn_pic");

        bottomToolBar.setButtonEnabled(false, "control_btn_pic");
        bottomToolBar.setButtonEnabled(false, "control_btn_sound");
        bottomToolBar.setButtonEnabled(false, "control_btn_record_play");
        bottomToolBar.setButtonEnabled(false, "control_btn_record");
    }

    @Override
    public void onPlayResumed(int winId) {
        // Enables every control and shows play as selected.
        videoControlBar.setControlEnabled(true, "control_btn_pic");
        bottomToolBar.setButtonEnabled(true, "control_btn_pic");
        verticalToolBar.setRecordPlayEnabled(true);
        bottomToolBar.setButtonEnabled(true, "control_btn_record_play");
        verticalToolBar.setRecordPlay(true);
        bottomToolBar.setButtonSelected(true, "control_btn_record_play");
        verticalToolBar.setSoundEnabled(true);
        videoControlBar.setControlEnabled(true, "control_btn_record");
        bottomToolBar.setButtonEnabled(true, "control_btn_sound");
        bottomToolBar.setButtonEnabled(true, "control_btn_record");
    }

    @Override
    public void onRecordStopped(int winId) {
        if(winId != videoView.getSelectedWinID()){
            return;
        }

        if (videoView.isRecording(winId)) {
            videoControlBar.setControlSelected(true, "control_btn_record");
            bottomToolBar.setButtonSelected(true, "control_btn_record");
            showToastSafeWithDuration(videoView.getResources().getString(IpDeviceTextIds.record_started_tip), IpDeviceIconIds.public_warn_triangular);
            recordStartTime = System.currentTimeMillis();
            Logger2.debug("record", "onRecordStateChanged: System.currentTimeMillis() == " + recordStartTime);
            videoView.setSerializableProperty(winId,"lc.player.property.PROPERTY_PLAYER_RECORD_START_TIME", recordStartTime);
        } else {
            videoControlBar.setControlSelected(false, "control_btn_record");
            bottomToolBar.setButtonSelected(false, "control_btn_record");
            String recordPath = videoView.getStringProperty(winId, "lc.player.property.PLAYER_RECORD_PATH");
            final Serializable tStartTime = videoView.getSerializableProperty(winId, "lc.player.property.PROPERTY_PLAYER_RECORD_START_TIME");
            Long tRecordStartTime = recordStartTime;
            if(tStartTime != null) {
                tRecordStartTime = (Long) tStartTime;
            }
            Logger2.debug("record", "onRecordStateChanged: System.currentTimeMillis() == " + tRecordStartTime);
            showLoading();
            // Position 5 is used while the view is maximized.
            int tWinId = videoView.isMaximized() ? 5 : videoView.getWindowPosByWinID(winId);
            String[] result = renameRecordFile(tRecordStartTime, recordPath);
            String tThumb = result[1];

            if(thumbImageView != null) {
                thumbImageView.showThumb(tThumb, videoView,tWinId);
            }
            PlayHelper.scheduleHideThumb(getHandler());
            recordStartTime = 0L;
        }
    }

    @Override
    protected void onNetworkConnected(String deviceId, String netType) {

    }

    @Override
    protected void onNetworkDisconnected(String deviceId) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // fullScreenDialog tracks landscape.
        fullScreenDialog = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        applyOrientation(newConfig);
        // The overlay and the thumbnail popup are hidden after every orientation switch.
        hideControlLayout();
        thumbImageView.hidePopup();
    }
    /**
     * Computes the day bounds on a clone so that selectedDay keeps its time of day; fields 11 to
     * 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND. The start also becomes the seek bar's
     * start date, and the end is 23:59:59.000, so a day starting at 0 ms ends at 86,399,000 ms.
     */
    @SuppressLint("WrongConstant")
    public void resetDayRange() {
        Calendar calendar = (Calendar)selectedDay.clone();
        calendar.set(11, 0);
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);
        dayStartDate = calendar.getTime();
        dateSeekBar.setStartDate(dayStartDate);
        dayStartTime = calendar.getTimeInMillis();
        calendar.set(11, 23);
        calendar.set(12, 59);
        calendar.set(13, 59);
        calendar.set(14, 0);
        dayEndTime = calendar.getTimeInMillis();
    }
    void stopPlayback(int winId) {
        ((IpRecordPlayController) playController).showStoppedCover(winId);
        verticalToolBar.setRecordPlayEnabled(false);
        verticalToolBar.setSoundEnabled(false);
        verticalToolBar.setRecordPlay(false);

        videoControlBar.setControlEnabled(false, "control_btn_record");

        videoControlBar.setControlSelected(false, "control_btn_record");
        videoControlBar.setControlEnabled(false, "control_btn_pic");

        bottomToolBar.setButtonEnabled(false, "control_btn_record_play");
        bottomToolBar.setButtonEnabled(false, "control_btn_sound");
        bottomToolBar.setButtonEnabled(false, "control_btn_record");
        bottomToolBar.setButtonEnabled(false, "control_btn_pic");

        bottomToolBar.setButtonSelected(false, "control_btn_record_play");
        bottomToolBar.setButtonSelected(false, "control_btn_record");
        setAutoOrientation();
    }

    @Override
    public void onPlayerTime(int winId, long aLong) {
        PlaySource playSource = videoView.getPlaySource(winId);
        if(playSource == null) return;

        if(dateSeekBar != null) {
            DevRecordCamera camera = (DevRecordCamera)playSource;
            if(!TextUtils.isEmpty(camera.getFileName())) {
                long offsetTime = dateSeekBar.getCurTime();
                camera.setOffsetTime(offsetTime == 0L?0:(int)(offsetTime - (camera.getRecordStartTime()/1000)));
            } else {
                camera.setStartTime(dateSeekBar.getCurTime() * 1000L);
            }

            if(dateSeekBar != null && !dateSeekBar.isPressed() && videoView.getPlayState(winId) == PlayState.PLAYING) {
                dateSeekBar.setProgress(aLong - dateSeekBar.getStartDate().getTime() / 1000L);
                if(null != timeTextView) {
                    timeTextView.setText(formatTime(aLong * 1000L));
                }
            }
        }
    }

    @Override
    public void onPlayFinished(int winId) {
        // Chains on to the next normal record after the one that finished; when none exists, the
        // source is rewound so that play restarts at the record start.
        super.onPlayFinished(winId);
        nextRecord = this.findNextPlayRecord(winId);
        verticalToolBar.setRecordPlayEnabled(true);
        verticalToolBar.setRecordPlay(false);
        bottomToolBar.setButtonEnabled(true, "control_btn_record_play");
        bottomToolBar.setButtonSelected(false, "control_btn_record_play");
        if(nextRecord == null) {
            PlaySource source = videoView.getPlaySource(winId);
            if(source != null && source instanceof DevRecordCamera) {
                DevRecordCamera camera = (DevRecordCamera)source;
                camera.setStartTime(camera.getRecordStartTime());
                camera.setOffsetTime(0);
            }
        } else {
            currentRecord = nextRecord;
            playRecord(videoView, nextRecord);
        }
    }

    @Override
    public void onSeekProgress(DateSeekBar dateSeekBar, long newSeekTime, float maxTime, float startSeekTime) {
        if(timeTextView != null) {
            timeTextView.setText(formatTime(newSeekTime));
        }
    }

    @Override
    public void onToolBarItemClick(View view, int action) {
        // Action 9 toggles play, 3 toggles sound and 2 calls setPortraitIfNeeded; every click
        // restarts the hide timer first.
        PlayHelper.scheduleHideControls(getHandler());
        if(action == 9) {
            this.togglePlayPause();
        } else if(action == 3) {
            this.toggleSound();
        } else if(action == 2) {
            this.setPortraitIfNeeded();
        }
    }

    @Override
    protected void handleMessage(Message message) {
        // 8192 hides the control layout and 8193 hides the thumbnail popup if it is visible.
        switch (message.what) {
            case 8192:
                hideControlLayout();
                break;
            case 8193:
                if(thumbImageView.isThumbVisible()) {
                    thumbImageView.hidePopup();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isInterceptingBack() {
        if(!isAdded()) {
            return false;
        }
        if(PlayHelper.isFragmentShowing(getActivityOrNull(), RecordCalendarFragment.class.getSimpleName())) {
            FragmentManager manager = getFragmentManager();
            if(manager != null && manager.getBackStackEntryCount() > 0) {
                manager.popBackStack();
            }
            return true;
        }

        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            if(isOrientationLocked()) {
                toggleFullScreen();
            }
            setLandscapeIfNeeded();
            return false;
        }

        FragmentManager manager = getFragmentManager();
        if (manager != null && manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        }
        return true;
    }

    /**
     * Shows the existing calendar fragment in the container, or adds a new one on the back stack
     * with the channel's serial, index and uuid; in both cases its date listener is replaced.
     */
    public void showCalendar(Calendar calendar) {
        if(getActivityOrNull() == null) {
            return;
        }
        DHChannel channel = this.channel;
        if(channel == null) {
            return;
        }
        FragmentManager manager = getActivityOrNull().getSupportFragmentManager();
        if(manager == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("calendar", calendar);
        bundle.putSerializable("TYPE", RecordInfo.RecordType.DeviceLocal);
        bundle.putString("DEVICE_SNCODE", channel.getDeviceId());
        bundle.putString("CHANNEL_INDEX", channel.getChannelId());
        bundle.putString("CHANNEL_UUID", channel.getUuid());
        int containerId = IpDeviceViewIds.id_calendar_container;
        Fragment fragment = manager.findFragmentById(containerId);
        bundle.putBoolean("issharefrom", false);
        bundle.putBoolean("NEED_MASK_QUERY", false);
        if(fragment != null && fragment instanceof RecordCalendarFragment) {
            manager.beginTransaction().show(fragment).commitAllowingStateLoss();
        } else {
            fragment = RecordCalendarFragment.newInstance(bundle);
            manager.beginTransaction().setCustomAnimations(IpDeviceAnimIds.calendar_enter, IpDeviceAnimIds.calendar_exit)
                    .add(containerId, fragment, RecordCalendarFragment.class.getSimpleName()).addToBackStack(null).commitAllowingStateLoss();
        }
        ((RecordCalendarFragment) fragment).setDateSelectedListener(new RecordCalendarFragment.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Calendar selected) {
                // Fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH, so picking the shown day
                // does nothing. Any other day loads with marker -2 when it is later or equal and
                // -1 when it is earlier, and both start from the day's first record.
                boolean isLater = selected.getTime().getTime() >= selectedDay.getTime().getTime();
                if(selectedDay.get(1) == selected.get(1) && selectedDay.get(2) + 1 == selected.get(2) + 1
                        && selectedDay.get(5) == selected.get(5)) {
                    return;
                }
                // The picked Calendar object becomes selectedDay, so later shiftDay calls change
                // that same object.
                selectedDay = selected;
                videoView.stop(getWindowId());
                resumePending = true;
                refreshDay(selected, isLater ? -2L : -1L, true);
            }
        });
    }

    public void refreshRecordProgress() {
        showRecordProgress(currentRecord);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IpDeviceViewIds.id_landscape_fullscreen_button) {
            toggleFullScreen();
        } else if (id == IpDeviceViewIds.id_lchoice_control_back) {
            isInterceptingBack();
        } else if (id == IpDeviceViewIds.id_data_playback_prevday) {
            prevDay();
        } else if (id == IpDeviceViewIds.id_data_playback_nextday) {
            nextDay();
        } else if (id == IpDeviceViewIds.id_data_playback_text) {
            showCalendar(selectedDay);
        }
    }

    private void prevDay() {
        if(ClickUtils.isFastClick()) return;

        // -1 moves back one day and starts at that day's first record.
        shiftDay(-1L,false);
    }

    private void nextDay() {
        if(ClickUtils.isFastClick()) return;

        // -2 moves forward one day and starts at that day's first record.
        shiftDay(-2L,false);
    }

    @Override
    public void onWindowReleased(int winId) {
        onBufferingEnded(winId);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onSeekStop(DateSeekBar dateSeekBar) {
        updateOverlayVisibility(false, true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(getContext().getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
            showControls();
        }
        long initialStartTime=-1L;
        if(currentRecord != null) {
            playRecord(videoView, currentRecord);
            refreshDay(selectedDay, resumePending ? 0L : initialStartTime, true);
        } else {
            DevRecordCamera camera = new DevRecordCamera();
            videoView.addRecordCamera(getWindowId(), camera);
            refreshDay(selectedDay, -1L, true);
        }
    }

    protected void applyOrientation(Configuration newConfig) {
        // Portrait shows the toolbar and title and leaves fullscreen; landscape hides them and
        // enters fullscreen; the seek bar moves afterwards.
        if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            toolBarLayout.setVisibility(View.VISIBLE);
            getTitleBar().setVisibility(View.VISIBLE);
            ClickUtils.quitFullScreen(getActivityOrNull());
        } else {
            getTitleBar().setVisibility(View.GONE);
            toolBarLayout.setVisibility(View.GONE);
            ClickUtils.enterFullScreen(getActivityOrNull());
        }
        updateLayoutParams(newConfig);
    }

    private void hideControlLayout() {
        // Clears the flag and the controller's shown state along with the layout.
        controlsVisible = false;
        this.controlLayout.setVisibility(View.GONE);

        ((IpRecordPlayController)playController).setControlsShown(videoView.getSelectedWinID(),false);
    }

    @Override
    public void onControlClick(View view, String tag) {
        // Handles the snapshot and record tags from the video control bar; other tags are ignored.
        if("control_btn_pic".equals(tag)) {
            onSnapshotClick();
        } else if("control_btn_record".equals(tag)) {
            onRecordClick();
        }
    }

    @Override
    public void onStreamClosed(int winId) {
        if(winId != getWindowId()) {
            return;
        }
        // Syncs the sound indicators on both toolbars with the window's sound state.
        verticalToolBar.setSound(videoView.isSoundOpened(winId)?1:0);
        bottomToolBar.setButtonSelected(videoView.isSoundOpened(winId), "control_btn_sound");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(playbackListener != null) {
            playbackListener.onChildViewCreated(RecordPlaybackFragment.class.getSimpleName());
        }
    }

    @Override
    public void onButtonClick(View view, String tag) {
        // Bottom toolbar tags map to snapshot, record, play/pause and sound.
        if("control_btn_pic".equals(tag)) {
            this.onSnapshotClick();
        } else if("control_btn_record".equals(tag)) {
            this.onRecordClick();
        } else if("control_btn_record_play".equals(tag)) {
            togglePlayPause();
        } else if("control_btn_sound".equals(tag)) {
            this.toggleSound();
        }
    }

    @Override
    public  void onCoverButtonClick(int winId, String tag) {
        // The play and refresh-play cover buttons clear STOP_BY_USER and start playback, but only
        // when the window has a camera.
        if("BTN_TAG_PLAY".equals(tag) || "BTN_TAG_REFRESH_PLAY".equals(tag)) {
            if(!videoView.isCameraExist(winId)) {
                return;
            }
            videoView.setBooleanProperty(winId, "lc.player.property.STOP_BY_USER", false);
            startPlay(winId);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the query so that no page arrives afterwards, empties records and the cache, and
        // detaches the seek bar listener before calling super.
        if(timeFormat != null) {
            timeFormat = null;
        }
        if(queryTask != null) {
            queryTask.cancel();
            queryTask = null;
        }
        if(records != null) {
            records.clear();
        }
        if(recordCache != null) {
            recordCache.clear();
            recordCache = null;
        }

        if(dateSeekBar != null) {
            dateSeekBar.setOnSeekBarChangeListener(null);
            dateSeekBar = null;
        }
        if (null != timeTextView) {
            timeTextView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Stops a playing or paused window, then notifies the listener once and drops it.
        PlayState state = videoView.getPlayState(getWindowId());
        if(state == PlayState.PLAYING || state == PlayState.PAUSE) {
            videoView.stop(getWindowId());
        }
        if(playbackListener != null) {
            playbackListener.onChildViewDestroyed(RecordPlaybackFragment.class.getSimpleName());
            playbackListener = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Only pauses when a record is loaded.
        if(currentRecord!=null){
            pausePlayback();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // A paused window resumes without auto-start, other known states except FINISHED start
        // again, and a null state is left alone.
        if(currentRecord!=null){
            int winId= videoView.getSelectedWinID();
            PlayState state = videoView.getPlayState(winId);
            if(state== PlayState.PAUSE){
                setWinPaused(winId,false);
            }else if(state!=null&&state!= PlayState.FINISHED){
                startPlay(winId);
            }
        }
        super.onResume();
    }

}
