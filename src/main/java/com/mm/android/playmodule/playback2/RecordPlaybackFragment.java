/*
 * Plays back one device recording through RecordPlayPresenter. Player callbacks drive the portrait
 * and landscape toolbars, the snapshot and record buttons, and the key and password dialogs.
 * onActivityCreated starts playback and sets durationSec. The seek callbacks read durationSec to
 * keep a restart at least 3 s from the end. onSeekStarted prepares the window before each play: it
 * stores the channel and device on it, picks the stream key and resets the auth flags.
 * onSoundChanged sets the window's auth or key-error flags and may open a dialog. onConfirm checks
 * the entered key or password and replays the window.
 */
package com.mm.android.playmodule.playback2;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlaySource;
import com.lorreno.videoview.PlayerWindowControl;
import com.lorreno.videoview.command.CommandSink;
import com.lorreno.videoview.command.DevRecordCamera;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.eventbus.event.message.FinishCallEvent;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.oemconfigmodule.config.OemConfigManager;
import com.mm.android.playmodule.DrawableIds;
import com.mm.android.playmodule.player.PlayWindowAdapter;
import com.mm.android.playmodule.dialog.PasswordDialogFragment;
import com.mm.android.playmodule.presenter.BasePresenter;
import com.mm.android.playmodule.presenter.RecordPlayPresenter;
import com.mm.android.playmodule.ui.ControlMarker;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.playmodule.utils.PlayHelper;

import app.provider.ProviderLocator;
import app.device.util2.DeviceHelper;
import app.resource.ErrorCodeHelper;

import org.greenrobot.eventbus.EventBus;

public class RecordPlaybackFragment extends BasePlaybackFragment2 {
    /**
     * Record length in whole seconds, set once in onActivityCreated from the end and start times
     * in milliseconds; it stays 0 when there is no recordInfo.
     */
    private int durationSec;

    @Override
    protected void initViews(View root) {
        super.initViews(root);
        this.shareButton.setEnabled(false);
        this.downloadProgressBar.setEnabled(false);
        // The download bar stays disabled and dimmed to 30 % opacity here, and its earlier
        // progress is cleared.
        this.downloadProgressBar.setAlpha(0.3F);
        this.downloadProgressBar.reset();
    }

    @Override
    protected BasePresenter createPlayConfig() {
        // onActivityCreated casts getPlayConfig() to RecordPlayPresenter, so the presenter made
        // here must stay of that type.
        return new RecordPlayPresenter(this, RecordPlaybackFragment.class.getSimpleName());
    }

