/*
 * Plays back the video recorded around one alarm message, inside a fragment built on a shared
 * playback base class. initData reads the message, an optional record and a message-switch flag
 * from the arguments; onActivityCreated then shows the cover picture and queries records, either
 * by a time window around the alarm or, when a "message_id" argument exists, by record id. The
 * chosen RecordInfo goes through setCurrentRecord to the presenter, and applyPlayerSettings, run
 * from onSeekStarted, fills channel, device and password properties on the video view. Password
 * prompts, seeking, speed, the cover popup, cloud downloads and message deletion all read the
 * shared fields alarmMessageInfo and recordInfo, so many handlers return early while either is
 * null.
 */
package com.mm.android.playmodule.playback2;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlaySource;
import com.lorreno.videoview.PlayerWindowControl;
import com.lorreno.videoview.command.CloudRecordCamera;
import com.lorreno.videoview.command.CommandSink;
import com.lorreno.videoview.command.DevRecordCamera;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RecordQuery;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.download.DownloadItem;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.oemconfigmodule.config.OemConfigManager;
import com.mm.android.oemconfigmodule.data.OemKeyConfig;
import com.mm.android.playmodule.DrawableIds;
import com.mm.android.playmodule.ImageResIds;
import com.mm.android.playmodule.LayoutIds;
import com.mm.android.playmodule.PlayModuleResourceIds;
import com.mm.android.playmodule.PlayModuleResourceIds2;
import com.mm.android.playmodule.dialog.PasswordDialogFragment;
import com.mm.android.playmodule.dialog.TipDialogFragment;
import com.mm.android.playmodule.download.DownloadManager;
import com.mm.android.playmodule.download.DownloadObserver;
import com.mm.android.playmodule.imagealarm.ImageAlarmFragment;
import com.mm.android.playmodule.player.PlayCoverView;
import com.mm.android.playmodule.player.PlayViewConfig;
import com.mm.android.playmodule.player.PlayWindowAdapter;
import com.mm.android.playmodule.player.PlaybackController;
import com.mm.android.playmodule.player.WindowPlayController;
import com.mm.android.playmodule.popupwindow.PicturePopupWindow;
import com.mm.android.playmodule.presenter.BasePresenter;
import com.mm.android.playmodule.presenter.RecordPlayPresenter;
import com.mm.android.playmodule.schedule.EmptySlot;
import com.mm.android.playmodule.ui.AlarmDetectReportLayout;
import com.mm.android.playmodule.ui.ControlMarker;
import com.mm.android.playmodule.ui.DownloadProgressBar;
import com.mm.android.playmodule.ui.ThumbImageView;
import com.mm.android.playmodule.ui.ToolBarListener;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.playmodule.utils.PlayHelper;
import com.mm.android.playmodule.utils.PlayUrlUtils;
import com.mm.android.playmodule.utils.RecordTimeUtils;
import com.mm.android.playmodule.utils.ThumbnailLoadListener;

