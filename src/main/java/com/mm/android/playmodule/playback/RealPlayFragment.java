/*
 * Shows live video for one or more camera channels in a shared video view, with a title bar, a
 * bottom tool bar and a snapshot thumbnail drawn over it. The channel UUIDs from the fragment
 * arguments are resolved through the device cache into player channels when the activity is
 * created. After that, the video view calls back window by window as playback, recording, sound
 * and talk change state. Each play request goes through dispatchPlayState, which installs an
 * action callback on the PlayerControl presenter; the state code passed in decides whether a
 * window resumes, plays, replays the page or shows a password prompt. The selected window's
 * channel and device are cached in two fields, which refreshWindowUi keeps in step with the
 * selection and which most tool buttons read.
 */
package com.mm.android.playmodule.playback;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lorreno.lcsdk.LCSDK_Talk;
import com.lorreno.videoview.DeviceCommand;
import com.lorreno.videoview.LCChannel;
import com.lorreno.videoview.LCDevice;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlaySource;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.command.BasePlaySource;
import com.lorreno.videoview.command.CommandExecutor;
import com.lorreno.videoview.command.CommandSink;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.base.TaskBase;
import com.mm.android.mobilecommon.common.Constants;
import com.mm.android.mobilecommon.entity.ChannelUuidHelper;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.eventbus.event.Event;
import com.mm.android.mobilecommon.eventbus.event.RefreshEvent;
import com.mm.android.mobilecommon.eventbus.event.ShareEvent;
import com.mm.android.mobilecommon.eventbus.event.TalkEvents;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.DialogUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.ColorIds;
import com.mm.android.playmodule.DrawableIds;
import com.mm.android.playmodule.ImageIds;
import com.mm.android.playmodule.LayoutIds;
import com.mm.android.playmodule.PlayModuleResourceIds;
import com.mm.android.playmodule.PlayModuleResourceIds2;
import com.mm.android.playmodule.dialog.PasswordDialogFragment;
import com.mm.android.playmodule.dialog.TipDialogFragment;
import com.mm.android.playmodule.liveplaybackmix.SharePopupWindow;
import com.mm.android.playmodule.playback2.MediaPlayBaseFragment;
import com.mm.android.playmodule.player.PlayViewConfig;
import com.mm.android.playmodule.player.PlayWindowAdapter;
import com.mm.android.playmodule.player.SmartPlayWindowAdapter;
import com.mm.android.playmodule.player2.NoOpActionCallback;
import com.mm.android.playmodule.player2.PlayerControl;
import com.mm.android.playmodule.player2.TalkManager;
import com.mm.android.playmodule.player2.VideoContainer;
import com.mm.android.playmodule.presenter.BasePresenter;
import com.mm.android.playmodule.presenter.CameraPresenter;
import com.mm.android.playmodule.ui.BottomToolBar;
import com.mm.android.playmodule.ui.ThumbImageView;
import com.mm.android.playmodule.utils.ChannelBuilder;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.playmodule.utils.MediaPlayStatsLogger;
import com.mm.android.playmodule.utils.PlayHelper;
import com.mm.android.playmodule.utils.RecordFileUtils;

import app.provider.ProviderLocator;
import app.device.linkage.DeviceRepository;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The class is its own video container, talk callback, password-dialog callback, thumbnail
 * listener and tool-bar listener, so all of these callbacks land on this one instance and share
 * its selected-window state.
 */
public class RealPlayFragment extends MediaPlayBaseFragment implements VideoContainer, TalkManager.TalkCallback, PasswordDialogFragment.PasswordCallback, ThumbImageView.OnThumbClickListener, BottomToolBar.OnToolClickListener {
    private BottomToolBar bottomToolBar;
    /**
     * Filled by initData. Its size decides in initVideoView whether the single window is
     * maximized, and buildChannelList turns each entry into a channel in list order.
     */
    private List<String> channelUuids;
    /**
     * Cached from the selected window's channelInfo and deviceInfo by refreshWindowUi. It is null
     * when the window has no source and after onPtzStarted. Tool actions such as openAlarmRecord,
     * shareDevice and startTalk read these fields instead of querying the window.
     */
    private DHChannel selectedChannel;
    private DHDevice selectedDevice;
    private ThumbImageView thumbImage;
    /**
     * Created lazily by showMorePopup and kept between openings once its share-live entry has been
     * hidden.
     */
    private SharePopupWindow playbackPopup;
    /**
     * These five codes are private tags for dispatchPlayState, where each callback of the
     * installed action callback switches on them; three of them are also handed to
     * bottomToolBar.onStreamChanged.
     */
    private final int playCode = 257;
    private final int resumeCode = 258;
    private final int stopCode = 259;
    private final int passwordCode = 260;
    private final int keyErrorCode = 261;
    /**
     * This is set only by showControls and hideControls. refreshWindowUi flips it on a window's
     * selection, so each tap there toggles the bars.
     */
    private boolean controlsVisible = true;

    @Override
    public void onCommonTitleClick(int titleBarAction) {
        // Action 0 goes to the base class, 2 opens device settings and 3 the more popup; any other
        // value is ignored.
        if (titleBarAction == 0) {
            super.onCommonTitleClick(titleBarAction);
        } else if (titleBarAction == 2) {
            this.openDeviceSettings();
        } else if (titleBarAction == 3) {
            this.showMorePopup();
        }
    }

    @Override
    protected void initData() {
        channelUuids = new ArrayList();
        Bundle bundle = getArguments();
        if (null != bundle) {
            // A single CHANNEL_UUID wins over CHANNEL_UUID_ARRAY when both are present. With
            // neither, or with no arguments at all, the list stays empty and buildChannelList adds
            // no channel.
            if (bundle.containsKey("CHANNEL_UUID")) {
                channelUuids.add(bundle.getString("CHANNEL_UUID"));
            } else if (bundle.containsKey("CHANNEL_UUID_ARRAY")) {
                channelUuids.addAll(bundle.getStringArrayList("CHANNEL_UUID_ARRAY"));
            }
        }
    }

    @Override
    protected PlayWindowAdapter createVideoController(LCVideoView videoView) {
        // The adapter receives this fragment twice, once for each listener role, and starts with
        // its own controls hidden; the fragment shows its title and tool bars separately.
        return new SmartPlayWindowAdapter(videoView, this, this, new PlayViewConfig.Builder().setControlsVisible(false).setLockable(true).setActivity(getActivityOrNull()).build());
    }

    @Override
    protected BasePresenter createPlayConfig() {
        // Every caller of getPlayConfig casts the result to PlayerControl, so the presenter built
        // here has to implement that interface.
        return new CameraPresenter(this, RealPlayFragment.class.getSimpleName());
    }

    @Override
    protected CommonTitle createTitleBar(View contentView) {
        return contentView.findViewById(PlayModuleResourceIds.title);
    }

    @Override
    protected LCVideoView createVideoView(View contentView) {
        return contentView.findViewById(PlayModuleResourceIds.video_view);
    }

