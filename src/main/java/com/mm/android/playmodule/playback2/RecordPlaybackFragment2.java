package com.mm.android.playmodule.playback2;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlayerWindowControl;
import com.lorreno.videoview.PlaySource;
import com.lorreno.videoview.VideoLog;
import com.lorreno.videoview.command.CommandSink;
import com.lorreno.videoview.command.DevRecordCamera;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.eventbus.event.message.FinishCallEvent;
import com.mm.android.mobilecommon.eventbus.event.MessageEvent;
import com.mm.android.mobilecommon.eventbus.event.TalkEvents;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.oemconfigmodule.config.OemConfigManager;
import com.mm.android.playmodule.AnimationIds;
import com.mm.android.playmodule.ColorIds;
import com.mm.android.playmodule.DrawableIds;
import com.mm.android.playmodule.LayoutIds;
import com.mm.android.playmodule.PlayModuleResourceIds;
import com.mm.android.playmodule.PlayModuleResourceIds2;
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

import app.provider.ProviderLocator;
import app.resource.ErrorCodeHelper;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Receives callbacks from the player window, both toolbars, the date selector, the thumbnail and
 * the password dialog through the interfaces it implements, so most public methods here are entry
 * points that the views and the player call.
 */
public class RecordPlaybackFragment2 extends MediaPlayBaseFragment implements PlaybackView,
        RecordPlaybackView, View.OnClickListener, ToolBarListener,
        ThumbImageView.OnThumbClickListener,
        PasswordDialogFragment.PasswordCallback,
        VideoControlBar.ControlClickListener,
        HorizontalPlaybackWithSeekBarBottomToolBar.SeekBarToolBarListener {

    private RelativeLayout controlBarLayout;//横屏控件父布局
    private HorizontalPlaybackWithSeekBarBottomToolBar horizontalToolBar;//横屏底部控制条
    protected DHDevice device;//设备信息
    private RelativeLayout toolBarLayout;//布局
    protected DHChannel channel;//通道信息
    private VideoControlBar videoControlBar;//视频控制条
    private ImageView fullScreenButton;
    private ThumbImageView thumbImage;//缩略图
    private DateSelectForRecordLayout dateSelectLayout;//日期选择控件
    private LinearLayout seekBarContainer;// 进度条容器
    private VerticalToolBar verticalToolBar;//竖屏控制条
    private RecyclerView dateRecyclerView;//时间轴容器
    private TextView timeText;//时间文字
    private DateSeekBar seekBar;//日期进度条
    private PlayBackManager recordManager;//控制刷新条的管理器

    /**
     * Decides whether onSeekStarted starts playing at once. It starts true, initData clears it for
     * seek modes -1, -2 and -3, and onPlayClick, hideProgress and a calendar date choice set it
     * back to true.
     */
    private boolean autoPlay = true;
    /**
     * Password kept for devices in encrypt mode 1. It starts empty, is loaded from the device
     * provider in initData, after request 514 returns and after onPlayResumed saves a new
     * password, and is emptied by onSoundChanged when isValid is false.
     */
    private String savedPassword = "";
    /**
     * Read from the arguments under the simple name of RecordInfo.RecordType, and only used in
     * initData to decide autoPlay; seekDate and loadRecords take their own parameter of the same
     * name.
     */
    private Long seekMode;

    private final LinearLayout.LayoutParams seekBarLayoutParams = new LinearLayout.LayoutParams(-1, -1);//进度条参数
    /**
     * seekDate changes this object in place by one day, and a calendar choice replaces it. Every
     * change reaches PlayBackManager through loadRecords.
     */
    private Calendar calendar = Calendar.getInstance();//当前日期
    /**
     * Wall-clock milliseconds taken when local recording starts. onRecordStarted uses it only when
     * the window holds no start-time property, and resets it to 0 after the file is renamed.
     */
    private Long recordStartTime = 0L;


    /**
     * The button's selected state is set from the negated lock before the lock flips, so it ends
     * up equal to the new lock state: unlocked becomes locked with the button selected, and locked
     * becomes unlocked with it cleared.
     */
    private void toggleFullScreen() {
        fullScreenButton.setSelected(!isOrientationLocked());
        setOrientationLocked(!isOrientationLocked());
    }

    /**
     * Works on the window the video view reports as selected rather than window 0, and opens or
     * closes sound according to its current state.
     */
    private void toggleSound() {
        ProviderLocator.getStatisticsProvider().trackEvent("A07_realPlay_soundSwitch", "A07_realPlay_soundSwitch");

        int winId = videoView.getSelectedWinID();
        if (videoView.isSoundOpened(winId)) {
            videoView.closeSoundByWinId(winId);
        } else {
            videoView.openSound(winId);
        }
    }

    /**
     * By the code: a PLAYING window is paused, a PAUSE window is left alone, and any other state,
     * null included, is stopped. Day changes and onPause call it so the old stream is not left
     * running while new records load.
     */
    private void togglePlayPause() {
        PlayState state = videoView.getPlayState(getCurrentWindowId());
        if (state != PlayState.PAUSE) {
            if (state == PlayState.PLAYING) {
                videoView.pauseWindow(getCurrentWindowId());
            } else {
                videoView.stop(getCurrentWindowId());
            }
        }
    }

    /**
     * Does nothing unless isFullscreen() is true. Otherwise it shows or hides the window's
     * controls, then passes the window, the flag, a TLS flag and the operation to playVideoFile.
     * The TLS flag comes from hasTcmAbility on the device id, or on an empty string when there is
     * no device. handlePlayResult calls it with window 0 and operation 0.
     */
    private void setRecordState(int winId, int operation, boolean isShow) {
        if (!isFullscreen()) {
            return;
        }
        if (isShow) {
            ((PlayWindowAdapter) playController).showControls(winId);
        } else {
            ((PlayWindowAdapter) playController).hideControls(winId);
        }
        DHDevice deviceInfo = device;
        boolean isTLSEnabled = PlayHelper.hasTcmAbility(deviceInfo != null ? deviceInfo.getDeviceId() : "");
        playVideoFile(this, winId, isShow, isTLSEnabled, operation);
    }

    private void showPlayDialog(final int winId, final int operation) {
        // Without a play source there is nothing to play, so the dialog and the network check are
        // skipped and lastOperation keeps its old value.
        if (videoView.getPlaySource(winId) == null) {
            return;
        }

        // The cast requires the window's source to be a CommandSink; the same cast is made in
        // playRtspWithAuth, onSoundChanged and onPlayResumed.
        final String password = ((CommandSink) videoView.getPlaySource(winId)).getPassword();
        if (!TextUtils.isEmpty(password)) {
            videoView.setBooleanProperty(winId, "lc.player.property.CAN_PLAY", true);
        }

        // lastOperation is stored before the network check because the callbacks below may run
        // later.
        lastOperation = operation;
        // Of these callbacks only onMobileData, onMobileDataConfirmed and onWifi go on to play.
        // onRefresh reloads the player state, and onNoNetwork just shows a toast.
        PlayHelper.handleNetworkCheck(this.getActivityOrNull(), new NoOpActionCallback() {
            @Override
            public void onRefresh() {
                RecordPlaybackFragment2.this.refreshPlayer();
            }

            @Override
            public void onMobileData() {
                handlePlayResult(winId, operation);
                // The mobile-data toast is skipped when the window holds the PLAY_NEXT_RECORD
                // property, which showRecordInfo sets to false before each record.
                if (videoView != null && !videoView.hasProperty(winId, "PLAY_NEXT_RECORD")) {
                    showToastById(PlayModuleResourceIds2.resId2131691333);
                }
            }

            @Override
            public void onMobileDataConfirmed() {
                handlePlayResult(winId, operation);
                RecordPlaybackFragment2.this.dismissLoading();
                // After the user has confirmed mobile data, the shared TalkEvents.needNetworkTip
                // flag is cleared; the resume path below does the same.
                TalkEvents.needNetworkTip = false;
            }

            @Override
            public void onWifi() {
                handlePlayResult(winId, operation);
            }

            @Override
            public void onNoNetwork() {
                RecordPlaybackFragment2.this.showToastById(PlayModuleResourceIds2.resId2131691138);
            }

            @Override
            public void onDismiss() {
                RecordPlaybackFragment2.this.dismissLoading();
            }

            @Override
            public void onShowTip() {
                RecordPlaybackFragment2.this.showLoading();
            }
        });
    }

    /**
     * Maps the codes chosen in playRtspWithAuth. 261 (auth failed) shows the window controls
     * through setRecordState, and 260 (encrypted with no password) hides them. 259, or any other
     * code, plays the window directly. onConnectingClick sends 261 straight in, so it always takes
     * the first branch.
     */
    private void handlePlayResult(int winId, int operation) {
        if (operation == 261) {
            setRecordState(0, 0, true);
        } else if (operation == 260) {
            setRecordState(0, 0, false);
        } else {
            videoView.play(winId);
        }
    }


    /**
     * isFromPause is true when onPlayClick resumes a paused window, and false when onResume or
     * onNetworkConnected do. Unlike showPlayDialog, the no-network branch still resumes, and there
     * is no refresh callback.
     */
    private void resumePlayback(final int winId, final boolean isFromPause) {
        // Resumes are recorded as operation 102, the same value onWarningClick uses.
        lastOperation = 102;
        PlayHelper.handleNetworkCheck(this.getActivityOrNull(), new NoOpActionCallback() {
            @Override
            public void onMobileData() {
                videoView.resumeWindow(winId, isFromPause);
                if (videoView != null && !videoView.hasProperty(winId, "PLAY_NEXT_RECORD")) {
                    showToastById(PlayModuleResourceIds2.resId2131691333);
                }
            }

            @Override
            public void onMobileDataConfirmed() {
                videoView.resumeWindow(winId, isFromPause);
                RecordPlaybackFragment2.this.dismissLoading();
                TalkEvents.needNetworkTip = false;
            }

            @Override
            public void onWifi() {
                videoView.resumeWindow(winId, isFromPause);
            }

            @Override
            public void onNoNetwork() {
                videoView.resumeWindow(winId, isFromPause);
                RecordPlaybackFragment2.this.showToastById(PlayModuleResourceIds2.resId2131691138);
            }

            @Override
            public void onDismiss() {
                RecordPlaybackFragment2.this.dismissLoading();
            }

            @Override
            public void onShowTip() {
                RecordPlaybackFragment2.this.showLoading();
            }
        });
    }

    /**
     * Runs through refreshPlayer after a day change and when the network drops. It shows the
     * loading icon on window 0, and if the record, source, channel or device is missing it only
     * pauses the window's display and stops.
     */
    private void refreshPlayState() {
        final int winId = getCurrentWindowId();
        boolean isEncrypt;
        String password = "";
        ((PlayWindowAdapter) playController).setProgress(winId, DrawableIds.loadingIcon);

        PlaySource playSource = videoView.getPlaySource(winId);
        if (currentRecord == null || playSource == null || channel == null || device == null) {
            ((PlayWindowAdapter) playController).pausePlayback(winId);
            return;
        }

        isEncrypt = channel.isStreamEncrypt();
        ((CommandSink) playSource).setEncrypt(isEncrypt);
        if (isEncrypt) {
            // The password depends on the device's encrypt mode. In mode 1 the saved password is
            // used, if there is one. In mode 0 the record's device serial code is used. Any other
            // mode leaves it empty. onSeekStarted repeats this rule, so both must be changed
            // together.
            if (device.getEncryptModeIntValue() == 1) {
                if (!TextUtils.isEmpty(savedPassword)) {
                    password = savedPassword;
                }
            } else if (device.getEncryptModeIntValue() == 0) {
                password = currentRecord.getDeviceSnCode();
            }
        } else {
            videoView.setBooleanProperty(winId, "lc.player.property.CAN_PLAY", true);

        }
        // The mode-1 check also applies to channels that are not encrypted, because then the
        // password stays empty: an unencrypted channel on a mode-1 device ends with hidden
        // controls, while a mode-0 device with a serial code ends in pausePlayback.
        videoView.clearProperty(winId, password);
        if (device.getEncryptModeIntValue() == 1 && TextUtils.isEmpty(password)) {
            ((PlayWindowAdapter) playController).hideControls(winId);
        } else {
            ((PlayWindowAdapter) playController).pausePlayback(winId);
        }
    }


    /**
     * toolbarVisible becomes true even in portrait, where the landscape layout stays GONE;
     * onZoomChanged reads that flag to toggle the toolbar. The timeout messages are posted on each
     * call.
     */
    private void showToolbar() {
        toolbarVisible = true;
        if (fullScreenDialog) {
            controlBarLayout.setVisibility(View.VISIBLE);
        } else {
            controlBarLayout.setVisibility(View.GONE);
        }
        PlayHelper.postPlayTimeoutMessages(getHandler());
    }


    /**
     * One LayoutParams object is shared by every move. Portrait fills seekBarContainer. Landscape
     * gives the bar three fifths of the screen width using integer arithmetic, so a
     * 2000-pixel-wide screen gives 2000 * 3 / 5 = 1200 pixels inside the landscape toolbar's
     * holder.
     */
    private void updateSeekBarLayout(Configuration newConfig) {
        if (!isAdded()) {
            return;
        }
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            seekBarLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            seekBarLayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            moveSeekBar(horizontalToolBar.getDataSeekBar(), seekBarContainer);
        } else {
            seekBarLayoutParams.width = getResources().getDisplayMetrics().widthPixels * 3 / 5;
            seekBarLayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            moveSeekBar(seekBarContainer, horizontalToolBar.getDataSeekBar());
        }
    }

    /**
     * Runs 50 ms later on the root view so the move happens after the orientation layout has
     * changed, and skips the work if the fragment has been detached by then. Both parents are
     * emptied first because a view that still has a parent cannot be added to another; any other
     * children of the two groups are removed too. Nothing moves while seekBar is null.
     */
    private void moveSeekBar(final ViewGroup removeFrom, final ViewGroup addTo) {
        getRootView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!RecordPlaybackFragment2.this.isAdded()) {
                    return;
                }
                if (seekBar != null) {
                    removeFrom.removeAllViews();
                    addTo.removeAllViews();
                    seekBar.setLayoutParams(seekBarLayoutParams);
                    addTo.addView(seekBar);
                }
            }
        }, 50);
    }

    /**
     * Passes -1, which seekDate turns into a step of one day back; taps that ClickUtils counts as
     * fast are ignored.
     */
    private void previousDay() {
        if (ClickUtils.isFastClick()) {
            return;
        }
        seekDate(-1, false);
    }

    /**
     * Passes -2, which seekDate turns into a step of one day forward, since every mode except -1
     * steps by +1.
     */
    private void nextDay() {
        if (ClickUtils.isFastClick()) {
            return;
        }
        seekDate(-2, false);
    }

    /**
     * Hides the landscape layout and clears toolbarVisible; handleMessage calls it for message
     * 8192.
     */
    private void hideToolbar() {
        toolbarVisible = false;
        controlBarLayout.setVisibility(View.GONE);
    }


    /**
     * Only sets autoPlay back to true, so the next onSeekStarted starts playback instead of just
     * moving the seek bar.
     */
    @Override
    public void hideProgress() {
        autoPlay = true;
    }

    /**
     * Builds the window controller with its controls hidden, no lock and no full-screen mode. The
     * rest of the class casts playController to PlayWindowAdapter or WindowPlayController, which
     * both hold for the object returned here.
     */
    @Override
    protected PlayWindowAdapter createVideoController(LCVideoView videoView) {
        PlayViewConfig config = new PlayViewConfig.Builder()
                .setControlsVisible(false)
                .setLockable(false)
                .setFullScreen(false)
                .setActivity(getActivityOrNull())
                .build();
        return new WindowPlayController(videoView, this, null, config);
    }

    /**
     * The statistics event is tracked before the 1200 ms fast-click filter, so ignored taps are
     * still counted. device must be non-null here.
     */
    void onRecordClick() {
        ProviderLocator.getStatisticsProvider().trackEvent("C13_video_Record", "C13_video_Record");

        if (ClickUtils.isFastClickWithin(1200)) {
            return;
        }
        startRecording(this.device.getDeviceId());
    }

    /**
     * Without arguments nothing is read, and device, channel and currentRecord stay null; the
     * later methods check for that.
     */
    @Override
    protected void initData() {
        if (getArguments() == null) {
            return;
        }
        if (getArguments().containsKey(RecordInfo.RecordType.class.getSimpleName())) {
            seekMode = (Long) getArguments().getSerializable(RecordInfo.RecordType.class.getSimpleName());
            // Seek modes -1, -2 and -3 turn autoplay off; a null mode or any other value leaves it
            // on.
            if (seekMode != null && (seekMode == -2 || seekMode == -3 || seekMode == -1)) {
                autoPlay = false;
            }
        }

        if (getArguments().containsKey("MediaPlayBackRecordItem")) {
            currentRecord = (RecordInfo) getArguments().getSerializable("MediaPlayBackRecordItem");
            // The opening record is kept apart from currentRecord so onSeekStarted can tell when
            // playback has moved to a different record.
            initialRecord = currentRecord;
        }
        if (getArguments().containsKey("CHANNEL_INFO")) {
            channel = (DHChannel) getArguments().getSerializable("CHANNEL_INFO");
        }
        if (getArguments().containsKey("DEVICE_INFO")) {
            device = (DHDevice) getArguments().getSerializable("DEVICE_INFO");
            if (device != null) {
                final String deviceId = device.getDeviceId();
                final String rawPwd = device.getDevicePassword();
                // savedPassword comes from the device provider, while devicePassword is decrypted
                // from the device's stored password with the app key and device id. onSeekStarted
                // later writes devicePassword to the window with setStringProperty.
                savedPassword = ProviderLocator.getDeviceProvider().getSavedPassword(deviceId);
                devicePassword = CryptoUtils.decryptPassword(OemConfigManager.getInstance().getAppKey(), rawPwd, deviceId);
            }
        }
    }

    /**
     * As with recording, the event is tracked before the fast-click check, and device must be
     * non-null.
     */
    void onSnapshotClick() {
        ProviderLocator.getStatisticsProvider().trackEvent("C14_video_snapshot", "C14_video_snapshot");
        if (ClickUtils.isFastClick()) {
            return;
        }
        takeSnapshot(this.device.getDeviceId());
    }

    /**
     * autoPlay is set first so later seeks keep playing. Then, by window 0's state: PAUSE resumes,
     * null, STOPPED or FINISHED goes through playRtspWithAuth, PLAYING pauses, and any other state
     * is left as it is.
     */
    void onPlayClick() {
        autoPlay = true;
        int winId = getCurrentWindowId();
        PlayState state = videoView.getPlayState(winId);
        if (state == PlayState.PAUSE) {
            resumePlayback(winId, true);
        } else if (state == null || state == PlayState.STOPPED || state == PlayState.FINISHED) {
            playRtspWithAuth(winId);
        } else if (state == PlayState.PLAYING) {
            videoView.pausePlaying(winId);
        }
    }

    /**
     * Only posts the toolbar timeout messages, and only when playing or retrying; other calls do
     * nothing.
     */
    @Override
    public void setPlayingState(boolean playing, boolean retry) {
        if (playing || retry) {
            PlayHelper.postPlayTimeoutMessages(getHandler());
        }
    }

    /**
     * The checks run in order, so a window whose auth failed gets 261 even if it also lacks a
     * password. Example: an encrypted source with an empty password and no auth failure gets
     * CAN_PLAY false and code 260, which after the network check reaches setRecordState(0, 0,
     * false). Only code 259 sets CAN_PLAY true. The source must exist, since its password is read
     * before any null check.
     */
    void playRtspWithAuth(int winId) {
        CommandSink playSource = (CommandSink) videoView.getPlaySource(winId);
        String password = playSource.getPassword();
        int operation;

        if (videoView.hasProperty(winId, "lc.player.property.RTSP_AUTH_FAILED")) {
            videoView.setBooleanProperty(winId, "lc.player.property.CAN_PLAY", false);
            operation = 261;
        } else if (TextUtils.isEmpty(password) && playSource.isEncrypt()) {
            videoView.setBooleanProperty(winId, "lc.player.property.CAN_PLAY", false);
            operation = 260;
        } else {
            videoView.setBooleanProperty(winId, "lc.player.property.CAN_PLAY", true);
            operation = 259;
        }
        showPlayDialog(winId, operation);
    }


    /**
     * Pausing and resuming from the window follow the same state logic as the play button.
     */
    @Override
    public void onPauseResume(int winId) {
        onPlayClick();
    }

    /**
     * Asks the manager for the device record that follows the current source's end time. If there
     * is none, the camera is rewound to its record start with zero offset so a replay starts from
     * the beginning. The result, null included, is stored as the window's NEXT_RECORD property. It
     * requires the source to be a DevRecordCamera; a missing source or manager returns null
     * without touching the property.
     */
    public RecordInfo findNextRecord(int winId, PlayBackManager pm) {
        PlaySource source = videoView.getPlaySource(winId);
        if (source != null && pm != null) {
            DevRecordCamera camera = (DevRecordCamera) source;
            long currEndTime = camera.getEndTime();
            RecordInfo record = pm.getNextDeviceRecord(currEndTime);
            if (record == null) {
                camera.setStartTime(camera.getRecordStartTime());
                camera.setOffsetTime(0);
            }
            videoView.setSerializableProperty(winId, "NEXT_RECORD", record);
            return record;
        }
        return null;
    }

    /**
     * Only window 0 is handled, and the only effect is closing the encrypt dialog for that window.
     */
    @Override
    public void onErrorCodeReported(int winId, String serialNumber, int operation) {
        if (winId != getCurrentWindowId()) {
            return;
        }
        PlayHelper.dismissEncryptDialogById(getActivityOrNull(), winId);
    }

    /**
     * getPlayConfig is cast to RecordPlayPresenter in several places, which relies on this
     * presenter type.
     */
    @Override
    protected BasePresenter createPlayConfig() {
        return new RecordPlayPresenter(this, RecordPlaybackFragment2.class.getSimpleName());
    }

    /**
     * By the code, this syncs the play and record buttons with the window's state. A paused window
     * stops any local recording and disables record, a playing one enables both, and other states
     * change nothing. The statistics event is tracked on each call.
     */
    @Override
    public void onBufferingStarted(int winId) {

        ProviderLocator.getStatisticsProvider().trackEvent("C02_playBack_playOrPause", "C02_playBack_playOrPause");

        if (PlayState.PAUSE == videoView.getPlayState(winId)) {
            if (videoView.isRecording(winId)) {
                videoView.stopRecord(winId);
            }
            verticalToolBar.setRecordPlay(false);
            videoControlBar.setControlEnabled(false, "control_btn_record");
            horizontalToolBar.setButtonSelected(false, "control_btn_record_play");
            horizontalToolBar.setButtonEnabled(false, "control_btn_record");
        } else if (PlayState.PLAYING == videoView.getPlayState(winId)) {
            verticalToolBar.setRecordPlay(true);
            horizontalToolBar.setButtonSelected(true, "control_btn_record_play");
            videoControlBar.setControlEnabled(true, "control_btn_record");
            horizontalToolBar.setButtonEnabled(true, "control_btn_record");
        }
    }

    @Override
    protected CommonTitle createTitleBar(View rootView) {
        return rootView.findViewById(PlayModuleResourceIds.commonTitle);
    }

    /**
     * Portrait shows the portrait toolbar and title and leaves full screen; landscape hides them
     * and enters full screen. Either way, the seek bar is then moved to match.
     */
    protected void updateOrientationLayout(Configuration newConfig) {
        if (newConfig.orientation ==
                Configuration.ORIENTATION_PORTRAIT) {
            toolBarLayout.setVisibility(View.VISIBLE);
            getTitleBar().setVisibility(View.VISIBLE);
            ClickUtils.exitFullScreen(getActivityOrNull());
        } else {
            getTitleBar().setVisibility(View.GONE);
            toolBarLayout.setVisibility(View.GONE);
            ClickUtils.enterFullScreen(getActivityOrNull());
        }
        updateSeekBarLayout(newConfig);
    }

    @Override
    protected LCVideoView createVideoView(View rootView) {
        return rootView.findViewById(PlayModuleResourceIds.videoView);
    }

    /**
     * Kept as a separate hook over refreshPlayState; showPlayDialog, seekDate, date selection and
     * network loss all go through it.
     */
    protected void refreshPlayer() {
        refreshPlayState();
    }

    /**
     * lastOperation is set to 102 before the same classification the play button uses.
     */
    @Override
    public void onWarningClick(int winId) {
        lastOperation = 102;
        playRtspWithAuth(winId);
    }

    @Override
    protected View createRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout parameters from the container are not applied to
        // the root.
        return inflater.inflate(LayoutIds.recordPlaybackFragment, null);
    }

    @Override
    public void onPlayRetry(int winId) {
        onPlayClick();
    }

    @Override
    protected void bindTitle(CommonTitle titleBar) {
        super.bindTitle(titleBar);
        // Sets the back icon and title text; the bottom line under the title is hidden.
        titleBar.initView(DrawableIds.titleBack, 0, PlayModuleResourceIds2.resId2131691533);
        titleBar.setVisibleBottom(View.GONE);
    }

    /**
     * Returns without effect when the activity, channel, device or fragment manager is missing.
     * Otherwise it fills the arguments the calendar needs and either shows the calendar already in
     * calendarContainer or adds a new one with animations on the back stack, so Back removes it
     * (see isInterceptingBack). Commits allow state loss, so a transaction made after state saving
     * is not rejected.
     */
    public void showRecordList(Calendar calendar) {
        if (getActivityOrNull() == null) {
            return;
        }

        DHChannel tempChannel = channel;
        DHDevice tempDevice = device;
        if (tempChannel == null || tempDevice == null) {
            return;
        }

        androidx.fragment.app.FragmentManager manager = getActivityOrNull().getSupportFragmentManager();
        if (manager == null) {
            return;
        }

        RecordCalendarFragment fragment = (RecordCalendarFragment) manager.findFragmentById(PlayModuleResourceIds.calendarContainer);
        Bundle bundle = new Bundle();
        bundle.putSerializable("calendar", calendar);
        bundle.putSerializable("TYPE", RecordInfo.RecordType.DeviceLocal);
        // Cloud storage counts as not open only when the device has the CloudStorage ability and
        // the channel's strategy status is notExist or expired.
        boolean isCloudStorageNotOpen = tempDevice.hasAbility("CloudStorage") && (DHChannel.StorageStatus.notExist.name().equals(tempChannel.getStorageStrategyStatus()) || DHChannel.StorageStatus.expired.name().equals(tempChannel.getStorageStrategyStatus()));
        bundle.putString("DEVICE_SNCODE", tempChannel.getDeviceId());
        bundle.putString("CHANNEL_INDEX", tempChannel.getChannelId());
        bundle.putString("CHANNEL_UUID", tempChannel.getUuid());
        bundle.putBoolean("issharefrom", tempChannel.isShared());
        bundle.putBoolean("DEVICE_IS_SUPPORT_HUMAN_RECORD", tempDevice.hasAbility("HeaderDetect"));
        bundle.putBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", MediaPlayFuncSupportUtils.hasFunction(tempChannel, DHDevice.Function.localVideoRecord));
        // A restricted device forces both record-authority flags to false whatever the channel's
        // functions say; openRecordManager applies the same rule.
        if (MediaPlayFuncSupportUtils.isRecordAuthorityRestricted(tempDevice)) {
            bundle.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", false);
            bundle.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", false);
        } else {
            bundle.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", MediaPlayFuncSupportUtils.hasFunction(tempChannel, DHDevice.Function.videoRecord));
            bundle.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", MediaPlayFuncSupportUtils.hasFunction(tempChannel, DHDevice.Function.cloudRecordManage));
        }
        bundle.putBoolean("cloud_storage_not_open", isCloudStorageNotOpen);
        if (fragment == null) {
            fragment = RecordCalendarFragment.newInstance(bundle);
            manager.beginTransaction()
                    .setCustomAnimations(AnimationIds.enterAnim, AnimationIds.exitAnim)
                    .add(PlayModuleResourceIds.calendarContainer, fragment, RecordCalendarFragment.class.getSimpleName())
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        } else {
            manager.beginTransaction().show(fragment).commitAllowingStateLoss();
        }
        // The listener is set again on each call, so a reused calendar fragment reports to this
        // fragment's current state.
        fragment.setDateSelectedListener(new RecordCalendarFragment.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Calendar newCalendar) {
                // The offset tells loadRecords which way the date moved: the current day is the
                // 10th, picking the 8th gives -1 and picking the 12th gives -2. Picking the same
                // day also gives -2, because the test is greater or equal.
                long dateOffset = newCalendar.getTime().getTime() >= RecordPlaybackFragment2.this.calendar.getTime().getTime() ? -2 : -1;
                RecordPlaybackFragment2.this.calendar = newCalendar;
                // The old stream is paused or stopped and the player state is reset before
                // autoPlay is set and the new day's records load, so the chosen date plays once
                // found.
                RecordPlaybackFragment2.this.togglePlayPause();
                RecordPlaybackFragment2.this.refreshPlayer();
                autoPlay = true;
                loadRecords(newCalendar, dateOffset, RecordInfo.RecordType.DeviceLocal, true);
            }
        });
    }


    /**
     * The loading indicator is shown before the window check, so a snapshot from another window
     * shows it too. Position 5 is used while the view is maximized, otherwise the window's own
     * position. The file is passed to the media scanner so other apps can find it, and a delayed
     * message is posted to the handler afterwards.
     */
    @Override
    public void onSnapshotTaken(int winId) {
        showLoading();
        if (winId != videoView.getSelectedWinID()) {
            return;
        }

        String imagePath = videoView.getStringProperty(winId, "lc.player.property.PROPERTY_PLAYER_SNAP_IMAGE_PATH");
        int position = videoView.isMaximized() ? 5 : videoView.getWindowPosByWinID(winId);

        if (thumbImage != null) {
            thumbImage.loadThumb(imagePath, videoView, position);
        }
        getMediaHelper().playSound(0, 0);
        MediaScannerConnection.scanFile(getActivityOrNull(), new String[]{imagePath}, null, null);
        PlayHelper.postDelayedMessage6s(getHandler());
    }

    /**
     * Registers this fragment as the window listener and the controller as the cover adapter after
     * the windows exist; freeze mode is turned on first.
     */
    @Override
    protected void initVideoView(LCVideoView videoView) {
        dismissLoading();
        videoView.initWindows();
        videoView.setFreezeMode(true);
        videoView.addWindowListener(this);
        videoView.setCoverViewAdapter(getVideoController());
    }

    /**
     * Looks up the views, sets their listeners and shows only the playback controls. The seek bar
     * and the PlayBackManager are created here once and kept across later calls while their fields
     * are non-null.
     */
    @Override
    protected void initViews(View rootView) {

        controlBarLayout = rootView.findViewById(PlayModuleResourceIds.landscapeLayout);
        fullScreenButton = controlBarLayout.findViewById(PlayModuleResourceIds.fullScreenButton);
        horizontalToolBar = controlBarLayout.findViewById(PlayModuleResourceIds.landscapeToolBar);
        toolBarLayout = rootView.findViewById(PlayModuleResourceIds.portraitLayout);
        videoControlBar = rootView.findViewById(PlayModuleResourceIds.videoControlBar);
        thumbImage = rootView.findViewById(PlayModuleResourceIds.thumbImage);
        dateSelectLayout = rootView.findViewById(PlayModuleResourceIds.dateSelectLayout);
        seekBarContainer = rootView.findViewById(PlayModuleResourceIds.seekBarContainer);
        verticalToolBar = rootView.findViewById(PlayModuleResourceIds.verticalToolBar);
        dateRecyclerView = rootView.findViewById(PlayModuleResourceIds.dateRecyclerView);
        timeText = rootView.findViewById(PlayModuleResourceIds.timeText);
        TextView landTitleText = controlBarLayout.findViewById(PlayModuleResourceIds.landscapeTitle);
        landTitleText.setText(PlayModuleResourceIds2.resId2131691533);
        verticalToolBar.setExpanded(false);
        verticalToolBar.setPlaySpeedVisible(false);
        verticalToolBar.setToolBarListener(this);
        controlBarLayout.findViewById(PlayModuleResourceIds.landscapeExtraView).setVisibility(View.GONE);
        thumbImage.hidePopup();
        horizontalToolBar.setListener(this);
        thumbImage.setThumbImageOnClickListener(this);
        dateSelectLayout.setToolbarListener(this);
        fullScreenButton.setOnClickListener(this);
        controlBarLayout.findViewById(PlayModuleResourceIds.backButton).setOnClickListener(this);
        videoControlBar.setListener(this);
        videoControlBar.showPlaybackControls();

        LinearLayoutManager layoutManager = new LinearLayoutManager(dateRecyclerView.getContext().getApplicationContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        dateRecyclerView.setLayoutManager(layoutManager);
        // 设置DateRecyclerView父布局的高度
        ViewGroup.LayoutParams params = ((ViewGroup) dateRecyclerView.getParent()).getLayoutParams();
        // The date list's parent gets a height of two fifths of the screen width at 16:9, in
        // integer steps from left to right: 1080 * 2 = 2160, / 5 = 432, * 9 = 3888, / 16 = 243
        // pixels.
        params.height = dateRecyclerView.getResources().getDisplayMetrics().widthPixels * 2 / 5 * 9 / 16;
        ((ViewGroup) dateRecyclerView.getParent()).setLayoutParams(params);

        // The seek bar is built only once an activity exists; app type 1 gets a themed thumb
        // color.
        if (seekBar == null && getActivityOrNull() != null) {
            seekBar = new DateSeekBar(getActivityOrNull());
            if (ProviderLocator.getAppProvider().getAppType() == 1) {
                seekBar.setThumbColor(getActivityOrNull().getResources().getColor(ColorIds.thumbColor));
            }
        }
        // The first placement follows fullScreenDialog: in landscape the bar goes into the
        // landscape toolbar's holder, otherwise into seekBarContainer.
        moveSeekBar(fullScreenDialog ? seekBarContainer : horizontalToolBar.getDataSeekBar(), !fullScreenDialog ? seekBarContainer : horizontalToolBar.getDataSeekBar());
        if (recordManager == null) {
            // The manager is a shared singleton wired to this fragment's seek bar, time text, list
            // and calendar; onDestroy releases it and clears the field.
            recordManager = PlayBackManager.getInstance();
            recordManager.setPlayer(this);
            recordManager.setSeekBar(seekBar);
            recordManager.setTimeText(timeText);
            recordManager.setRecyclerView(dateRecyclerView);
            recordManager.setCalendar(calendar);
            recordManager.resetDayRange();
        }
    }

    /**
     * Only when the selected window has no camera is it stopped and the player state refreshed; a
     * window that still has one is left alone.
     */
    @Override
    protected void onNetworkDisconnected(String networkType) {
        if (videoView != null && !videoView.isCameraExist(videoView.getSelectedWinID())) {
            videoView.stop(videoView.getSelectedWinID());
            refreshPlayer();
        }
    }

    /**
     * Puts the window and both toolbars into the no-record state: the window is refreshed, record,
     * play, sound and snapshot controls are disabled and deselected, and orientation returns to
     * automatic.
     */
    void setRecordStateAll(int winId) {
        ((WindowPlayController) playController).refreshWindow(winId);
        verticalToolBar.setRecordPlayEnabled(false);
        verticalToolBar.setSoundEnabled(false);
        verticalToolBar.setRecordPlay(false);
        videoControlBar.setControlEnabled(false, "control_btn_record");
        videoControlBar.setControlSelected(false, "control_btn_record");
        videoControlBar.setControlEnabled(false, "control_btn_pic");
        horizontalToolBar.setButtonEnabled(false, "control_btn_record_play");
        horizontalToolBar.setButtonEnabled(false, "control_btn_sound");
        horizontalToolBar.setButtonEnabled(false, "control_btn_record");
        horizontalToolBar.setButtonEnabled(false, "control_btn_pic");
        horizontalToolBar.setButtonSelected(false, "control_btn_record_play");
        horizontalToolBar.setButtonSelected(false, "control_btn_record");
        setAutoOrientation();
    }

    @Override
    public void onThumbClick(int type) {
        // Only type 101 turns photo display on; every other type turns it off.
        ProviderLocator.getAppProvider().setShowPhoto(101 == type);
    }

    /**
     * By the code, this handles a password result. When isValid is false the saved and source
     * passwords are cleared and the controls hidden. In both cases CAN_PLAY is cleared,
     * RTSP_AUTH_FAILED takes isValid and VIDEO_KEY_ERROR takes its negation.
     */
    @Override
    public void onSoundChanged(int winId, boolean isValid) {
        String password = "";
        ((PlayWindowAdapter) playController).setProgress(winId, DrawableIds.loadingIcon);
        PlaySource playSource = videoView.getPlaySource(winId);
        if (!isValid) {
            savedPassword = "";
            ((CommandSink) playSource).setPassword(password);
            ((PlayWindowAdapter) playController).hideControls(winId);
        }
        videoView.setBooleanProperty(winId, "lc.player.property.CAN_PLAY", false);
        videoView.setBooleanProperty(winId, "lc.player.property.RTSP_AUTH_FAILED", isValid);
        videoView.setBooleanProperty(winId, "lc.player.property.VIDEO_KEY_ERROR", !isValid);

        PasswordDialogFragment dialogFragment = getPlayInfo();
        // The password dialog is shown again only when one is open in full screen for this same
        // window; otherwise the flags above are all that change.
        if (dialogFragment == null || !isFullScreen() || winId != dialogFragment.getType()) {
            return;
        }

        DHDevice deviceInfo = (DHDevice) videoView.getSerializableProperty(winId, "deviceInfo");
        if (deviceInfo != null) {
            // The local variable is reused here to hold the device id stored on the window by
            // onSeekStarted, which decides the TLS flag for the dialog.
            password = deviceInfo.getDeviceId();
        }
        boolean isTLSEnabled = PlayHelper.hasTcmAbility(password);
        showPasswordDialog(winId, isTLSEnabled, isValid);
    }


    /**
     * A paused window resumes without the from-pause flag; null and FINISHED states are left
     * alone; any other state replays through playRtspWithAuth.
     */
    @Override
    protected void onNetworkConnected(String networkType, String total) {
        if (videoView == null) {
            return;
        }

        int winId = videoView.getSelectedWinID();
        PlayState state = videoView.getPlayState(winId);
        if (state == PlayState.PAUSE) {
            resumePlayback(winId, false);
        } else if (state != null && state != PlayState.FINISHED) {
            playRtspWithAuth(winId);
        }
    }

    /**
     * Sets up window 0 for the current record: buttons go to a loading state with only play
     * enabled, the record's device and channel are stored on the window, and the password and
     * encrypt flag are applied. Without a record, every control is disabled instead.
     */
    @Override
    public void onSeekStarted(int winId) {
        Logger2.log("cacheLog", "_", RecordPlaybackFragment2.class.getSimpleName(), Thread.currentThread().getId(), "onAddCameraSuccess ");
        if (currentRecord == null) {
            setRecordStateAll(getCurrentWindowId());
        } else {

            verticalToolBar.setSoundEnabled(false);
            verticalToolBar.setRecordPlayEnabled(true);

            videoControlBar.setControlEnabled(false, "control_btn_pic");
            videoControlBar.setControlEnabled(false, "control_btn_record");
            videoControlBar.setControlSelected(false, "control_btn_record");

            horizontalToolBar.setButtonEnabled(false, "control_btn_sound");
            horizontalToolBar.setButtonEnabled(true, "control_btn_record_play");

            horizontalToolBar.setButtonEnabled(false, "control_btn_record");
            horizontalToolBar.setButtonEnabled(false, "control_btn_pic");

            horizontalToolBar.setButtonSelected(false, "control_btn_record");
            PlaySource playSource = videoView.getPlaySource(winId);

            // For devices that support time-based playback the file name is cleared; onPlayerTime
            // then tracks a start time instead of a file offset. The cast requires a
            // DevRecordCamera source.
            if (MediaPlayFuncSupportUtils.supportsTimePlayback(device, RecordInfo.RecordType.DeviceLocal)) {
                ((DevRecordCamera) playSource).setFileName("");
            }

            // These window properties are what onPlayResumed and onSoundChanged read back, rather
            // than the fields.
            videoView.setSerializableProperty(getCurrentWindowId(), "deviceInfo", device);
            videoView.setSerializableProperty(getCurrentWindowId(), "channelInfo", channel);

            boolean isStreamEncrypted = channel.isStreamEncrypt();
            ((CommandSink) playSource).setEncrypt(isStreamEncrypted);
            String password = "";
            if (isStreamEncrypted) {
                if (device.getEncryptModeIntValue() == 1) {
                    if (!TextUtils.isEmpty(savedPassword)) {
                        password = savedPassword;
                    }
                } else if (device.getEncryptModeIntValue() == 0) {
                    password = currentRecord.getDeviceSnCode();
                }
            } else {
                videoView.setBooleanProperty(winId, "lc.player.property.CAN_PLAY", true);
            }
            // The auth-failed flag is reset for the new record, and devicePassword from initData
            // or a password update event is written to the window.
            videoView.setBooleanProperty(getCurrentWindowId(), "lc.player.property.RTSP_AUTH_FAILED", false);
            videoView.clearProperty(winId, password);
            videoView.setStringProperty(winId, devicePassword);
            ((PlayWindowAdapter) playController).setProgress(winId, DrawableIds.loadingIcon);
            if (device.getEncryptModeIntValue() == 1 && TextUtils.isEmpty(password)) {
                ((PlayWindowAdapter) playController).hideControls(winId);
            } else {
                ((PlayWindowAdapter) playController).pausePlayback(winId);
            }
            // With autoplay the play button logic runs at once. Otherwise the seek bar jumps to
            // the record, and autoPlay turns back on once the record differs from the opening one:
            // opening with seek mode -1 leaves the first record paused, but the next record
            // reached afterwards plays.
            if (autoPlay) {
                onPlayClick();
            } else {
                if (initialRecord == null ||
                        currentRecord.getId() !=
                                initialRecord.getId()) {
                    if (recordManager != null) {
                        recordManager.jumpToRecord(currentRecord);
                    }
                    autoPlay = true;
                }

            }
        }
    }

    /**
     * A zoom gesture toggles the landscape toolbar; the coordinates are not used.
     */
    @Override
    public void onZoomChanged(int winId, float x, float y) {
        if (toolbarVisible) {
            hideToolbar();
        } else {
            showToolbar();
        }
    }


    /**
     * Stops window 0 and clears PLAY_NEXT_RECORD before switching. A null record resets everything
     * to the no-record state. Otherwise the seek bar is set to the start in seconds past its start
     * date: a time of 0 means the record's own start, so a start 37800000 ms after the bar's start
     * date gives progress 37800. The presenter then plays that record from the given time.
     */
    @Override
    public synchronized void showRecordInfo(RecordInfo info, long time) {
        int winId = getCurrentWindowId();

        videoView.setBooleanProperty(winId, "PLAY_NEXT_RECORD", false);
        videoView.stop(winId);
        if (info == null) {
            currentRecord = info;
            setRecordStateAll(winId);
        } else {
            currentRecord = info;
            playController.resetWindow(winId);
            if (seekBar != null) {
                long startTime = time == 0 ? info.getStartTime() : time;
                seekBar.setProgress((startTime -
                        seekBar.getStartDate().getTime()) / 1000);
            }

            // The time text is only rewritten when it already shows something, so an empty label
            // stays empty until onPlayerTime fills it.
            if (!TextUtils.isEmpty(timeText.getText().toString())) {
                timeText.setText(recordManager.formatTime(time == 0 ?
                        info.getStartTime() : time));
            }
            ((RecordPlayPresenter) getPlayConfig()).playDeviceRecordAt(videoView, time, channel.getShareStatus(), currentRecord);
        }

    }

    /**
     * Cancelling the password dialog only closes the encrypt dialog; playback state is left
     * unchanged.
     */
    @Override
    public void cancel() {
        PlayHelper.dismissEncryptDialog(getActivityOrNull());
    }

    /**
     * Enables snapshot, play and record controls once playback resumes. Sound buttons follow
     * whether the window's stored channel and device support sound, and the current open state
     * picks 1 or 0 for the vertical bar.
     */
    @Override
    public void onPlayResumed(int winId) {

        videoControlBar.setControlEnabled(true, "control_btn_pic");
        horizontalToolBar.setButtonEnabled(true, "control_btn_pic");

        verticalToolBar.setRecordPlayEnabled(true);
        horizontalToolBar.setButtonEnabled(true, "control_btn_record_play");
        verticalToolBar.setRecordPlay(true);
        horizontalToolBar.setButtonSelected(true, "control_btn_record_play");
        videoControlBar.setControlEnabled(true, "control_btn_record");
        DHChannel channel = (DHChannel) videoView.getSerializableProperty(winId, "channelInfo");
        DHDevice device = (DHDevice) videoView.getSerializableProperty(winId, "deviceInfo");
        boolean soundSupported = MediaPlayFuncSupportUtils.isSoundSupported(channel, device);

        if (!soundSupported) {
            verticalToolBar.setSound(0);
            verticalToolBar.setSoundEnabled(false);

            horizontalToolBar.setButtonSelected(false, "control_btn_sound");
            horizontalToolBar.setButtonEnabled(false, "control_btn_sound");
        } else {
            verticalToolBar.setSound(
                    videoView.isSoundOpened(winId) ? 1 : 0);
            verticalToolBar.setSoundEnabled(true);

            horizontalToolBar.setButtonSelected(videoView.isSoundOpened(winId), "control_btn_sound");
            horizontalToolBar.setButtonEnabled(true, "control_btn_sound");
        }
        horizontalToolBar.setButtonEnabled(true, "control_btn_record");

        // The device id comes from the field. The local channel and device above are the copies
        // stored on the window by onSeekStarted.
        String deviceId = this.device.getDeviceId();
        CommandSink playSource = (CommandSink) videoView.getPlaySource(winId);
        if (playSource != null) {
            String command = playSource.getPassword();
            // The source's password is saved for the device only when it differs from the device
            // id, and savedPassword is then reloaded from the provider so later mode-1 playback
            // uses it.
            if (!TextUtils.equals(deviceId, command)) {
                ProviderLocator.getDeviceProvider().savePassword(deviceId, command, true);
                savedPassword = ProviderLocator.getDeviceProvider().getSavedPassword(deviceId);
            }
        }
        ((WindowPlayController) playController).setMuted(getCurrentWindowId(), false);
        PlayHelper.dismissEncryptDialogById(getActivityOrNull(), winId);

    }

    @Override
    public void onToolBarItemClick(View itemView, int action) {
        // The timeout messages are posted before dispatching, so every toolbar tap restarts them
        // even when the action is ignored. Actions 9, 3, 2 and 1001 to 1004 are handled and any
        // other is ignored.
        PlayHelper.postPlayTimeoutMessages(getHandler());
        if (action == 9) {
            onPlayClick();
        } else if (action == 3) {
            toggleSound();
        } else if (action == 2) {
            setPortraitIfNeeded();
        } else if (action == 1001) {
            previousDay();
        } else if (action == 1002) {
            nextDay();
        } else if (action == 1003) {
            showRecordList(calendar);
        } else if (action == 1004) {
            if (ClickUtils.isFastClick()) {
                return;
            }
            openRecordManager();
        }
    }

    /**
     * Checked in order: a visible calendar pops the back stack; full screen returns to automatic
     * orientation; a detached fragment reports false; landscape unlocks the orientation if locked
     * and calls setLandscapeIfNeeded; otherwise the activity finishes. Every branch but the
     * detached one returns true.
     */
    @Override
    public boolean isInterceptingBack() {
        if (PlayHelper.isFragmentVisible(getActivityOrNull(), RecordCalendarFragment.class.getSimpleName())) {
            androidx.fragment.app.FragmentManager fm = getFragmentManager();
            if (fm != null && fm.getBackStackEntryCount() > 0) {
                fm.popBackStack();
            }
            return true;
        } else if (isFullScreen()) {
            setAutoOrientation();
            return true;
        } else {
            if (!isAdded()) {
                return false;
            }
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (isOrientationLocked()) {
                    toggleFullScreen();
                }
                setLandscapeIfNeeded();
                return true;
            }
            if (this.getActivityOrNull() != null) {
                this.getActivityOrNull().finish();
            }
            return true;
        }
    }

    @Override
    public void onConnectingClick(int winId) {
        // Goes straight to the network check with code 261, skipping the classification in
        // playRtspWithAuth.
        showPlayDialog(winId, 261);
    }

    @Override
    public void onControlClick(View view, String viewId) {
        // The video control bar offers snapshot and record; other ids are ignored.
        if ("control_btn_pic".equals(viewId)) {
            onSnapshotClick();
        } else if ("control_btn_record".equals(viewId)) {
            onRecordClick();
        }

    }

    public void onPlaybackEnd(int winId) {
        // Only shows a toast; onPlayFinished is what moves to the next record.
        showToastById(PlayModuleResourceIds2.resId2131691552);
    }

    @Override
    public void onBadFile(int winId) {
        // The message is read through the video view's resources, so this works without the
        // fragment's context.
        String errMsg = videoView.getResources().getString(PlayModuleResourceIds2.resId2131691567);
        showToastWithIcon(errMsg, DrawableIds.errorIcon);
    }

    /**
     * Only for window 0: stops any local recording, keeps play enabled but deselected, and
     * disables sound, record and snapshot on both toolbars.
     */
    @Override
    public void onRecordStopped(int winId) {
        if (winId != getCurrentWindowId()) {
            return;
        }
        if (videoView.isRecording(winId)) {
            videoView.stopRecord(winId);
        }
        verticalToolBar.setRecordPlayEnabled(true);
        verticalToolBar.setSoundEnabled(false);
        verticalToolBar.setRecordPlay(false);
        horizontalToolBar.setButtonEnabled(true, "control_btn_record_play");
        horizontalToolBar.setButtonEnabled(false, "control_btn_sound");
        horizontalToolBar.setButtonEnabled(false, "control_btn_record");
        horizontalToolBar.setButtonEnabled(false, "control_btn_pic");
        horizontalToolBar.setButtonSelected(false, "control_btn_record_play");
        horizontalToolBar.setButtonSelected(false, "control_btn_record");
        videoControlBar.setControlEnabled(false, "control_btn_pic");
        videoControlBar.setControlEnabled(false, "control_btn_record");
    }

    @Override
    public void resetView() {
        // Moves the manager back to currentRecord; a null manager after onDestroy would make this
        // throw.
        recordManager.jumpToRecord(currentRecord);
    }

    /**
     * By the code, this handles both the start and the end of a local recording, based on
     * isRecording, and only for the selected window.
     */
    @Override
    public void onRecordStarted(int winId) {
        if (winId != videoView.getSelectedWinID()) {
            return;
        }
        if (videoView.isRecording(winId)) {
            videoControlBar.setControlSelected(true, "control_btn_record");
            horizontalToolBar.setButtonSelected(true, "control_btn_record");
            String recordMsg = videoView.getResources().getString(PlayModuleResourceIds2.resId2131691605);
            showToastWithIcon(recordMsg, DrawableIds.recordIcon);
            // The start time is kept both in the field and on the window, and the window copy wins
            // when the recording ends.
            recordStartTime = System.currentTimeMillis();
            VideoLog.debug("record", "onRecordStateChanged: System.currentTimeMillis() == " + recordStartTime);
            videoView.setSerializableProperty(winId, "lc.player.property.PROPERTY_PLAYER_RECORD_START_TIME", recordStartTime);
        } else {
            videoControlBar.setControlSelected(false, "control_btn_record");
            horizontalToolBar.setButtonSelected(false, "control_btn_record");
            String tempFileName = videoView.getStringProperty(winId, "lc.player.property.PLAYER_RECORD_PATH");
            Serializable tempRecordStartTime = videoView.getSerializableProperty(winId, "lc.player.property.PROPERTY_PLAYER_RECORD_START_TIME");
            Long startTime = recordStartTime;
            if (tempRecordStartTime != null) {
                startTime = (Long) tempRecordStartTime;
            }
            VideoLog.debug("record", "onRecordStateChanged: System.currentTimeMillis() == " + startTime);
            showLoading();
            int position = videoView.isMaximized() ? 5 : videoView.getWindowPosByWinID(winId);
            // The renamed file's path is taken from index 1 of the returned pair and used for the
            // thumbnail.
            String[] outFiles = renameRecordFile(startTime, tempFileName);
            String renamedFile = outFiles[1];
            if (thumbImage != null) {
                thumbImage.loadThumb(renamedFile, videoView, position);
            }
            PlayHelper.postDelayedMessage6s(getHandler());
            recordStartTime = 0L;
        }
    }

    /**
     * Only for window 0: disables sound, play, record and snapshot on both toolbars;
     * onAudioStarted is its caller here.
     */
    public void resetRecordButtons(int windowId) {
        if (windowId != getCurrentWindowId()) {
            return;
        }
        verticalToolBar.setSoundEnabled(false);
        verticalToolBar.setRecordPlayEnabled(false);
        videoControlBar.setControlEnabled(false, "control_btn_record");
        videoControlBar.setControlEnabled(false, "control_btn_pic");
        horizontalToolBar.setButtonEnabled(false, "control_btn_pic");
        horizontalToolBar.setButtonEnabled(false, "control_btn_sound");
        horizontalToolBar.setButtonEnabled(false, "control_btn_record_play");
        horizontalToolBar.setButtonEnabled(false, "control_btn_record");
    }

    /**
     * In landscape the toolbar is shown straight away. With a starting record the presenter plays
     * it and the day's records load with seek mode 0 when autoplay is on, or -1 when not. Without
     * one, window 0 gets an empty DevRecordCamera carrying the device's TLS flag and stream entry
     * address, so later records have a source, and records load with -1.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            showToolbar();
        }
        if (currentRecord != null) {
            ((RecordPlayPresenter) getPlayConfig()).playDeviceRecord(videoView, currentRecord);
            loadRecords(calendar, autoPlay ? 0 : -1, RecordInfo.RecordType.DeviceLocal, true);
        } else {
            DevRecordCamera mRecordCamera = new DevRecordCamera();
            mRecordCamera.setTlsEnable(device != null && device.isTlsEnable());
            if (device != null) {
                mRecordCamera.setStreamEntryAddr(device.getStreamEntryAddr());
            }
            videoView.addRecordCamera(getCurrentWindowId(), mRecordCamera);
            loadRecords(calendar, -1, RecordInfo.RecordType.DeviceLocal, true);
        }
    }

    /**
     * Events that ClickUtils counts as fast callbacks are dropped. Request 514 is the record
     * manager opened by openRecordManager; only that code is handled.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger2.log("cacheLog", "_", RecordPlaybackFragment2.class.getSimpleName(), Thread.currentThread().getId(), "onActivityResult ");
        super.onActivityResult(requestCode, resultCode, data);
        if (ClickUtils.isFastCallback()) {
            return;
        }
        if (requestCode == 514) {
            if (device != null) {
                savedPassword = ProviderLocator.getDeviceProvider().getSavedPassword(device.getDeviceId());
            }
            // A window that is already paused or playing is left alone. Any other state rebuilds
            // the camera setup through onSeekStarted, which applies the new password.
            if (PlayState.PAUSE == this.videoView.getPlayState(getCurrentWindowId()) || PlayState.PLAYING == this.videoView.getPlayState(getCurrentWindowId())) {
                return;
            }
            onSeekStarted(getCurrentWindowId());
        }
    }

    @Override
    public void onClick(View view) {
        // The full-screen button toggles the orientation lock; the back button runs the same logic
        // as the system back key.
        int vid = view.getId();
        if (vid == PlayModuleResourceIds.fullScreenButton) {
            toggleFullScreen();
        } else if (vid == PlayModuleResourceIds.backButton) {
            isInterceptingBack();
        }


    }


    /**
     * fullScreenDialog must be set before the layout update, because showToolbar and initViews
     * read it. The toolbar and thumbnail popup are hidden after every rotation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        fullScreenDialog = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        updateOrientationLayout(newConfig);
        hideToolbar();
        thumbImage.hidePopup();
    }

    @Override
    public void onDestroy() {
        // Releases the shared manager and clears the field so loadRecords finishes the activity
        // instead of using it.
        if (recordManager != null) {
            recordManager.release();
            recordManager = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Only a playing or paused window is stopped before the view goes away; other states are
        // left to the base class.
        PlayState playState = videoView.getPlayState(getCurrentWindowId());
        if (playState == PlayState.PLAYING || playState == PlayState.PAUSE) {
            videoView.stop(getCurrentWindowId());
        }
        super.onDestroyView();
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        if (event instanceof FinishCallEvent) {
            // The action is compared ignoring case, and the event's data must be a String.
            if ("RECORD_INFO_UPDATE_DEVICE_PASSWORD".equalsIgnoreCase(event.getAction())) {
                devicePassword = (String) ((FinishCallEvent) event).getData();
            }
        }
    }

    /**
     * Set by showToolbar and hideToolbar; onZoomChanged reads it to choose which one to call.
     */
    boolean toolbarVisible;
    /**
     * Holds the last operation code: 102 from resumes and onWarningClick, or 259, 260 or 261 from
     * showPlayDialog.
     */
    int lastOperation;
    /**
     * Result of the latest findNextRecord call, read right away by onPlayFinished.
     */
    private RecordInfo nextRecord;
    /**
     * The record passed in the arguments; onSeekStarted compares ids with it.
     */
    RecordInfo initialRecord;
    /**
     * The record playing in window 0. Many methods stop early or disable controls while it is
     * null.
     */
    RecordInfo currentRecord;
    /**
     * Plain password used for the device stream; set in initData, by a password update event and
     * after a confirmed password check.
     */
    private String devicePassword;

    @Override
    public void onPause() {
        // With a record playing, leaving the screen pauses a playing window or stops one that is
        // neither playing nor paused.
        if (currentRecord != null) {
            togglePlayPause();
        }
        super.onPause();

    }

    /**
     * Enables the play button in its deselected state, then looks for the next record. None found
     * rewinds a DevRecordCamera source to its start with zero offset. Found, it becomes
     * currentRecord and the presenter plays it, so consecutive records play one after another.
     */
    @Override
    public void onPlayFinished(int winId) {
        super.onPlayFinished(winId);
        nextRecord = findNextRecord(winId, recordManager);
        verticalToolBar.setRecordPlayEnabled(true);

        verticalToolBar.setRecordPlay(false);
        horizontalToolBar.setButtonEnabled(true, "control_btn_record_play");

        horizontalToolBar.setButtonSelected(false, "control_btn_record_play");
        if (nextRecord == null) {
            PlaySource source = videoView.getPlaySource(winId);
            if (source != null && (source instanceof DevRecordCamera)) {
                DevRecordCamera camera = (DevRecordCamera) source;
                camera.setStartTime(camera.getRecordStartTime());
                camera.setOffsetTime(0);
            }
        } else {
            currentRecord = nextRecord;
            ((RecordPlayPresenter) getPlayConfig()).playDeviceRecord(videoView, currentRecord);
        }
    }

    /**
     * Keeps the camera's position in step with the seek bar. With a file name the offset is
     * seconds past the record start: a start of 5000000 ms and a bar time of 5090 give 90, and a
     * bar time of 0 gives 0. Without one, the bar time in seconds becomes the start in
     * milliseconds.
     */
    @Override
    public void onPlayerTime(int id, long time) {
        PlaySource source = videoView.getPlaySource(id);
        if (source == null || seekBar == null) {
            return;
        }
        DevRecordCamera camera = (DevRecordCamera) source;
        if (!TextUtils.isEmpty(camera.getFileName())) {
            long currTime = seekBar.getCurTime();
            long startTime = camera.getRecordStartTime();
            int offsetTime = (int) (currTime != 0 ? (currTime - startTime / 1000) : 0);
            camera.setOffsetTime(offsetTime);
        } else {
            camera.setStartTime(seekBar.getCurTime() * 1000);
        }
        // The bar and label are not moved while the user is dragging, the window is not playing,
        // or the manager's record type does not match.
        if (recordManager == null || seekBar == null || seekBar.isPressed() ||
                videoView.getPlayState(id) != PlayState.PLAYING ||
                !recordManager.isRecordTypeMatch(false)) {
            return;
        }

        // The time is in seconds: progress is seconds past the bar's start date, and the label
        // formats the same time converted to milliseconds.
        seekBar.setProgress(time - seekBar.getStartDate().getTime() / 1000);
        if (timeText != null) {
            timeText.setText(recordManager.
                    formatTime(time * 1000));
        }
    }

    /**
     * Mirrors onNetworkConnected, but only when a record exists: a paused window resumes without
     * the from-pause flag, null and FINISHED are skipped, and any other state replays.
     */
    @Override
    public void onResume() {
        if (currentRecord != null) {
            int winId = videoView.getSelectedWinID();
            PlayState state = videoView.getPlayState(winId);
            if (state == PlayState.PAUSE) {
                resumePlayback(winId, false);
            } else if (state != null && state != PlayState.FINISHED) {
                playRtspWithAuth(winId);
            }
        }
        super.onResume();
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
    }


    /**
     * Without a record the dialog just closes. After an auth failure the entered password is
     * encrypted with the app key and the record's serial code and checked against the device;
     * otherwise it is applied to the window and played at once.
     */
    @Override
    public void onConfirm(final int winId, final String inputPwd) {
        if (currentRecord == null) {
            PlayHelper.dismissEncryptDialog(getActivityOrNull());
            return;
        }
        ProviderLocator.getStatisticsProvider().trackEvent("common_input_password_unlock_video", "common_input_password_unlock_video");
        final PlayerWindowControl controller = videoView;
        final String sn = currentRecord.getDeviceSnCode();
        if (controller.hasProperty(winId, "lc.player.property.RTSP_AUTH_FAILED")) {
            final String devPwd = CryptoUtils.encryptPassword(OemConfigManager.getInstance().getAppKey(), inputPwd, sn);
            final DHDevice dev = ProviderLocator.getDeviceCacheManager().getDevice(sn);
            // The cached device, when present, supplies the username and whether TCM ability sets
            // the TLS flag for any dialog shown again; without it an empty username and false are
            // used.
            final String devUsr = dev == null ? "" : dev.getDeviceUsername();
            final boolean tlsEnabled = dev != null && dev.hasAbility("TCM");
            ProviderLocator.getDeviceProvider().checkDevicePassword(sn, devUsr, devPwd, new ErrorHandler() {
                @Override
                public void handleError(Message message) {
                    // Results are dropped unless the fragment reports full screen.
                    if (!isFullscreen()) {
                        return;
                    }

                    if (message.what == 1) {
                        boolean ok = (boolean) message.obj;
                        if (ok) {
                            // On success the plain password becomes devicePassword and is set on
                            // the window, the auth-failed flag is cleared, playback starts, and
                            // the cache stores the encrypted form.
                            devicePassword = inputPwd;
                            controller.setBooleanProperty(winId, "lc.player.property.RTSP_AUTH_FAILED", false);
                            controller.setStringProperty(winId, inputPwd);
                            videoView.setBooleanProperty(winId, "lc.player.property.CAN_PLAY", true);
                            videoView.play(winId);
                            ProviderLocator.getDeviceCacheManager().updateDevicePassword(sn, devPwd);
                        } else {
                            showPasswordDialog(winId, tlsEnabled, true);
                        }
                    } else {
                        int code = message.arg1;
                        // Error 3036 reopens the plain password dialog, and any other code shows
                        // an error dialog with the helper's message for that code.
                        if (code == 3036) {
                            showPasswordDialog(winId, tlsEnabled, true);
                        } else {
                            showPasswordErrorDialog(winId, ErrorCodeHelper.getErrorMessage(code), tlsEnabled, true);
                        }
                    }
                }
            });
        } else {
            controller.clearProperty(winId, inputPwd);
            videoView.clearProperty(winId, inputPwd);
            videoView.setBooleanProperty(winId, "lc.player.property.CAN_PLAY", true);
            videoView.play(winId);
        }
    }

    /**
     * Only window 0 updates the sound buttons, with 1 for open and 0 for closed on the vertical
     * bar.
     */
    @Override
    public void onPlayerSoundChanged(int windowId) {
        if (windowId != getCurrentWindowId()) {
            return;
        }
        verticalToolBar.setSound(videoView.isSoundOpened(windowId) ? 1 : 0);

        horizontalToolBar.setButtonSelected(videoView.isSoundOpened(windowId), "control_btn_sound");
    }

    /**
     * Unless a record was already found, the calendar moves first: mode -1 steps back one day and
     * every other mode steps forward. Example: the 10th with mode -2 becomes the 11th. The old
     * stream is then paused or stopped and the state refreshed before records load for the new
     * date.
     */
    @SuppressLint("WrongConstant")
    public void seekDate(long seekMode, boolean recordFound) {
        if (!recordFound) {
            int step = seekMode == -1 ? -1 : 1;
            calendar.add(Calendar.DATE, step);
        }
        togglePlayPause();
        refreshPlayer();
        loadRecords(calendar, seekMode, RecordInfo.RecordType.DeviceLocal, true);
    }

    @Override
    public void onAudioStarted(int winId) {
        resetRecordButtons(winId);
    }

    @Override
    public void onWindowClosed(int winId) {

    }

    /**
     * The landscape toolbar adds play and sound to the snapshot and record ids handled by
     * onControlClick; unknown ids are ignored.
     */
    @Override
    public void onButtonClick(View view, String viewId) {
        if ("control_btn_pic".equals(viewId)) {
            onSnapshotClick();
        } else if ("control_btn_record".equals(viewId)) {
            onRecordClick();
        } else if ("control_btn_record_play".equals(viewId)) {
            onPlayClick();
        } else if ("control_btn_sound".equals(viewId)) {
            toggleSound();
        }

    }

    /**
     * Opens the record manager screen through ARouter with arguments built like showRecordList's,
     * plus cloud view off by default. Request code 514 brings the result back to onActivityResult,
     * which reloads the saved password. It returns without effect if the activity, device or
     * channel is missing.
     */
    public void openRecordManager() {
        if (this.getActivityOrNull() == null) {
            return;
        }
        ProviderLocator.getStatisticsProvider().trackEvent("E02_realPlay_alarmRecord", "E02_realPlay_alarmRecord");
        DHDevice mDev = this.device;
        DHChannel mChannel = this.channel;
        if (mDev == null || mChannel == null) {
            return;
        }
        boolean notOpen = mDev.hasAbility("CloudStorage") && (DHChannel.StorageStatus.notExist.name().equals(mChannel.getStorageStrategyStatus()) || DHChannel.StorageStatus.expired.name().equals(mChannel.getStorageStrategyStatus()));
        Bundle bundle = new Bundle();
        bundle.putString("DEVICE_SNCODE", mChannel.getDeviceId());
        bundle.putString("CHANNEL_INDEX", mChannel.getChannelId());
        bundle.putBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", MediaPlayFuncSupportUtils.hasFunction(mChannel, DHDevice.Function.localVideoRecord));

        if (MediaPlayFuncSupportUtils.isRecordAuthorityRestricted(mDev)) {
            bundle.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", false);
            bundle.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", false);
        } else {
            bundle.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", MediaPlayFuncSupportUtils.hasFunction(mChannel, DHDevice.Function.videoRecord));
            bundle.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", MediaPlayFuncSupportUtils.hasFunction(mChannel, DHDevice.Function.cloudRecordManage));
        }

        bundle.putString("CHANNEL_UUID", mChannel.getUuid());
        bundle.putBoolean("DEVICE_IS_SUPPORT_HUMAN_RECORD", mDev.hasAbility("HeaderDetect"));
        bundle.putBoolean("issharefrom", mChannel.isShared());
        bundle.putBoolean("cloud_storage_not_open", notOpen);
        bundle.putBoolean("IS_DEFAULT_SHOW_CLOUD", false);
        bundle.putInt("request_code", 514);
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/playModule/activity/RecordManagerActivity")
                .with(bundle).navigation(this.getActivityOrNull(), bundle.getInt("request_code"));
    }

    @Override
    protected void handleMessage(Message msg) {

        // Message 8192 hides the landscape toolbar and 8193 hides the thumbnail popup if it is
        // showing; other codes are ignored.
        switch (msg.what) {
            case 8192:
                hideToolbar();
                break;
            case 8193:
                if (thumbImage.isThumbVisible()) {
                    thumbImage.hidePopup();
                }
                break;
            default:
        }
    }

    /**
     * Button 1002 (next day) is enabled only for dates before today, so the user cannot step into
     * the future. Without a manager the activity finishes. Otherwise the manager gets the date,
     * its date string goes into label 1003, and the manager is asked for that day's records with
     * the given seek mode, type and autoplay flag.
     */
    public void loadRecords(Calendar newCalendar, final long seekMode, RecordInfo.RecordType type, boolean
            autoplay) {
        dateSelectLayout.getViewById(1002).setEnabled(DateUtils.isBeforeToday(newCalendar));
        if (recordManager == null) {
            finish();
            return;
        }
        recordManager.setCalendar(newCalendar);
        final String time = recordManager.getDateString();
        ((TextView) dateSelectLayout.getViewById(1003)).setText(time);
        recordManager.setRecordInfo(time, channel, seekMode, type, autoplay);
    }

    // 回放只使用一个窗口
    private int getCurrentWindowId() {
        // Every window check in this class compares against this constant 0, while some actions,
        // such as toggleSound and onSnapshotTaken, use the view's selected window instead.
        return 0;
    }
}