import app.provider.ProviderLocator;
import app.resource.ErrorCodeHelper;
import com.mm.android.mobilecommon.eventbus.event.message.FinishCallEvent;
import org.greenrobot.eventbus.EventBus;
import app.resource.task.TaskExecutor2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MediaAlarmMessagePlaybackFragment extends BasePlaybackFragment2 implements ThumbImageView.OnThumbClickListener, ToolBarListener, PicturePopupWindow.ViewDismissListener<UniAlarmMessageInfo>,  PicturePopupWindow.SaveResultListener, DownloadProgressBar.DownloadActionListener {

    /**
     * The alarm being shown. onDismissed replaces it when the cover popup picks another message,
     * and the message-id query replaces it with a message built from the server reply.
     */
    UniAlarmMessageInfo alarmMessageInfo;
    /**
     * Device looked up once in initData from the alarm's device id. showCoverPreviewByPassword
     * shows the load-fail image when it is null, and onConfirm reads it to decide whether a
     * password is saved.
     */
    DHDevice device2;
    /**
     * Set to true when no record is found, or when a query fails, outside message-id mode. While
     * it holds for the current message, a cover thumbnail error no longer refreshes the play
     * controls; onDismissed clears it when the fragment switches to another message.
     */
    boolean recordUnavailable;
    /**
     * Handler of the record query in flight. It is cancelled and dropped before a new query starts
     * and in onDestroy.
     */
    private ErrorHandler messageCallback;
    /**
     * Length of the record in whole seconds, set by setCurrentRecord and, for device records,
     * recomputed by applyPlayerSettings. Seek clamping and the stopped-state seek both keep the
     * position at least 3 seconds before this end.
     */
    private int playDurationSec;

    private final long timeoutMs = 300000L;
    /**
     * Comes from the "is_message_switch_support" argument. When true, the cover popup receives a
     * message list, and the cover guide tip may be shown.
     */
    private boolean messageSwitchSupported = false;

    /**
     * Storage alert currently shown, kept so that it can be dismissed before a new one appears and
     * again in onDestroy.
     */
    private MessageDialog alarmDialog;
    /**
     * One of three capability flags, along with localRecordSupported and videoRecordSupported, set
     * from the channel in initData and refreshed by loadChannelAndDevice. Playback, seeking and
     * the record-not-found messages go ahead only while at least one of the three is true.
     */
    private boolean cloudRecordSupported = true;
    /**
     * Observers registered with DownloadManager by onRecordReady. onRecordLoaded removes every one
     * of them and empties the list, so an observer must be in this list to be removed later.
     */
    private List<DownloadListener> downloadListeners = new LinkedList<>();
    private boolean localRecordSupported;
    private boolean videoRecordSupported;
    private final String logTag = "MediaAlarmMessagePlaybackFragment";

    /**
     * Runs after the base class handles the rotation. When the selected window has no state or is
     * paused, it passes true to setMuted in portrait and false in landscape.
     */
    @Override
    protected void applyOrientation(Configuration newConfig) {
        super.applyOrientation(newConfig);
        int windowID = videoView.getSelectedWinID();
        PlayState state = videoView.getPlayState(windowID);
        if (state == null || state == PlayState.PAUSE) {
            ((WindowPlayController) (playController)).setMuted(getWindowIndex(), newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Stores 104 as the pending action, so that the password from the dialog goes to onConfirm's
     * download retry; then opens the password dialog for the current window.
     */
    @Override
    public void onRetryClick() {
        pendingAction = 104;
        showPermissionDialog(getWindowIndex(), false);
    }

    /**
     * Order matters here: orientation is read first, the download bar is set up, the window is
     * paused and muting set before setCurrentRecord hands any record taken from the arguments to
     * the presenter. Without arguments the method returns before querying records or calling the
     * base method. Otherwise records are queried with autoplay, and orientation handling runs
     * last.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Configuration configuration = getResources().getConfiguration();
        isLandscape = (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE);
        setupDownloadBar();
        ((PlayWindowAdapter) (playController)).pausePlayback(getWindowIndex());
        getThumbUrl3(alarmMessageInfo);
        ((PlaybackController) (playController)).setMuted2(getWindowIndex(), false);
        // setCurrentRecord ignores null, so this acts only when initData found a
        // "MediaPlayBackRecordItem" argument.
        setCurrentRecord(recordInfo);
        showCoverPreviewByPassword(alarmMessageInfo);
        if (getArguments() == null) {
            return;
        } else {
            queryAlarmRecords(true);
            super.onActivityCreated(savedInstanceState);
        }
        applyOrientation(configuration);

    }

    /**
     * Besides the base handling, a click on the speed icon moves playback to the next speed.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == PlayModuleResourceIds.playSpeedIcon) {
            toggleSpeed();
        }
    }

    /**
     * Cancels the pending record query and closes the storage alert before the base teardown runs.
     */
    @Override
    public void onDestroy() {
        if (messageCallback != null) {
            messageCallback.cancel();
            messageCallback = null;
        }
        dismissAlertDialog();
        super.onDestroy();
    }

    /**
     * Removes every download observer before the view is torn down, because the observers update
     * downloadProgressBar on this fragment.
     */
    @Override
    public void onDestroyView() {
        onRecordLoaded();
        super.onDestroyView();
    }

    /**
     * EventBus subscriber that runs on the main thread for EmptySlot events. It sets the download
     * bar to its resumed state and closes the password dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadFailed(EmptySlot emptySlot) {
        downloadProgressBar.setStateResumed();
        PlayHelper.dismissEncryptDialog(getActivityOrNull());
    }

    /**
     * Ignores other windows. It rewinds the source so that the next start plays from the
     * beginning. A cloud source gets start time 0; a device source goes back to the record's start
     * time, or to 0 without a record, with offset 0. Then muting is turned off and both toolbars
     * are reset.
     */
    @Override
    public void onPlayFinished(int winID) {
        if (winID != getWindowIndex()) {
            return;
        }
        super.onPlayFinished(winID);
        DevRecordCamera devRecordCamera;
        CloudRecordCamera cloudRecordCamera;
        PlaySource playSource = this.videoView.getPlaySource(this.getWindowIndex());
        if (playSource != null) {
            if (playSource instanceof CloudRecordCamera) {
                cloudRecordCamera = (CloudRecordCamera) playSource;
                cloudRecordCamera.setStartTime(0);
            } else if (playSource instanceof DevRecordCamera) {
                devRecordCamera = (DevRecordCamera) playSource;
                if (recordInfo != null) {
                    devRecordCamera.setStartTime(recordInfo.getStartTime());
                } else {
                    devRecordCamera.setStartTime(0L);
                }
                devRecordCamera.setOffsetTime(0);
            }
        }
        ((WindowPlayController) (playController)).setMuted(getWindowIndex(), false);
        this.portraitToolBar.resetToolBar();
        this.landscapeToolBar.resetToolBar();
    }

    /**
     * Both toolbars get the position whatever the window id is.
     */
    @Override
    public void onPlayerTime(int winID, long time) {
        portraitToolBar.setCurrentTime(time);
        landscapeToolBar.setCurrentTime(time);
    }

    /**
     * Cancels the manager's download for the current record when one exists, marks the bar
     * cancelled and removes every observer.
     */
    @Override
    public void onCancelClick() {
        DownloadItem item = DownloadManager.getInstance(ProviderLocator.getAppProvider().getAppContext()).findDownloadItem(recordInfo);
        if (item != null) {
            DownloadManager.getInstance(ProviderLocator.getAppProvider().getAppContext()).cancelDownload(item);
        }
        downloadProgressBar.showCancelled();
        onRecordLoaded();
    }

    /**
     * Picks the first picture URL of the message. When the picture list is empty it takes the
     * message's thumb URL instead; a null list skips both, and the record's background thumbnail
     * is then used if nothing was found. The result is an empty string when every source is empty.
     * Example: pictures [a, b] give a; an empty list with thumb t gives t.
     */
    protected String getCurrentThumbUrl() {
        String thumbUrl = "";
        if (alarmMessageInfo != null) {
            List<String> thumbUrls = alarmMessageInfo.getPicurlArray();
            if (thumbUrls != null) {
                if (thumbUrls.isEmpty()) {
                    thumbUrl = alarmMessageInfo.getThumbUrl();
                } else {
                    thumbUrl = thumbUrls.get(0);
                }
            }
        }
        if (TextUtils.isEmpty(thumbUrl) && recordInfo != null) {
            thumbUrl = recordInfo.getBackgroudThumbUrl();
        }
        return thumbUrl;
    }

    /**
     * Receives the password typed into the dialog, after the base class has handled it, and sends
     * it to the flow chosen by pendingAction. When there is no alarm message, the dialog is only
     * closed.
     */
    @Override
    public void onConfirm(int windowID, String password) {
        super.onConfirm(windowID, password);
        if (alarmMessageInfo == null) {
            PlayHelper.dismissEncryptDialog(getActivityOrNull());
            return;
        }
        // pendingAction tells which flow asked for the password. 101 is set by onConnectingClick,
        // 104 by onRetryClick, and 261 by onWarningClick.
        switch (pendingAction) {
            // Without a thumbnail there is nothing to test the password against, so the dialog is
            // closed and the window shows controls while paused. Otherwise the thumbnail is loaded
            // with a URL built from the entered password, and the callback decides whether
            // playback starts or the dialog comes back.
            case 101:
                ProviderLocator.getStatisticsProvider().reportEvent("mine_settings_messagePush_sound_type", "mine_settings_messagePush_sound_type");
                String thumbUrl = getCurrentThumbUrl();
                final int windID = getWindowIndex();
                if (TextUtils.isEmpty(thumbUrl)) {
                    final PasswordDialogFragment passwordDialog = PlayHelper.getEncryptDialog(getActivityOrNull());
                    if (passwordDialog != null && passwordDialog.isVisible()) {
                        passwordDialog.hideKeyboard();
                        passwordDialog.showErrorView();
                        passwordDialog.dismiss();
                    }
                    ((PlayWindowAdapter) (playController)).showControls(windID);
                    ((PlayWindowAdapter) (playController)).pausePlayback(windID);
                } else {
                    ((PlayWindowAdapter) (playController)).loadThumbnail(windID, thumbUrl, thumbLoadListener, new ThumbnailLoadListener(PlayUrlUtils.buildPlayUrl(password), alarmMessageInfo.getDeviceId(), new PlayUrlUtils.PreviewResultCallback() {
                        @Override
                        public void onSuccess(String playUrl) {
                            // thumbLoadStates keeps one flag per thumbnail URL: false after a
                            // successful load and true after an error.
                            thumbLoadStates.put(thumbUrl, false);
                            Logger2.log(logTag, "confirm---->onSuccess" + playUrl);
                            String deviceID = alarmMessageInfo.getDeviceId();
                            // The playUrl from the callback becomes the window password unless it
                            // equals the device id. It is saved to the device provider only when
                            // device2 is known and lacks encrypt support.
                            if (!playUrl.equals(deviceID)) {
                                if (device2 != null && !MediaPlayFuncSupportUtils.isEncryptSupported(device2)) {
                                    ProviderLocator.getDeviceProvider().savePassword(deviceID, playUrl);
                                }
                                videoView.setStringProperty(getWindowIndex(), playUrl);
                                videoView.setBooleanProperty(getWindowIndex(), "lc.player.property.CAN_PLAY", true);
                            }
                            // The callback may come after the fragment has left its activity, so
                            // UI work is posted only while an activity exists.
                            if (getActivityOrNull() == null) {
                                return;
                            }
                            getActivityOrNull().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Logger2.log(logTag, "confirm---->onSuccess--->runOnUiThread");
                                    ((PlayWindowAdapter) (playController)).showControls(windID);
                                    ((PlayWindowAdapter) (playController)).pausePlayback(windID);
                                    PasswordDialogFragment passwordDialog = PlayHelper.getEncryptDialog(getActivityOrNull());
                                    if (passwordDialog != null && passwordDialog.isVisible()) {
                                        passwordDialog.hideKeyboard();
                                        passwordDialog.showErrorView();
                                        passwordDialog.dismiss();
                                    }
                                    startPlayback(getWindowIndex());
                                }
                            });
                        }

                        @Override
                        public void onError(int errorCode) {
                            thumbLoadStates.put(thumbUrl, true);
                            Logger2.log(logTag, "confirm---->onError");
                            if (getActivityOrNull() == null) {
                                return;
                            }
                            getActivityOrNull().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    FragmentActivity activity = getActivityOrNull();
                                    // Shows the password dialog again for the same window, with
                                    // the TCM flag of the alarm's device.
                                    PlayHelper.showEncryptDialog(activity, windowID, PlayHelper.hasTcmAbility(alarmMessageInfo.getDeviceId()), false);
                                    refreshPlayControls();
                                }
                            });
                        }
                    }));
                }
                break;

            // These actions only need the password applied to the window, the play permission set
            // and playback started.
            case 102:
            case 259:
            case 260:
                videoView.setStringProperty(getWindowIndex(), password);
                videoView.setBooleanProperty(getWindowIndex(), "lc.player.property.CAN_PLAY", true);
                videoView.play(getWindowIndex());
                break;
            // Retries the download for the record's device serial with the entered password;
            // nothing happens without a record.
            case 104:
                if (recordInfo != null) {
                    checkNetworkAndDownload(recordInfo.getDeviceSnCode(), password);
                }
                break;
            // Acts only when the window carries RTSP_AUTH_FAILED. The password is encrypted with
            // the OEM key and the device id, then verified by the device provider. On success the
            // flag is cleared, the plain password is applied, playback restarts, and the encrypted
            // form goes to the device cache. A false result, or error 3036, goes to
            // onVideoStateChanged; any other error passes its message id to onVideoSizeChanged.
            case 261:
                ProviderLocator.getStatisticsProvider().reportEvent("common_input_password_unlock_video", "common_input_password_unlock_video");
                final PlayerWindowControl controller = videoView;
                String id = alarmMessageInfo.getDeviceId();
                boolean show = controller.hasProperty(windowID, "lc.player.property.RTSP_AUTH_FAILED");
                if (show) {
                    // 对password加密
                    String content = CryptoUtils.encryptInputPassword(OemKeyConfig.getInstance().getConfigKey(), password, id);
                    DHDevice device = ProviderLocator.getDeviceCacheManager().findDevice(id);
                    // A device missing from the cache gives an empty user name and no TCM ability.
                    String username = device == null ? "" : device.getDeviceUsername();
                    final boolean hasTcm = device != null && device.hasAbility("TCM");
                    ProviderLocator.getDeviceProvider().verifyPassword(id, username, content, new ErrorHandler(){
                        @Override
                        public void processMessage(Message msg) {
                            // The verify reply can come after the fragment is gone;
                            // isFragmentReady drops it then.
                            if (!isFragmentReady()) {
                                return;
                            }
                            if (msg.what == 1) {
                                boolean result = (Boolean) msg.obj;
                                if (result) {
                                    controller.setBooleanProperty(windowID, "lc.player.property.RTSP_AUTH_FAILED", false);
                                    controller.setPlayPassword(windowID, password);
                                    videoView.setBooleanProperty(windowID, "lc.player.property.CAN_PLAY", true);
                                    videoView.play(windowID);
                                    ProviderLocator.getDeviceCacheManager().updatePassword(id, content);
                                } else {
                                    onVideoStateChanged(windowID, hasTcm, true);
                                }
                            } else {
                                int errorCode = msg.arg1;
                                if (errorCode == 3036) {
                                    onVideoStateChanged(windowID, hasTcm, true);
                                } else {
                                    onVideoSizeChanged(windowID, ErrorCodeHelper.getErrorMessageId(errorCode), hasTcm, true);
                                }
                            }
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns true when there is no activity. When the image alarm fragment is visible, it
     * decides; otherwise the base class decides.
     */
    @Override
    public boolean isInterceptingBack() {
        if (getActivityOrNull() == null) {
            return true;
        }
        Fragment imageAlarmFragment = PlayHelper.findVisibleFragment(getActivityOrNull(), ImageAlarmFragment.class.getSimpleName());
        return (imageAlarmFragment != null && imageAlarmFragment.isVisible()) ? ((ImageAlarmFragment) imageAlarmFragment).isInterceptingBack() : super.isInterceptingBack();
    }

    /**
     * Only errors for the current window matter, and they close just that window's password
     * dialog.
     */
    @Override
    public void onErrorCodeReported(int windowID, String expString, int errorCode) {
        if (windowID != getWindowIndex()) {
            return;
        }
        PlayHelper.dismissEncryptDialogById(getActivityOrNull(), windowID);
    }

    /**
     * Requests play permission with action 261, which onConfirm answers by verifying the password
     * against the device.
     */
    @Override
    public void onWarningClick(int windowID) {
        playWithPermission(windowID, 261);
    }

    /**
     * Reads the speed and shows it, and stops any local recording the window still has. Sound is
     * enabled only while playing or paused at speed 1 and when channel and device support audio;
     * recording is enabled only while playing at speed 1. Example: paused at speed 2 disables both
     * sound and recording.
     */
    @Override
    public void onPlayerReady(int windowID) {
        super.onPlayerReady(windowID);
        int playSpeed = videoView.getPlaySpeedByWinId(windowID);
        setSpeedUi(playSpeed);
        if (videoView.isRecording(windowID)) {
            videoView.stopRecord(windowID);
        }
        PlayState playState = this.videoView.getPlayState(windowID);
        boolean audioEnabled = playState == PlayState.PLAYING || playState == PlayState.PAUSE;
        audioEnabled &= (playSpeed == 1);
        boolean recordEnabled = playState == PlayState.PLAYING && playSpeed == 1;

        audioEnabled = audioEnabled && MediaPlayFuncSupportUtils.isAudioSupported((DHChannel) videoView.getSerializableProperty(windowID, "channelInfo"), (DHDevice) videoView.getSerializableProperty(windowID, "deviceInfo"));
        this.portraitToolBar.setSoundEnabled(audioEnabled);
        this.landscapeToolBar.setSoundEnabled(audioEnabled);

        this.recordButton.setEnabled(recordEnabled);
        this.landscapeToolBar.setRecordEnabled(recordEnabled);
    }

    /**
     * For the current window only: stops any recording, puts both toolbars into their idle state
     * with a touchable progress bar, and disables the snapshot and record buttons.
     */
    @Override
    public void onAudioStarted(int windowID) {
        if (windowID != this.getWindowIndex()) {
            return;
        }
        if (this.videoView.isRecording(windowID)) {
            this.videoView.stopRecord(windowID);
        }
        this.portraitToolBar.setIdleState();
        this.portraitToolBar.setRecordProgressBarTouchable(true);
        this.snapshotButton.setEnabled(false);
        this.recordButton.setEnabled(false);
        this.landscapeToolBar.resetButtonStates();
        this.landscapeToolBar.setRecordProgressBarTouchable(true);
        ((WindowPlayController) (playController)).setMuted(getWindowIndex(), false);
    }

    /**
     * For the current window only: disables every play control in both toolbars and makes the
     * progress bars untouchable. setMuted gets true in portrait.
     */
    @Override
    public void onPlayStopped(int windowID) {
        if (windowID != getWindowIndex()) {
            return;
        }
        recordButton.setEnabled(false);
        snapshotButton.setEnabled(false);
        portraitToolBar.setSoundEnabled(false);
        portraitToolBar.setSpeedEnabled(false);
        portraitToolBar.setRecordProgressBarTouchable(false);
        landscapeToolBar.setRecordEnabled(false);
        landscapeToolBar.setPictureEnabled(false);
        landscapeToolBar.setSoundEnabled(false);
        landscapeToolBar.setSpeedEnabled(false);
        landscapeToolBar.setRecordProgressBarTouchable(false);
        ((WindowPlayController) (playController)).setMuted(getWindowIndex(), !isLandscape);
    }

    /**
     * A closed window is treated the same as a stopped one.
     */
    @Override
    public void onWindowClosed(int windowID) {
        onPlayStopped(windowID);
    }

    /**
     * The centre title shows the alarm's name whenever a message is loaded.
     */
    @Override
    protected void bindTitle(CommonTitle commonTitle) {
        super.bindTitle(commonTitle);
        if (alarmMessageInfo != null) {
            commonTitle.setTitleTextCenter(alarmMessageInfo.getName());
        }
    }

    /**
     * Removes the earlier observers first, so one observer follows the item. A new observer is
     * added only for status 2 or 0, the two values onDataReceived handles as an active download.
     */
    @Override
    protected void onRecordReady(DownloadItem networkRecord) {
        onRecordLoaded();
        if (networkRecord.getStatus() == 2 || networkRecord.getStatus() == 0) {
            DownloadListener listener = new DownloadListener(networkRecord);
            DownloadManager.getInstance(ProviderLocator.getAppProvider().getAppContext()).addListener(networkRecord, listener);
            downloadListeners.add(listener);
        }
    }

    @Override
    protected void initVideoView(LCVideoView videoView) {
        super.initVideoView(videoView);
    }

    @Override
    protected void refreshWindowState() {
        showCoverPreviewByPassword(alarmMessageInfo);
        ((WindowPlayController) (playController)).setMuted(getWindowIndex(), !isLandscape);
    }

    /**
     * The cloud record layout and download bar start disabled and dimmed to 0.3 alpha;
     * setCurrentRecord enables them for a public cloud record.
     */
    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        cloudRecordLayout.setEnabled(false);
        downloadProgressBar.setEnabled(false);
        downloadProgressBar.setAlpha(0.3f);
        this.timeText.setText(alarmMessageInfo.getName());
    }

    /**
     * Only records the chosen position on the source; the seek itself happens in onSeekProgress.
     * Cloud progress is the start time as given, while time-based device records convert seconds
     * to milliseconds.
     */
    @Override
    public void onProgressPreview(ControlMarker anchor, int progress) {
        PlaySource playSource = this.videoView.getPlaySource(this.getWindowIndex());
        if (playSource == null) {
            return;
        }
        if (playSource instanceof CloudRecordCamera) {
            CloudRecordCamera cloudRecordCamera = (CloudRecordCamera) playSource;
            cloudRecordCamera.setStartTime(progress);
        } else if (playSource instanceof DevRecordCamera) {
            DevRecordCamera devRecordCamera = (DevRecordCamera) playSource;
            // A file name means offset-based playback, so progress becomes the offset unchanged.
            // Without one, progress seconds are added in milliseconds to the record start; for
            // example start S and progress 12 give S + 12000.
            if (!TextUtils.isEmpty(devRecordCamera.getFileName())) {
                devRecordCamera.setOffsetTime(progress);
            } else {
                if (recordInfo != null) {
                    devRecordCamera.setStartTime(recordInfo.getStartTime() + (progress * 1000));
                } else {
                    devRecordCamera.setStartTime(progress * 1000);
                }
            }
        }
    }

    /**
     * Seeks a paused or playing window, or starts a stopped, finished or stateless one. It returns
     * early when channel and device cannot be confirmed, when no record capability is present
     * (with a toast), when the window has no camera, or when it has no source. Any other state
     * does nothing.
     */
    @Override
    public void onSeekProgress(ControlMarker anchor, int progress) {
        if (!loadChannelAndDevice(alarmMessageInfo)) {
            return;
        }
        if (!videoRecordSupported && !localRecordSupported && !cloudRecordSupported) {
            showToastResource(PlayModuleResourceIds2.resId2131689919);
            return;
        }
        if (!videoView.isCameraExist(getWindowIndex())) {
            return;
        }
        int windowID = getWindowIndex();
        PlayState state = videoView.getPlayState(windowID);
        PlaySource playSource = videoView.getPlaySource(windowID);
        if (playSource == null) {
            return;
        }
        String fileName = null;
        DevRecordCamera devRecordCamera = null;
        CloudRecordCamera cloudRecordCamera = null;
        int nvrOffset = 0;
        if (playSource instanceof DevRecordCamera) {
            devRecordCamera = (DevRecordCamera) playSource;
            fileName = devRecordCamera.getFileName();
            // Only file-based device records use this offset; it is added to the seek target
            // below.
            nvrOffset = (int) devRecordCamera.getOffsetTimeForNvrRecord();
        } else if (playSource instanceof CloudRecordCamera) {
            cloudRecordCamera = (CloudRecordCamera) playSource;
        }
        boolean noFileName = TextUtils.isEmpty(fileName);
        if (state != null && state != PlayState.STOPPED && state != PlayState.FINISHED) {
            if (state == PlayState.PAUSE || state == PlayState.PLAYING) {
                // Position 0 is sent as 1, and other positions are clamped to 3 seconds before the
                // end. Example: duration 60 and progress 59 seek to 57, or to 57 plus the NVR
                // offset for a file-based record.
                videoView.seek(getWindowIndex(), (!noFileName ? nvrOffset : 0) + (progress == 0 ? 1 : clampSeekPosition(progress)));
            }
        } else {
            // not playing: step back from the very end before starting
            if (cloudRecordCamera != null) {
                // Within 3 seconds of the end, the cloud start time moves back by 3; a device
                // record moves its start time back by 3000 ms, or its offset by 3 when it plays by
                // file name.
                if (progress >= playDurationSec - 3) {
                    cloudRecordCamera.setStartTime(cloudRecordCamera.getStartTime() - 3);
                }
            } else if (devRecordCamera != null && progress >= playDurationSec - 3) {
                if (noFileName) {
                    devRecordCamera.setStartTime(devRecordCamera.getStartTime() - 3000L);
                } else {
                    devRecordCamera.setOffsetTime(devRecordCamera.getOffsetTime() - 3);
                }
            }
            startPlayback(windowID);
        }
    }

    /**
     * The ids 101 and 100 turn the app audio setting on and off; other ids are ignored.
     */
    @Override
    public void onThumbClick(int windowID) {
        if (101 == windowID) {
            setAudioEnabled(true);
        } else if (100 == windowID) {
            setAudioEnabled(false);
        }
    }

    /**
     * The flag picks between two blocked states. False pauses the window, shows the cover again,
     * clears the source password and raises VIDEO_KEY_ERROR; true raises RTSP_AUTH_FAILED.
     * CAN_PLAY is cleared either way. In full screen, when the password dialog's type matches the
     * window, onVideoStateChanged is called with the device's TCM flag.
     */
    @Override
    public void onSoundChanged(int winId, boolean sound) {
        if (!sound) {
            if (recordInfo != null) {
                thumbLoadStates.put(recordInfo.getBackgroudThumbUrl(), true);
            }
            ((PlayWindowAdapter) (playController)).pausePlayback(winId);
            showCoverPreviewByPassword(alarmMessageInfo);
        }
        PlaySource playSource = videoView.getPlaySource(winId);
        if (!sound) {
            ((CommandSink) playSource).setPassword("");
        }
        videoView.setBooleanProperty(winId, "lc.player.property.CAN_PLAY", false);
        videoView.setBooleanProperty(winId, "lc.player.property.RTSP_AUTH_FAILED", sound);
        videoView.setBooleanProperty(winId, "lc.player.property.VIDEO_KEY_ERROR", !sound);
        PasswordDialogFragment dialog = getPlayInfo();
        if (dialog != null && isFullScreen() && winId == dialog.getType()) {
            onVideoStateChanged(winId, PlayHelper.hasTcmAbility(alarmMessageInfo.getDeviceId()), sound);
        }
        ((WindowPlayController) (playController)).setMuted(getWindowIndex(), !isLandscape);
    }

    @Override
    public void onPauseClick() {
        showToastResource(PlayModuleResourceIds2.resId2131691146);
    }

    @Override
    public void onStartClick() {
        downloadAlarmRecord();
    }

    /**
     * Ignores fast repeat taps and a missing record. A record not yet in the download database
     * starts a new download via downloadRecordAt. An existing entry drops the old observers, goes
     * back to status 2 with progress 0, restarts in the manager and gets a new observer through
     * onRecordReady.
     */
    @Override
    public void onDownloadClick() {
        ProviderLocator.getStatisticsProvider().reportEvent("C11_cloud_Record_Download", "C11_cloud_Record_Download");
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (recordInfo == null) {
            return;
        }
        DownloadItem item = ProviderLocator.getDownloadDbProvider().queryDownloadItem(recordInfo.getId());
        if (item == null) {
            downloadRecordAt(recordInfo.getDeviceSnCode());
        } else {
            onRecordLoaded();
            item.setStatus(2);
            item.setProgress(0.0f);
            DownloadManager.getInstance(ProviderLocator.getAppProvider().getAppContext()).startDownload(item);
            onRecordReady(item);
        }
    }

    /**
     * Every seek start runs applyPlayerSettings on the window's current source, which sets device
     * info, password and toolbar range again.
     */
    @Override
    public void onSeekStarted(int windowIndex) {
        applyPlayerSettings(videoView.getPlaySource(windowIndex));
    }


    /**
     * Only cloud sources refresh the speed display after a zoom.
     */
    @Override
    public void onZoomChanged(int windowID, float x, float y) {
        super.onZoomChanged(windowID, x, y);
        PlaySource playSource = videoView.getPlaySource(windowID);
        if (playSource != null && playSource instanceof CloudRecordCamera) {
            setSpeedUi(videoView.getPlaySpeedByWinId(windowID));
        }
    }

    /**
     * Returns before the base call when there is no record. For a cloud source it applies the
     * current speed again, enables recording only at speed 1, and sets the sound switch from audio
     * support and the window's sound state. The source password is stored when it differs from the
     * device serial: cloud through savePassword, device through saveDevicePassword. Then muting is
     * turned off and the password dialog is closed.
     */
    @Override
    public void onPlayResumed(int winID) {
        if (!hasRecord()) {
            return;
        }
        super.onPlayResumed(winID);
        String id = recordInfo.getDeviceSnCode();
        PlaySource playSource = this.videoView.getPlaySource(winID);
        if (playSource != null) {
            boolean cloudRecord = playSource instanceof CloudRecordCamera;
            boolean devRecord = playSource instanceof DevRecordCamera;
            if (cloudRecord) {
                thumbLoadStates.put(recordInfo.getBackgroudThumbUrl(), false);
                int speed = this.videoView.getPlaySpeedByWinId(winID);
                boolean enabled = speed == 1;
                this.videoView.setPaused(winID, speed);
                this.recordButton.setEnabled(enabled);
                this.landscapeToolBar.setRecordEnabled(enabled);

                boolean soundEnalbed = MediaPlayFuncSupportUtils.isAudioSupported((DHChannel) videoView.getSerializableProperty(winID, "channelInfo"), (DHDevice) videoView.getSerializableProperty(winID, "deviceInfo"));
                if (!soundEnalbed) {
                    portraitToolBar.setSound(0);
                    portraitToolBar.setSoundEnabled(false);
                    landscapeToolBar.setSound(0);
                    landscapeToolBar.setSoundEnabled(false);
                } else {
                    this.portraitToolBar.setSoundEnabled(enabled);
                    this.portraitToolBar.setSound(videoView.isSoundOpened(winID) ? 1 : 0);
                    landscapeToolBar.setSoundEnabled(enabled);
                    landscapeToolBar.setSound(videoView.isSoundOpened(winID) ? 1 : 0);
                }
            }
            // The source is cast to CommandSink to read the password it played with.
            String password = ((CommandSink) playSource).getPassword();
            if (!id.equals(password)) {
                if (cloudRecord) {
                    ProviderLocator.getDeviceProvider().savePassword(id, password);
                } else if (devRecord) {
                    ProviderLocator.getDeviceProvider().saveDevicePassword(id, password, false);
                }
            }
        }
        ((WindowPlayController) (playController)).setMuted(getWindowIndex(), false);
        PlayHelper.dismissEncryptDialog(getActivityOrNull());
    }

    /**
     * Items 6 and 7 only report statistics, 13 changes speed, and 9 queries records when none is
     * loaded or otherwise plays or pauses. The base handler runs for every item afterwards.
     */
    @Override
    public void onToolBarItemClick(View itemView, int resourceId) {
        switch (resourceId) {
            case 6:
                ProviderLocator.getStatisticsProvider().reportEvent("C04_playBack_record", "C04_playBack_record");
                break;
            case 7:
                ProviderLocator.getStatisticsProvider().reportEvent("A06_realPlay_snapshot", "A06_realPlay_snapshot");
                break;
            case 13:
                toggleSpeed();
                break;
            case 9:
                if (recordInfo == null) {
                    queryAlarmRecords(true);
                } else {
                    startPlaybackIfSupported();
                }
                break;
            default:
                break;
        }
        super.onToolBarItemClick(itemView, resourceId);
    }


    /**
     * setMuted gets true only in portrait while the window is paused.
     */
    @Override
    public void onBufferingStarted(int winID) {
        ((WindowPlayController) (playController)).setMuted(getWindowIndex(), !isLandscape && PlayState.PAUSE == this.videoView.getPlayState(winID));
        super.onBufferingStarted(winID);
    }

    /**
     * Confirms channel and device first, then plays or pauses only if at least one record
     * capability is present, and otherwise shows a toast.
     */
    void startPlaybackIfSupported() {
        if (!loadChannelAndDevice(alarmMessageInfo)) {
            return;
        }
        if (videoRecordSupported || localRecordSupported || cloudRecordSupported) {
            togglePlayPause();
        } else {
            showToastResource(PlayModuleResourceIds2.resId2131689919);
        }
    }

    /**
     * Ignores null. Stores the record, sets the absolute range of both toolbars, and derives
     * playDurationSec; for example a record from 10:00:00 to 10:01:30 gives 90. Public cloud
     * records show the speed controls, enable downloading and play through the presenter's cloud
     * path; every other type hides them and plays from the device.
     */
    void setCurrentRecord(RecordInfo record) {
        if (record == null) {
            return;
        }
        if (snapshotButton.isEnabled()) {
            snapshotButton.setEnabled(false);
        }
        recordInfo = record;
        portraitToolBar.resetToolBar();
        this.landscapeToolBar.resetToolBar();
        portraitToolBar.setAbsoluteStartTime(recordInfo.getStartTime());
        portraitToolBar.setAbsoluteEndTime(recordInfo.getEndTime());
        landscapeToolBar.setAbsoluteStartTime(recordInfo.getStartTime());
        landscapeToolBar.setAbsoluteEndTime(recordInfo.getEndTime());
        this.playDurationSec = (int) ((recordInfo.getEndTime() - recordInfo.getStartTime()) / 1000L);

        if (recordInfo.getType() == RecordInfo.RecordType.PublicCloud) {
            setRecordControlsVisible(true);
            cloudRecordLayout.setEnabled(true);
            downloadProgressBar.setEnabled(true);
            downloadProgressBar.setAlpha(1.0f);
            ((RecordPlayPresenter) getPlayConfig()).playCloudRecord(videoView, recordInfo);
        } else {
            setRecordControlsVisible(false);

            cloudRecordLayout.setEnabled(false);
            downloadProgressBar.setEnabled(false);
            downloadProgressBar.setAlpha(0.3f);

            ((RecordPlayPresenter) getPlayConfig()).playDeviceRecord(videoView, recordInfo);
        }
    }

    /**
     * Stores 101 as the pending action, so that onConfirm tests the entered password against the
     * cover thumbnail before playback.
     */
    @Override
    public void onConnectingClick(int winID) {
        this.pendingAction = 101;
        showPermissionDialog(winID, false);
    }

    @Override
    public void onSaveSuccess() {
        showToastResource(PlayModuleResourceIds2.save_success);
    }

    @Override
    public void onSaveFailed() {
        showToastResource(PlayModuleResourceIds2.resId2131689938);
    }

    /**
     * Without a record a retry means querying records again; with one the base retry runs.
     */
    @Override
    public void onPlayRetry(int winID) {
        if (recordInfo == null) {
            queryAlarmRecords(true);
        } else {
            super.onPlayRetry(winID);
        }
    }

    /**
     * State 2 also deletes the shown alarm message after the base handling.
     */
    @Override
    public void onStateChanged(int windID) {
        super.onStateChanged(windID);
        if (windID == 2) {
            ProviderLocator.getStatisticsProvider().reportEvent("B07_message_delete_alarm_message_detail", "B07_message_delete_alarm_message_detail");
            deleteAlarmMessage();
        }
    }

    /**
     * Opens live preview for the alarm's channel. A toast follows when the channel is not cached
     * or the lookup throws.
     */
    @Override
    public void onActionClick(int windowID) {
        Logger2.log(logTag, "onCheckPreview");
        if (alarmMessageInfo == null) {
            return;
        }
        DHChannel channel = null;
        try {
            channel = ProviderLocator.getDeviceCacheManager().findChannel(alarmMessageInfo.getDeviceId(), alarmMessageInfo.getChildId());
            if (channel != null) {
                ProviderLocator.getAppProvider().openLivePreview(getActivityOrNull(), channel.getDeviceId(), channel.getUuid());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (channel == null) {
            showToastResource(PlayModuleResourceIds2.resId2131690351);
        }
    }

    // unregisters all download listeners added for the current record
    @Override
    protected void onRecordLoaded() {
        for (DownloadListener listener : downloadListeners) {
            DownloadManager.getInstance(ProviderLocator.getAppProvider().getAppContext()).removeListener(listener.downloadItem, listener);
        }
        downloadListeners.clear();
    }

    /**
     * Forwards the choice to the app provider's audio setting.
     */
    private void setAudioEnabled(boolean enabled) {
        ProviderLocator.getAppProvider().applyAudioSetting(enabled);
    }

    /**
     * Has two modes, chosen by the "message_id" argument. Without it, records are queried in a
     * time window around the alarm and the closest one is chosen. With it, a short cloud video
     * message is fetched by record id and turned into a new alarm message and a public cloud
     * record. Both modes cancel the previous handler, show a cancellable loading view, and start
     * playback once a record is set when autoPlay is true.
     */
    private void queryAlarmRecords(boolean autoPlay) {
        if (!loadChannelAndDevice(alarmMessageInfo)) {
            return;
        }
        if (getArguments() == null || !getArguments().containsKey("message_id")) {
            if (alarmMessageInfo == null) {
                return;
            }
            if (messageCallback != null) {
                messageCallback.cancel();
                messageCallback = null;
            }
            showLoading(LayoutIds.loadingView);
            setLoadingCancelable(true);
            messageCallback = new ErrorHandler() {
                @Override
                public void processMessage(Message msg) {
                    if (!isFragmentReady()) {
                        return;
                    }
                    cancelLoading();
                    switch (msg.what) {
                        // Codes 1 and 3 both carry a record list; 4 is ignored, and every other
                        // code goes to handlePlayError.
                        case 1:
                        case 3:
                            Logger2.log(logTag, "HMC_BATCH_MIDDLE_RESULT ");
                            List<RecordInfo> infos = (List<RecordInfo>) msg.obj;
                            if (infos == null || infos.isEmpty()) {
                                handleRecordNotFound();
                                return;
                            }
                            RecordInfo recordInfo = findClosestRecord(infos);
                            if (recordInfo != null) {
                                // The record takes the message's channel. When the message has no
                                // picture yet, the record thumbnail becomes its picture list and
                                // the cover is loaded again.
                                recordInfo.setChannelIndex(alarmMessageInfo.getChildId());
                                if (TextUtils.isEmpty(getThumbUrl3(alarmMessageInfo))) {
                                    ArrayList<String> picUrls = new ArrayList<>();
                                    picUrls.add(recordInfo.getBackgroudThumbUrl());
                                    alarmMessageInfo.setPicurlArray(picUrls);
                                    showCoverPreviewByPassword(alarmMessageInfo);
                                }
                                setCurrentRecord(recordInfo);
                                if (autoPlay) {
                                    startPlaybackIfSupported();
                                }
                            } else {
                                handleRecordNotFound();
                            }
                            break;
                        case 4:
                            break;
                        default:
                            handlePlayError(msg);
                            break;
                    }
                }
            };

            RecordInfo.RecordEventType eventTypeEnum = RecordInfo.RecordEventType.All;
            // Human alarms narrow the query to head-detect events; all other alarms query every
            // event type.
            if (TextUtils.equals(alarmMessageInfo.getAlarmMessageType(), UniAlarmMessageType.human.name())) {
                eventTypeEnum = RecordInfo.RecordEventType.CloudHeaderDetect;
            }
            try {
                // The window runs from 30000 before to 60000 after the message time. With
                // millisecond times, an alarm at T queries T-30 s to T+60 s, and at most 10
                // records come back.
                long startTime = alarmMessageInfo.getTime() - 30000L;
                long endTime = alarmMessageInfo.getTime() + 60000L;
                RecordQuery recordQuery = new RecordQuery();
                recordQuery.setDeviceId(alarmMessageInfo.getDeviceId());
                // A channel id that is not numeric throws NumberFormatException here, which the
                // first catch handles with its own toast.
                recordQuery.setChannelIndex(Integer.valueOf(alarmMessageInfo.getChildId()));
                recordQuery.setEventType(eventTypeEnum.getDescription());
                recordQuery.setToken(alarmMessageInfo.getToken());
                recordQuery.setStartTime(startTime);
                recordQuery.setEndTime(endTime);
                recordQuery.setPageSize(10);
                recordQuery.setMaxCount(10);
                DHDevice device = ProviderLocator.getDeviceCacheManager().findDevice(alarmMessageInfo.getDeviceId());
                // Only a cached device without the LocalStorage ability turns local storage off;
                // unknown devices keep the query default.
                if (device != null && !device.hasAbility("LocalStorage")) {
                    recordQuery.setLocalStorageEnabled(false);
                }
                ProviderLocator.getRecordProvider().queryRecordsByType(recordQuery, eventTypeEnum, messageCallback);
            } catch (NumberFormatException e) {
                cancelLoading();
                showToastResource(PlayModuleResourceIds2.resId2131691578);
                e.printStackTrace();
            } catch (Exception e) {
                cancelLoading();
                showToastResource(PlayModuleResourceIds2.resId2131690351);
                e.printStackTrace();
            }
        } else {
            // In message-id mode a record that is already loaded means there is nothing to fetch.
            if (recordInfo != null) {
                return;
            }
            final long messageId = getArguments().getLong("message_id");
            if (messageCallback != null) {
                messageCallback.cancel();
                messageCallback = null;
            }
            messageCallback = new ErrorHandler() {
                @Override
                public void processMessage(Message msg) {
                    if (!isFragmentReady()) {
                        return;
                    }
                    dismissLoading();
                    switch (msg.what) {
                        case 1:
                            VideoMessageInfo videoMessageInfo = (VideoMessageInfo) msg.obj;
                            if (videoMessageInfo != null) {
                                // Builds a new message from the video message but keeps region,
                                // existing pictures and name from the old one. The channel name
                                // set first is overwritten by the old message's name.
                                UniAlarmMessageInfo amInfo = new UniAlarmMessageInfo();
                                amInfo.setDeviceId(videoMessageInfo.getDeviceSnCode());
                                amInfo.setChildId(videoMessageInfo.getChanneIndex() + "");
                                amInfo.setTime(videoMessageInfo.getTime());
                                amInfo.setRegion(alarmMessageInfo.getRegion());
                                amInfo.setId(messageId);
                                amInfo.setName(videoMessageInfo.mChannelName);
                                ArrayList<String> picUrls = new ArrayList<>();
                                if (alarmMessageInfo.getPicurlArray() != null && alarmMessageInfo.getPicurlArray().size() > 0) {
                                    picUrls.addAll(alarmMessageInfo.getPicurlArray());
                                } else {
                                    picUrls.add(videoMessageInfo.mPicUrl);
                                }
                                amInfo.setPicurlArray(picUrls);
                                amInfo.setName(alarmMessageInfo.getName());
                                alarmMessageInfo = amInfo;
                                showCoverPreviewByPassword(alarmMessageInfo);
                                // A record id of 0 is treated as no record, after the cover has
                                // already been updated.
                                if (videoMessageInfo.mRecordInfo.getId() == 0L) {
                                    handleRecordNotFound();
                                    return;
                                }
                                // Marking the record as a cloud video message of public cloud type
                                // makes setCurrentRecord take the cloud path and makes
                                // applyPlayerSettings disable downloading.
                                RecordInfo recordInfo = videoMessageInfo.mRecordInfo;
                                recordInfo.setBackgroudThumbUrl(videoMessageInfo.mPicUrl);
                                recordInfo.setChannelIndex(videoMessageInfo.getChanneIndex() + "");
                                recordInfo.setDeviceSnCode(videoMessageInfo.getDeviceSnCode());
                                recordInfo.setEventType(RecordInfo.RecordEventType.CloudVideoMsg);//cloud short video
                                recordInfo.setType(RecordInfo.RecordType.PublicCloud);
                                setCurrentRecord(recordInfo);
                                if (autoPlay) {
                                    startPlaybackIfSupported();
                                }
                            } else {
                                handleRecordNotFound();
                            }

                            break;
                        default:
                            handlePlayError(msg);
                            break;

                    }

                }
            };
            showLoading(LayoutIds.loadingView);
            setLoadingCancelable(true);
            RecordQuery recordQuery = new RecordQuery();
            recordQuery.setDeviceId(alarmMessageInfo.getDeviceId());
            recordQuery.setChannelIndex(Integer.valueOf(alarmMessageInfo.getChildId()));
            recordQuery.setEventType(RecordInfo.RecordEventType.CloudVideoMsg.getDescription());
            recordQuery.setRegion(alarmMessageInfo.getRegion());
            // In this mode the query uses region and record id instead of a time window.
            recordQuery.setRecordId(alarmMessageInfo.getRecordId());
            ProviderLocator.getRecordProvider().queryRecords(recordQuery, messageCallback);
        }
    }


    /**
     * Returns the first record whose start is at or before the message time and whose end is after
     * it. Otherwise it returns the one with the smallest gap to either end, and ties go to the
     * later record because of <=. Example: message 100 and records [0,50], [150,200], [40,80] give
     * gaps 50, 50 and 20, so the third wins. Null or empty input gives null.
     */
    private RecordInfo findClosestRecord(List<RecordInfo> infos) {
        List<RecordInfo> matchedRecords = new ArrayList<>();
        if (infos == null || infos.isEmpty()) {
            return null;
        }
        RecordInfo value = infos.get(0);
        long messageTime = alarmMessageInfo.getTime();

        double timeMin = Math.min(
                Math.abs(value.getStartTime() - messageTime),
                Math.abs(messageTime - value.getEndTime()));
        RecordInfo closest = value;
        for (int i = 0; i < infos.size(); i++) {
            RecordInfo record = infos.get(i);
            long startTime = record.getStartTime();
            long endTime = record.getEndTime();
            if (messageTime >= startTime && messageTime < endTime) {
                matchedRecords.add(record);
            } else {
                double dis = Math.min(Math.abs(startTime - messageTime), Math.abs(messageTime - endTime));
                if (dis <= timeMin) {
                    closest = record;
                    timeMin = dis;
                }
            }
        }
        if (matchedRecords.isEmpty()) {
            return closest;
        } else {
            //if message within multiple records, choose the very first one in the record list
            return matchedRecords.get(0);
        }
    }

    /**
     * Clears the record state first. In message-id mode only a toast follows. Otherwise window 0
     * is paused and recordUnavailable is set, and the toast depends on the cache and capabilities.
     * The storage alert replaces the toast for an unshared channel on a device whose SD card is
     * empty, that has CloudStorage, whose storage strategy is notExist or expired, and when cloud
     * is enabled.
     */
    private void handleRecordNotFound() {
        resetPlaybackState();
        if (getArguments() != null && getArguments().containsKey("message_id")) {
            showToastResource(PlayModuleResourceIds2.resId2131691621);
        } else {
            ((PlaybackController) (playController)).pauseWindow(0);
            recordUnavailable = true;
            try {
                DHChannel channel = ProviderLocator.getDeviceCacheManager().findChannel(alarmMessageInfo.getDeviceId(), alarmMessageInfo.getChildId());
                DHDevice device = ProviderLocator.getDeviceCacheManager().findDevice(alarmMessageInfo.getDeviceId());
                if (channel == null || device == null) {
                    showToastResource(PlayModuleResourceIds2.resId2131690351);
                } else if (localRecordSupported || videoRecordSupported || cloudRecordSupported) {
                    if (!getArguments().containsKey("message_id") && !channel.isShared() && DHDevice.SdcardStatus.empty.name().equals(device.getSdcardStatus()) && device.hasAbility("CloudStorage") && (DHChannel.StorageStatus.notExist.name().equals(channel.getStorageStrategyStatus()) || DHChannel.StorageStatus.expired.name().equals(channel.getStorageStrategyStatus())) && OemConfigManager.getInstance().isCloudEnabled()) {
                        showStorageAlert();
                    } else {
                        showToastResource(PlayModuleResourceIds2.resId2131691621);
                    }
                } else {
                    showToastResource(PlayModuleResourceIds2.resId2131689919);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToastResource(PlayModuleResourceIds2.resId2131690351);
            }
        }
    }

    /**
     * Clears the record state, then runs the same channel, device and storage-alert checks as
     * handleRecordNotFound before mapping msg.arg1 to a toast. 23029 and 14700 share a message,
     * 3016 depends on whether the provider reports offline, and unknown codes use the same
     * resource as code 5.
     */
    private void handlePlayError(Message msg) {
        resetPlaybackState();
        Logger2.log(logTag, "HMC_EXCEPTION errorCode " + msg.arg1);
        try {
            DHChannel channel = ProviderLocator.getDeviceCacheManager().findChannel(alarmMessageInfo.getDeviceId(), alarmMessageInfo.getChildId());
            if (channel == null) {
                showToastResource(PlayModuleResourceIds2.resId2131690351);
                return;
            }
            DHDevice device = ProviderLocator.getDeviceCacheManager().findDevice(alarmMessageInfo.getDeviceId());
            if (device == null) {
                showToastResource(PlayModuleResourceIds2.resId2131690351);
                return;
            }
            if (getArguments() != null && !getArguments().containsKey("message_id")) {
                ((PlaybackController) (playController)).pauseWindow(0);
                recordUnavailable = true;
            }
            if (!getArguments().containsKey("message_id") && !channel.isShared() && DHDevice.SdcardStatus.empty.name().equals(device.getSdcardStatus()) && device.hasAbility("CloudStorage") && (DHChannel.StorageStatus.notExist.name().equals(channel.getStorageStrategyStatus()) || DHChannel.StorageStatus.expired.name().equals(channel.getStorageStrategyStatus())) && OemConfigManager.getInstance().isCloudEnabled()) {
                showStorageAlert();
                return;
            }
            int reason = msg.arg1;
            if (reason == 23029 || reason == 14700) {
                showToastResource(PlayModuleResourceIds2.resId2131691621);
            } else if (reason == 12) {
                showToastResource(PlayModuleResourceIds2.resId2131691138);
            } else if (reason == 11) {
                showToastResource(PlayModuleResourceIds2.resId2131691146);
            } else if (reason == 5) {
                showToastResource(PlayModuleResourceIds2.resId2131691578);
            } else if (3009 == reason) {
                showToastResource(PlayModuleResourceIds2.resId2131691176);
            } else if (4 == reason) {
                showToastResource(PlayModuleResourceIds2.resId2131689919);
            } else if (reason == 3016) {
                if (!ProviderLocator.getDeviceProvider().isOffline()) {
                    showToastResource(PlayModuleResourceIds2.resId2131691578);
                } else {
                    showToastResource(PlayModuleResourceIds2.resId2131690351);
                }
            } else {
                showToastResource(PlayModuleResourceIds2.resId2131691578);
            }
        } catch (BusinessException e) {
            e.printStackTrace();
            showToastResource(PlayModuleResourceIds2.resId2131690351);
        }
    }

    /**
     * Clearing recordInfo makes onPlayRetry and toolbar item 9 query the records again instead of
     * replaying.
     */
    private void resetPlaybackState() {
        if (recordInfo != null) {
            recordInfo = null;
        }
        // Hides the speed controls, so a later setCurrentRecord must show them again for cloud
        // records.
        setRecordControlsVisible(false);
        snapshotButton.setEnabled(false);
        recordButton.setEnabled(false);
        downloadProgressBar.setEnabled(false);
        downloadProgressBar.setAlpha(0.3f);
        cloudRecordLayout.setEnabled(false);
        portraitToolBar.resetTimeText();
        landscapeToolBar.resetTimeTexts();
        portraitToolBar.stopRecording();
        landscapeToolBar.resetProgressBar();
        portraitToolBar.setRecordProgressBarTouchable(false);
        landscapeToolBar.setRecordProgressBarTouchable(false);
        ((WindowPlayController) (playController)).setMuted(getWindowIndex(), !isLandscape);
    }

    /**
     * The bar is hidden unless the OEM config enables cloud, and only then does it get this
     * fragment as its listener.
     */
    private void setupDownloadBar() {
        if (!OemConfigManager.getInstance().isCloudEnabled()) {
            downloadProgressBar.setVisibility(View.GONE);
        } else {
            downloadProgressBar.setVisibility(View.VISIBLE);
            downloadProgressBar.setDownloadProgressBarListener(this);
        }
    }

    /**
     * A download that already finished is shown at once. Otherwise the database lookup runs on
     * TaskExecutor2 and the status is rewritten: a running download becomes 0 with its saved
     * progress, a completed one becomes 2, and any other whose download type is not 1 is updated
     * to 3. The result goes to the UI thread and is dropped when the activity or view is gone.
     */
    private void downloadRecordIfNeeded(final RecordInfo recordItem) {
        if (recordItem == null) {
            return;
        }
        if (isRecordDownloaded()) {
            downloadProgressBar.showCompleted(0);
        } else {
            TaskExecutor2.execute(new Runnable() {
                @Override
                public void run() {
                    if (getActivityOrNull() == null) {
                        return;
                    }
                    DownloadManager manager = DownloadManager.getInstance(ProviderLocator.getAppProvider().getAppContext());
                    if (manager == null) {
                        return;
                    }
                    final DownloadItem networkRecord = ProviderLocator.getDownloadDbProvider().queryDownloadItem(recordItem.getId());
                    if (networkRecord != null) {
                        if (manager.isDownloading(networkRecord)) {
                            networkRecord.setStatus(0);
                            DownloadItem downloadItem = manager.findDownloadItem(recordItem);
                            networkRecord.setProgress(downloadItem == null ? 0.0f : downloadItem.getSavedProgress());
                        } else if (manager.isCompleted(networkRecord)) {
                            networkRecord.setStatus(2);
                        } else if (networkRecord.getDownloadType() != 1) {
                            networkRecord.updateStatus(3);
                        }
                    }
                    // The Message only carries the item, which may be null, to
                    // handleDownloadMessage on the UI thread.
                    final Message msg = Message.obtain();
                    msg.obj = networkRecord;
                    if (getActivityOrNull() == null) {
                        return;
                    }
                    getActivityOrNull().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getView() == null) {
                                return;
                            }
                            handleDownloadMessage(msg);
                        }
                    });
                }
            });
        }
    }

    /**
     * Null means the record was never downloaded and resets the bar. Status 1 resets; 2 shows zero
     * progress with the total size and the empty hint; 3 shows failed for error 11 or 14 and
     * resumable otherwise; 0 shows the saved progress. onRecordReady then adds an observer for
     * statuses 0 and 2.
     */
    private void handleDownloadMessage(Message msg) {
        DownloadItem item = (DownloadItem) msg.obj;
        if (item == null) {
            downloadProgressBar.resetState();
        } else {
            Logger2.log(logTag, "onUpdateDownloadProgressBar: " + item.getStatus());
            switch (item.getStatus()) {
                case 1:
                    downloadProgressBar.resetState();
                    break;
                case 2:
                    downloadProgressBar.showProgressWithTotal(0L, 0.0f, item.getTotalSize());
                    downloadProgressBar.showEmptyHint();
                    break;
                case 3:
                    if (item.getErrorCode() == 11 ||
                            item.getErrorCode() == 14) {
                        downloadProgressBar.setStateFailed();
                    } else {
                        downloadProgressBar.setStateResumed();
                    }
                    break;
                case 0:
                    downloadProgressBar.showProgressWithTotal(item.getFinishedSize(), item.getProgress(), item.getTotalSize());
                    downloadProgressBar.showDownloading();
                    break;
                default:
                    break;
            }
            onRecordReady(item);
        }
    }

    /**
     * Does nothing without both a record and a source. Looks up channel and device from the
     * record, stores them as window properties, and clears the file name of device sources when
     * required. It then chooses the window password by stream encryption and encrypt mode, resets
     * record controls, and dims downloading for channels without cloud record management or for
     * short video messages.
     */
    private void applyPlayerSettings(PlaySource playSource) {
        String configedPassword = "";
        RecordInfo info = recordInfo;
        if (info != null && playSource != null) {
            DHChannel channel = null;
            DHDevice device = null;
            try {
                channel = ProviderLocator.getDeviceCacheManager().findChannel(recordInfo.getDeviceSnCode(), recordInfo.getChannelIndex());
                if (channel != null) {
                    videoView.setSerializableProperty(getWindowIndex(), "channelInfo", channel);

                    device = ProviderLocator.getDeviceCacheManager().findDevice(channel.getDeviceId());
                    if (device != null) {
                        videoView.setSerializableProperty(getWindowIndex(), "deviceInfo", device);

                        // An empty file name makes a device record play by absolute start time
                        // instead of by file offset. onProgressPreview and onSeekProgress branch
                        // on exactly this. It is cleared for NVR records and for manual or normal
                        // device events.
                        if (playSource instanceof DevRecordCamera) {
                            if (MediaPlayFuncSupportUtils.isNvrRecord(device, recordInfo.getType())) {
                                ((DevRecordCamera) playSource).setFileName("");
                            }
                            if (RecordInfo.RecordEventType.DeviceManual == info.getEventType() || RecordInfo.RecordEventType.DeviceNormal == info.getEventType()) {
                                ((DevRecordCamera) playSource).setFileName("");
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (channel != null && device != null) {
                boolean encryption = channel.isStreamEncrypt();
                boolean isDevice = playSource instanceof DevRecordCamera;
                boolean isCloud = playSource instanceof CloudRecordCamera;
                boolean tcmSupported = device.hasAbility("TCM");
                int encryptMode;
                String savedPassword;
                if (isDevice) {
                    DevRecordCamera devRecordCamera = (DevRecordCamera) playSource;
                    // 重置鉴权失败标识位
                    videoView.setBooleanProperty(getWindowIndex(), "lc.player.property.RTSP_AUTH_FAILED", false);
                    //修正起播时间
                    long startTime = RecordTimeUtils.clampRecordSeekTime(alarmMessageInfo.getTime(), devRecordCamera);
                    // The end time comes from the alarm time, the alarm's record stop time and the
                    // record; the start time above is clamped against the source.
                    long endTime = RecordTimeUtils.computeRecordPlayTime(alarmMessageInfo.getTime(), alarmMessageInfo.getLrecordStopTime(), info);
                    devRecordCamera.setEndTime(endTime);
                    portraitToolBar.setAbsoluteStartTime(startTime);
                    landscapeToolBar.setAbsoluteStartTime(startTime);
                    portraitToolBar.setAbsoluteEndTime(endTime);
                    landscapeToolBar.setAbsoluteEndTime(endTime);
                    // The duration follows the corrected range; for example 15000 ms between start
                    // and end gives 15.
                    this.playDurationSec = (int) ((endTime - startTime) / 1000L);
                    ((CommandSink) playSource).setEncrypt(encryption);
                    encryptMode = device.getEncryptModeIntValue();
                    // Device sources read the stored encrypt key only for encrypt mode 1; every
                    // other mode leaves the saved password null.
                    if (encryptMode == 1) {
                        savedPassword = ProviderLocator.getDeviceProvider().getEncryptKey(channel.getDeviceId());
                    } else {
                        savedPassword = null;
                    }
                } else if (isCloud) {
                    int speed = this.videoView.getPlaySpeedByWinId(getWindowIndex());
                    this.portraitToolBar.setPlaySpeed(speed);
                    this.snapButton.setImageLevel(speed);
                    cloudRecordLayout.setVisibility(isLandscape ? View.VISIBLE : View.GONE);
                    downloadRecordIfNeeded(info);
                    encryptMode = info.getEncryptMode();
                    // Cloud sources take the encrypt mode from the record and read the saved
                    // password only for mode 1.
                    if (encryptMode == 1) {
                        savedPassword = ProviderLocator.getDeviceProvider().getSavedPassword(channel.getDeviceId());
                    } else {
                        savedPassword = null;
                    }
                } else {
                    encryptMode = 0;
                    savedPassword = null;
                }
                // Unencrypted non-cloud streams get CAN_PLAY directly, and the password written
                // below stays empty.
                if (!encryption && !isCloud) {
                    videoView.setBooleanProperty(getWindowIndex(), "lc.player.property.CAN_PLAY", true);
                } else if (encryptMode == 1) {
                    // Mode 1 uses the saved password. Without one, a cloud record whose encryption
                    // is not required falls back to the TCM-encrypted device password on TCM
                    // devices or the device id elsewhere; in every other case the password stays
                    // empty.
                    if (TextUtils.isEmpty(savedPassword)) {
                        if (isCloud && !ProviderLocator.getFuncControlProvider().isEncryptRequired()) {
                            configedPassword = tcmSupported ? CryptoUtils.encryptDevicePassword(OemKeyConfig.getInstance().getConfigKey(), device.getDevicePassword(), device.getDeviceId()) : channel.getDeviceId();
                        }
                    } else {
                        configedPassword = savedPassword;
                    }
                } else {
                    // Encrypted streams in other modes use the device id as password.
                    configedPassword = channel.getDeviceId();
                }
                videoView.setStringProperty(getWindowIndex(), configedPassword);
            }
            ((PlaybackController) (playController)).closeWindow(0);
            if (alarmMessageInfo != null) {
                getTitleBar().setTitleTextCenter(alarmMessageInfo.getName());
            }
            if (info != null) {
                portraitToolBar.stopRecording();
                landscapeToolBar.setRecord(0);
                recordButton.setSelected(false);
                recordButton.setEnabled(false);

                portraitToolBar.setRecordProgressBarTouchable(true);
                landscapeToolBar.setRecordProgressBarTouchable(true);

                portraitToolBar.setSpeedVisible(info.getType() == RecordInfo.RecordType.PublicCloud);
            }

            if (!MediaPlayFuncSupportUtils.isFunctionSupported(channel, DHDevice.Function.cloudRecordManage)) {
                cloudRecordLayout.setEnabled(false);

                downloadProgressBar.setEnabled(false);
                downloadProgressBar.setAlpha(0.3f);
            }

            // Short cloud video messages cannot be downloaded and have PLAYER_AUDIO set.
            if (info.getEventType() == RecordInfo.RecordEventType.CloudVideoMsg) {
                downloadProgressBar.setEnabled(false);
                downloadProgressBar.setAlpha(0.3f);
                cloudRecordLayout.setEnabled(false);
                videoView.setBooleanProperty(getWindowIndex(), "lc.player.property.PLAYER_AUDIO", true);
            }
            ((WindowPlayController) (playController)).setMuted(getWindowIndex(), !isLandscape);
        }
    }

    /**
     * Loads the message cover into the window. A missing thumbnail or an uncached device2 shows
     * the load-fail image and pauses. An encrypt-capable device whose current record uses encrypt
     * mode 1 with no saved password shows the fail image and hides controls. Otherwise the saved
     * password, or the device id when none is saved, builds the URL passed with the thumbnail to
     * ThumbnailLoadListener.
     */
    private void showCoverPreviewByPassword(final UniAlarmMessageInfo info) {
        Logger2.log("MediaAlarmMessagePlaybackFragment", "showCoverPreviewByPassword");
        if (info == null) {
            return;
        }
        final int winIndex = getWindowIndex();
        final String fThumbUrl = getThumbUrl3(info);
        if (TextUtils.isEmpty(fThumbUrl)) {
            ((PlayWindowAdapter) (playController)).setProgress(winIndex, DrawableIds.mediaLoadingFail);
            ((PlayWindowAdapter) (playController)).pausePlayback(winIndex);
            return;
        }

        String deviceId = info.getDeviceId();
        String password = ProviderLocator.getDeviceProvider().getSavedPassword(deviceId);
        DHDevice device = device2;
        if (device == null) {
            ((PlayWindowAdapter) (playController)).setProgress(winIndex, DrawableIds.mediaLoadingFail);
            ((PlayWindowAdapter) (playController)).pausePlayback(winIndex);
            return;
        }
        //加密支持，需要密码才能预览封面
        if (MediaPlayFuncSupportUtils.isEncryptSupported(device)) {
            if (recordInfo != null && recordInfo.getEncryptMode() == 1 && TextUtils.isEmpty(password)) {
                ((PlayWindowAdapter) (playController)).setProgress(winIndex, DrawableIds.mediaLoadingFail);
                ((PlayWindowAdapter) (playController)).hideControls(winIndex);
                return;
            }
        }
        if (TextUtils.isEmpty(password)) {
            password = deviceId;
        }
        String url = PlayUrlUtils.buildPlayUrl(password);
        final ThumbnailLoadListener thumbnailLoadListener = new ThumbnailLoadListener(url, deviceId, new PlayUrlUtils.PreviewResultCallback() {
            @Override
            public void onSuccess(String password) {
                thumbLoadStates.put(fThumbUrl, false);
                Logger2.log("MediaAlarmMessagePlaybackFragment", "onSuccess" + password);
                if (getActivityOrNull() == null) {
                    return;
                }
            }

            @Override
            public void onError(int errorCode) {
                thumbLoadStates.put(fThumbUrl, true);
                Logger2.log("MediaAlarmMessagePlaybackFragment", "onError" + errorCode);
                if (getActivityOrNull() == null) {
                    return;
                }
                getActivityOrNull().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // After an error the controls are refreshed, unless this is still the
                        // current message and its record was unavailable.
                        if (info.equals(alarmMessageInfo)) {
                            if (recordUnavailable) {
                                return;
                            }
                        }
                        refreshPlayControls();
                    }
                });
            }
        });
        ((PlayWindowAdapter) (playController)).loadThumbnail(winIndex, fThumbUrl, thumbLoadListener, thumbnailLoadListener);

    }

    /**
     * Pauses the window and opens a full-screen picture popup. When shown, the popup pauses a
     * playing window and stops any other non-paused one; when closed after its view detached, a
     * paused window resumes and any other non-null state except FINISHED starts again.
     * POPUP_WINDOW_SHOWN marks the window while the popup is open.
     */
    private void showCoverPreview() {
        if (alarmMessageInfo == null) {
            return;
        }

        Logger2.log("coverpreview", "start show ");
        videoView.pauseWindow(getWindowIndex());
        ProviderLocator.getStatisticsProvider().reportEvent("B11_message_see_alarm_message_cover", "B11_message_see_alarm_message_cover");
        if (getActivityOrNull() == null) {
            return;
        }
        PicturePopupWindow popWindow = new PicturePopupWindow(getActivityOrNull(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, new PicturePopupWindow.PopupCallback() {
            @Override
            public void onShown() {
                videoView.setBooleanProperty(getWindowIndex(), "POPUP_WINDOW_SHOWN", true);
                PlayState state = videoView.getPlayState(getWindowIndex());
                if (state != PlayState.PAUSE) {
                    if (state == PlayState.PLAYING) {
                        videoView.pauseWindow(getWindowIndex());
                    } else {
                        videoView.stop(getWindowIndex());
                    }
                }
            }

            @Override
            public void onClosed(boolean viewDetached) {
                videoView.setBooleanProperty(getWindowIndex(), "POPUP_WINDOW_SHOWN", false);
                if (viewDetached) {
                    int windowID = videoView.getSelectedWinID();
                    PlayState state = videoView.getPlayState(windowID);
                    if (state == PlayState.PAUSE) {
                        resumePlayback(windowID);
                    } else if (state != null && state != PlayState.FINISHED) {
                        startPlayback(windowID);
                    }

                }
                hideControls();
            }
        });

        popWindow.attachActivity(getActivityOrNull().getSupportFragmentManager(), getActivityOrNull());
        String deviceId = alarmMessageInfo.getDeviceId();
        String pwd = ProviderLocator.getDeviceProvider().getSavedPassword(deviceId);
        // The popup gets the saved password for the device, or the device id when none is saved.
        popWindow.setDeviceId(TextUtils.isEmpty(pwd) ? deviceId : pwd);
        // With message switching, the popup gets the list from "ALARM_MESSAGE_LIST" or only the
        // current message. Otherwise it shows one image and a flag from isAlarmValid.
        if (messageSwitchSupported) {
            if (getArguments() != null && getArguments().containsKey("ALARM_MESSAGE_LIST")) {
                popWindow.setMessages((ArrayList<UniAlarmMessageInfo>) (getArguments().getSerializable("ALARM_MESSAGE_LIST")), alarmMessageInfo);
            } else {
                popWindow.setCurrentMessage(alarmMessageInfo);
            }
        } else {
            popWindow.showImage(getThumbUrl3(alarmMessageInfo), deviceId, !RecordTimeUtils.isAlarmValid(alarmMessageInfo));
        }
        popWindow.setDismissListener(this);
        popWindow.setSaveListener(this);
        popWindow.showAtLocation(getRootView(), Gravity.BOTTOM | Gravity.LEFT, 0, 0);

        // The guide tip shows only while its preference key is false, switching is supported and
        // the OEM config enables guides.
        if (!PreferenceHelper.getInstance(getActivityOrNull()).getBoolean("media_play_is_cover_preview_guide_shown")
                && messageSwitchSupported && OemConfigManager.getInstance().isGuideEnabled()) {
            final BaseDialogFragment fragment = new TipDialogFragment.Builder()
                    .setGravity(Gravity.CENTER)
                    .setMarginTop(0)
                    .setScaleType(ImageView.ScaleType.CENTER_CROP)
                    .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setImageResId(ImageResIds.coverPreviewGuide)
                    .setTipKey("media_play_is_cover_preview_guide_shown")
                    .build();
            fragment.show(getActivityOrNull().getSupportFragmentManager(), fragment.getClass().getName());
        }
        Logger2.log("coverpreview", "end show ");
    }

    /**
     * Same lookup as getCurrentThumbUrl, but for any given message; the record fallback still uses
     * the current recordInfo.
     */
    private String getThumbUrl3(UniAlarmMessageInfo messageInfo) {
        String picUrl = "";
        if (messageInfo != null) {
            List<String> picUrls = messageInfo.getPicurlArray();
            if (picUrls != null) {
                if (picUrls.isEmpty()) {
                    picUrl = messageInfo.getThumbUrl();
                } else {
                    picUrl = picUrls.get(0);
                }
            }
        }
        if (TextUtils.isEmpty(picUrl) && recordInfo != null) {
            picUrl = recordInfo.getBackgroudThumbUrl();
        }
        return picUrl;
    }

    /**
     * Called when the cover popup closes with the chosen message. The window is closed and the
     * cover reloaded when another message was chosen, or when the window is neither paused nor
     * stopped. For the same message, the decrypted id is applied, and a loaded record ends the
     * method there. Otherwise the fragment switches to the message, updates report, time text and
     * title, and queries records with autoplay.
     */
    @Override
    public void onDismissed(UniAlarmMessageInfo messageInfo, boolean isMessage, String deviceID) {
        Logger2.log("MediaAlarmMessagePlaybackFragment", "onMessageInfoSelected");
        if (messageInfo == null) {
            return;
        }
        int windowID = videoView.getSelectedWinID();
        PlayState state = videoView.getPlayState(windowID);
        boolean switchWindow = !messageInfo.equals(alarmMessageInfo)
                || (state != PlayState.PAUSE && state != PlayState.STOPPED);
        if (switchWindow) {
            ((PlaybackController) (playController)).closeWindow(0);
            showCoverPreviewByPassword(messageInfo);
        }
        if (messageInfo.equals(alarmMessageInfo)) {
            applyDeviceCode(deviceID);
            if (recordInfo != null) {
                return;
            }
        }
        recordUnavailable = false;
        alarmMessageInfo = messageInfo;
        getThumbUrl3(messageInfo);
        ((PlaybackController) (playController)).setMuted2(getWindowIndex(), false);
        AlarmDetectReportLayout reportLayout = getRootView().findViewById(PlayModuleResourceIds.alarmDetectReport);
        reportLayout.setInfo(alarmMessageInfo, false);
        timeText.setText(alarmMessageInfo.getName());
        getTitleBar().setTitleTextCenter(alarmMessageInfo.getName());
        queryAlarmRecords(true);
    }

    /**
     * Applies the id as window password and allows playback only for a cloud window that has a
     * record and a camera, and only when the id equals the saved password of the record's device.
     */
    private void applyDeviceCode(String decryptedDeviceID) {
        PlaySource playSource = videoView.getPlaySource(getWindowIndex());
        if (hasRecord()
                && !TextUtils.isEmpty(decryptedDeviceID)
                && videoView.isCameraExist(getWindowIndex())
                && playSource != null
                && playSource instanceof CloudRecordCamera
                && decryptedDeviceID.equals(ProviderLocator.getDeviceProvider().getSavedPassword(recordInfo.getDeviceSnCode()))) {
            videoView.setStringProperty(getWindowIndex(), decryptedDeviceID);
            videoView.setBooleanProperty(getWindowIndex(), "lc.player.property.CAN_PLAY", true);
        }

    }

    /**
     * Reads the message, switch flag and optional record from the arguments, and deviceSnCode
     * follows the message. The capability lookup sits in a try, so a failure, including a missing
     * message, leaves the defaults. When the player config flag is 0, message 8199 is sent after
     * 500 ms and handleMessage answers it with loadAlarmThumbnail.
     */
    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        if (bundle.containsKey("MESSAGE_INFO")) {
            alarmMessageInfo = (UniAlarmMessageInfo) getArguments().getSerializable("MESSAGE_INFO");
            deviceSnCode = alarmMessageInfo.getDeviceId();
        }
        if (bundle.containsKey("is_message_switch_support")) {
            messageSwitchSupported = getArguments().getBoolean("is_message_switch_support");
        }
        try {
            device2 = ProviderLocator.getDeviceCacheManager().findDevice(alarmMessageInfo.getDeviceId());
            DHChannel channel = ProviderLocator.getDeviceCacheManager().findChannel(alarmMessageInfo.getDeviceId(), alarmMessageInfo.getChildId());
            localRecordSupported = MediaPlayFuncSupportUtils.isFunctionSupported(channel, DHDevice.Function.localVideoRecord);
            videoRecordSupported = MediaPlayFuncSupportUtils.isFunctionSupported(channel, DHDevice.Function.videoRecord);
            cloudRecordSupported = MediaPlayFuncSupportUtils.isFunctionSupported(channel, DHDevice.Function.cloudRecordManage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bundle.containsKey("MediaPlayBackRecordItem")) {
            recordInfo = (RecordInfo) getArguments().getSerializable("MediaPlayBackRecordItem");
        }
        if (ProviderLocator.getAppProvider().getPlayerConfigFlag() == 0) {
            getHandler().sendEmptyMessageDelayed(8199, 500L);
        }
    }

    /**
     * Closes any open alert first. The right button opens the channel settings, and the left
     * button has no listener.
     */
    private void showStorageAlert() {
        if (getActivityOrNull() == null) {
            return;
        }
        dismissAlertDialog();
        MessageDialog.Builder builder = new MessageDialog.Builder(getActivityOrNull());
        builder.setTitle(PlayModuleResourceIds2.resId2131689888);
        builder.setMessage(PlayModuleResourceIds2.resId2131691619);
        builder.setLeftButton(PlayModuleResourceIds2.resId2131689846, null);
        builder.setRightButton(PlayModuleResourceIds2.resId2131691596, new MessageDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                openStorageSettings();
            }
        });
        alarmDialog = builder.build();
        alarmDialog.show(getActivityOrNull().getSupportFragmentManager(), "LCAlertDialog");
    }

    /**
     * When a thumbnail URL exists, the report layout just shows the message. When it does not and
     * the message has no pictures, they are fetched: code 1 stores the list and reloads cover and
     * report, code 2 only reloads the cover. Replies after the fragment stops being ready are
     * dropped.
     */
    private void loadAlarmThumbnail() {
        if (alarmMessageInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(getThumbUrl3(alarmMessageInfo))) {
            AlarmDetectReportLayout reportLayout = getRootView().findViewById(PlayModuleResourceIds.alarmDetectReport);
            reportLayout.setInfo(alarmMessageInfo, false);
        } else if (alarmMessageInfo.getPicurlArray() == null || alarmMessageInfo.getPicurlArray().size() == 0) {
            ProviderLocator.getMessageProvider().loadAlarmPictures(alarmMessageInfo, new ErrorHandler() {
                @Override
                public void processMessage(Message msg) {
                    if (isFragmentReady()) {
                        switch (msg.what) {
                            case 2:
                                showCoverPreviewByPassword(alarmMessageInfo);
                                break;
                            case 1:
                                ArrayList<String> urls = (ArrayList<String>) msg.obj;
                                alarmMessageInfo.setPicurlArray(urls);
                                showCoverPreviewByPassword(alarmMessageInfo);
                                if (urls != null && !urls.isEmpty()) {
                                    String picUrl = urls.get(0);
                                    AlarmDetectReportLayout reportLayout = getRootView().findViewById(PlayModuleResourceIds.alarmDetectReport);
                                    reportLayout.setInfo(alarmMessageInfo, false);
                                }

                                break;
                            default:
                                break;
                        }
                    }

                }
            });
        }
    }

    /**
     * Refreshes the three capability flags, then returns true when both channel and device are
     * cached, or when the provider is not offline. It returns false for a null message, when
     * offline with missing cache (after a toast), or when isOffline throws.
     */
    private boolean loadChannelAndDevice(UniAlarmMessageInfo messageInfo) {
        if (messageInfo == null) {
            return false;
        }
        DHChannel channel = null;
        DHDevice device = null;
        try {
            channel = ProviderLocator.getDeviceCacheManager().findChannel(messageInfo.getDeviceId(), messageInfo.getChildId());
            device = ProviderLocator.getDeviceCacheManager().findDevice(messageInfo.getDeviceId());
            localRecordSupported = MediaPlayFuncSupportUtils.isFunctionSupported(channel, DHDevice.Function.localVideoRecord);
            videoRecordSupported = MediaPlayFuncSupportUtils.isFunctionSupported(channel, DHDevice.Function.videoRecord);
            cloudRecordSupported = MediaPlayFuncSupportUtils.isFunctionSupported(channel, DHDevice.Function.cloudRecordManage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (channel != null && device != null) {
            return true;
        }
        try {
            if (!ProviderLocator.getDeviceProvider().isOffline()) {
                return true;
            }
            showToastResource(PlayModuleResourceIds2.resId2131690351);
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Deletes the shown alarm message. On success the message lists are told and the screen
     * closes; a failure shows the error.
     */
    void deleteAlarmMessage() {
        if (alarmMessageInfo == null) {
            return;
        }
        showProgressDialog(LayoutIds.progress_deleting);
        ProviderLocator.getMessageProvider().deleteAlarmIds(Collections.singletonList(String.valueOf(alarmMessageInfo.getId())), new ErrorHandler() {
            @Override
            public void processMessage(Message msg) {
                // The reply may come after the fragment is no longer active; it is ignored then,
                // so the activity is not finished twice.
                if (!isActive()) {
                    return;
                }
                dismissProgressDialog();
                if (msg.what == 1) {
                    EventBus.getDefault().post(new FinishCallEvent("event_message_delete_change"));
                    showToastResource(PlayModuleResourceIds2.delete_success);
                    getActivityOrNull().finish();
                } else {
                    showToastResource(ErrorCodeHelper.getErrorStringRes(msg.arg1));
                }
            }
        });
    }

    public void refreshDeviceRecord() {
    }

    /**
     * Starts downloading for the alarm's device id; nothing happens without a message.
     */
    public void downloadAlarmRecord() {
        if (alarmMessageInfo != null) {
            downloadRecordAt(alarmMessageInfo.getDeviceId());
        }
    }

    /**
     * The presenter built here is what the casts to RecordPlayPresenter in setCurrentRecord
     * receive through getPlayConfig.
     */
    @Override
    protected BasePresenter createPlayConfig() {
        return new RecordPlayPresenter(this, MediaAlarmMessagePlaybackFragment.class.getSimpleName());
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        // 8199 is the delayed message sent by initData.
        if (msg.what == 8199) {
            loadAlarmThumbnail();
        }
    }

    /**
     * Only a visible dialog is dismissed and cleared; dismissAllowingStateLoss lets this run after
     * the activity has saved its state.
     */
    private void dismissAlertDialog() {
        if (alarmDialog != null && alarmDialog.isVisible()) {
            alarmDialog.dismissAllowingStateLoss();
            alarmDialog = null;
        }
    }

    /**
     * Builds the playback controller with controls hidden and no full screen or lock. A tap on the
     * cover icon opens the cover preview unless it is a fast repeat tap. The casts of
     * playController elsewhere in this class receive the object built here.
     */
    @Override
    public PlayWindowAdapter createVideoController(LCVideoView videoView) {
        return new PlaybackController(videoView, this, new PlayCoverView.CameraActionListener() {
            @Override
            public void onIconClick(int which) {
                if (ClickUtils.isFastClick()) {
                    return;
                }
                showCoverPreview();
            }
        }, new PlayViewConfig.Builder()
                .setControlsVisible(false).setFullScreen(false).setLockable(false).setActivity(getActivityOrNull()).build());
    }


    /**
     * Opens the channel settings with uuid, device serial, channel index and request code 10086;
     * an uncached channel or a failed lookup shows a toast.
     */
    private void openStorageSettings() {
        if (alarmMessageInfo == null) {
            return;
        }
        String deviceId = alarmMessageInfo.getDeviceId();
        String channelId = alarmMessageInfo.getChildId();
        try {
            DHChannel channel = ProviderLocator.getDeviceCacheManager().findChannel(deviceId, channelId);
            if (channel == null) {
                showToastResource(PlayModuleResourceIds2.resId2131690351);
            } else {
                //转跳到通道设置
                Bundle bundle = new Bundle();
                bundle.putString("CHANNEL_UUID", channel.getUuid());
                bundle.putString("DEVICE_SNCODE", channel.getDeviceId());
                bundle.putInt("CHANNEL_INDEX", channel.getChannelIdInterValue());
                bundle.putInt("request_code", 10086);
                ProviderLocator.getAppProvider().openChannelSettings(getActivityOrNull(), bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToastResource(PlayModuleResourceIds2.resId2131690351);
        }
    }

    /**
     * snapButton is the speed icon; its clicks reach onClick, which moves to the next speed.
     */
    @Override
    protected void initSubViews(View rootView) {
        super.initSubViews(rootView);
        snapButton = rootView.findViewById(PlayModuleResourceIds.playSpeedIcon);
        snapButton.setOnClickListener(this);
    }

    /**
     * Reads the window's speed and passes PlayHelper.nextSplitMode of it to setPaused, the same
     * call onPlayResumed makes with the current speed.
     */
    private void toggleSpeed() {
        int windowID = this.videoView.getSelectedWinID();
        if (!this.videoView.isCameraExist(windowID)) {
            return;
        }
        int playSpeed = this.videoView.getPlaySpeedByWinId(windowID);
        this.videoView.setPaused(windowID, PlayHelper.nextSplitMode(playSpeed));
    }

    /**
     * The speed icon's image level is set to the speed value itself.
     */
    private void setSpeedUi(int speed) {
        this.portraitToolBar.setPlaySpeed(speed);
        this.snapButton.setImageLevel(speed);
    }

    /**
     * Caps a position at 3 seconds before the end. Example with duration 30: 29 gives 27 and 10
     * stays 10. A duration under 3 gives a negative cap.
     */
    private int clampSeekPosition(int position) {
        return (position >= playDurationSec - 3) ? playDurationSec - 3 : position;
    }

    /**
     * Shows paused controls only when the window has a camera and is paused or playing; otherwise
     * hides them.
     */
    final void refreshPlayControls() {
        int windowID = getWindowIndex();
        PlayState state = videoView.getPlayState(windowID);
        if (videoView.isCameraExist(windowID) && (state == PlayState.PAUSE || state == PlayState.PLAYING)) {
            ((PlayWindowAdapter) (playController)).showControls(windowID);
            ((PlayWindowAdapter) (playController)).pausePlayback(windowID);
        } else {
            ((PlayWindowAdapter) (playController)).hideControls(windowID);
        }
    }

    /**
     * The speed toolbar item and the speed icon are shown together for cloud records and hidden
     * otherwise.
     */
    private void setRecordControlsVisible(boolean cloudRecord) {
        portraitToolBar.setSpeedVisible(cloudRecord);
        int visibility = cloudRecord ? View.VISIBLE : View.GONE;
        snapButton.setVisibility(visibility);
    }


    /**
     * Observer for one DownloadItem. It rewrites that item's status and updates the shared
     * download bar on the UI thread. Instances sit in downloadListeners so that onRecordLoaded can
     * remove them.
     */
    class DownloadListener implements DownloadObserver {
        private DownloadItem downloadItem;

        public DownloadListener(DownloadItem downloadItem) {
            this.downloadItem = downloadItem;
        }

        @Override
        public void onStart() {
        }

        /**
         * Status 3 is set at once, before the activity check. On the UI thread, error 11 or 14
         * shows the failed state and any other error the resumable one.
         */
        @Override
        public void onStop() {
            Logger2.log(logTag, "onDownloadFail");
            downloadItem.setStatus(3);
            if (getActivityOrNull() == null) {
                return;
            }
            getActivityOrNull().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (downloadItem.getErrorCode() == 11 ||
                            downloadItem.getErrorCode() == 14) {
                        downloadProgressBar.setStateFailed();
                    } else {
                        downloadProgressBar.setStateResumed();
                    }
                }
            });
        }

        /**
         * Status 1 marks completion, and the bar shows completed.
         */
        @Override
        public void onComplete() {
            downloadItem.setStatus(1);
            if (getActivityOrNull() == null) {
                return;
            }
            getActivityOrNull().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    downloadProgressBar.showCompleted(0);
                }
            });
        }

        /**
         * Status 0 is set on the UI thread, and the toast is skipped while the password dialog is
         * visible.
         */
        @Override
        public void onFailure() {
            if (getActivityOrNull() == null) {
                return;
            }
            getActivityOrNull().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    downloadItem.setStatus(0);
                    PasswordDialogFragment passwordDialog = PlayHelper.getEncryptDialog(getActivityOrNull());
                    if (passwordDialog == null || !passwordDialog.isVisible()) {
                        showToastResource(PlayModuleResourceIds2.resId2131690040);
                    }
                }
            });
        }

        /**
         * Receives an error code. 5001 shows the error text as a toast. 11 and 14 are stored on
         * the item, and while a password-retried download (action 104) has its dialog visible, the
         * dialog shows an error resource.
         */
        @Override
        public void onSpeedChanged(final int errorCode) {
            Logger2.log(logTag, "onDownloadError errorCode = " + errorCode);
            if (getActivityOrNull() == null) {
                return;
            }
            getActivityOrNull().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Context context = ProviderLocator.getAppProvider().getAppContext();
                    if (errorCode == 5001) {
                        Toast.makeText(context, ErrorCodeHelper.getErrorMessage(errorCode, context), Toast.LENGTH_SHORT).show();
                    } else if (errorCode == 11 ||
                            errorCode == 14) {
                        downloadItem.setErrorCode(errorCode);
                        PasswordDialogFragment passwordDialog = PlayHelper.getEncryptDialog(getActivityOrNull());
                        if (pendingAction == 104) {
                            if (passwordDialog != null && passwordDialog.isVisible()) {
                                passwordDialog.setErrorResId(PlayModuleResourceIds2.resId2131690351);
                            }
                        }
                        downloadItem.setErrorCode(errorCode);
                    }

                }
            });
        }


        /**
         * The status is checked before posting and again on the UI thread, because it may change
         * before the post runs. Progress is the finished fraction; for example 30 of 120 gives
         * 0.25. Once it passes 0.1 during a password-retried download (action 104), the visible
         * dialog is closed and a toast is shown.
         */
        @Override
        public void onDataReceived(final long finishedSize, final long totalSize, int fileType) {
            Logger2.log(logTag, "onDownloadProgress finishedSize = " + finishedSize + " totalSize = " + totalSize);
            int status = downloadItem.getStatus();
            if ((status == 2 || status == 0)
                    && getActivityOrNull() != null) {
                getActivityOrNull().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int status = downloadItem.getStatus();
                        if (status == 2 || status == 0) {
                            downloadItem.setStatus(0);
                            float progress = (float) (finishedSize / (double) totalSize);
                            downloadItem.setProgress(progress);
                            downloadProgressBar.updateProgress(finishedSize, progress);

                            downloadProgressBar.showDownloading();
                            if (progress > 0.1 && pendingAction == 104) {
                                PasswordDialogFragment passwordDialog = PlayHelper.getEncryptDialog(getActivityOrNull());
                                if (passwordDialog != null && passwordDialog.isVisible()) {
                                    passwordDialog.hideKeyboard();
                                    passwordDialog.showErrorView();
                                    passwordDialog.dismiss();
                                    showToastResource(PlayModuleResourceIds2.resId2131690040);
                                }
                            }
                        }

                    }
                });
            }

        }
    }

}