    @Override
    protected View createRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragment_corridor_play, null);
        return view;
    }

    @Override
    protected void bindTitle(CommonTitle commonTitle) {
        super.bindTitle(commonTitle);
        commonTitle.initView(DrawableIds.title_back, DrawableIds.title_setting, PlayModuleResourceIds2.corridor_play_title);
        // This more icon is the anchor that showMorePopup drops its popup from, and it is hidden
        // while that popup is open.
        commonTitle.setIconRight2(DrawableIds.title_more);
        commonTitle.setTextColorCenter(ColorIds.title_text);
        commonTitle.setBackgroundResource(DrawableIds.title_background);
        commonTitle.setVisibleBottom(View.GONE);
    }

    @Override
    protected void initVideoView(LCVideoView videoView) {
        PlayerControl playerControl = (PlayerControl) getPlayConfig();
        // One channel fills the view (its window maximized); several share the page's cells.
        playerControl.setPlayerListener(videoView, this, true, channelUuids.size() <= 1);
    }

    @Override
    protected void initViews(View contentView) {
        bottomToolBar = contentView.findViewById(PlayModuleResourceIds.bottom_tool_bar);
        thumbImage = contentView.findViewById(PlayModuleResourceIds.thumb_image);
        // The thumbnail starts hidden. Only showSnapshotThumb shows it, after a snapshot or
        // recording has been saved.
        thumbImage.hidePopup();
        thumbImage.setThumbImageOnClickListener(this);
        bottomToolBar.setListener(this);
    }

    /** The network went down: the selected window stops. */
    @Override
    protected void onNetworkDisconnected(String networkName) {
        PlayerControl playerControl = (PlayerControl) getPlayConfig();
        playerControl.setVideoSource(videoView, networkName);
    }

    /** The network is back: the selected window plays again after the network check. */
    @Override
    protected void onNetworkConnected(String networkName, String networkType) {
        PlayerControl playerControl = (PlayerControl) getPlayConfig();
        playerControl.setVideoViewFullscreen(videoView, false);
    }

    @Override
    public void onPauseResume(final int winID) {
        // Windows without a camera are skipped. For the others, stopCode makes a confirmed,
        // allowed or tipped play call play on that window.
        if (!videoView.isCameraExist(winID)) {
            return;
        }
        dispatchPlayState(stopCode, winID);
    }

    @Override
    public void onErrorCodeReported(int winID, String code, int type) {
        // Any reported error closes a password dialog bound to this window, so a prompt does not
        // stay open over a failed stream.
        PlayHelper.closePasswordDialogForWindow(getActivityOrNull(), winID);
    }

    @Override
    public void onTalkDataLength(int winID, int state) {
        PlayHelper.reportTalkState("p2pTalk", winID, videoView, state);
    }

    public void reportP2pTalk(int winID) {
        // Called after every talk close in this class, pairing with startFlowStatistics in
        // onTalkFinished.
        PlayHelper.reportFlowStatistics(videoView, winID, "p2pTalk", "rtsp");
    }

    public void onPlayTip(int winID) {
        // Tips for windows other than the selected one are dropped, so only the visible window
        // raises a toast.
        if (winID != videoView.getSelectedWinID()) {
            return;
        }
        showToastResource(PlayModuleResourceIds2.play_tip);
    }

    public void onPlayNotice(int winID) {
        if (winID != videoView.getSelectedWinID()) {
            return;
        }
        showToastSafeWithDuration(videoView.getResources().getString(PlayModuleResourceIds2.play_notice), DrawableIds.toast_notice);
    }

    @Override
    public void onRecordStopped(int winID) {
        // The window's current recording flag chooses the branch: if the window is recording,
        // recording has just started; otherwise it has just stopped.
        if (videoView.isRecording(winID)) { // 开启
            updateRecordButtons(winID, true, true);
            // 显示tip
            showToastSafeWithDuration(videoView.getResources().getString(PlayModuleResourceIds2.record_started), DrawableIds.toast_record);
            // The start time is stored on the window so that the stop branch can name the file
            // after the moment recording began.
            videoView.setSerializableProperty(winID, "lc.player.property.PROPERTY_PLAYER_RECORD_START_TIME", System.currentTimeMillis());
            ((PlayWindowAdapter) playController).setTopOffset(videoView.getSelectedWinID(), (getTitleBar().isShown() ? getTitleBar().getHeight() : 0));
        } else { // 关闭
            updateRecordButtons(winID, true, false);
            // This is null if no start time was stored for the window; the rename then falls back
            // to the current time.
            Long startTime = (Long) videoView.getSerializableProperty(winID, "lc.player.property.PROPERTY_PLAYER_RECORD_START_TIME");
            refreshLocalMedia();
            String[] info = renameRecordFile(startTime == null ? System.currentTimeMillis() : startTime, videoView.getStringProperty(winID, "lc.player.property.PLAYER_RECORD_PATH"));
            // The second entry of the rename result is the new file path. An empty path skips the
            // thumbnail.
            String path = info[1];
            if (! TextUtils.isEmpty(path)) {
                showSnapshotThumb(path, winID);
            }
        }
    }

    @Override
    public void onConfirm(int win, String password) {
        ProviderLocator.getStatisticsProvider().logEvent("common_input_password_unlock_video", "common_input_password_unlock_video");
        // The player keeps both objects on the window under channelInfo and deviceInfo. If either
        // is missing, the password entered is dropped and nothing plays.
        DHChannel channel = (DHChannel) videoView.getSerializableProperty(win, "channelInfo");
        DHDevice device = (DHDevice) videoView.getSerializableProperty(win, "deviceInfo");
        if (channel != null && device != null) {
            PlayerControl playerControl = (PlayerControl) getPlayConfig();
            playerControl.startLivePlay(videoView, win, device, channel, password);
        }
    }

    public View getAnchorView() {
        return getRootView();
    }

    @Override
    public void onConnectingClick(final int winID) {
        // A tap on a connecting window takes the password route: onBeforePlay skips attaching the
        // view, and an allowed play opens the password prompt through reconnectWindow.
        dispatchPlayState(passwordCode, winID);
    }

    @Override
    public void onPlayerSoundChanged(int winID) {
        if (winID != videoView.getSelectedWinID()) {
            return;
        }
        // The sound button mirrors the selected window only; sound changes on other windows leave
        // it unchanged.
        bottomToolBar.setSelectedFor(videoView.isSoundOpened(winID), "sound");
    }

    @Override
    public void cancel() {
        PlayHelper.closePasswordDialog(getActivityOrNull());
    }

    @Override
    public void onPlayResumed(int winID) {
        // The dialog for this window is closed before the null-source return, so it closes even
        // when there is no source; so is the wait shown once mobile data was allowed.
        PlayHelper.closePasswordDialogForWindow(getActivityOrNull(), winID);
        dismissLoading();
        PlaySource source = videoView.getPlaySource(winID);
        if (source == null) {
            return;
        }
        // The source is cast to CommandSink and BasePlaySource without a type check, so every
        // non-null source that reaches this point must implement both.
        String password = ((CommandSink) source).getPassword();
        final String deviceSn = ((BasePlaySource) source).getDeviceSn();
        final int channelNo = ((BasePlaySource) source).getChannelIndex();
        // A window that plays again drops its key error. The flag is set to false rather than
        // removed, so hasProperty still reports it afterwards.
        if (videoView.hasProperty(winID, "lc.player.property.VIDEO_KEY_ERROR")) {
            videoView.setBooleanProperty(winID, "lc.player.property.VIDEO_KEY_ERROR", false);
        }
        if (source instanceof LCChannel) {
            // When the ability check passes, a device command is sent. Its result posts a device
            // RefreshEvent carrying the device SN and channel index, while an error is ignored.
            if (((ProviderLocator) null).getAbilityProvider().shouldSendCommand(deviceSn, channelNo)) {
                String cmd = ((ProviderLocator) null).getAppProvider().buildDeviceCommand(deviceSn, channelNo);
                videoView.sendDeviceCommand(winID, new DeviceCommand(cmd, false, new CommandExecutor.CommandResultCallback() {

                    @Override
                    public void onResult(int code, String errorCode) {
                        Bundle data = new Bundle();
                        data.putString("device_id", deviceSn);
                        data.putString("channel_id", "" + ((BasePlaySource) source).getChannelIndex());
                        RefreshEvent event = new RefreshEvent(RefreshEvent.TYPE_DEVICE);
                        event.setExtras(data);
                        EventBus.getDefault().post(event);
                    }

                    @Override
                    public void onError(int id) {

                    }

                }));
            }
            ((ProviderLocator) null).getDeviceProvider().refreshDeviceInfo(deviceSn, password, true);
            // 恢复按钮状态
            if (winID == videoView.getSelectedWinID() && selectedChannel != null && selectedDevice != null) {
                bottomToolBar.setSelectedFor(((LCChannel) source).getStreamType() == 0, "definition");
                updateSoundButtons(winID, selectedChannel, selectedDevice);
                boolean talkSupported = MediaPlayFuncSupportUtils.isSupportTalk(selectedChannel, selectedDevice);
                bottomToolBar.setEnabledFor(true, "definition");
                setCaptureTalkRecordButtons(true, talkSupported, true);
                bottomToolBar.setSelectedFor(false, "talk");
                bottomToolBar.setSelectedFor(false, "record");
                setLivePlayButtons(true, true);
            }
        }
    }

    @Override
    public void onSoundChanged(int winID, boolean rtspAuthFailed) {
        PlaySource source = videoView.getPlaySource(winID);
        if (source instanceof LCChannel) {
            // When authentication did not fail, the stored password is cleared so the source no
            // longer carries it.
            if (!rtspAuthFailed) {
                ((CommandSink) source).setPassword("");
            }
            DHChannel channel = (DHChannel) videoView.getSerializableProperty(winID, "channelInfo");
            ((PlayWindowAdapter) playController).showCoverImage(winID, null == channel ? null : channel.getPicUrl());
        }
        // The three flags are set together: CAN_PLAY becomes false and the two error flags are
        // exact opposites. For example, rtspAuthFailed true gives RTSP_AUTH_FAILED true and
        // VIDEO_KEY_ERROR false. Once this has run, checkPlayAuth picks keyErrorCode for the
        // window.
        videoView.setBooleanProperty(winID, "lc.player.property.CAN_PLAY", false);
        videoView.setBooleanProperty(winID, "lc.player.property.RTSP_AUTH_FAILED", rtspAuthFailed);
        videoView.setBooleanProperty(winID, "lc.player.property.VIDEO_KEY_ERROR", !rtspAuthFailed);
        // 视频加密对话框
        PasswordDialogFragment dialog = PlayHelper.findPasswordDialog(getActivityOrNull());
        // An open password dialog is updated in place only when it belongs to this window; a
        // dialog for another window is left alone.
        if (dialog != null && dialog.isVisible() && winID == dialog.getWinId()) {
            DHDevice device = (DHDevice) videoView.getSerializableProperty(winID, "deviceInfo");
            String deviceId = (device == null ? "" : device.getDeviceId());
            PlayHelper.updateVideoEncryptState(getActivityOrNull(), winID, PlayHelper.hasTcmAbility(deviceId), rtspAuthFailed);
        }
    }

    @Override
    public void onWarningClick(int winID) {
        // keyErrorCode ends in reconnectWindow with mute true, which shows the auth-failed overlay
        // rather than the password-required one.
        dispatchPlayState(keyErrorCode, winID);
    }

    @Override
    public boolean isInterceptingBack() {
        // Back is always reported as handled: it either closes an open password dialog or finishes
        // the host activity.
        if (PlayHelper.isPasswordDialogShowing(getActivityOrNull())) {
            PlayHelper.closePasswordDialog(getActivityOrNull());
            return true;
        }
        return finishHost();
    }

    private boolean finishHost() {
        // Without an activity there is nothing to finish, but back is still reported as consumed.
        if (getActivityOrNull() == null) {
            return true;
        }
        getActivityOrNull().finish();
        return true;
    }

    @Override
    public void onToolClick(View view, String tag) {
        // With false, setBottomBarVisible posts nothing, so a tool tap does not schedule any
        // change to the bars.
        setBottomBarVisible(false, true);
        if (TextUtils.equals("live_play", tag)) {
            int winID = videoView.getSelectedWinID();
            // live_play toggles. A playing window stops; otherwise the user-stop flag is cleared
            // and checkPlayAuth picks the play route from the window's auth state.
            if (videoView.getPlayState(winID) == PlayState.PLAYING) {
                videoView.stopPlayer(winID);
            } else {
                videoView.setBooleanProperty(winID, "lc.player.property.STOP_BY_USER", false);
                checkPlayAuth(winID, videoView.getPlaySource(winID));
            }
        } else if (TextUtils.equals("definition", tag)) {
            switchStreamType();
        } else if (TextUtils.equals("sound", tag)) {
            toggleSound();
        } else if (TextUtils.equals("capture", tag)) {
            takeSnapshot();
        } else if (TextUtils.equals("talk", tag)) {
            // Talk starts only from the permission callback, after RECORD_AUDIO has been granted.
            activityRegister.requestPermissions(new String[]{"android.permission.RECORD_AUDIO"}, new TaskBase() {
                @Override
                public void onPermissionGranted() {
                    startTalk();
                }
            });
        } else if (TextUtils.equals("record", tag)) {
            startRecord();
        } else if (TextUtils.equals("more_action", tag)) {
            bottomToolBar.toggleMoreMenu();
        } else if (TextUtils.equals("alarm_list", tag)) {
            openAlarmRecord();
        }
    }

    @Override
    public void onPtzStarted(int winID) {
        if (winID == videoView.getSelectedWinID()) {
            // Clears the cached selection, blanks the title and disables live, capture, talk and
            // record. Only the more-actions button stays enabled.
            selectedChannel = null;
            selectedDevice = null;
            resetTitle();
            setLivePlayButtons(false, false);
            bottomToolBar.onStreamChanged(playCode);
            setCaptureTalkRecordButtons(false, false, false);
            bottomToolBar.setEnabledFor(true, "more_action");
        }
    }

    @Override
    public void onZoomChanged(final int winID, float slideOffset, final float y) {
        // This always passes true, so each call toggles the title and tool bars for the selected
        // window before its buttons are refreshed.
        refreshWindowUi(winID, true);
    }

    @Override
    public void onThumbClick(int winID) {
        // The window mode flag is true only for window ID 101; any other ID sets it to false.
        ProviderLocator.getAppProvider().setWindowMode((101
                == winID));
    }

    @Override
    public void onPlayRetry(int winID) {
        PlaySource source = videoView.getPlaySource(winID);
        // Sources of other types are not retried. After STOP_BY_USER is cleared, stopCode routes a
        // granted play to play on this window.
        if (source == null || source instanceof LCChannel) {
            videoView.setBooleanProperty(winID, "lc.player.property.STOP_BY_USER", false);
            dispatchPlayState(stopCode, winID);
        }
    }

    /** The window's play button: the window gets its channel again and plays as a tap on its status does. */
    @Override
    public void onActionClick(int winID) {
        // onSeekStarted runs first, resolving the channel and starting it through PlayerControl,
        // before onPauseResume dispatches stopCode for the same window.
        onSeekStarted(winID);
        onPauseResume(winID);
    }

    /**
     * A channel was added to the window (or the page refreshed): the window gets its channel and
     * device, and onResume plays it once marked CAN_PLAY.
     */
    @Override
    public void onSeekStarted(int winID) {
        PlaySource playSource = videoView.getPlaySource(winID);
        if (playSource == null) {
            return;
        }

        // The source is cast to BasePlaySource before the LCChannel check below. A source of any
        // other type throws ClassCastException, which the catch turns into the error image.
        try {
            DHChannel channelInfo = ProviderLocator.getDeviceCacheManager().getChannel(((BasePlaySource) playSource).getDeviceSn(), "" + ((BasePlaySource) playSource).getChannelIndex());
            if (null != channelInfo) {
                DHDevice deviceInfo = ProviderLocator.getDeviceCacheManager().getDevice(channelInfo.getDeviceId());
                if (null != deviceInfo && playSource instanceof LCChannel) {
                    // The window is tagged PublicCloud here; openAlarmRecord later reads this tag
                    // as IS_DEFAULT_SHOW_CLOUD.
                    videoView.setSerializableProperty(winID, RecordInfo.RecordType.class.getSimpleName(), RecordInfo.RecordType.PublicCloud);
                    PlayerControl playerControl = (PlayerControl) getPlayConfig();
                    playerControl.playChannel(channelInfo, deviceInfo, videoView);
                    if (winID == videoView.getSelectedWinID()) {
                        // With false, the bars stay as they are while the buttons are refreshed.
                        refreshWindowUi(winID, false);
                    }
                }
            }
        } catch (Exception e) {
            ((PlayWindowAdapter) playController).showErrorImage(winID, DrawableIds.play_error);
            if (winID == videoView.getSelectedWinID()) {
                setTitleText("");
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onPlayFinished(final int winID) {
        dismissProgressDialog();
        // Recording and talk are stopped before the tool bar changes, so a finished stream leaves
        // neither running. Closing talk also reports the talk flow and resumes local sound.
        if (videoView.isRecording(winID)) {
            videoView.stopRecord(winID);
        }
        if (videoView.isTalkOpened(winID)) {
            videoView.closeTalk(winID);
            reportP2pTalk(winID);
            videoView.resumeSound();
        }
        // For the selected window, live_play is left enabled but unselected, and capture, talk and
        // record are all disabled.
        if (winID == videoView.getSelectedWinID()) {
            setLivePlayButtons(true, false);
            setCaptureTalkRecordButtons(false, false, false);
            bottomToolBar.onStreamChanged(stopCode);
        }
    }

    @Override
    public void onBufferingEnded(int winID) {
        // While buffering, only live_play's enabled flag is cleared and its selection is kept;
        // refreshWindowUi leaves it that way while the state is LOADING.
        if (winID == videoView.getSelectedWinID()) {
            bottomToolBar.onStreamChanged(resumeCode);
            setLivePlayButtons(false);
            setCaptureTalkRecordButtons(false, false, false);
        }
    }

    @Override
    public void onStreamConnected(int winID) {
        // The snapshot event is posted for every window, before the selected-window check.
        refreshLocalMedia();
        if (winID != videoView.getSelectedWinID()) {
            return;
        }
        // A non-empty snapshot path shows the thumbnail, plays a sound through the media helper
        // and asks the media scanner to index the file.
        String path = videoView.getStringProperty(winID, "lc.player.property.PROPERTY_PLAYER_SNAP_IMAGE_PATH");
        if (!TextUtils.isEmpty(path)) {
            showSnapshotThumb(path, winID);
            getMediaHelper().playSound(0, 0);
            MediaScannerConnection.scanFile(getActivityOrNull(), new String[]{
                    path}, null, null);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dismissLoading();
        PlayerControl playerControl = (PlayerControl) getPlayConfig();
        // The presenter is told the player is ready before any channel is added to the video view.
        playerControl.onPlayerReady();
        buildChannelList();
        // after the first window's selection, which toggles the bars
        showControls();
        PreferenceHelper preferenceHelper = PreferenceHelper.get(ProviderLocator.getAppProvider().getContext());
        // The tip is shown while the boolean preference under this key is false; the same key is
        // handed to the dialog as its tip key.
        if (!preferenceHelper.getBoolean("media_play_corridor_mode_more_action")) {
            BaseDialogFragment fragment = new TipDialogFragment.Builder().setGravity(Gravity.BOTTOM | Gravity.RIGHT).setScaleType(ImageView.ScaleType.CENTER_CROP).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setWidth(ViewGroup.LayoutParams.WRAP_CONTENT).setImageResId(ImageIds.corridor_more_action_tip).setTipKey("media_play_corridor_mode_more_action").build();
            fragment.show(getFragmentManager(), fragment.getClass().getName());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A fast repeated result returns early, which also skips the base class's
        // onActivityResult.
        if (ClickUtils.isFastClickSilent()) {
            return;
        }
        switch (requestCode) {
            // 513 is the request code sent by device settings and sharing, and 514 by the record
            // manager; after either, the current page's players are refreshed and played again.
            case 513:
            case 514:
                videoView.refreshCurPagePlayersAndPlay();
                break;
            default:
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // The password dialog is closed and talk stopped before the base class tears down.
        PlayHelper.closePasswordDialog(getActivityOrNull());
        TalkManager.getInstance().stopTalk();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        MediaPlayStatsLogger.logInfo("fragment_on_pause_begin_time");
        // The whole current page stops on pause; onResume plays it again through resumeCode when
        // the view reports that it needs to.
        videoView.stopCurPage();
        DialogUtils.dismissAlertDialog(getActivityOrNull());
        super.onPause();
        MediaPlayStatsLogger.logInfo("fragment_on_pause_end_time");
    }

    @Override
    public void onResume() {
        // 检查设备是否处于休眠状态
        if (selectedDevice != null && selectedDevice.hasAbility("Dormant")) { // 设备处于休眠状态
            // Only a cached selected device with the Dormant ability is woken, and this happens
            // before the resume check.
            ProviderLocator.getDeviceProvider().wakeUpDevice(selectedDevice.getDeviceId(), null);
        }
        // 是否需要继续播放
        int winID = videoView.getSelectedWinID();
        if (videoView.isCurPageNeedToPlay()) {
            // With resumeCode, the granted callbacks call playCurPage, so every window on the page
            // resumes, not only the selected one.
            dispatchPlayState(resumeCode, winID);
        }
        super.onResume();
    }

    @Override
    public void handleMessage(Message msg) {
        // 8192 hides the controls, 8193 hides the snapshot thumbnail
        switch (msg.what) {
            case 8192:
                hideControls();
                break;
            case 8193:
                if (thumbImage != null && thumbImage.isThumbVisible()) {
                    thumbImage.hidePopup();
                }
                break;
            default:
        }
    }

    /**
     * Resolves each UUID through the device cache in order and adds all results in one call. A
     * null cache shows a toast and returns without adding any channel; a UUID that throws
     * NumberFormatException is skipped.
     */
    private void buildChannelList() {
        List<LCChannel> channels = new ArrayList();
        DHDevice deviceInfo;
        DHChannel channelInfo;
        LCDevice device = null;
        String preSn = "";
        for (String channelId : channelUuids) {
            try {
                DeviceRepository deviceRepository = ProviderLocator.getDeviceCacheManager();
                if (null == deviceRepository) {
                    showToast7("ARoute Error!!!");
                    return;
                }
                channelInfo = deviceRepository.getChannel(ChannelUuidHelper.getDeviceSnFromUuid(channelId), ChannelUuidHelper.getChannelIdFromUuid(channelId));
                deviceInfo = (null == channelInfo ? null : deviceRepository.getDevice(channelInfo.getDeviceId()));
                if (channelInfo == null || deviceInfo == null) {
                    // a missing entry ends the shared device of a multi-channel group
                    preSn = "";
                    device = null;
                    continue;
                }
                // Consecutive channels of the same multi-channel device share one LCDevice. For
                // example, UUIDs for channels 0 and 1 of multi-channel device A give one LCDevice
                // for both, while a device that is not multi-channel gets a new LCDevice for each
                // channel.
                if (!deviceInfo.isMultiDevice() || !deviceInfo.getDeviceId().equals(preSn)) {
                    device = new LCDevice(deviceInfo.getDeviceId(), channelInfo.isStreamEncrypt(), channelInfo.getDeviceId(), deviceInfo.getSalt());
                }
                channels.add(ChannelBuilder.build(device, channelInfo, deviceInfo));
                // preSn is updated only after a channel has been added, so the grouping compares
                // each entry with the last one that resolved.
                preSn = deviceInfo.getDeviceId();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        videoView.addChannels(channels);
    }

    /**
     * Tells the local file screens that a snapshot or recording was saved, so they reload.
     */
    private void refreshLocalMedia() {
        EventBus.getDefault().post(new Event(com.mm.android.yale.R.id.mobile_common_snap_shot_success));
    }

    private void reconnectWindow(int winID, boolean mute) {
        // mute is passed on as showUpdate: true shows auth failed and false shows password
        // required. The 0 is the title height offset given to the dialog.
        showWindowMenu(winID, 0, mute);
    }

    private void refreshWindowUi(int win, boolean showByScroll) {
        // Only the selected window drives the bars, the title and the tool bar.
        if (win != videoView.getSelectedWinID()) {
            return;
        }
        // A tap on the window (its selection) toggles the bars; a refresh after its action button
        // leaves them.
        if (showByScroll && controlsVisible) {
            hideControls();
        } else if (showByScroll) {
            showControls();
        }
        // An empty cell resets the page exactly as onPtzStarted does.
        if (!videoView.isCameraExist(win)) {
            onPtzStarted(win);
            return;
        }
        PlaySource playSource = videoView.getPlaySource(win);
        if (playSource == null) {
            selectedChannel = null;
            selectedDevice = null;
            return;
        }
        DHChannel channelInfo = (DHChannel) videoView.getSerializableProperty(win, "channelInfo");
        DHDevice deviceInfo = (DHDevice) videoView.getSerializableProperty(win, "deviceInfo");
        selectedChannel = channelInfo;
        selectedDevice = deviceInfo;
        if (channelInfo == null || deviceInfo == null) {
            return;
        }
        setTitleText(channelInfo.getChannelName());
        // Settings stay enabled whenever a channel and device are known. The more action is
        // disabled, and its icon dimmed, for shared devices.
        getTitleBar().setButtonEnabled(true, 2);
        getTitleBar().setButtonEnabled((!deviceInfo.isShare()), 3);
        getTitleBar().getTextViewRight2().setAlpha(deviceInfo.isShare() ? 0.3f : 1f);
        // 录像按钮
        boolean recordVisible = MediaPlayFuncSupportUtils.isSupportAlarmRecord(channelInfo, deviceInfo);
        bottomToolBar.setEnabledFor(recordVisible, "alarm_list");
        // 码流按钮
        bottomToolBar.setSelectedFor((((LCChannel) playSource).getStreamType() == 0), "definition");
        // 播放控制、音量、对讲、抓图、录像按钮
        PlayState state = videoView.getPlayState(win);
        boolean talkSupported = MediaPlayFuncSupportUtils.isSupportTalk(selectedChannel, selectedDevice);
        boolean talkVisible = MediaPlayFuncSupportUtils.isShowTalk(selectedChannel, selectedDevice);
        bottomToolBar.setVisibilityFor(talkVisible ? View.VISIBLE : View.GONE, "talk");
        // While playing, live_play is enabled and selected, capture and record are enabled, talk
        // is enabled only if supported, and the talk and record selections mirror the window.
        if (state == PlayState.PLAYING) {
            setLivePlayButtons(true, true);
            bottomToolBar.setEnabledFor(true, "definition");
            updateSoundButtons(win, channelInfo, deviceInfo);
            boolean talkEnabled = videoView.isTalkOpened(win);
            bottomToolBar.setSelectedFor(talkEnabled, "talk");
            boolean recordEnabled = videoView.isRecording(win);
            bottomToolBar.setSelectedFor(recordEnabled, "record");
            setCaptureTalkRecordButtons(true, talkSupported, true);
        } else {
            setCaptureTalkRecordButtons(false, false, false);
            bottomToolBar.onStreamChanged(stopCode);
            // While loading, live_play is left as onBufferingEnded set it.
            if (state != PlayState.LOADING) {
                setLivePlayButtons(channelInfo.isOnline(), false);
            }
        }
        // This runs last, so definition ends up enabled exactly when the channel is online,
        // overriding the true set in the playing branch.
        bottomToolBar.setEnabledFor(channelInfo.isOnline(), "definition");
    }

    /**
     * Reached through a share_device ShareEvent. Request code 513 makes onActivityResult refresh
     * the page on return.
     */
    private void shareDevice() {
        if (selectedChannel == null) {
            return;
        }
        ProviderLocator.getStatisticsProvider().logEvent("A13_realPlay_device_share", "A13_realPlay_device_share");
        Bundle bundle = new Bundle();
        bundle.putString("device_id", selectedChannel.getDeviceId());
        bundle.putString("channel_id", selectedChannel.getChannelId());
        bundle.putInt("request_code", 513);
        ProviderLocator.getAppProvider().openShareDevice(getActivityOrNull(), bundle);
    }

    private void openAlarmRecord() {
        // The fast-click guard runs before the statistics log, so ignored taps are not logged. A
        // tap without a cached selection is logged but then does nothing.
        if (ClickUtils.isFastClick()) {
            return;
        }
        ProviderLocator.getStatisticsProvider().logEvent("E02_realPlay_alarmRecord", "E02_realPlay_alarmRecord");
        if (selectedChannel == null || selectedDevice == null || getActivityOrNull() == null) {
            return;
        }
        DHDevice deviceInfo = selectedDevice;
        DHChannel channelInfo = selectedChannel;
        // Cloud counts as not open only when the device has the CloudStorage ability and the
        // channel's storage status is notExist or expired. A device without that ability is never
        // flagged.
        boolean cloud_not_open = deviceInfo.hasAbility("CloudStorage") && (DHChannel.StorageStatus.notExist.name().equals(channelInfo.getStorageStrategyStatus()) || (DHChannel.StorageStatus.expired.name().equals(channelInfo.getStorageStrategyStatus())));
        Bundle bundle = new Bundle();
        bundle.putString("DEVICE_SNCODE", channelInfo.getDeviceId());
        bundle.putString("CHANNEL_INDEX", channelInfo.getChannelId());
        bundle.putBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", MediaPlayFuncSupportUtils.hasAuthority(channelInfo, DHDevice.Function.localVideoRecord));
        // Shared devices get both record authorities as false whatever the channel grants. Local
        // video record authority comes from the channel in both cases.
        if (MediaPlayFuncSupportUtils.isSharedDevice(deviceInfo)) {
            bundle.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", false);
            bundle.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", false);
        } else {
            bundle.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", MediaPlayFuncSupportUtils.hasAuthority(channelInfo, DHDevice.Function.videoRecord));
            bundle.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", MediaPlayFuncSupportUtils.hasAuthority(channelInfo, DHDevice.Function.cloudRecordManage));
        }
        bundle.putSerializable("calendar", (Calendar) Calendar.getInstance().clone());
        bundle.putString("CHANNEL_UUID", channelInfo.getUuid());
        bundle.putBoolean("DEVICE_IS_SUPPORT_HUMAN_RECORD", deviceInfo.hasAbility("HeaderDetect"));
        bundle.putBoolean("issharefrom", channelInfo.isShared());
        bundle.putBoolean("cloud_storage_not_open", cloud_not_open);
        int winID = videoView.getSelectedWinID();
        // This is true only if onActionClick marked the window as PublicCloud.
        bundle.putBoolean("IS_DEFAULT_SHOW_CLOUD", (RecordInfo.RecordType) videoView.getSerializableProperty(winID, RecordInfo.RecordType.class.getSimpleName()) == RecordInfo.RecordType.PublicCloud);
        // 514 brings the result back to onActivityResult, which refreshes and replays the page.
        bundle.putInt("request_code", 514);
        ARouter.getInstance().build("/playModule/activity/RecordManagerActivity").with(bundle).navigation(getActivityOrNull(), bundle.getInt("request_code"));
    }

    private void showWindowMenu(int win, int titleHeight, boolean showUpdate) {
        // Nothing is shown unless the fragment is fullscreen, so outside fullscreen
        // reconnectWindow has no visible effect.
        if (! isFullscreen()) {
            return;
        }
        if (showUpdate) {
            ((PlayWindowAdapter) playController).showAuthFailed(win);
        } else {
            ((PlayWindowAdapter) playController).showPasswordRequired(win);
        }
        DHDevice deviceInfo = (DHDevice) videoView.getSerializableProperty(win, "deviceInfo");
        String deviceSn = (deviceInfo == null ? "" : deviceInfo.getDeviceId());
        // The device SN falls back to an empty string when the window has no device, and the TCM
        // ability is looked up for that value.
        PlayHelper.showVideoEncryptDialogWithOffset(getActivityOrNull(), this, win, PlayHelper.hasTcmAbility(deviceSn), showUpdate, titleHeight);
    }

    private void setBottomBarVisible(boolean visible, boolean useAnimation) {
        // Only true does anything, posting the hide request through the fragment's handler; false
        // leaves the bars untouched.
        if (visible) {
            PlayHelper.postHideControls(getHandler(), useAnimation);
        }
    }

    private void openDeviceSettings() {
        ProviderLocator.getStatisticsProvider().logEvent("E06_realPlay_deviceSettings", "E06_realPlay_deviceSettings");
        int win = videoView.getSelectedWinID();
        // Needs a camera in the selected window and a cached channel. Request code 513 refreshes
        // the page on return.
        if (!videoView.isCameraExist(win)) {
            return;
        }
        if (selectedChannel == null) {
            return;
        }
        Bundle bundle = PlayHelper.buildDeviceSettingBundle(Constants.ChildType.CHANNEL, selectedChannel.getDeviceId(), selectedChannel.getChannelId(), Constants.DeviceSettingType.DEV_SETTING, 513);
        ProviderLocator.getAppProvider().openDeviceSetting(getActivityOrNull(), bundle);
    }

    public void hideControls() {
        controlsVisible = false;
        getTitleBar().setVisibility(View.GONE);
        bottomToolBar.setVisibility(View.GONE);
        ((PlayWindowAdapter) playController).setTopOffset(videoView.getSelectedWinID(), 0);
    }

    private void switchStreamType() {
        ProviderLocator.getStatisticsProvider().logEvent("A08_realPlay_stream_switch", "A08_realPlay_stream_switch");
        int win = videoView.getSelectedWinID();
        PlaySource videoSource = videoView.getPlaySource(win);
        if (null != videoSource && videoSource instanceof LCChannel) {
            LCChannel channel = (LCChannel) videoView.getPlaySource(win);
            // Math.abs(type - 1) flips between the two stream types: 0 becomes 1, and 1 becomes 0.
            channel.setStreamType(Math.abs(channel.getStreamType() -1));
            LCChannel playSource = (LCChannel) videoSource;
            // The new type is saved per device and channel under MEDIA_DEFINATION.
            PlayHelper.saveChannelSetting("MEDIA_DEFINATION", playSource.getDeviceId(), playSource.getChannelId() + "", playSource.getStreamType() + "");
            bottomToolBar.setSelectedFor((channel.getStreamType() == 0), "definition");
            PlayState playState = videoView.getPlayState(win);
            // A playing or loading window is stopped and played again so that it uses the new
            // stream type. A stopped window simply keeps the new type for its next play.
            if (playState == PlayState.PLAYING || playState == PlayState.LOADING) {
                videoView.stop(win);
                videoView.play(win);
            }
        }
    }

    private void startRecord() {
        ProviderLocator.getStatisticsProvider().logEvent("A05_realPlay_record", "A05_realPlay_record");
        if (ClickUtils.isFastClick()) {
            return;
        }
        // Assumes the selected window has a source, since the cast has no null check. The file
        // paths are built from that source's device SN.
        toggleRecording(RecordFileUtils.buildCorridorFilePaths(((BasePlaySource) videoView.getPlaySource(videoView.getSelectedWinID())).getDeviceSn(), "LCORRIDOR", "L"));
    }

    private void takeSnapshot() {
        ProviderLocator.getStatisticsProvider().logEvent("A06_realPlay_snapshot", "A06_realPlay_snapshot");
        if (ClickUtils.isFastClick()) {
            return;
        }
        takeSnapshot(((BasePlaySource) videoView.getPlaySource(videoView.getSelectedWinID())).getDeviceSn());
    }

    private void toggleSound() {
        ProviderLocator.getStatisticsProvider().logEvent("A07_realPlay_soundSwitch", "A07_realPlay_soundSwitch");
        int win = videoView.getSelectedWinID();
        // Sound toggles per window, based on the view's current state for the selected window.
        if (videoView.isSoundOpened(win)) {
            videoView.closeSoundByWinId(win);
        } else {
            videoView.openSound(win);
        }
    }

    private void startTalk() {
        ProviderLocator.getStatisticsProvider().logEvent("A11_realPlay_talk;", "A11_realPlay_talk;");
        if (ClickUtils.isFastClick()) {
            return;
        }
        int win = videoView.getSelectedWinID();
        // A second tap on talk closes it: local sound resumes, the flow is reported, and the sound
        // button is re-enabled only if the cached channel supports sound.
        if (videoView.isTalkOpened(win)) {
            videoView.closeTalk(win);
            videoView.resumeSound();
            reportP2pTalk(win);
            if (MediaPlayFuncSupportUtils.isSupportSound(selectedChannel, selectedDevice)) {
                bottomToolBar.setEnabledFor(true, "sound");
            }
            ((SmartPlayWindowAdapter) playController).onTalkClosed(win);
            bottomToolBar.setSelectedFor(false, "talk");
            bottomToolBar.setEnabledFor(true, "talk");
            showToastSafeWithDuration(videoView.getResources().getString(PlayModuleResourceIds2.talk_closed), DrawableIds.toast_talk_close);
        } else {
            // The progress dialog stays until onTalkFinished dismisses it. Local sound is closed
            // before talk starts.
            showProgressDialog(LayoutIds.dialog_talk_progress);
            videoView.closeSound();
            TalkManager.getInstance().startTalk(getActivityOrNull(), this, win);
            // The multi-device argument is false when no device is cached. The sound-cut rule also
            // comes from the cached selection.
            videoView.startTalk(win, (selectedDevice != null && selectedDevice.isMultiDevice()), MediaPlayFuncSupportUtils.isSoundCutDuringTalk(selectedChannel, selectedDevice), false);
        }
    }

    // ============================ 播放的状态控制 ============================
    private void dispatchPlayState(final int state, final int win) {
        // Installs a fresh callback that captures state and win; every override switches on state.
        // For example, checkPlayAuth with an encrypted source and no password passes passwordCode,
        // so onBeforePlay skips attachVideoView, onPlayConfirmed does nothing and onPlayAllowed
        // calls reconnectWindow(win, false).
        PlayerControl playerControl = (PlayerControl) getPlayConfig();
        playerControl.setActionCallback(new NoOpActionCallback() {

            @Override
            public void onBeforePlay() {
                // Every code except passwordCode attaches the video view before play.
                switch (state) {
                    case passwordCode:
                        break;
                    default:
                        PlayerControl playerControl = (PlayerControl) getPlayConfig();
                        playerControl.attachVideoView(videoView);
                        break;
                }
            }

            @Override
            public void onPlayConfirmed() {
                switch (state) {
                    case playCode:
                        videoView.resume(win);
                        break;
                    case resumeCode:
                        videoView.playCurPage();
                        break;
                    case stopCode:
                        videoView.play(win);
                        break;
                    default:
                        break;
                }
                // talkActive is reset on every confirmed play, whatever the code.
                TalkEvents.talkActive = false;
            }

            @Override
            public void onPlayAllowed() {
                switch (state) {
                    case playCode:
                        videoView.resume(win);
                        break;
                    case resumeCode:
                        videoView.playCurPage();
                        break;
                    case stopCode:
                        videoView.play(win);
                        break;
                    // The two prompt codes only open the password or auth-failed prompt; here they
                    // never start playback.
                    case passwordCode:
                        reconnectWindow(win, false);
                        break;
                    case keyErrorCode:
                        reconnectWindow(win, true);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPlayDenied() {
                switch (state) {
                    // For playCode a denial still resumes the window and shows a resume tip. Every
                    // other code only shows the denied tip.
                    case playCode:
                        videoView.resume(win);
                        showToastResource(PlayModuleResourceIds2.play_resume_tip);
                        break;
                    default:
                        showToastResource(PlayModuleResourceIds2.play_denied_tip);
                        break;
                }
            }

            @Override
            public void onShowLoading() {
                showLoading();
            }

            @Override
            public void onHideLoading() {
                dismissLoading();
            }

            @Override
            public void onPlayWithTip() {
                // The same routing as onPlayAllowed, with a resume tip for the three play codes;
                // an unknown code does nothing.
                switch (state) {
                    case playCode:
                        videoView.resume(win);
                        showToastResource(PlayModuleResourceIds2.play_resume_tip);
                        break;
                    case resumeCode:
                        videoView.playCurPage();
                        showToastResource(PlayModuleResourceIds2.play_resume_tip);
                        break;
                    case stopCode:
                        videoView.play(win);
                        showToastResource(PlayModuleResourceIds2.play_resume_tip);
                        break;
                    case passwordCode:
                        reconnectWindow(win, false);
                        break;
                    case keyErrorCode:
                        reconnectWindow(win, true);
                        break;
                }
            }

        });
    }

    /**
     * One flag sets only the enabled state, a second also sets the selected state, and any further
     * flags are ignored. For example, setLivePlayButtons(false) in onBufferingEnded disables
     * live_play but keeps its selection.
     */
    private void setLivePlayButtons(boolean... flags) {
        if (flags.length > 0) {
            bottomToolBar.setEnabledFor(flags[0], "live_play");
        }
        if (flags.length > 1) {
            bottomToolBar.setSelectedFor(flags[1], "live_play");
        }
    }

    private void setCaptureTalkRecordButtons(boolean captureEnabled, boolean talkEnabled, boolean recordEnabled) {
        bottomToolBar.setEnabledFor(captureEnabled, "capture");
        bottomToolBar.setEnabledFor(talkEnabled, "talk");
        bottomToolBar.setEnabledFor(recordEnabled, "record");
    }

    private void updateSoundButtons(int winID, DHChannel selectedChannel, DHDevice selectedDevice) {
        // For example, sound supported and open on this window, but talk open on another window of
        // the page, gives selected true and enabled false.
        boolean talkEnabled = MediaPlayFuncSupportUtils.isSupportSound(selectedChannel, selectedDevice), selected = talkEnabled && videoView.isSoundOpened(winID);
        talkEnabled = talkEnabled && !videoView.isCurPageTalkOpened();
        bottomToolBar.setSelectedFor(selected, "sound");
        bottomToolBar.setEnabledFor(talkEnabled, "sound");
    }

    private void updateRecordButtons(int winID, boolean enabled, boolean selected) {
        // The record buttons change only for the selected window.
        if (winID == videoView.getSelectedWinID()) {
            bottomToolBar.setEnabledFor(enabled, "record");
            bottomToolBar.setSelectedFor(selected, "record");
        }
    }

    // ============================ 标题栏 ============================
    private void setTitleText(String text) {
        getTitleBar().setTitleTextCenter(text);
    }

    private void resetTitle() {
        // Disables both title buttons, dims the more icon to alpha 0.3 as for a shared device, and
        // blanks the title.
        getTitleBar().setButtonEnabled(false, 2);
        getTitleBar().setButtonEnabled(false, 3);
        getTitleBar().getTextViewRight2().setAlpha(0.3f);
        setTitleText("");
    }

    private void showMorePopup() {
        // The popup is reused only when it exists and its share-live entry is already hidden.
        // Otherwise any old popup is dismissed and a new one is built.
        if (null == playbackPopup || !playbackPopup.getShareLiveHidden()) {
            if (null != playbackPopup) {
                playbackPopup.dismiss();
                playbackPopup = null;
            }
            playbackPopup = new SharePopupWindow(getActivityOrNull());
        }
        playbackPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if(getTitleBar() != null) {
                    getTitleBar().setVisibleRight2(View.VISIBLE);
                }
            }
        });
        playbackPopup.setShareLiveHidden(true);
        // The popup drops from the more icon, shifted up by the title bar height, and the icon
        // stays invisible until the dismiss listener shows it again.
        playbackPopup.showAsDropDown(getTitleBar().getTextViewRight2(), 0, -getTitleBar().getHeight());
        getTitleBar().setVisibleRight2(View.INVISIBLE);
    }

    // ============================ 截图缩略图 ============================
    private void showSnapshotThumb(String absolutePath, int win) {
        if (thumbImage != null) {
            // A maximized view uses position 5; otherwise the thumbnail uses the window's position
            // on the page.
            thumbImage.loadThumb(absolutePath, videoView, videoView.isMaximized() ? 5 : videoView.getWindowPosByWinID(win));
        }
        // A hide request is posted through the handler each time, even when there is no thumbnail
        // view.
        PlayHelper.postHideThumb(getHandler());
    }

    // ============================ 界面控制控件 ============================
    private void showControls() {
        controlsVisible = true;
        bottomToolBar.setVisibility(View.VISIBLE);
        getTitleBar().setVisibility(View.VISIBLE);
        // Showing the bars also posts a hide request through the handler.
        setBottomBarVisible(true, true);
        ((PlayWindowAdapter) playController).setTopOffset(videoView.getSelectedWinID(), getTitleBar().getHeight());
    }

    private void checkPlayAuth(int winID, PlaySource playSource) {
        // The source is cast to CommandSink without a null check; callers pass the selected
        // window's source.
        CommandSink sink = (CommandSink) playSource;
        String password = sink.getPassword();
        int state;
        // This tests presence only. Once onSoundChanged has run for the window, keyErrorCode is
        // chosen whatever value the property holds.
        if (videoView.hasProperty(winID, "lc.player.property.RTSP_AUTH_FAILED")) {
            videoView.setBooleanProperty(winID, "lc.player.property.CAN_PLAY", false);
            state = keyErrorCode;
        } else if (TextUtils.isEmpty(password) && sink.isEncrypt()) {
            videoView.setBooleanProperty(winID, "lc.player.property.CAN_PLAY", false);
            state = passwordCode;
        } else {
            videoView.setBooleanProperty(winID, "lc.player.property.CAN_PLAY", true);
            state = stopCode;
        }
        dispatchPlayState(state, winID);
    }

    // ============================ 广播接受者 ============================
    @Override
    protected IntentFilter getReceiverFilter() {
        IntentFilter intentFilter = new IntentFilter();
        // Only device-list changes reach onDynamicReceive.
        intentFilter.addAction("DEVICE_LIST_CHANGED");
        return intentFilter;
    }

    @Override
    protected void onDynamicReceive(Context context, Intent intent) {
        if ("DEVICE_LIST_CHANGED".equals(intent.getAction())) {
            if (intent.getExtras() != null) {
                // Only the offline and offlineNotify message types, compared case-insensitively,
                // stop windows; every other type is ignored.
                if (UniAlarmMessageType.offline.name().equalsIgnoreCase(intent.getExtras().getString("msg_type")) || UniAlarmMessageType.offlineNotify.name().equalsIgnoreCase(intent.getExtras().getString("msg_type"))) {
                    String snCode = intent.getStringExtra("sncode");
                    int len = videoView.getCurPageCellCount();
                    // The loop index is used as the window ID for each cell on the page. Each
                    // window playing the offline device is stopped, reported to the adapter with
                    // no error code, marked offline and shown as offline.
                    for (int i = 0; i < len; i++) {
                        PlaySource source = videoView.getPlaySource(i);
                        if ((null != source && source instanceof LCChannel) && ((BasePlaySource) source).getDeviceSn().equals(snCode)) {
                            videoView.stop(i);
                            playController.onErrorCodeReported(i, null, 0);
                            videoView.setBooleanProperty(i, "lc.player.property.PROPERTY_CHANNEL_ONLINE", false);
                            ((SmartPlayWindowAdapter) playController).showOffline(i);
                            if (i == videoView.getSelectedWinID()) {
                                // Definition is disabled only when the offline window is the
                                // selected one.
                                bottomToolBar.setEnabledFor(false, "definition");
                            }
                        }
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareFunc(ShareEvent shareEvent) {
        // Only share_device events lead to sharing; EventBus delivers them on the main thread.
        if ("share_device".equals(shareEvent.type)) {
            shareDevice();
        }
    }

    @Override
    public void onTalkFinished(int winId, String state, int isTalkType) {
        // Outside fullscreen, the whole talk result is ignored.
        if (!isFullscreen()) {
            return;
        }
        final int winID = winId;
        dismissProgressDialog();
        final DHChannel ch = (DHChannel) videoView.getSerializableProperty(winID, "channelInfo");
        final DHDevice dev = (DHDevice) videoView.getSerializableProperty(winID, "deviceInfo");
        // && binds tighter than ||, so this is true for state "4" with type 0 or for state "0"
        // with type 3; any other pair takes the failure branch.
        if (TextUtils.equals(state, "4") && isTalkType == 0 || TextUtils.equals(state, "0") && isTalkType == 3) {
            // Even an accepted result fails if the window is no longer playing: talk is closed,
            // the flow is reported and the talk button is reset.
            if (videoView.getPlayState(winID) != PlayState.PLAYING) {
                showToastResource(PlayModuleResourceIds2.talk_failed);
                videoView.closeTalk(winID);
                reportP2pTalk(winID);
                ((SmartPlayWindowAdapter) playController).onTalkClosed(winID);
                if (winID == videoView.getSelectedWinID()) {
                    bottomToolBar.setSelectedFor(false, "talk");
                    bottomToolBar.setEnabledFor(true, "talk");
                }
                return;
            }
            ((SmartPlayWindowAdapter) playController).onTalkOpened(winID, LCSDK_Talk.getCurStreamMode() == 0);
            // Flow statistics start here and are reported through reportP2pTalk when talk closes.
            PlayHelper.startFlowStatistics(videoView, winID, "p2pTalk");
            showToastSafeWithDuration(videoView.getResources().getString(PlayModuleResourceIds2.talk_opened), DrawableIds.toast_talk_open);
            if (winID == videoView.getSelectedWinID()) {
                // Windows whose source is not an LCChannel stop here, after the toast but before
                // the sound and talk buttons change.
                if (!(videoView.getPlaySource(winID) instanceof LCChannel)) {
                    return;
                }
                boolean newCutForWarn = MediaPlayFuncSupportUtils.isSoundCutDuringTalk(ch, dev);
                videoView.setTalkState(winID, newCutForWarn, true);
                bottomToolBar.setEnabledFor(false, "sound");
                bottomToolBar.setSelectedFor(true, "talk");
                bottomToolBar.setEnabledFor(true, "talk");
                // Sound playback and audio sampling start after the buttons are set, and only for
                // the selected LCChannel window.
                LCSDK_Talk.playSound();
                LCSDK_Talk.startSampleAudio();
            }
        } else {
            showToastResource(PlayModuleResourceIds2.talk_failed);
            videoView.closeTalk(winID);
            reportP2pTalk(winID);
            videoView.resumeSound();
            ((SmartPlayWindowAdapter) playController).onTalkClosed(winID);
            // Sound is re-enabled only while the window plays and supports sound; talk is always
            // left enabled and unselected.
            if (winID == videoView.getSelectedWinID()) {
                if (videoView.getPlayState(winID) == PlayState.PLAYING) {
                    if (MediaPlayFuncSupportUtils.isSupportSound(ch, dev)) {
                        bottomToolBar.setEnabledFor(true, "sound");
                    }
                }
                bottomToolBar.setEnabledFor(true, "talk");
                bottomToolBar.setSelectedFor(false, "talk");
            }
        }
    }
}
