package com.mm.android.playmodule.playback2;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.provider.ProviderLocator;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlaySource;
import com.lorreno.videoview.PlayerLog;
import com.lorreno.videoview.command.CloudRecordCamera;
import com.lorreno.videoview.command.CommandSink;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.eventbus.event.CloudStorageEvent;
import com.mm.android.mobilecommon.eventbus.event.TalkEvents;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.oemconfigmodule.config.OemConfigManager;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dialog.PasswordDialogFragment;
import com.mm.android.playmodule.liveplaybackmix.DateSeekBar;
import com.mm.android.playmodule.liveplaybackmix.PlayBackManager;
import com.mm.android.playmodule.liveplaybackmix.RecordCalendarFragment;
import com.mm.android.playmodule.player.PlayViewConfig;
import com.mm.android.playmodule.player.PlayWindowAdapter;
import com.mm.android.playmodule.player.WindowPlayController;
import com.mm.android.playmodule.player2.NoOpActionCallback;
import com.mm.android.playmodule.player2.PlaybackView;
import com.mm.android.playmodule.player2.RecordPlaybackView;
import com.mm.android.playmodule.presenter.BasePresenter;
import com.mm.android.playmodule.presenter.RecordPlayPresenter;
import com.mm.android.playmodule.ui.DateSelectForRecordLayout;
import com.mm.android.playmodule.ui.HorizontalPlaybackWithSeekBarBottomToolBar;
import com.mm.android.playmodule.ui.ThumbImageView;
import com.mm.android.playmodule.ui.ToolBarListener;
import com.mm.android.playmodule.ui.VerticalToolBar;
import com.mm.android.playmodule.ui.VideoControlBar;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.playmodule.utils.PlayHelper;
import com.mm.android.playmodule.utils.PlayUrlUtils;
import com.mm.android.playmodule.utils.ThumbnailLoadListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CloudRecordFragment extends MediaPlayBaseFragment implements PlaybackView, RecordPlaybackView, View.OnClickListener, ToolBarListener
        , ThumbImageView.OnThumbClickListener, PasswordDialogFragment.PasswordCallback, VideoControlBar.ControlClickListener, HorizontalPlaybackWithSeekBarBottomToolBar.SeekBarToolBarListener {

    /**
     * Read from the arguments in createPresenter. Type -2 sets the first speed to 4 and holds
     * autoplay, -1 and -3 only hold autoplay. resetView and onSeekStarted also call onPlayClick
     * when the type is -2.
     */
    private Long playbackType;
    /**
     * Set by showToolBar and cleared by hideToolBar. onZoomChanged reads it to toggle the toolbar,
     * even in portrait, where showToolBar leaves the container hidden.
     */
    boolean toolBarShown;
    /**
     * 101, set by onConnectingClick, makes onConfirm verify the password by loading a thumbnail
     * with it. 102, set by playFromWindow and resumePlayback, makes onConfirm unlock and play the
     * window. With a record present, any other value makes a confirmed password do nothing.
     */
    int pendingAction;
    /**
     * Speed applied once by onSeekStarted and then reset to 1, so only the first start after
     * creation uses it. initViews also shows it on the speed icons.
     */
    private int playSpeed = 1;
    /**
     * When false, onSeekStarted leaves the entry record unstarted. onPlayClick, hideProgress, a
     * date change and any later record turn it back on.
     */
    private boolean autoPlay = true;

    /**
     * Maps a thumbnail URL to a flag. Success paths store false and the listener onError paths
     * store true; isThumbFailed returns true only for a stored false. The listener classes in this
     * package write to it directly.
     */
    final HashMap<String, Boolean> loadFailedMap = new HashMap<>();
    /**
     * Layout params handed to the date seek bar each time relayoutSeekBar moves it.
     * adjustLayoutForOrientation changes the width in place just before it moves the bar.
     */
    private final LinearLayout.LayoutParams videoLayoutParams = new LinearLayout.LayoutParams(-1, -1);
    /**
     * Day being browsed. switchDay adds to this instance in place, while the calendar dialog
     * replaces it with the instance the user selected.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * Image loader callbacks for the window cover. Every path that pauses checks playController
     * first, because it may still be null when a load finishes.
     */
    final SimpleImageLoadingListener thumbLoadingListener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingCancelled(String s, View view) {
            // A cancelled load pauses window 0 only when isThumbFailed holds for the URL.
            if (isThumbFailed(s) && playController != null) {
                ((PlayWindowAdapter) playController).pausePlayback(currentWinId());
            }
            super.onLoadingCancelled(s, view);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A completed load always stores false for its URL, which makes later isThumbFailed
            // checks on that URL true.
            loadFailedMap.put(imageUri, false);
            if (playController != null) {
                ((PlayWindowAdapter) playController).pausePlayback(currentWinId());
            }
            super.onLoadingComplete(imageUri, view, loadedImage);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason reason) {
            // A missing file, or a URL whose stored flag is false, leads to pausePlayback. Other
            // failures only reach the superclass.
            if (reason.getCause() instanceof FileNotFoundException || isThumbFailed(imageUri)) {
                if (playController != null) {
                    ((PlayWindowAdapter) playController).pausePlayback(currentWinId());
                }
            }
            super.onLoadingFailed(imageUri, view, reason);
        }
    };

    private ImageView fullscreenButton;
    private LinearLayout seekBarContainer;
    private ImageView speedIcon;
    private RelativeLayout landscapeBar;
    private HorizontalPlaybackWithSeekBarBottomToolBar bottomToolBar;
    private VerticalToolBar verticalToolBar;
    /**
     * Record to play after the current one. loadNextRecord computes it when a window closes, and
     * onPlayFinished switches to it.
     */
    private RecordInfo nextRecord;
    /**
     * Record shown in window 0. Null means the day has no record, and several callbacks then
     * switch to the disabled no-record state. The listener classes in this package read it
     * directly.
     */
    RecordInfo currentRecord;
    /**
     * Record passed in the arguments. onSeekStarted and resetView compare ids against it to hold
     * or start the entry record.
     */
    RecordInfo initialRecord;
    protected DHDevice device;
    protected DHChannel channel;
    private TextView timeText;
    private VideoControlBar videoControlBar;
    /**
     * Single seek bar instance that relayoutSeekBar moves between seekBarContainer and the bottom
     * toolbar's slot.
     */
    private DateSeekBar dateSeekBar;
    private ThumbImageView thumbView;
    /**
     * Instance from PlayBackManager.getInstance, wired in initViews and released and nulled in
     * onDestroy. It is package-visible for PasswordSuccessRunnable.
     */
    PlayBackManager playbackManager;
    private DateSelectForRecordLayout dateSelectLayout;
    private RelativeLayout toolBarContainer;
    /**
     * Wall-clock millis at which local recording started, also stored as a window property. It is
     * reset to 0 after the file is handled.
     */
    private Long recordStartTime = 0L;
    private RecyclerView recordList;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger2.logJoin("cacheLog", "_", new Object[]{CloudRecordFragment.class.getSimpleName(), Thread.currentThread().getId(), "onActivityResult "});
        // Repeated calls detected by ClickUtils.isDoubleCall are dropped entirely, including the
        // superclass call.
        if (!ClickUtils.isDoubleCall()) {
            // On return from the record manager opened with request code 514, a window that is
            // neither paused nor playing goes through onSeekStarted again. That re-applies the
            // controls and may start playback.
            if (requestCode == 514 && PlayState.PAUSE != this.videoView.getPlayState(this.currentWinId()) && PlayState.PLAYING != this.videoView.getPlayState(this.currentWinId())) {
                this.onSeekStarted(this.currentWinId());
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onWindowClosed(int winId) {
        // Computes the follow-on record as soon as a window closes, so that onPlayFinished can
        // switch to it.
        this.nextRecord = this.loadNextRecord(winId, this.playbackManager);
    }

    @Override
    protected void createPresenter() {
        // Only reads launch arguments into fields; no presenter is built here. Missing keys leave
        // the defaults of speed 1 with autoplay on.
        if (this.getArguments() != null) {
            if (this.getArguments().containsKey(RecordInfo.RecordType.class.getSimpleName())) {
                this.playbackType = (Long) this.getArguments().getSerializable(RecordInfo.RecordType.class.getSimpleName());
                if (this.playbackType != null) {
                    // Type -2 gives speed 4 without autoplay, -3 and -1 give no autoplay, and
                    // every other value keeps the defaults.
                    if (this.playbackType == -2L) {
                        this.playSpeed = 4;
                        this.autoPlay = false;
                    } else if (this.playbackType == -3L || this.playbackType == -1L) {
                        this.autoPlay = false;
                    }
                }
            }
            if (this.getArguments().containsKey("MediaPlayBackRecordItem")) {
                // Both fields start as the same record. currentRecord later moves to other
                // records, while initialRecord stays for id comparisons.
                this.initialRecord = this.currentRecord = (RecordInfo) this.getArguments().getSerializable("MediaPlayBackRecordItem");
            }

            if (this.getArguments().containsKey("CHANNEL_INFO")) {
                this.channel = (DHChannel) this.getArguments().getSerializable("CHANNEL_INFO");
            }

            if (this.getArguments().containsKey("DEVICE_INFO")) {
                this.device = (DHDevice) this.getArguments().getSerializable("DEVICE_INFO");
            }
        }

    }

    public void searchRecordsOnDay(Calendar calendar, long dateType, RecordInfo.RecordType recordType, boolean refresh) {
        // Item 1002, which onToolBarItemClick routes to nextDay, is enabled only for dates before
        // today.
        this.dateSelectLayout.findItem(1002).setEnabled(DateUtils.isBeforeToday(calendar));
        // A null manager, as onDestroy leaves it, closes the screen instead of searching.
        if (this.playbackManager == null) {
            this.finish();
            return;
        }
        this.playbackManager.setCalendar(calendar);
        String dateText = this.playbackManager.getDateText();
        ((TextView) this.dateSelectLayout.findItem(1003)).setText(dateText);
        // The formatted date text is also the search key. Callers pass -1, -2 or 0 as dateType,
        // and the manager receives it unchanged.
        this.playbackManager.searchRecords(dateText, this.channel, dateType, recordType, refresh);
    }

    void onRecordClick() {
        ProviderLocator.getStatisticsProvider().logEvent("C13_video_Record", "C13_video_Record");
        // Taps caught by ClickUtils.isClickedWithin(1200L) are ignored, but the event above is
        // still logged. Requires device to be set.
        if (!ClickUtils.isClickedWithin(1200L)) {
            this.startRecording(this.device.getDeviceId());
        }
    }

    void onSnapshotClick() {
        ProviderLocator.getStatisticsProvider().logEvent("C14_video_snapshot", "C14_video_snapshot");
        // Fast clicks are ignored, but they are still logged.
        if (!ClickUtils.isFastClick()) {
            this.takeSnapshot(this.device.getDeviceId());
        }
    }

    @Override
    protected PlayWindowAdapter createVideoController(LCVideoView videoView) {
        // Player overlay controls are hidden, unlockable and not fullscreen, because this screen
        // draws its own toolbars.
        PlayViewConfig config = (new PlayViewConfig.Builder()).setControlsVisible(false).setLockable(false).setFullScreen(false).setActivity(this.getActivityOrNull()).build();
        return new WindowPlayController(videoView, this, null, config);
    }

    @Override
    protected CommonTitle createTitleBar(View contentView) {
        return contentView.findViewById(R.id.mediaplay_title_bar);
    }

    @Override
    protected LCVideoView createVideoView(View contentView) {
        return contentView.findViewById(R.id.signle_video_container);
    }

    @Override
    protected View createRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout root's own layout params are not applied.
        return inflater.inflate(R.layout.b_activity_playvideo_4land, (ViewGroup) null);
    }

    @Override
    protected void bindTitle(CommonTitle tb) {
        super.bindTitle(tb);
        tb.initView(R.drawable.common_title_back_selector, 0, R.string.play_module_video_playback);
        tb.setVisibleBottom(8);
    }

    @Override
    @SuppressLint({"WrongConstant"})
    protected void initViews(View rootView) {
        // toolBarContainer must be found first, because the speed icon, fullscreen button and
        // bottom toolbar are looked up inside it.
        this.toolBarContainer = rootView.findViewById(R.id.multiple_scale_tool_bar_layout);
        this.speedIcon = this.toolBarContainer.findViewById(R.id.iv_playback_speed);
        this.fullscreenButton = this.toolBarContainer.findViewById(R.id.iv_fullscreen);
        this.bottomToolBar = this.toolBarContainer.findViewById(R.id.tool_bar_main);
        this.landscapeBar = rootView.findViewById(R.id.rl_landscape_play_title);
        this.videoControlBar = rootView.findViewById(R.id.activity_media_play_control_bar);
        this.thumbView = rootView.findViewById(R.id.play_back_preview_thumb_view);
        this.dateSelectLayout = rootView.findViewById(R.id.date_select_layout);
        this.seekBarContainer = rootView.findViewById(R.id.progress_stub);
        this.verticalToolBar = rootView.findViewById(R.id.sub_tool_bar_layout);
        this.recordList = rootView.findViewById(R.id.playback_record_list);
        this.timeText = rootView.findViewById(R.id.tool_bar_time);
        ((TextView) this.toolBarContainer.findViewById(R.id.tv_landscape_title)).setText(R.string.play_module_video_playback);
        // Every listener points back to this fragment, whose onToolBarItemClick, onButtonClick,
        // onControlClick and onClick methods dispatch by id or tag.
        this.verticalToolBar.setExpanded(false);
        this.verticalToolBar.setPlaySpeedVisible(true);
        this.verticalToolBar.setToolBarListener(this);
        // 0 is View.VISIBLE.
        this.speedIcon.setVisibility(0);
        this.thumbView.hidePopup();
        this.bottomToolBar.setListener(this);
        this.thumbView.setThumbImageOnClickListener(this);
        this.dateSelectLayout.setToolbarListener(this);
        this.speedIcon.setOnClickListener(this);
        this.fullscreenButton.setOnClickListener(this);
        this.toolBarContainer.findViewById(R.id.iv_back).setOnClickListener(this);
        this.videoControlBar.setListener(this);
        this.videoControlBar.showPlaybackControls();
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this.recordList.getContext().getApplicationContext());
        // 0 is LinearLayoutManager.HORIZONTAL, so the record list scrolls sideways.
        mLinearLayoutManager.setOrientation(0);
        this.recordList.setLayoutManager(mLinearLayoutManager);
        // The thumbnail strip is sized to a 16:9 item two fifths of the screen width wide.
        ViewGroup.LayoutParams layoutParams = ((ViewGroup) this.recordList.getParent()).getLayoutParams();
        // For a 1080 px wide screen, 1080*2/5 = 432 and 432*9/16 = 243 px. Integer division
        // truncates at each step.
        layoutParams.height = this.recordList.getResources().getDisplayMetrics().widthPixels * 2 / 5 * 9 / 16;
        ((ViewGroup) this.recordList.getParent()).setLayoutParams(layoutParams);
        // The seek bar is created once and needs an activity. Without one it stays null, and
        // relayoutSeekBar then does nothing.
        if (this.dateSeekBar == null && this.getActivityOrNull() != null) {
            this.dateSeekBar = new DateSeekBar(this.getActivityOrNull());
            if (ProviderLocator.getAppProvider().getThemeStyle() == 1) {
                this.dateSeekBar.setThumbColor(this.getActivityOrNull().getResources().getColor(R.color.stand_theme_dark));
            }
        }
        // Initial placement follows isLandscape: landscape puts the bar into the bottom toolbar's
        // slot, portrait into seekBarContainer.
        this.relayoutSeekBar(this.isLandscape ? this.seekBarContainer : this.bottomToolBar.getDataSeekBar(), this.isLandscape ? this.bottomToolBar.getDataSeekBar() : this.seekBarContainer);
        // The manager is wired only while the field is null, so repeated initViews calls keep the
        // existing wiring. resetDayRange runs after the calendar has been set.
        if (this.playbackManager == null) {
            this.playbackManager = PlayBackManager.getInstance();
            this.playbackManager.setRecordListener(this);
            this.playbackManager.setSeekBar(this.dateSeekBar);
            this.playbackManager.setTimeText(this.timeText);
            this.playbackManager.setRecyclerView(this.recordList);
            this.playbackManager.setCalendar(this.calendar);
            this.playbackManager.resetDayRange();
        }

        // Shows the argument speed, such as 4 for type -2, before onSeekStarted applies it to the
        // window.
        this.updatePlaySpeed(this.playSpeed);
    }

    /**
     * Needs a play source in the window, which is cast to CloudRecordCamera. Without a source or a
     * manager it returns null and sets no properties.
     */
    public RecordInfo loadNextRecord(int winId, PlayBackManager playbackManager) {
        PlaySource playSource = this.videoView.getPlaySource(winId);
        if (playSource != null && playbackManager != null) {
            CloudRecordCamera camera = (CloudRecordCamera) playSource;
            // getPreviousCloudRecord for the playing record id supplies the follow-on record. If
            // there is none, the camera's start time is reset to 0.
            RecordInfo nextRecord = playbackManager.getPreviousCloudRecord(camera.getRecordId());
            if (nextRecord == null) {
                camera.setStartTime(0);
            }

            // Both properties are set on every call, to true or false and to the record or null.
            // The onReplay callbacks test PLAY_NEXT_RECORD with hasProperty.
            this.videoView.setBooleanProperty(winId, "PLAY_NEXT_RECORD", nextRecord != null);
            this.videoView.setSerializableProperty(winId, "NEXT_RECORD", nextRecord);
            return nextRecord;
        } else {
            return null;
        }
    }

    /**
     * One value drives both the vertical toolbar and the speed icon's drawable level; for example,
     * 4 selects level 4.
     */
    private void updatePlaySpeed(int playback) {
        this.verticalToolBar.setPlaySpeed(playback);
        this.speedIcon.setImageLevel(playback);
    }

    /**
     * Runs after 50 ms and is skipped if the fragment is detached by then or the bar was never
     * created.
     */
    private void relayoutSeekBar(final ViewGroup from, final ViewGroup to) {
        this.getRootView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (CloudRecordFragment.this.isAdded()) {
                    if (CloudRecordFragment.this.dateSeekBar != null) {
                        // Both containers are emptied, not just the source, so the bar is never
                        // attached twice. Any other children of either container are removed as
                        // well.
                        from.removeAllViews();
                        to.removeAllViews();
                        CloudRecordFragment.this.dateSeekBar.setLayoutParams(CloudRecordFragment.this.videoLayoutParams);
                        to.addView(CloudRecordFragment.this.dateSeekBar);
                    }
                }
            }
        }, 50L);
    }

    public void openRecordManager() {
        if (this.getActivityOrNull() != null) {
            ProviderLocator.getStatisticsProvider().logEvent("E02_realPlay_alarmRecord", "E02_realPlay_alarmRecord");
            DHDevice device = this.device;
            DHChannel channel = this.channel;
            if (device != null && channel != null) {
                // Cloud storage counts as not open when the device has the CloudStorage ability
                // and the channel status is notExist or expired. A device without that ability
                // always gets false.
                boolean notOpenCloudRecord = device.hasAbility("CloudStorage") && (DHChannel.StorageStatus.notExist.name().equals(this.channel.getStorageStrategyStatus()) || DHChannel.StorageStatus.expired.name().equals(this.channel.getStorageStrategyStatus()));
                Bundle bundle = new Bundle();
                bundle.putString("DEVICE_SNCODE", channel.getDeviceId());
                bundle.putString("CHANNEL_INDEX", channel.getChannelId());
                bundle.putBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", MediaPlayFuncSupportUtils.hasFunction(channel, DHDevice.Function.localVideoRecord));
                // Restricted devices get no video-record or cloud-manage authority, whatever the
                // channel reports.
                if (MediaPlayFuncSupportUtils.isRestrictedDevice(device)) {
                    bundle.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", false);
                    bundle.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", false);
                } else {
                    bundle.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", MediaPlayFuncSupportUtils.hasFunction(channel, DHDevice.Function.videoRecord));
                    bundle.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", MediaPlayFuncSupportUtils.hasFunction(channel, DHDevice.Function.cloudRecordManage));
                }

                bundle.putString("CHANNEL_UUID", channel.getUuid());
                bundle.putBoolean("DEVICE_IS_SUPPORT_HUMAN_RECORD", device.hasAbility("HeaderDetect"));
                bundle.putBoolean("issharefrom", channel.isShared());
                bundle.putBoolean("cloud_storage_not_open", notOpenCloudRecord);
                bundle.putBoolean("IS_DEFAULT_SHOW_CLOUD", true);
                // Request code 514 is read back from the bundle for navigation and is checked
                // again in onActivityResult.
                bundle.putInt("request_code", 514);
                ARouter.getInstance().build("/playModule/activity/RecordManagerActivity").with(bundle).navigation(this.getActivityOrNull(), bundle.getInt("request_code"));
            }
        }
    }

    @Override
    protected void initVideoView(LCVideoView videoView) {
        // Sets up a single maximized window in freeze mode. Window events come back to this
        // fragment, and the controller from createVideoController acts as cover view adapter.
        this.hideControls();
        videoView.maximizeOrResume();
        videoView.setFreezeMode(true);
        videoView.addWindowListener(this);
        videoView.setCoverViewAdapter(this.getVideoController());
    }

    @Override
    protected void onNetworkConnected(String previousTag, String currentTag) {
        // A paused window resumes without autoplay. Any other known state except FINISHED restarts
        // through the password check, and null or FINISHED are left alone.
        if (this.videoView != null) {
            int index = this.videoView.getSelectedWinID();
            PlayState playState = this.videoView.getPlayState(index);
            if (playState == PlayState.PAUSE) {
                this.resumePlayback(index, false);
            } else if (playState != null && playState != PlayState.FINISHED) {
                this.playFromWindow(index);
            }

        }
    }

    @Override
    protected void onNetworkDisconnected(String currentTag) {
        // Only a window without a camera is stopped and has its cover reloaded.
        if (this.videoView != null && !this.videoView.isCameraExist(this.videoView.getSelectedWinID())) {
            this.videoView.stop(this.videoView.getSelectedWinID());
            this.reloadThumb();
        }

    }

    /**
     * Overridable hook; here it only calls refreshThumb.
     */
    protected void reloadThumb() {
        this.refreshThumb();
    }

    /**
     * Orientation 1 is Configuration.ORIENTATION_PORTRAIT. Portrait shows both bars and leaves
     * fullscreen; any other orientation hides them and enters fullscreen.
     */
    protected void onOrientationChanged(Configuration newConfig) {
        if (newConfig.orientation == 1) {
            this.landscapeBar.setVisibility(0);
            this.getTitleBar().setVisibility(0);
            ClickUtils.exitFullScreen(this.getActivityOrNull());
        } else {
            this.getTitleBar().setVisibility(8);
            this.landscapeBar.setVisibility(8);
            ClickUtils.enterFullScreen(this.getActivityOrNull());
        }

        this.adjustLayoutForOrientation(newConfig);
    }

    /**
     * Does nothing when detached, because getResources would throw.
     */
    private void adjustLayoutForOrientation(Configuration newConfig) {
        if (this.isAdded()) {
            if (newConfig.orientation == 1) {
                this.videoLayoutParams.width = -1;
                this.videoLayoutParams.height = -1;
                this.relayoutSeekBar(this.bottomToolBar.getDataSeekBar(), this.seekBarContainer);
            } else {
                // In landscape the bar is three fifths of the screen width, so 2400 px gives 1440
                // px. In portrait it fills its container.
                this.videoLayoutParams.width = this.getResources().getDisplayMetrics().widthPixels * 3 / 5;
                this.videoLayoutParams.height = -1;
                this.relayoutSeekBar(this.seekBarContainer, this.bottomToolBar.getDataSeekBar());
            }

        }
    }

    public void showCalendarDialog(Calendar calendar) {
        if (this.getActivityOrNull() != null) {
            DHChannel channelInfo = this.channel;
            DHDevice deviceInfo = this.device;
            if (channelInfo != null && deviceInfo != null) {
                FragmentManager fm = this.getActivityOrNull().getSupportFragmentManager();
                if (fm != null) {
                    // An existing calendar fragment is reused and shown. Otherwise a new one is
                    // added on the back stack, which isInterceptingBack pops.
                    RecordCalendarFragment dialog = (RecordCalendarFragment) fm.findFragmentById(R.id.calendar_container);
                    Bundle args = new Bundle();
                    args.putSerializable("calendar", calendar);
                    args.putSerializable("TYPE", RecordInfo.RecordType.PublicCloud);
                    boolean notOpenCloudRecord = deviceInfo.hasAbility("CloudStorage") && (DHChannel.StorageStatus.notExist.name().equals(this.channel.getStorageStrategyStatus()) || DHChannel.StorageStatus.expired.name().equals(this.channel.getStorageStrategyStatus()));
                    args.putString("DEVICE_SNCODE", channelInfo.getDeviceId());
                    args.putString("CHANNEL_INDEX", channelInfo.getChannelId());
                    args.putString("CHANNEL_UUID", channelInfo.getUuid());
                    args.putBoolean("issharefrom", channelInfo.isShared());
                    args.putBoolean("DEVICE_IS_SUPPORT_HUMAN_RECORD", deviceInfo.hasAbility("HeaderDetect"));
                    args.putBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", MediaPlayFuncSupportUtils.hasFunction(channelInfo, DHDevice.Function.localVideoRecord));
                    if (MediaPlayFuncSupportUtils.isRestrictedDevice(this.device)) {
                        args.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", false);
                        args.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", false);
                    } else {
                        args.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", MediaPlayFuncSupportUtils.hasFunction(channelInfo, DHDevice.Function.videoRecord));
                        args.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", MediaPlayFuncSupportUtils.hasFunction(channelInfo, DHDevice.Function.cloudRecordManage));
                    }

                    args.putBoolean("cloud_storage_not_open", notOpenCloudRecord);
                    if (dialog == null) {
                        dialog = RecordCalendarFragment.newInstance(args);
                        // commitAllowingStateLoss avoids the exception that a normal commit throws
                        // after the activity state has been saved.
                        fm.beginTransaction().setCustomAnimations(R.anim.fade_in, R.anim.fade_out).add(R.id.calendar_container, dialog, RecordCalendarFragment.class.getSimpleName()).addToBackStack((String) null).commitAllowingStateLoss();
                    } else {
                        fm.beginTransaction().show(dialog).commitAllowingStateLoss();
                    }

                    dialog.setDateSelectedListener(new RecordCalendarFragment.OnDateSelectedListener() {
                        @Override
                        public void onDateSelected(Calendar calendar) {
                            // A selected day at or after the previous one searches with -2, an
                            // earlier day with -1; moving from the 10th to the 8th gives -1.
                            // Playback is paused or stopped and the cover reloaded before the
                            // search.
                            long previousTime = CloudRecordFragment.this.calendar.getTime().getTime();
                            CloudRecordFragment.this.calendar = calendar;
                            CloudRecordFragment.this.togglePlayPause();
                            CloudRecordFragment.this.reloadThumb();
                            CloudRecordFragment.this.autoPlay = true;
                            CloudRecordFragment.this.searchRecordsOnDay(calendar, calendar.getTime().getTime() >= previousTime ? -2L : -1L, RecordInfo.RecordType.PublicCloud, true);
                        }
                    });
                }
            }
        }
    }

    /**
     * Called with the record to show. It clears the follow-on flag and stops window 0 before
     * anything else, so the old stream is stopped before the new record starts.
     */
    @Override
    public synchronized void showRecordInfo(RecordInfo recordInfo, long currentTime) {
        Logger2.logJoin("cacheLog", "_", new Object[]{this.getClass().getSimpleName(), Thread.currentThread().getId(), "playRecordInfo "});
        int currentIndex = this.currentWinId();
        this.videoView.setBooleanProperty(currentIndex, "PLAY_NEXT_RECORD", false);
        this.videoView.stop(currentIndex);
        // Null means the day has no playable record, and every control is disabled.
        if (recordInfo == null) {
            this.currentRecord = recordInfo;
            this.showNoRecordState(currentIndex);
        } else {
            this.currentRecord = recordInfo;
            this.playController.onBufferingEnded(currentIndex);
            if (this.dateSeekBar != null) {
                // Progress is in seconds from the bar's start date. A start time 3,600,000 ms
                // after the bar start gives 3600. A currentTime of 0 falls back to the record's
                // start time.
                this.dateSeekBar.setProgress(((currentTime != 0L ? currentTime : recordInfo.getStartTime()) - this.dateSeekBar.getStartDate().getTime()) / 1000L);
            }

            // The time text is updated only once it already holds text.
            if (!TextUtils.isEmpty(this.timeText.getText().toString())) {
                String timeFormat = this.playbackManager.formatTime(currentTime != 0L ? currentTime : recordInfo.getStartTime());
                this.timeText.setText(timeFormat);
            }

            ((RecordPlayPresenter) this.getPlayConfig()).playCloudRecordAt(this.videoView, currentTime, this.channel.getShareStatus(), this.currentRecord);
        }
    }

    /**
     * Disables recording, snapshot, sound and play on all three toolbars, then calls
     * setAutoOrientation.
     */
    void showNoRecordState(int currentIndex) {
        ((WindowPlayController) this.playController).refreshWindow(currentIndex);
        this.verticalToolBar.setRecordPlayEnabled(false);
        this.verticalToolBar.setSoundEnabled(false);
        this.verticalToolBar.setRecordPlay(false);
        this.videoControlBar.setButtonEnabled(false, "control_btn_record");
        this.videoControlBar.setButtonSelected(false, "control_btn_record");
        this.videoControlBar.setButtonEnabled(false, "control_btn_pic");
        this.bottomToolBar.setButtonEnabled(false, "control_btn_record_play");
        this.bottomToolBar.setButtonEnabled(false, "control_btn_sound");
        this.bottomToolBar.setButtonEnabled(false, "control_btn_record");
        this.bottomToolBar.setButtonEnabled(false, "control_btn_pic");
        this.bottomToolBar.setButtonSelected(false, "control_btn_record_play");
        this.bottomToolBar.setButtonSelected(false, "control_btn_record");
        this.setAutoOrientation();
    }

    @Override
    protected BasePresenter createPlayConfig() {
        // Later code reaches this presenter through getPlayConfig and casts it back to
        // RecordPlayPresenter.
        return new RecordPlayPresenter(this, CloudRecordFragment.class.getSimpleName());
    }

    @Override
    protected void handleMessage(Message msg) {
        // 8192 hides the toolbar. 8193 hides the thumbnail popup if it is visible and then falls
        // through to the empty default.
        switch(msg.what) {
            case 8192:
                this.hideToolBar();
                return;
            case 8193:
                if (this.thumbView.isThumbVisible()) {
                    this.thumbView.hidePopup();
                }
            default:
        }
    }

    /**
     * Never resumes: a paused window stays paused, a playing one is paused, and every other state,
     * including null, is stopped.
     */
    private void togglePlayPause() {
        PlayState playState = this.videoView.getPlayState(this.currentWinId());
        if (playState != PlayState.PAUSE) {
            if (playState == PlayState.PLAYING) {
                this.videoView.pauseWindow(this.currentWinId());
            } else {
                this.videoView.stop(this.currentWinId());
            }
        }

    }

    @Override
    public void hideProgress() {
        // Turns autoplay back on, so the next onSeekStarted starts playback.
        this.autoPlay = true;
    }

    @Override
    public void setPlayingState(boolean pressed, boolean moved) {
        if (pressed || moved) {
            // Any press or move postpones hiding the toolbar.
            PlayHelper.delayHideToolBar(this.getHandler());
        }
    }

    @Override
    public void onPauseResume(int winId) {
        this.onPlayClick();
    }

    @Override
    public void onPlayRetry(int winId) {
        this.onPlayClick();
    }

    @Override
    public void onConnectingClick(int winId) {
        // 101 makes onConfirm verify the entered password with a thumbnail load instead of playing
        // directly.
        this.pendingAction = 101;
        this.promptPassword(winId, 0);
    }

    @Override
    public void onSoundChanged(int winId, boolean retry) {
        // Refreshes the cover and blocks playback with CAN_PLAY false, then asks for a password.
        // An open dialog shows an error, no saved password gives a plain prompt, and a saved one
        // gives a prompt with the error text.
        this.refreshThumb();
        this.videoView.setBooleanProperty(winId, "lc.player.property.CAN_PLAY", false);
        PasswordDialogFragment psdDialog = PlayHelper.findPasswordDialog(this.getActivityOrNull());
        if (psdDialog != null && psdDialog.isVisible()) {
            psdDialog.showError(R.string.play_module_password_error);
        } else if (TextUtils.isEmpty(ProviderLocator.getDeviceProvider().getPassword(this.device.getDeviceId()))) {
            this.promptPassword(winId, 0);
        } else {
            this.promptPassword(winId, R.string.play_module_password_error);
        }
    }

    @Override
    public void resetView() {
        Logger2.logJoin("cacheLog", "_", new Object[]{CloudRecordFragment.class.getSimpleName(), Thread.currentThread().getId(), "searchRecordForOneDayEnd "});
        // For type -2, the entry record starts when the search ends while currentRecord still has
        // the entry id. Every type then scrolls the manager to currentRecord.
        if (this.playbackType != null && this.playbackType == -2L) {
            if (this.currentRecord != null && this.initialRecord != null && this.currentRecord.getId() == this.initialRecord.getId()) {
                this.onPlayClick();
            }
        }
        this.playbackManager.jumpToRecord(this.currentRecord);
    }

    @Override
    public void onPlayStopped(int winId) {
        // A stopped stream disables the same controls as a finished buffer.
        this.onBufferingEnded(winId);
    }

    @SuppressLint("WrongConstant")
    public void switchDay(long dateType, boolean sameTime) {
        if (!sameTime) {
            // -1 moves back a day and any other type moves forward.
            // When sameTime is true the calendar is left unchanged.
            this.calendar.add(Calendar.DATE, dateType == -1L ? -1 : 1);
        }

        // Current playback is paused or stopped and the cover is shown before the new day's search
        // replaces the record.
        this.togglePlayPause();
        this.reloadThumb();
        this.searchRecordsOnDay(this.calendar, dateType, RecordInfo.RecordType.PublicCloud, true);
    }

    void onPlayClick() {
        Logger2.logJoin("cacheLog", "_", new Object[]{CloudRecordFragment.class.getSimpleName(), Thread.currentThread().getId(), "onToolBarPlayClick "});
        this.autoPlay = true;
        int currentIndex = this.currentWinId();
        // Paused resumes with autoplay and PLAYING pauses. Other active states such as LOADING are
        // ignored, while null, STOPPED and FINISHED start through the password check.
        PlayState state = this.videoView.getPlayState(currentIndex);
        if (state == PlayState.PAUSE) {
            this.resumePlayback(currentIndex, true);
        } else if (state != null && state != PlayState.STOPPED && state != PlayState.FINISHED) {
            if (state == PlayState.PLAYING) {
                this.videoView.pausePlaying(currentIndex);
            }
        } else {
            this.playFromWindow(currentIndex);
        }

    }

    // This screen plays in a single window, which is always window 0.
    final int currentWinId() {
        return 0;
    }

    /**
     * Action 102 means a password confirmed during this attempt unlocks and plays the window in
     * onConfirm.
     */
    void playFromWindow(int index) {
        this.checkPasswordAndPlay(index, 102);
    }

    /**
     * The window's source must implement CommandSink. A non-empty stored password sets CAN_PLAY
     * before the pre-play check.
     */
    private void checkPasswordAndPlay(final int winId, int action) {
        String password = ((CommandSink) this.videoView.getPlaySource(winId)).getPassword();
        if (!TextUtils.isEmpty(password)) {
            this.videoView.setBooleanProperty(winId, "lc.player.property.CAN_PLAY", true);
        }

        // pendingAction is set before the check, so onConfirm sees it if a password dialog opens.
        this.pendingAction = action;
        // Each callback is one outcome of the check. Talk-stopped plays without autoplay and
        // clears TalkEvents.isTalking, allowed and replay play with autoplay, busy restarts the
        // window and shows a tip, and cancel reloads the cover.
        PlayHelper.checkBeforePlay(this.getActivityOrNull(), new NoOpActionCallback() {
            @Override
            public void onCancel() {
                CloudRecordFragment.this.reloadThumb();
            }

            @Override
            public void onTalkStopped() {
                CloudRecordFragment.this.playRecordOnWindow(winId, password, false);
                CloudRecordFragment.this.hideControls();
                TalkEvents.isTalking = false;
            }

            @Override
            public void onAllowed() {
                CloudRecordFragment.this.playRecordOnWindow(winId, password, true);
            }

            @Override
            public void onTalkBusy() {
                ((WindowPlayController) CloudRecordFragment.this.playController).restartWindow(CloudRecordFragment.this.currentWinId());
                CloudRecordFragment.this.showToastResource(R.string.play_module_stop_talk_tip);
            }

            @Override
            public void onDismiss() {
                CloudRecordFragment.this.hideControls();
            }

            @Override
            public void onDenied() {
                CloudRecordFragment.this.resumePlayback();
            }

            @Override
            public void onReplay() {
                CloudRecordFragment.this.playRecordOnWindow(winId, password, true);
                // A replay with no PLAY_NEXT_RECORD property shows the end-of-records tip.
                if (CloudRecordFragment.this.videoView != null && !CloudRecordFragment.this.videoView.hasProperty(winId, "PLAY_NEXT_RECORD")) {
                    CloudRecordFragment.this.showToastResource(R.string.play_module_cloud_record_end_tips);
                }

            }
        });
    }

    private void playRecordOnWindow(int index, String password, boolean autoPlay) {
        int channelLevel = 0;
        // A public-cloud record in a fullscreen window whose thumbnail URL is not flagged by
        // isThumbFailed forces autoplay and sets channelLevel to 1.
        if (this.currentRecord != null && this.currentRecord.getType() == RecordInfo.RecordType.PublicCloud && ((PlayWindowAdapter) this.playController).isFullScreen(index) && !this.isThumbFailed(this.currentRecord.getBackgroudThumbUrl())) {
            autoPlay = true;
            channelLevel = 1;
        }

        // channelLevel 1 skips the stored-password shortcut. An encryptMode 1 record with a saved
        // password then still prompts, while at channelLevel 0 it plays directly.
        if (this.currentRecord == null || !TextUtils.isEmpty(password) && channelLevel == 0) {
            this.videoView.play(index);
        } else if (this.currentRecord.getEncryptMode() == 1) {
            if (autoPlay) {
                this.promptPassword(0, 0);
            }
        } else {
            // Any other encrypt mode plays without a password.
            this.videoView.play(index);
        }

    }

    /**
     * Shows no dialog without a device. Callers pass 0 for a plain prompt or a string resource to
     * show it as an error.
     */
    private void promptPassword(int winId, int errorRes) {
        if (this.device == null) {
            return;
        }
        PlayHelper.showPasswordDialog(this.getActivityOrNull(), this, winId, PlayHelper.formatDeviceId(this.device.getDeviceId()), false, errorRes);
    }

    /**
     * Same flow as checkPasswordAndPlay, but it resumes the paused window with the given autoplay
     * flag. A busy talk still resumes and only shows a tip.
     */
    private void resumePlayback(final int currentIndex, boolean autoPlay) {
        // 102 means a password confirmed meanwhile plays the window.
        this.pendingAction = 102;
        PlayHelper.checkBeforePlay(this.getActivityOrNull(), new NoOpActionCallback() {
            @Override
            public void onTalkStopped() {
                CloudRecordFragment.this.videoView.resumeWindow(currentIndex, autoPlay);
                CloudRecordFragment.this.hideControls();
                TalkEvents.isTalking = false;
            }

            @Override
            public void onAllowed() {
                CloudRecordFragment.this.videoView.resumeWindow(currentIndex, autoPlay);
            }

            @Override
            public void onTalkBusy() {
                CloudRecordFragment.this.videoView.resumeWindow(currentIndex, autoPlay);
                CloudRecordFragment.this.showToastResource(R.string.play_module_stop_talk_tip);
            }

            @Override
            public void onDismiss() {
                CloudRecordFragment.this.hideControls();
            }

            @Override
            public void onDenied() {
                CloudRecordFragment.this.resumePlayback();
            }

            @Override
            public void onReplay() {
                CloudRecordFragment.this.videoView.resumeWindow(currentIndex, autoPlay);
                if (CloudRecordFragment.this.videoView != null && !CloudRecordFragment.this.videoView.hasProperty(currentIndex, "PLAY_NEXT_RECORD")) {
                    CloudRecordFragment.this.showToastResource(R.string.play_module_cloud_record_end_tips);
                }

            }
        });
    }

    /**
     * Acts on the selected window rather than window 0.
     */
    private void toggleSound() {
        ProviderLocator.getStatisticsProvider().logEvent("A07_realPlay_soundSwitch", "A07_realPlay_soundSwitch");
        int currentIndex = this.videoView.getSelectedWinID();
        if (this.videoView.isSoundOpened(currentIndex)) {
            this.videoView.closeSoundByWinId(currentIndex);
        } else {
            this.videoView.openSound(currentIndex);
        }

    }

    /**
     * Acts only when the window has a camera. The speed from PlayHelper.nextPlaySpeed is applied
     * through setPaused.
     */
    private void cyclePlaySpeed() {
        int currentIndex = this.videoView.getSelectedWinID();
        if (this.videoView.isCameraExist(currentIndex)) {
            int playSpeed = this.videoView.getPlaySpeedByWinId(currentIndex);
            this.videoView.setPaused(currentIndex, PlayHelper.nextPlaySpeed(playSpeed));
        }
    }

    /**
     * The button selection and the lock both flip from the same current value, so the button
     * mirrors the new lock state.
     */
    private void toggleFullscreen() {
        this.fullscreenButton.setSelected(!this.isOrientationLocked());
        this.setOrientationLocked(!this.isOrientationLocked());
    }

    @Override
    public void onPlayResumed(int winId) {
        // Expects currentRecord to be set, and marks its thumbnail flag false.
        this.loadFailedMap.put(this.currentRecord.getBackgroudThumbUrl(), false);
        this.videoControlBar.setButtonEnabled(true, "control_btn_pic");
        this.bottomToolBar.setButtonEnabled(true, "control_btn_pic");
        this.verticalToolBar.setRecordPlayEnabled(true);
        this.bottomToolBar.setButtonEnabled(true, "control_btn_record_play");
        this.verticalToolBar.setRecordPlay(true);
        this.bottomToolBar.setButtonSelected(true, "control_btn_record_play");
        int speed = this.videoView.getPlaySpeedByWinId(winId);
        // Recording and sound are allowed only at speed 1; at speed 4 those buttons stay disabled.
        boolean canInIndependentDecode = speed == 1;
        // The window's current speed is passed back through setPaused.
        this.videoView.setPaused(winId, speed);
        this.videoControlBar.setButtonEnabled(canInIndependentDecode, "control_btn_record");
        // Sound support is read from the deviceInfo and channelInfo properties stored in
        // onSeekStarted. Without support the sound buttons are off and disabled.
        boolean isDefence = MediaPlayFuncSupportUtils.isSupportSound((DHChannel) this.videoView.getSerializableProperty(winId, "channelInfo"), (DHDevice) this.videoView.getSerializableProperty(winId, "deviceInfo"));
        if (!isDefence) {
            this.verticalToolBar.setSound(0);
            this.verticalToolBar.setSoundEnabled(false);
            this.bottomToolBar.setButtonSelected(false, "control_btn_sound");
            this.bottomToolBar.setButtonEnabled(false, "control_btn_sound");
        } else {
            this.verticalToolBar.setSound(this.videoView.isSoundOpened(winId) ? 1 : 0);
            this.verticalToolBar.setSoundEnabled(canInIndependentDecode);
            this.bottomToolBar.setButtonSelected(this.videoView.isSoundOpened(winId), "control_btn_sound");
            this.bottomToolBar.setButtonEnabled(canInIndependentDecode, "control_btn_sound");
        }

        this.bottomToolBar.setButtonEnabled(canInIndependentDecode, "control_btn_record");
        String deviceId = this.device.getDeviceId();
        CloudRecordCamera cloudCamera = (CloudRecordCamera) this.videoView.getPlaySource(winId);
        if (cloudCamera != null) {
            String password = cloudCamera.getPassword();
            // A camera password that differs from the device id is saved for the device, and the
            // manager's adapter is pointed at the device id.
            if (!TextUtils.equals(deviceId, password)) {
                ProviderLocator.getDeviceProvider().savePassword(deviceId, password);
                if (this.playbackManager != null) {
                    this.playbackManager.setAdapterDeviceId(deviceId);
                }
            }
        }

        ((WindowPlayController) this.playController).setMuted(this.currentWinId(), false);
        // Playing resumed, so any password dialog for this window is hidden.
        PlayHelper.hidePasswordDialog(this.getActivityOrNull(), winId);
    }

    @Override
    public void onToolBarItemClick(View view, int viewId) {
        // Every item re-arms the hide delay. Ids 9, 13, 3 and 2 are player actions, and 1001 to
        // 1004 are the date layout's previous, next, calendar and record-manager items; only 1004
        // is debounced here.
        PlayHelper.delayHideToolBar(this.getHandler());
        if (viewId == 9) {
            this.onPlayClick();
        } else if (viewId == 13) {
            this.cyclePlaySpeed();
        } else if (viewId == 3) {
            this.toggleSound();
        } else if (viewId == 2) {
            this.setPortraitIfNeeded();
        } else if (viewId == 1001) {
            this.previousDay();
        } else if (viewId == 1002) {
            this.nextDay();
        } else if (viewId == 1003) {
            this.showCalendarDialog(this.calendar);
        } else if (viewId == 1004 && !ClickUtils.isFastClick()) {
            this.openRecordManager();
        }

    }

    /**
     * Handles back in priority order. An open calendar pops its back stack entry, fullscreen
     * restores auto orientation, a detached fragment returns false, landscape unlocks and calls
     * setLandscapeIfNeeded, and portrait finishes the activity. Every case except the detached one
     * consumes the press.
     */
    @Override
    public boolean isInterceptingBack() {
        if (PlayHelper.isFragmentShown(this.getActivityOrNull(), RecordCalendarFragment.class.getSimpleName())) {
            if (this.getFragmentManager() != null && this.getFragmentManager().getBackStackEntryCount() > 0) {
                this.getFragmentManager().popBackStack();
            }

            return true;
        } else if (this.isFullScreen()) {
            this.setAutoOrientation();
            return true;
        } else if (!this.isAdded()) {
            return false;
        } else if (this.getResources().getConfiguration().orientation == 2) {
            if (this.isOrientationLocked()) {
                this.toggleFullscreen();
            }

            this.setLandscapeIfNeeded();
            return true;
        } else {
            if (this.getActivityOrNull() != null) {
                this.getActivityOrNull().finish();
            }

            return true;
        }
    }

    /**
     * Bottom toolbar tags. The video control bar uses only the pic and record tags, in
     * onControlClick.
     */
    @Override
    public void onButtonClick(View view, String viewTag) {
        if ("control_btn_pic".equals(viewTag)) {
            this.onSnapshotClick();
        } else if ("control_btn_record".equals(viewTag)) {
            this.onRecordClick();
        } else if ("control_btn_record_play".equals(viewTag)) {
            this.onPlayClick();
        } else if ("control_btn_sound".equals(viewTag)) {
            this.toggleSound();
        }

    }

    @Override
    public void onControlClick(View view, String viewTag) {
        if ("control_btn_pic".equals(viewTag)) {
            this.onSnapshotClick();
        } else if ("control_btn_record".equals(viewTag)) {
            this.onRecordClick();
        }

    }

    @Override
    public void onThumbClick(int winId) {
        // Passes updateThumbFlag whether the id equals 101.
        ProviderLocator.getAppProvider().updateThumbFlag(101 == winId);
    }

    /**
     * True only when the URL has a stored false; a stored true or no entry gives false. A null URL
     * is an ordinary HashMap key.
     */
    private boolean isThumbFailed(String thumbUrl) {
        return this.loadFailedMap.get(thumbUrl) != null && !this.loadFailedMap.get(thumbUrl);
    }

    @Override
    public void onStreamReconnecting(int winId) {
        this.showToastResource(R.string.play_module_stream_reconnecting);
    }

    @Override
    public void onBufferingStarted(int bufferIndex) {
        // Logs the play/pause event, then syncs the buttons. Paused stops any recording and
        // disables record, while playing allows record only at speed 1.
        ProviderLocator.getStatisticsProvider().logEvent("C02_playBack_playOrPause", "C02_playBack_playOrPause");
        if (PlayState.PAUSE == this.videoView.getPlayState(bufferIndex)) {
            if (this.videoView.isRecording(bufferIndex)) {
                this.videoView.stopRecord(bufferIndex);
            }

            this.verticalToolBar.setRecordPlay(false);
            this.videoControlBar.setButtonEnabled(false, "control_btn_record");
            this.bottomToolBar.setButtonSelected(false, "control_btn_record_play");
            this.bottomToolBar.setButtonEnabled(false, "control_btn_record");
        } else if (PlayState.PLAYING == this.videoView.getPlayState(bufferIndex)) {
            this.verticalToolBar.setRecordPlay(true);
            this.bottomToolBar.setButtonSelected(true, "control_btn_record_play");
            int playSpeed = this.videoView.getPlaySpeedByWinId(bufferIndex);
            this.videoControlBar.setButtonEnabled(playSpeed == 1, "control_btn_record");
            this.bottomToolBar.setButtonEnabled(playSpeed == 1, "control_btn_record");
        }

    }

    @Override
    public void onBufferingEnded(int bufferIndex) {
        // Only window 0 is handled. Sound, play, record and snapshot are disabled on every
        // toolbar.
        if (bufferIndex == this.currentWinId()) {
            this.verticalToolBar.setSoundEnabled(false);
            this.verticalToolBar.setRecordPlayEnabled(false);
            this.videoControlBar.setButtonEnabled(false, "control_btn_record");
            this.videoControlBar.setButtonEnabled(false, "control_btn_pic");
            this.bottomToolBar.setButtonEnabled(false, "control_btn_pic");
            this.bottomToolBar.setButtonEnabled(false, "control_btn_sound");
            this.bottomToolBar.setButtonEnabled(false, "control_btn_record_play");
            this.bottomToolBar.setButtonEnabled(false, "control_btn_record");
        }
    }

    @Override
    public void onPlayFinished(int finishedIndex) {
        super.onPlayFinished(finishedIndex);
        Logger2.logJoin("cacheLog", "_", new Object[]{CloudRecordFragment.class.getSimpleName(), Thread.currentThread().getId(), "onPlayFinished "});
        // Play stays enabled but unselected after a record ends.
        this.verticalToolBar.setRecordPlayEnabled(true);
        this.verticalToolBar.setRecordPlay(false);
        this.bottomToolBar.setButtonEnabled(true, "control_btn_record_play");
        this.bottomToolBar.setButtonSelected(false, "control_btn_record_play");
        // nextRecord holds whatever onWindowClosed last computed. Without one, the camera start
        // time goes back to 0; with one, it becomes currentRecord and plays.
        if (this.nextRecord == null) {
            CloudRecordCamera camera = (CloudRecordCamera) this.videoView.getPlaySource(this.currentWinId());
            if (camera != null) {
                camera.setStartTime(0);
            }
        } else {
            this.currentRecord = this.nextRecord;
            ((RecordPlayPresenter) this.getPlayConfig()).playCloudRecord(this.videoView, this.currentRecord);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger2.logJoin("cacheLog", "_", new Object[]{CloudRecordFragment.class.getSimpleName(), Thread.currentThread().getId(), "onActivityCreated "});
        // With an entry record it plays at once and searches with dateType 0 under autoplay, or -1
        // otherwise. Without one, an empty CloudRecordCamera is added to window 0 and the day is
        // searched with -1; this requires device and channel.
        if (this.currentRecord != null) {
            ((RecordPlayPresenter) this.getPlayConfig()).playCloudRecord(this.videoView, this.currentRecord);
            this.searchRecordsOnDay(this.calendar, this.autoPlay ? 0L : -1L, RecordInfo.RecordType.PublicCloud, true);
        } else {
            CloudRecordCamera cloudCamera = new CloudRecordCamera(this.device.getDeviceId(), this.channel.getChannelIdInterValue());
            this.videoView.addCloudRecordCamera(this.currentWinId(), cloudCamera);
            this.searchRecordsOnDay(this.calendar, -1L, RecordInfo.RecordType.PublicCloud, true);
        }

    }

    @Override
    public void cancel() {
        // Cancelling only closes the password dialog.
        PlayHelper.cancelPasswordDialog(this.getActivityOrNull());
    }

    @Override
    public void onPlayerReady(int winId) {
        super.onPlayerReady(winId);
        int playSpeed = this.videoView.getPlaySpeedByWinId(winId);
        this.updatePlaySpeed(playSpeed);
        // A recording left over from earlier is stopped before the controls are set.
        if (this.videoView.isRecording(winId)) {
            this.videoView.stopRecord(winId);
        }

        PlayState state = this.videoView.getPlayState(winId);
        // Sound needs a playing or paused window at speed 1 with sound support. Recording needs a
        // playing window at speed 1.
        boolean isDefence = state == PlayState.PLAYING || state == PlayState.PAUSE;
        boolean canTransparentByABad = isDefence && playSpeed == 1 && MediaPlayFuncSupportUtils.isSupportSound((DHChannel) this.videoView.getSerializableProperty(winId, "channelInfo"), (DHDevice) this.videoView.getSerializableProperty(winId, "deviceInfo"));
        boolean record = state == PlayState.PLAYING && playSpeed == 1;
        this.verticalToolBar.setSoundEnabled(canTransparentByABad);
        this.videoControlBar.setButtonEnabled(record, "control_btn_record");
        this.bottomToolBar.setButtonEnabled(canTransparentByABad, "control_btn_sound");
        this.bottomToolBar.setButtonEnabled(record, "control_btn_record");
    }

    @Override
    public void onErrorCodeReported(int errorType, String sourceType, int streamType) {
        // errorType is compared with window id 0, and a match hides that window's password dialog.
        if (errorType == this.currentWinId()) {
            PlayHelper.hidePasswordDialog(this.getActivityOrNull(), errorType);
        }
    }

    @Override
    public void onStreamClosed(int winId) {
        // Resyncs the sound indicators with the window's actual sound state.
        if (winId == this.currentWinId()) {
            this.verticalToolBar.setSound(this.videoView.isSoundOpened(winId) ? 1 : 0);
            this.bottomToolBar.setButtonSelected(this.videoView.isSoundOpened(winId), "control_btn_sound");
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation 2 is landscape. The flag is read later by showToolBar, and both the toolbar
        // and the popup are hidden after each change.
        this.isLandscape = newConfig.orientation == 2;
        this.onOrientationChanged(newConfig);
        this.hideToolBar();
        this.thumbView.hidePopup();
    }

    @Override
    public void onResume() {
        // Same recovery as onNetworkConnected, but only when a record is set, and it runs before
        // super.onResume.
        if (this.currentRecord != null) {
            int index = this.videoView.getSelectedWinID();
            PlayState playState = this.videoView.getPlayState(index);
            if (playState == PlayState.PAUSE) {
                this.resumePlayback(index, false);
            } else if (playState != null && playState != PlayState.FINISHED) {
                this.playFromWindow(index);
            }

        }
        super.onResume();
    }

    @Override
    public void onConfirm(int winId, String password) {
        // Without a record the dialog is just cancelled.
        if (this.currentRecord == null) {
            PlayHelper.cancelPasswordDialog(this.getActivityOrNull());
        } else {
            // Action 101 checks the password by loading the record thumbnail with it as the key,
            // and PasswordVerifyListener handles the result.
            if (this.pendingAction == 101) {
                ProviderLocator.getStatisticsProvider().logEvent("mine_settings_messagePush_sound_type", "mine_settings_messagePush_sound_type");
                ((PlayWindowAdapter) this.playController).loadThumbnail(winId, this.currentRecord.getBackgroudThumbUrl(), this.thumbLoadingListener, new ThumbnailLoadListener(PlayUrlUtils.encodeKey(password), this.currentRecord.getDeviceSnCode(), new PasswordVerifyListener(this, winId)));
            } else if (this.pendingAction == 102) {
                ProviderLocator.getStatisticsProvider().logEvent("common_input_password_unlock_video", "common_input_password_unlock_video");
                // Action 102 hands the password to the window, allows playback and plays.
                this.videoView.clearProperty(winId, password);
                this.videoView.setBooleanProperty(winId, "lc.player.property.CAN_PLAY", true);
                this.videoView.play(winId);
            }

        }
    }

    /**
     * Prepares window 0 for a new record. Controls go to the waiting state, the stream key is
     * resolved and stored, window properties are set, and playback starts depending on autoPlay
     * and the entry record.
     */
    @Override
    public void onSeekStarted(int winId) {
        Logger2.logJoin("cacheLog", "_", new Object[]{CloudRecordFragment.class.getSimpleName(), Thread.currentThread().getId(), "onAddCameraSuccess "});
        if (this.currentRecord == null) {
            // No record means the disabled no-record state.
            this.showNoRecordState(this.currentWinId());
        } else {
            this.updatePlaySpeed(this.videoView.getPlaySpeedByWinId(winId));
            this.verticalToolBar.setSoundEnabled(false);
            this.verticalToolBar.setRecordPlayEnabled(true);
            this.videoControlBar.setButtonEnabled(false, "control_btn_pic");
            this.videoControlBar.setButtonEnabled(false, "control_btn_record");
            this.videoControlBar.setButtonSelected(false, "control_btn_record");
            this.bottomToolBar.setButtonEnabled(false, "control_btn_sound");
            this.bottomToolBar.setButtonEnabled(true, "control_btn_record_play");
            this.bottomToolBar.setButtonEnabled(false, "control_btn_record");
            this.bottomToolBar.setButtonEnabled(false, "control_btn_pic");
            this.bottomToolBar.setButtonSelected(false, "control_btn_record");
            String password = "";
            String serialNo;
            // Key choice: encryptMode 1 uses the saved password. Otherwise, when manual key mode
            // is off, it uses the serial, or the decrypted device password for a cached device
            // with TCM ability. encryptMode 0 uses the serial, and other modes keep the empty key.
            if (this.currentRecord.getEncryptMode() == 1) {
                serialNo = ProviderLocator.getDeviceProvider().getPassword(this.currentRecord.getDeviceSnCode());
                if (!TextUtils.isEmpty(serialNo)) {
                    password = serialNo;
                } else {
                    boolean isEncryptDevice = ProviderLocator.getFuncControlProvider().isManualKeyMode();
                    serialNo = this.currentRecord.getDeviceSnCode();
                    DHDevice device = ProviderLocator.getDeviceCacheManager().getDeviceById(this.currentRecord.getDeviceSnCode());
                    if (device != null && device.hasAbility("TCM")) {
                        serialNo = CryptoUtils.decryptDevicePassword(OemConfigManager.getInstance().getKeySeed(), device.getDevicePassword(), device.getDeviceId());
                    }

                    if (!isEncryptDevice) {
                        password = serialNo;
                    }
                }
            } else if (this.currentRecord.getEncryptMode() == 0) {
                password = this.currentRecord.getDeviceSnCode();
            }

            this.videoView.clearProperty(winId, password);
            // Stored for the sound-support checks in onPlayResumed and onPlayerReady.
            this.videoView.setSerializableProperty(this.currentWinId(), "deviceInfo", this.device);
            this.videoView.setSerializableProperty(this.currentWinId(), "channelInfo", this.channel);
            // The argument speed applies once: type -2 sets 4 here, and playSpeed then becomes 1.
            if (this.playSpeed != 1) {
                this.videoView.setPaused(winId, this.playSpeed);
                this.playSpeed = 1;
            }

            // Without PLAY_NEXT_RECORD the flag is cleared and the cover paused and reloaded. With
            // it, the window is left as it is.
            if (!this.videoView.hasProperty(winId, "PLAY_NEXT_RECORD")) {
                if (this.currentRecord != null) {
                    this.loadFailedMap.put(this.currentRecord.getBackgroudThumbUrl(), false);
                }

                ((PlayWindowAdapter) this.playController).pausePlayback(this.currentWinId());
                this.refreshThumb();
            }

            // With autoplay off, the entry record waits for the user. Any other record turns
            // autoplay on, scrolls the list to it and, for type -2, starts playing.
            if (!this.autoPlay) {
                if (this.initialRecord != null && this.currentRecord.getId() == this.initialRecord.getId()) {
                    return;
                }

                this.autoPlay = true;
                if (this.playbackManager != null) {
                    this.playbackManager.jumpToRecord(this.currentRecord);
                }

                if (this.playbackType != null && this.playbackType == -2L) {
                    this.onPlayClick();
                }
            } else {
                this.onPlayClick();
            }

        }
    }

    @Override
    public void onZoomChanged(int currentIndex, float scaleX, float scaleY) {
        // Each zoom change toggles the toolbar and refreshes the speed icons.
        if (this.toolBarShown) {
            this.hideToolBar();
        } else {
            this.showToolBar();
        }

        this.updatePlaySpeed(this.videoView.getPlaySpeedByWinId(currentIndex));
    }

    @Override
    public void onAudioStarted(int currentIndex) {
        // For window 0 it stops recording and returns every control to the not-playing state, with
        // only play enabled.
        if (currentIndex == this.currentWinId()) {
            if (this.videoView.isRecording(currentIndex)) {
                this.videoView.stopRecord(currentIndex);
            }

            this.verticalToolBar.setRecordPlayEnabled(true);
            this.verticalToolBar.setSoundEnabled(false);
            this.verticalToolBar.setRecordPlay(false);
            this.bottomToolBar.setButtonEnabled(true, "control_btn_record_play");
            this.bottomToolBar.setButtonEnabled(false, "control_btn_sound");
            this.bottomToolBar.setButtonEnabled(false, "control_btn_record");
            this.bottomToolBar.setButtonEnabled(false, "control_btn_pic");
            this.bottomToolBar.setButtonSelected(false, "control_btn_record_play");
            this.bottomToolBar.setButtonSelected(false, "control_btn_record");
            this.videoControlBar.setButtonEnabled(false, "control_btn_pic");
            this.videoControlBar.setButtonEnabled(false, "control_btn_record");
        }
    }

    /**
     * Debounced, and -1 goes back one day.
     */
    private void previousDay() {
        if (!ClickUtils.isFastClick()) {
            this.switchDay(-1L, false);
        }

    }

    /**
     * Debounced, and -2 goes forward, which is also the forward type the calendar dialog uses.
     */
    private void nextDay() {
        if (!ClickUtils.isFastClick()) {
            this.switchDay(-2L, false);
        }

    }

    private void refreshThumb() {
        if (this.currentRecord != null) {
            // sn is the serial for encryptMode 0; otherwise it is the saved password, which may be
            // empty.
            String sn = this.resolveSnCode(this.currentRecord.getDeviceSnCode(), this.currentRecord.getEncryptMode());
            int selectedIndex = this.currentWinId();
            String url = this.currentRecord.getBackgroudThumbUrl();
            // No URL or no device: the flag is cleared, the default picture shown and the window
            // paused.
            if (TextUtils.isEmpty(url) || this.device == null) {
                if (this.currentRecord != null) {
                    this.loadFailedMap.put(this.currentRecord.getBackgroudThumbUrl(), false);
                }

                ((PlayWindowAdapter) this.playController).setProgress(selectedIndex, R.drawable.base_pic_defaultver_big_nor);
                ((PlayWindowAdapter) this.playController).pausePlayback(selectedIndex);
            } else if (MediaPlayFuncSupportUtils.isCustomKeyDevice(this.device) && this.currentRecord.getEncryptMode() == 1 && TextUtils.isEmpty(sn)) {
                // A custom-key device with encryptMode 1 and no saved key shows the default
                // picture and hides the controls, unless the window is loading or playing.
                PlayState playState = this.videoView.getPlayState(selectedIndex);
                if (playState != PlayState.LOADING && playState != PlayState.PLAYING) {
                    ((PlayWindowAdapter) this.playController).setProgress(selectedIndex, R.drawable.base_pic_defaultver_big_nor);
                    ((PlayWindowAdapter) this.playController).hideControls(selectedIndex);
                }

            } else {
                // Otherwise the thumbnail is fetched with the encoded sn as key, or the serial
                // when sn is empty. ThumbLoadListener reports the result.
                ThumbnailLoadListener loadListener = new ThumbnailLoadListener(PlayUrlUtils.encodeKey(TextUtils.isEmpty(sn) ? this.currentRecord.getDeviceSnCode() : sn), this.currentRecord.getDeviceSnCode(), new ThumbLoadListener(this, selectedIndex));
                ((PlayWindowAdapter) this.playController).loadThumbnail(selectedIndex, url, this.thumbLoadingListener, loadListener);
            }
        }
    }

    /**
     * Called from the listener runnables. An existing camera that is paused or playing has its
     * flag cleared, its window reset and paused; a window that is not loading or playing has its
     * controls hidden.
     */
    final void syncPlayState() {
        int selectedIndex = this.currentWinId();
        PlayState playState = this.videoView.getPlayState(selectedIndex);
        if (this.videoView.isCameraExist(selectedIndex) && (playState == PlayState.PAUSE || playState == PlayState.PLAYING)) {
            if (this.currentRecord != null) {
                this.loadFailedMap.put(this.currentRecord.getBackgroudThumbUrl(), false);
            }
            ((PlayWindowAdapter) this.playController).resetWindow(selectedIndex);
            ((PlayWindowAdapter) this.playController).pausePlayback(selectedIndex);
        } else if (playState != PlayState.LOADING && playState != PlayState.PLAYING) {
            ((PlayWindowAdapter) this.playController).hideControls(selectedIndex);
        }
    }

    @Override
    public void onRecordStopped(int stoppedIndex) {
        if (stoppedIndex == this.videoView.getSelectedWinID()) {
            // Runs on both start and stop of local recording. Still recording means it has just
            // started, so the start time is kept both in the field and as a window property.
            if (this.videoView.isRecording(stoppedIndex)) {
                this.videoControlBar.setButtonSelected(true, "control_btn_record");
                this.bottomToolBar.setButtonSelected(true, "control_btn_record");
                this.showToastSafeWithDuration(this.videoView.getResources().getString(R.string.play_module_video_saved_to_phone), R.drawable.vidicon_save_webrec_124x124);
                this.recordStartTime = System.currentTimeMillis();
                PlayerLog.debug("record", "onRecordStateChanged: System.currentTimeMillis() == " + this.recordStartTime);
                this.videoView.setSerializableProperty(stoppedIndex, "lc.player.property.PROPERTY_PLAYER_RECORD_START_TIME", this.recordStartTime);
            } else {
                this.videoControlBar.setButtonSelected(false, "control_btn_record");
                this.bottomToolBar.setButtonSelected(false, "control_btn_record");
                String filePath = this.videoView.getStringProperty(stoppedIndex, "lc.player.property.PLAYER_RECORD_PATH");
                // The window property takes precedence over the field for the start time.
                Serializable serializable = this.videoView.getSerializableProperty(stoppedIndex, "lc.player.property.PROPERTY_PLAYER_RECORD_START_TIME");
                Long recordStartTime = this.recordStartTime;
                if (serializable != null) {
                    recordStartTime = (Long) serializable;
                }

                PlayerLog.debug("record", "onRecordStateChanged: System.currentTimeMillis() == " + recordStartTime);
                this.showLoading();
                // The thumbnail position is 5 when maximized, otherwise the window's position.
                int channelLevel = this.videoView.isMaximized() ? 5 : this.videoView.getWindowPosByWinID(stoppedIndex);
                // The second element of the returned array is the path the thumbnail loads.
                String[] fileExtension = this.renameRecordFile(recordStartTime, filePath);
                if (this.thumbView != null) {
                    this.thumbView.loadThumb(fileExtension[1], this.videoView, channelLevel);
                }

                PlayHelper.delayHideThumb(this.getHandler());
                // Reset to 0 once the file has been handled.
                this.recordStartTime = 0L;
            }

        }
    }

    @Override
    public void onVideoDecodeError(int errorCode) {
        this.showToastSafeWithDuration(this.videoView.getResources().getString(R.string.play_module_play_device_reply_failed), R.drawable.vidicon_warn_124x124);
    }

    @Override
    public void onPlayerTime(int playerIndex, long remainNum) {
        // remainNum is in seconds, as the multiplication by 1000 for formatTime shows.
        PlaySource playSource = this.videoView.getPlaySource(playerIndex);
        if (playSource != null) {
            boolean isRecordSeek = playSource instanceof CloudRecordCamera;
            int recordSpeed = 0;
            if (this.dateSeekBar != null) {
                long actTime = this.dateSeekBar.getCurTime();
                // Stores on the camera a start offset built from the seek bar's current time and
                // the record start time, truncated to int, or 0 when the bar has no time.
                if (actTime != 0L) {
                    long remainTime = (long)((int)(actTime - ((CloudRecordCamera)playSource).getRecordStartTime() / 1000L));
                    recordSpeed = (int)remainTime;
                } else {
                    recordSpeed = 0;
                }

                ((CloudRecordCamera)playSource).setStartTime(recordSpeed);
            }

            // Progress follows playback only while the bar is not pressed, the window is playing
            // and the manager accepts a cloud source. A bar starting at 86,400,000 ms with
            // remainNum 90,000 gives progress 3600.
            if (this.playbackManager != null && this.dateSeekBar != null && !this.dateSeekBar.isPressed() && this.videoView.getPlayState(playerIndex) == PlayState.PLAYING && this.playbackManager.isRecordTypeMatch(isRecordSeek)) {
                this.dateSeekBar.setProgress(remainNum - this.dateSeekBar.getStartDate().getTime() / 1000L);
                if (this.timeText != null) {
                    this.timeText.setText(this.playbackManager.formatTime(remainNum * 1000L));
                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        // The back icon runs the same logic as a system back press, ignoring its result.
        int id = v.getId();
        if (id == R.id.iv_playback_speed) {
            this.cyclePlaySpeed();
        } else if (id == R.id.iv_fullscreen) {
            this.toggleFullscreen();
        } else if (id == R.id.iv_back) {
            this.isInterceptingBack();
        }

    }

    /**
     * EventBus delivers this event on the main thread.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onCloudStorageOpened(CloudStorageEvent event) {
        if (this.videoView != null) {
            int index = this.videoView.getSelectedWinID();
            if (this.channel != null) {
                // Reloads only when the channel was notExist or expired and the cached channel is
                // now neither. The cached channel then replaces both the field and the window
                // property, and the day is searched again with dateType 0.
                boolean expired = DHChannel.StorageStatus.notExist.name().equals(this.channel.getStorageStrategyStatus()) || DHChannel.StorageStatus.expired.name().equals(this.channel.getStorageStrategyStatus());

                try {
                    DHChannel info = ProviderLocator.getDeviceCacheManager().getChannel(this.channel.getDeviceId(), this.channel.getChannelId());
                    boolean stillClosed = info == null || DHChannel.StorageStatus.notExist.name().equals(info.getStorageStrategyStatus()) || DHChannel.StorageStatus.expired.name().equals(info.getStorageStrategyStatus());
                    if (expired && !stillClosed) {
                        this.videoView.setSerializableProperty(index, "channelInfo", info);
                        this.channel = info;
                        this.searchRecordsOnDay(this.calendar, 0L, RecordInfo.RecordType.PublicCloud, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    @Override
    public void onDestroy() {
        // Releasing and nulling the manager makes later searchRecordsOnDay calls close the screen.
        if (this.playbackManager != null) {
            this.playbackManager.release();
            this.playbackManager = null;
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // A playing or paused window is stopped before the views go away.
        PlayState state = this.videoView.getPlayState(this.currentWinId());
        if (state == PlayState.PLAYING || state == PlayState.PAUSE) {
            this.videoView.stop(this.currentWinId());
        }

        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // With a record, a playing window pauses and any other non-paused state stops.
        if (this.currentRecord != null) {
            this.togglePlayPause();
        }

        super.onPause();
    }

    @Override
    public void onStreamConnected(final int currentIndex) {
        this.showLoading();
        // For the selected window it shows the snapshot image, plays a sound, adds the file to the
        // media store and schedules hiding the thumbnail.
        if (currentIndex == this.videoView.getSelectedWinID()) {
            String selectedFilePath = this.videoView.getStringProperty(currentIndex, "lc.player.property.PROPERTY_PLAYER_SNAP_IMAGE_PATH");
            int channelLevel = this.videoView.isMaximized() ? 5 : this.videoView.getWindowPosByWinID(currentIndex);
            if (this.thumbView != null) {
                this.thumbView.loadThumb(selectedFilePath, this.videoView, channelLevel);
            }

            (this.getMediaHelper()).playSound(0, 0);
            MediaScannerConnection.scanFile(this.getActivityOrNull(), new String[]{selectedFilePath}, (String[]) null, (MediaScannerConnection.OnScanCompletedListener) null);
            PlayHelper.delayHideThumb(this.getHandler());
        }
    }

    /**
     * Mode 0 keeps the code. Any other mode looks up the saved password for the code, which may be
     * empty.
     */
    private String resolveSnCode(String code, int streamType) {
        return streamType == 0 ? code : ProviderLocator.getDeviceProvider().getPassword(code);
    }

    /**
     * The shown flag is set in both orientations, but the container is visible only in landscape.
     * Hiding is then scheduled.
     */
    private void showToolBar() {
        this.toolBarShown = true;
        if (this.isLandscape) {
            this.toolBarContainer.setVisibility(0);
        } else {
            this.toolBarContainer.setVisibility(8);
        }

        PlayHelper.delayHideToolBar(this.getHandler());
    }

    /**
     * Clears the flag and hides the container in any orientation.
     */
    private void hideToolBar() {
        this.toolBarShown = false;
        this.toolBarContainer.setVisibility(8);
    }
}