    @Override
    protected IntentFilter getReceiverFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("DEVICE_LIST_CHANGED");
        return filter;
    }

    @Override
    protected void onDynamicReceive(Context context, Intent intent) {
        Logger2.log("lc.DRPF", "!!********onReceive" + intent.getAction());
        if ("DEVICE_LIST_CHANGED".equals(intent.getAction())) {
            // Only an offline notice stops playback, and msg_type is compared case-insensitively.
            if (intent.getExtras() != null && UniAlarmMessageType.offline.name().equalsIgnoreCase(intent.getExtras().getString("msg_type"))) { //设备离线
                if (UniAlarmMessageType.offline.name().equalsIgnoreCase(intent.getExtras().getString("msg_type"))) {
                    String msgSncode = intent.getStringExtra("sncode");
                    // Playback stops only while this window is playing or paused and the broadcast
                    // serial number matches the record's device; the error is then reported with
                    // no message and resource id 0.
                    if (this.videoView.getPlayState(getWindowIndex()) == PlayState.PLAYING
                            || this.videoView.getPlayState(getWindowIndex()) == PlayState.PAUSE) {
                        if (this.recordInfo != null) {
                            if (msgSncode.equals(this.recordInfo.getDeviceSnCode())) {
                                this.videoView.stop(this.getWindowIndex());
                                this.playController.onErrorCodeReported(this.getWindowIndex(), null, 0);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onDownloadClick() {
        // The statistics event is sent before the base class handles the click.
        ProviderLocator.getStatisticsProvider().onEvent("C04_playBack_record", "C04_playBack_record");
        super.onDownloadClick();
    }

    @Override
    protected void onSnapshotClick() {
        ProviderLocator.getStatisticsProvider().onEvent("A06_realPlay_snapshot", "A06_realPlay_snapshot");
        super.onSnapshotClick();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.downloadProgressBar.setVisibility(View.VISIBLE);
        ProviderLocator.getStatisticsProvider().onEvent("C09_PlayBack", "C09_PlayBack");
        if (this.recordInfo != null) {
            ((RecordPlayPresenter) getPlayConfig()).playDeviceRecord(videoView, recordInfo);
            this.portraitToolBar.setAbsoluteStartTime(this.recordInfo.getStartTime());
            this.portraitToolBar.setAbsoluteEndTime(this.recordInfo.getEndTime());
            this.landscapeToolBar.setAbsoluteStartTime(this.recordInfo.getStartTime());
            this.landscapeToolBar.setAbsoluteEndTime(this.recordInfo.getEndTime());
            // A record from 1,000,000 ms to 1,060,000 ms gives (60,000 / 1000) = 60 seconds.
            this.durationSec = (int) ((this.recordInfo.getEndTime() - this.recordInfo.getStartTime()) / 1000L);
        }
    }

    @Override
    public void onToolBarItemClick(View view, int viewId) {
        if (viewId == 9) {
            // View id 9 toggles play and pause, and the base class still handles the click
            // afterwards.
            this.togglePlayPause();
        }
        super.onToolBarItemClick(view, viewId);
    }

    @Override
    public void onSeekStarted(int windowId) {
        if (!this.hasRecord()) {
            return;
        }
        RecordInfo playData = this.recordInfo;
        DHChannel dhChannel = this.channel;
        DHDevice dhDevice = this.device;
        // onSoundChanged reads back the device stored here under "deviceInfo" to choose the TCM
        // form of the password dialog.
        this.videoView.setSerializableProperty(this.getWindowIndex(), "channelInfo", this.channel);
        this.videoView.setSerializableProperty(this.getWindowIndex(), "deviceInfo", this.device);
        String deviceKey = "";
        if (playData != null) {
            PlaySource playSource = this.videoView.getPlaySource(this.getWindowIndex());
            if (playSource != null) {
                // A missing channel counts as an encrypted stream.
                boolean needEncrypt = dhChannel != null ? dhChannel.isStreamEncrypt() : true;

                if (playSource instanceof DevRecordCamera) {
                    // When the device should play this record type by time, the file name is
                    // cleared; onProgressPreview and onSeekProgress then move the start time
                    // rather than a file offset.
                    if (MediaPlayFuncSupportUtils.shouldPlayByTime(dhDevice,recordInfo.getType())){
                        ((DevRecordCamera) playSource).setFileName("");
                    }
                }
                ((CommandSink) playSource).setEncrypt(needEncrypt);
                if (needEncrypt){
                    if (dhDevice != null) {
                        // Encrypt mode 1 takes the key saved by the device provider, or "" when
                        // none is saved; mode 0 uses the serial number; any other mode leaves the
                        // key empty.
                        if (dhDevice.getEncryptModeIntValue() == 1){
                            String deviceSn = ProviderLocator.getDeviceProvider().getDeviceKey(playData.getDeviceSnCode());
                            deviceKey = TextUtils.isEmpty(deviceSn) ? "" : deviceSn;
                        }else if (dhDevice.getEncryptModeIntValue() == 0){
                            deviceKey = playData.getDeviceSnCode();
                        }
                    }
                }else {
                    // An unencrypted stream is allowed to play at once without a key.
                    this.videoView.setBooleanProperty(windowId, "lc.player.property.CAN_PLAY", true);
                }
                this.videoView.clearProperty(windowId,deviceKey);
            }
            // Any earlier RTSP auth failure is cleared so the new attempt starts without the
            // failure flag.
            this.videoView.setBooleanProperty(this.getWindowIndex(), "lc.player.property.RTSP_AUTH_FAILED", false);
            this.portraitToolBar.setAbsoluteStartTime(playData.getStartTime());
            this.portraitToolBar.setAbsoluteEndTime(playData.getEndTime());
            this.landscapeToolBar.setAbsoluteStartTime(playData.getStartTime());
            this.landscapeToolBar.setAbsoluteEndTime(playData.getEndTime());
        }

        if (dhChannel != null) {
            // The display name depends on whether the app mode is 1.
            String channelName = DeviceHelper.getDisplayName(ProviderLocator.getAppProvider().getAppMode() == 1, dhDevice, false, dhChannel.getChannelName());
            this.getTitleBar().setTitleTextCenter(channelName);
            this.timeText.setText(channelName);
        }

        this.portraitToolBar.setPlayEnabled(false);
        this.portraitToolBar.setLoadingVisible(true);
        this.recordButton.setSelected(false);
        this.recordButton.setEnabled(false);

        this.landscapeToolBar.setPlaySelected(false);
        this.landscapeToolBar.setPlayEnabled(true);
        this.landscapeToolBar.setRecordEnabled(false);

        ((PlayWindowAdapter) this.playController).setProgress(windowId, DrawableIds.loading);
        // An encrypted channel in mode 1 with no saved key hides the window controls while it
        // waits for a key; in every other case the adapter's pausePlayback is called.
        if (dhDevice != null && dhDevice.getEncryptModeIntValue() == 1 && TextUtils.isEmpty(deviceKey) && dhChannel != null && dhChannel.isStreamEncrypt()) {
            ((PlayWindowAdapter) this.playController).hideControls(this.getWindowIndex());
        } else {
            ((PlayWindowAdapter) this.playController).pausePlayback(this.getWindowIndex());
        }

    }

    @Override
    public void onPlayResumed(int windowId) {
        super.onPlayResumed(windowId);
        if (!this.hasRecord()) {
            return;
        }
        // After a successful resume the password held by the play source is saved for the device,
        // and any open encrypt dialog for this window is closed.
        String deviceSn = this.recordInfo.getDeviceSnCode();
        DevRecordCamera playSource = (DevRecordCamera) this.videoView.getPlaySource(windowId);
        if (playSource != null) {
            String password = playSource.getPassword();
            ProviderLocator.getDeviceProvider().savePassword(deviceSn, password, true);
        }

        PlayHelper.dismissEncryptDialogById(this.getActivityOrNull(), windowId);
    }

    @Override
    public void onStreamClosed(int windowId) {
        if (windowId != this.getWindowIndex()) {
            return;
        }

        // Both toolbars show 1 when sound is on and 0 when it is off.
        this.portraitToolBar.setSound(this.videoView.isSoundOn(windowId) ? 1 : 0);
        this.landscapeToolBar.setSound(this.videoView.isSoundOn(windowId) ? 1 : 0);
    }

    @Override
    public void onAudioStarted(int windowId) {
        super.onAudioStarted(windowId);
        if (windowId != this.getWindowIndex()) {
            return;
        }

        // A local recording on this window is stopped before the progress bars start.
        if (this.videoView.isRecording(windowId)) {
            this.videoView.stopRecording(windowId);
        }

        // The progress bars start and accept touch, while snapshot and record stay disabled.
        this.portraitToolBar.startProgress();
        this.portraitToolBar.setRecordProgressBarTouchable(true);
        this.snapshotButton.setEnabled(false);
        this.recordButton.setEnabled(false);

        this.landscapeToolBar.startPlayProgress();
        this.landscapeToolBar.setRecordProgressBarTouchable(true);
    }

    @Override
    public void onBufferingEnded(int windowId) {
        Logger2.logParts("cacheLog","_",RecordPlaybackFragment.class.getSimpleName(), Thread.currentThread().getId(), "winID ", windowId);
        if (windowId != this.getWindowIndex()){
            return;
        }

        // Every control is disabled and loading is hidden; onWindowReleased uses the same reset.
        this.recordButton.setEnabled(false);
        this.snapshotButton.setEnabled(false);

        this.portraitToolBar.setPlayEnabled(false);
        this.portraitToolBar.setLoadingVisible(false);
        this.portraitToolBar.setRecordProgressBarTouchable(false);

        this.landscapeToolBar.setRecordEnabled(false);
        this.landscapeToolBar.setLoadingVisible(false);
        this.landscapeToolBar.setPlaySelected(false);
        this.landscapeToolBar.setPlayEnabled(false);
        this.landscapeToolBar.setRecordProgressBarTouchable(false);
    }

    @Override
    public void onWindowReleased(int windowId) {
        this.onBufferingEnded(windowId);
    }

    @Override
    public void onPlayerTime(int windowId, long playTime) {
        // No window check is made here, so every window's time moves both toolbars.
        this.portraitToolBar.setCurrentTime(playTime);
        this.landscapeToolBar.setCurrentTime(playTime);
    }

    @Override
    public void onPlayFinished(int windowId) {
        if (windowId != this.getWindowIndex()) {
            return;
        }
        // The source is rewound to the record start with offset 0, so the next play starts from
        // the beginning.
        DevRecordCamera playSource = (DevRecordCamera) this.videoView.getPlaySource(this.getWindowIndex());
        if (playSource != null) {
            if (this.recordInfo != null) {
                playSource.setStartTime(this.recordInfo.getStartTime());
                playSource.setOffsetTime(0);
            }
        }

        this.portraitToolBar.resetProgress();
        this.landscapeToolBar.resetPlayProgress();
    }

    @Override
    public void onErrorCodeReported(int windowId, String error, int errorResId) {
        if (windowId != this.getWindowIndex()) {
            return;
        }

        // A reported error closes any encrypt dialog for this window.
        PlayHelper.dismissEncryptDialogById(this.getActivityOrNull(), windowId);
    }

    @Override
    public void onSoundChanged(int windowId, boolean rtspAuthFailed) {
        ((PlayWindowAdapter) this.playController).setProgress(windowId, DrawableIds.loading);
        PlaySource playSource = this.videoView.getPlaySource(windowId);
        // An RTSP auth failure clears the window's string property; a key error clears the source
        // password instead and hides the controls.
        if (rtspAuthFailed) {
            this.videoView.setStringProperty(windowId, "");
        } else {
            ((CommandSink) playSource).setPassword("");
            ((PlayWindowAdapter) this.playController).hideControls(windowId);
        }

        // Play stays blocked until onConfirm sets CAN_PLAY again, and exactly one of
        // RTSP_AUTH_FAILED and VIDEO_KEY_ERROR is set true.
        this.videoView.setBooleanProperty(windowId, "lc.player.property.CAN_PLAY", false);
        this.videoView.setBooleanProperty(windowId, "lc.player.property.RTSP_AUTH_FAILED", rtspAuthFailed);
        this.videoView.setBooleanProperty(windowId, "lc.player.property.VIDEO_KEY_ERROR", !rtspAuthFailed);

        PasswordDialogFragment playInfo = this.getPlayInfo();
        // The dialog opens only in full screen, only when a play-info dialog exists, and only for
        // the window matching its type.
        if (playInfo == null || !this.isFullScreen() || windowId != playInfo.getType()) {
            return;
        }

        DHDevice deviceInfo = (DHDevice) this.videoView.getSerializableProperty(windowId, "deviceInfo");
        // With no stored device the TCM check gets "".
        this.showPasswordDialog(windowId, PlayHelper.hasTcmAbility(deviceInfo != null ? deviceInfo.getDeviceId() : ""), rtspAuthFailed);
    }

    @Override
    public void onWarningClick(int winId) {
        this.playWithPermission(winId, 261);
    }

    @Override
    public void onPlayRetry(int winID) {
        this.startPlayback(winID);
    }

    @Override
    public void onConnectingClick(int winID) {
        // windowIndex is set to 102 before the permission dialog opens.
        this.windowIndex = 102;
        this.showPermissionDialog(winID, false);
    }

    @Override
    @Deprecated
    protected void onRecordLoaded() {
    }

    @Override
    public void onProgressPreview(ControlMarker control, int progress) {
        DevRecordCamera playSource = (DevRecordCamera) this.videoView.getPlaySource(this.getWindowIndex());
        if (playSource != null) {
            // With no file name the seek moves the absolute start time: progress 15 gives record
            // start plus 15,000 ms; otherwise progress is kept as a file offset in seconds.
            if (TextUtils.isEmpty(playSource.getFileName())) {
                playSource.setStartTime(this.recordInfo.getStartTime() + progress * 1000);
            } else {
                playSource.setOffsetTime(progress);
            }
        }
    }

    @Override
    public void onSeekProgress(ControlMarker control, int progress) {
        int windowIndex = this.getWindowIndex();
        PlayState state = this.videoView.getPlayState(windowIndex);
        DevRecordCamera playSource = (DevRecordCamera) this.videoView.getPlaySource(windowIndex);
        if (playSource == null) {
            return;
        }
        // A stopped or finished player restarts playback instead of seeking.
        if (state == null || state == PlayState.STOPPED || state == PlayState.FINISHED) {
            // With durationSec 60, progress 58 is at or beyond 57, so the point is moved back by 3
            // s (offset minus 3, or start time minus 3000 ms) before playback restarts.
            if (progress >= this.durationSec - 3) {
                if (!TextUtils.isEmpty(playSource.getFileName())) {
                    playSource.setOffsetTime(playSource.getOffsetTime() - 3);
                } else {
                    playSource.setStartTime(playSource.getStartTime() - 3000);
                }
            }
            this.startPlayback(windowIndex);
        } else if (state == PlayState.PAUSE || state == PlayState.PLAYING) {
            // A progress of 0 seeks to 1, and larger values pass through clampOffset.
            this.videoView.seek(windowIndex, progress == 0 ? 1 : clampOffset(progress));
        }
    }

    @Override
    public void onConfirm(int windowId, String deviceKey) {
        ProviderLocator.getStatisticsProvider().onEvent("common_input_password_unlock_video", "common_input_password_unlock_video");
        // With no record, the dialog is closed and nothing is checked.
        if (this.recordInfo == null) {
            PlayHelper.dismissEncryptDialog(this.getActivityOrNull());
            return;
        }

        PlayerWindowControl videoView = this.videoView;
        String deviceSnCode = this.recordInfo.getDeviceSnCode();
        // This branch tests only whether the property exists, not whether it is true.
        if (videoView.hasProperty(windowId, "lc.player.property.RTSP_AUTH_FAILED")) {
            // The password is encrypted with the OEM crypto key and the serial number, then
            // checked against the device; without a cached device the username is "" and the
            // device counts as lacking TCM.
            String encrypt = CryptoUtils.encryptPassword(OemConfigManager.getInstance().getCryptoKey(), deviceKey, deviceSnCode);
            DHDevice deviceInfo = ProviderLocator.getDeviceCacheManager().getDeviceBySn(deviceSnCode);
            String username = deviceInfo == null ? "" : deviceInfo.getDeviceUsername();
            boolean hasTcm = deviceInfo != null && deviceInfo.hasAbility("TCM");
            ProviderLocator.getDeviceProvider().checkDevicePassword(deviceSnCode, username, encrypt, new ErrorHandler() {
                @Override
                public void handleError(Message msg) {
                    // The result is ignored once the fragment is no longer active.
                    if (RecordPlaybackFragment.this.isActive()) {
                        if (msg.what == 1) {
                            // A matching password clears the auth flag, stores the password on the
                            // window, posts it in an event, replays and caches the encrypted form.
                            if ((Boolean) msg.obj) {
                                videoView.setBooleanProperty(windowId, "lc.player.property.RTSP_AUTH_FAILED", false);
                                videoView.setStringProperty(windowId, deviceKey);
                                EventBus.getDefault().post(new FinishCallEvent("RECORD_INFO_UPDATE_DEVICE_PASSWORD", deviceKey));
                                RecordPlaybackFragment.this.videoView.setBooleanProperty(windowId, "lc.player.property.CAN_PLAY", true);
                                RecordPlaybackFragment.this.videoView.play(windowId);
                                ProviderLocator.getDeviceCacheManager().updateDevicePassword(deviceSnCode, encrypt);
                            } else {
                                RecordPlaybackFragment.this.showPasswordDialog(windowId, hasTcm, true);
                            }
                        } else {
                            int errorCode = msg.arg1;
                            // Error 3036 reopens the plain password dialog; any other code opens
                            // the error dialog with that code's message.
                            if (errorCode == 3036) {
                                RecordPlaybackFragment.this.showPasswordDialog(windowId, hasTcm, true);
                            } else {
                                RecordPlaybackFragment.this.showPasswordErrorDialog(windowId, ErrorCodeHelper.getErrorMessage(errorCode), hasTcm, true);
                            }
                        }
                    }

                }
            });
        } else {
            // A key entry with no RTSP auth failure is applied to the window directly and playback
            // restarts without a server check.
            videoView.clearProperty(windowId, deviceKey);
            this.videoView.clearProperty(windowId, deviceKey);
            this.videoView.setBooleanProperty(windowId, "lc.player.property.CAN_PLAY", true);
            this.videoView.play(windowId);
        }
    }


    @Override
    public void cancel() {
        // Cancelling a dialog only closes the encrypt dialog and leaves the window's flags as they
        // are.
        PlayHelper.dismissEncryptDialog(this.getActivityOrNull());
    }

    private int clampOffset(int offset) {
        // Offsets are capped at 3 s before the end: with durationSec 60, 70 becomes 57 and 40
        // stays 40.
        return offset >= this.durationSec - 3 ? this.durationSec - 3 : offset;
    }
}
