/*
 * Plays one cloud record in a full-screen video window and keeps the toolbar, title bar and
 * snapshot button in step with the window's PlayState. onActivityCreated hands the record to the
 * presenter, sets the toolbar's time bounds and stores the record length in iDuration. Each
 * password is chosen from the record's encrypt mode and the device provider's stored passwords.
 * loadThumbnailPreview and onConfirm check a password by loading the record's thumbnail, and they
 * record the outcome per thumbnail URL in loadingState. A success from onConfirm starts playback
 * through PasswordVerifyCallback and its runnables, and a failure reopens the password dialog.
 */
package com.mm.android.playmodule.playback;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import app.provider.ProviderLocator;

import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlaySource;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.command.CloudRecordCamera;
import com.lorreno.videoview.command.CommandSink;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.oemconfigmodule.config.OemConfigManager;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.popupwindow.PicturePopupWindow;
import com.mm.android.playmodule.presenter.BasePresenter;
import com.mm.android.playmodule.presenter.RecordPlayPresenter;
import com.mm.android.playmodule.dialog.PasswordDialogFragment;
import com.mm.android.playmodule.player.WindowPlayController;
import com.mm.android.playmodule.player.PlayViewConfig;
import com.mm.android.playmodule.player.PlayWindowAdapter;
import com.mm.android.playmodule.ui.ControlMarker;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.playmodule.utils.PlayHelper;
import com.mm.android.playmodule.utils.PlayUrlUtils;
import com.mm.android.playmodule.utils.ThumbnailLoadListener;

public class CloudRecordPlayFragment extends RecordPlaybackFragment implements PicturePopupWindow.ViewDismissListener {
    /**
     * The play speed value counted as normal speed; onPlayerReady enables the record and sound
     * items only at this speed.
     */
    private static final int SPLIT_MODE_ONE_TIMES = 1;
    /**
     * Record length in whole seconds, set in onActivityCreated (start 0 ms and end 125000 ms give
     * 125). It stays 0 when no record was given, and it bounds seeks in clampSeekPosition and
     * onSeekProgress.
     */
    private int iDuration;

    /**
     * Shows the play speed as the level of previewImage's drawable; callers pass the value of
     * getPlaySpeedByWinId unchanged.
     */
    private void setSpeedImageLevel(int i) {
        this.previewImage.setImageLevel(i);
    }

    private void showPicturePopup() {
        if (getActivityOrNull() == null) {
            return;
        }
        if (this.recordInfo == null) {
            return;
        }
        // wasPaused is read after resumePlayback, so onClosed resumes the window only when it was
        // not paused at this point.
        resumePlayback();
        final boolean wasPaused = videoView.getPlayState(getCurrentWinId()) == PlayState.PAUSE;
        PicturePopupWindow popupWindow = new PicturePopupWindow(getActivityOrNull(), -1, -1, new PicturePopupWindow.PopupCallback() {
            @Override
            public void onClosed(boolean isExit) {
                // onClosed reads the selected window again, which is not always the window that
                // getCurrentWinId returned when the popup opened.
                videoView.setBooleanProperty(getCurrentWinId(), "POPUP_WINDOW_SHOWN", false);
                int currentWinId = videoView.getSelectedWinID();
                PlayState playState = videoView.getPlayState(currentWinId);
                // A paused window resumes only if it was not already paused before. Any other
                // state except null or FINISHED restarts the record. A finished or null window is
                // left as it is.
                if (playState == PlayState.PAUSE) {
                    if (!wasPaused) {
                        resumePlayback(currentWinId);
                    }
                } else if (playState != null && playState != PlayState.FINISHED) {
                    playRecordWindow(currentWinId);
                }
                CloudRecordPlayFragment.this.hideControls();
            }

            @Override
            public void onShown() {
                // While the popup is shown, a playing window is paused and any state other than
                // PAUSE is stopped, so no window keeps streaming behind the popup.
                videoView.setBooleanProperty(getCurrentWinId(), "POPUP_WINDOW_SHOWN", true);
                PlayState playState = videoView.getPlayState(getCurrentWinId());
                if (playState == PlayState.PAUSE) {
                    return;
                } else if (playState == PlayState.PLAYING) {
                    videoView.pauseWindow(getCurrentWinId());
                } else {
                    videoView.stop(getCurrentWinId());
                }
            }
        });
        popupWindow.attachActivity(getActivityOrNull().getSupportFragmentManager(), getActivityOrNull());
        // The popup gets the stored password for the record's SN as its device id when one exists,
        // and the SN otherwise.
        String deviceSNCode = this.recordInfo.getDeviceSnCode();
        String storedPassword = ProviderLocator.getDeviceProvider().getStoredPassword(deviceSNCode);
        if (!TextUtils.isEmpty(storedPassword)) {
            deviceSNCode = storedPassword;
        }
        popupWindow.setDeviceId(deviceSNCode);
        // TextUtils.isEmpty is also true for null, so a null thumbnail URL reaches the popup as an
        // empty string.
        if (TextUtils.isEmpty(this.recordInfo.getBackgroudThumbUrl())) {
            popupWindow.showUrls("", this.recordInfo.getDeviceSnCode());
        } else {
            popupWindow.showUrls(this.recordInfo.getBackgroudThumbUrl(), this.recordInfo.getDeviceSnCode());
        }
        // Closing the popup calls back into onDismissed on this fragment.
        popupWindow.setDismissListener(this);
        popupWindow.setSaveListener(new PicturePopupWindow.SaveResultListener() {
            @Override
            public void onSaveFailed() {
                CloudRecordPlayFragment.this.showToastResource(R.string.play_save_failed);
            }

            @Override
            public void onSaveSuccess() {
                CloudRecordPlayFragment.this.showToastResource(R.string.play_save_success);
            }
        });
        popupWindow.showAtLocation(getRootView(), Gravity.LEFT | Gravity.BOTTOM, 0, 0);
    }

    /**
     * With no thumbnail URL the window shows the default cover and stays paused. Otherwise the
     * thumbnail is loaded with a key from resolveSnCode. loadingState gets FALSE for this URL
     * when the check passes and TRUE when it fails.
     */
    private void loadThumbnailPreview() {
        if(null == recordInfo) {
            return;
        }
        // winId is captured once, so the UI-thread reset in onSuccess acts on the window that was
        // current when the load started.
        final int winId = getCurrentWinId();
        // resolveSnCode picks the SN for mode 0 and the stored password for any other mode; the
        // secret key is built from that value.
        final String encrytMode = resolveSnCode(this.recordInfo.getDeviceSnCode(), this.recordInfo.getEncryptMode());
        String recordUrl = this.recordInfo.getBackgroudThumbUrl();
        if(TextUtils.isEmpty(recordUrl)) {
            ((PlayWindowAdapter)this.playController).setProgress(winId, R.drawable.play_record_default_cover);
            ((PlayWindowAdapter)this.playController).pausePlayback(winId);
        } else {
            final String origSecret = PlayUrlUtils.buildSecretKey(encrytMode);
            ((PlayWindowAdapter)this.playController).loadThumbnail(winId, recordUrl, this.imageLoadingListener, new ThumbnailLoadListener(origSecret, this.recordInfo.getDeviceSnCode(), new PlayUrlUtils.PreviewResultCallback() {
                @Override
                public void onSuccess(final String orgSec) {
                    // loadingState is keyed by the thumbnail URL, and other code reads it back
                    // under the same key.
                    CloudRecordPlayFragment.this.loadingState.put(recordUrl, Boolean.FALSE);
                    // Only in full screen with a loaded record is the outcome also set as a
                    // boolean window property named by the URL.
                    if (CloudRecordPlayFragment.this.isFullscreen() && CloudRecordPlayFragment.this.hasRecord()) {
                        CloudRecordPlayFragment.this.videoView.setBooleanProperty(CloudRecordPlayFragment.this.getCurrentWinId(), recordUrl, false);
                    }
                    // A detached fragment keeps the recorded outcome but skips the window update.
                    if (CloudRecordPlayFragment.this.getActivityOrNull() == null) {
                        return;
                    }
                    // The window reset and pause are posted with runOnUiThread, so they run on the
                    // UI thread.
                    CloudRecordPlayFragment.this.getActivityOrNull().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((PlayWindowAdapter) CloudRecordPlayFragment.this.playController).resetWindow(winId);
                            ((PlayWindowAdapter) CloudRecordPlayFragment.this.playController).pausePlayback(winId);
                        }
                    });

                }

                @Override
                public void onError(int errorCode) {
                    CloudRecordPlayFragment.this.loadingState.put(recordUrl, Boolean.TRUE);
                    if (CloudRecordPlayFragment.this.isFullscreen() && CloudRecordPlayFragment.this.hasRecord()) {
                        CloudRecordPlayFragment.this.videoView.setBooleanProperty(CloudRecordPlayFragment.this.getCurrentWinId(), recordUrl, true);
                    }
                    if (CloudRecordPlayFragment.this.getActivityOrNull() == null) {
                        return;
                    }
                    CloudRecordPlayFragment.this.getActivityOrNull().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CloudRecordPlayFragment.this.refreshWindowState();
                        }
                    });

                }
            }));
        }
    }

    /**
     * Hides the controls when the window has no camera or is neither paused nor playing; otherwise
     * resets the window and leaves it paused. PasswordErrorRunnable also calls it after a wrong
     * password.
     */
    final void refreshWindowState() {
        int winId = getCurrentWinId();
        PlayState playState = this.videoView.getPlayState(winId);
        if (!this.videoView.isCameraExist(winId) || (playState != PlayState.PAUSE && playState != PlayState.PLAYING)) {
            ((PlayWindowAdapter)this.playController).hideControls(winId);
            return;
        }
        ((PlayWindowAdapter)this.playController).resetWindow(winId);
        ((PlayWindowAdapter)this.playController).pausePlayback(winId);
    }

    /**
     * Mode 0 uses the SN itself as the key; every other mode returns whatever the device provider
     * has stored for that SN.
     */
    private String resolveSnCode(String currentSnCode, int snCodeType) {
        if (snCodeType == 0) {
            return currentSnCode;
        }
        return ProviderLocator.getDeviceProvider().getStoredPassword(currentSnCode);
    }

    /**
     * Acts only when the value from onDismissed is non-empty, the current window has a camera, a
     * record is loaded, and the value equals the password stored for the record's SN. Only then is
     * that property cleared on the window.
     */
    private void applyStoredPassword(String password) {
        if (!TextUtils.isEmpty(password) && this.videoView.isCameraExist(getCurrentWinId()) && hasRecord()) {
            String deviceSnCode = this.recordInfo.getDeviceSnCode();
            String devicePassword = ProviderLocator.getDeviceProvider().getStoredPassword(deviceSnCode);
            if (TextUtils.equals(password, devicePassword)) {
                this.videoView.clearProperty(getCurrentWinId(), password);
            }
        }
    }

    /**
     * Without a record the SN is empty, and that empty SN is what the TCM ability check receives.
     * The type resource selects the message shown in the dialog.
     */
    private void showUnlockDialog(int winId, int type) {
        String deviceSNCode = "";
        if (null != this.recordInfo) {
            deviceSNCode = this.recordInfo.getDeviceSnCode();
        }
        PlayHelper.showVideoEncryptDialogWithOffset(getActivityOrNull(), this, winId, PlayHelper.hasTcmAbility(deviceSNCode), false, type);
    }

    /**
     * Keeps seeks at least 3 seconds before the end. With iDuration 125, an offset of 123 or more
     * becomes 122, while 50 stays 50.
     */
    private int clampSeekPosition(int currentOffset) {
        if (currentOffset >= iDuration - 3) {
            return iDuration - 3;
        }
        return currentOffset;
    }

    private void onDownloadClicked() {
        // The event is reported before the double-click guard, so rapid repeat taps are still
        // counted; the save runs only for a loaded record.
        ProviderLocator.getStatisticsProvider().reportEvent("C11_cloud_Record_Download", "C11_cloud_Record_Download");
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        if (this.recordInfo != null) {
            saveRecordSame(this.recordInfo.getDeviceSnCode());
        }
    }

    /**
     * Runs on previewImage taps and does nothing when the selected window has no camera. It passes
     * PlayHelper.nextSplitMode of the current speed to setPaused.
     */
    private void cycleImageLevel() {
        int selectedWindowId = this.videoView.getSelectedWinID();
        if (!this.videoView.isCameraExist(selectedWindowId)) {
            return;
        }
        int playSpeed = this.videoView.getPlaySpeedByWinId(selectedWindowId);
        this.videoView.setPaused(selectedWindowId, PlayHelper.nextSplitMode(playSpeed));
    }

    @Override
    public void onStateChanged(int iPos) {
        // Position 2 only reports a statistics event and position 3 shares the record file; every
        // position then reaches the superclass.
        if (iPos == 2) {
            ProviderLocator.getStatisticsProvider().reportEvent("C10_cloud_Record_Delete", "C10_cloud_Record_Delete");
        } else if (iPos == 3) {
            shareRecordFile();
        }
        super.onStateChanged(iPos);
    }

    @Override
    public void onPlayRetry(int windowId) {
        playRecordWindow(windowId);
    }

    @Override
    public void onErrorCodeReported(int windowId, String errorCode, int statusCode) {
        // Errors from other windows are ignored; for the current window, any encrypt dialog opened
        // for it is dismissed.
        if (windowId != getCurrentWinId()) {
            return;
        }
        PlayHelper.dismissEncryptDialogById(getActivityOrNull(), windowId);
    }

    @Override
    protected BasePresenter createPlayConfig() {
        return new RecordPlayPresenter(this, CloudRecordPlayFragment.class.getSimpleName());
    }

    @Override
    public void onBufferingStarted(int windowId) {
        if (windowId != getCurrentWinId()) {
            return;
        }
        PlayState playState = this.videoView.getPlayState(windowId);
        // The snapshot button is visible only when the window is paused as buffering starts.
        this.snapshotButton.setVisibility(PlayState.PAUSE == playState ? View.VISIBLE : View.INVISIBLE);
        super.onBufferingStarted(windowId);
    }

    @Override
    public void onConnectingClick(int windowId) {
        // statusFlag 101 makes a later onConfirm verify the typed password by loading the
        // thumbnail, not by playing.
        this.statusFlag = 101;
        showRecordMenu(getCurrentWinId());
    }

    @Override
    public void onProgressPreview(ControlMarker marker, int progress) {
        // The cast requires the window's play source to be a CloudRecordCamera. The dragged
        // progress becomes its start time, and onSeekProgress relies on that value.
        CloudRecordCamera cameraInfo = (CloudRecordCamera) this.videoView.getPlaySource(getCurrentWinId());
        if (cameraInfo != null) {
            cameraInfo.setStartTime(progress);
        }
    }

    @Override
    protected void showCorridorRecord() {
        ProviderLocator.getStatisticsProvider().reportEvent("C13_video_Record", "C13_video_Record");
        super.showCorridorRecord();
    }

    @Override
    public void onSoundChanged(int windowId, boolean isSoundOpened) {
        PlaySource playSource = this.videoView.getPlaySource(windowId);
        // When sound turns off, the source password is emptied, the URL is marked as failed in
        // loadingState, the controls are hidden and the thumbnail check runs again.
        if (!isSoundOpened) {
            ((CommandSink) playSource).setPassword("");
            if (this.recordInfo != null) {
                this.loadingState.put(this.recordInfo.getBackgroudThumbUrl(), Boolean.TRUE);
            }
            ((PlayWindowAdapter) this.playController).hideControls(windowId);
            loadThumbnailPreview();
        }
        // CAN_PLAY is cleared on every call, whether sound turned on or off.
        this.videoView.setBooleanProperty(windowId, "lc.player.property.CAN_PLAY", false);
        PasswordDialogFragment encryptDialog = PlayHelper.getEncryptDialog(getActivityOrNull());
        // With no visible encrypt dialog, an empty source password opens the record menu and a
        // non-empty one opens the unlock dialog. A visible dialog only has its message type
        // switched.
        if (encryptDialog == null || !encryptDialog.isVisible()) {
            if (TextUtils.isEmpty(((CommandSink) playSource).getPassword())) {
                showRecordMenu(windowId);
            } else {
                showUnlockDialog(windowId, R.string.play_volume_is_closed);
            }
        } else {
            encryptDialog.setType(R.string.play_volume_is_closed);
        }
        this.snapshotButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void captureSnapshot() {
        ProviderLocator.getStatisticsProvider().reportEvent("C14_video_snapshot", "C14_video_snapshot");
        super.captureSnapshot();
    }

    @Override
    public void onSeekStarted(int windowId) {
        this.playbackToolBar.resetProgress();
        // The speed indicator is refreshed from the window before the channel and device are
        // looked up.
        int splitMode = this.videoView.getPlaySpeedByWinId(windowId);
        setSpeedImageLevel(splitMode);
        DHChannel channelInfo = ProviderLocator.getDeviceCacheManager().getChannel(this.recordInfo.getDeviceSnCode(), this.recordInfo.getChannelIndex());
        DHDevice deviceInfo = null;
        // The channel and device are stored as window properties. onPlayResumed and onPlayerReady
        // later read them back to decide sound support.
        if (channelInfo != null) {
            this.videoView.setSerializableProperty(getCurrentWinId(), "channelInfo", channelInfo);
            deviceInfo = ProviderLocator.getDeviceCacheManager().getDevice(channelInfo.getDeviceId());
            this.videoView.setSerializableProperty(getCurrentWinId(), "deviceInfo", deviceInfo);
            getTitleBar().setTitleTextCenter(channelInfo.getChannelName());
        }
        String password = this.recordInfo.getDeviceSnCode();
        if (deviceInfo != null && deviceInfo.hasAbility("TCM")) {
            password = CryptoUtils.generatePassword(OemConfigManager.getInstance().getPasswordPrefix(), this.device.getDevicePassword(), this.device.getDeviceId());
        }
        // The record's encrypt mode decides the password finally used for the stream
        if (this.recordInfo.getEncryptMode() == 1) {
            // In mode 1 an empty stored password keeps the value chosen above, which is the SN or
            // the TCM-derived password.
            String addPassword = ProviderLocator.getDeviceProvider().getStoredPassword(this.recordInfo.getDeviceSnCode());
            if (!TextUtils.isEmpty(addPassword)) {
                password = addPassword;
            }
        } else if (this.recordInfo.getEncryptMode() == 0) {
            password = this.recordInfo.getDeviceSnCode();
        } else {
            password = "";
        }
        this.videoView.clearProperty(windowId, password);
        getTitleBar().setTitleRight(R.drawable.common_write);
        getTitleBar().setTitleRight2(R.drawable.commonui_titlebar_download);
        // Without cloudRecordManage on the channel, title buttons 2 and 3 are disabled, both right
        // text views are dimmed to 0.3 alpha, and the download item is disabled.
        if (!MediaPlayFuncSupportUtils.hasFunction(channelInfo, DHDevice.Function.cloudRecordManage)) {
            getTitleBar().setButtonEnabled(false, 2);
            getTitleBar().getTextViewRight().setAlpha(0.3f);
            getTitleBar().getTextViewRight2().setAlpha(0.3f);
            getTitleBar().setButtonEnabled(false, 3);
            this.playbackToolBar.setItemEnabled(false, "download");
        }
        ((PlayWindowAdapter) this.playController).pausePlayback(getCurrentWinId());
        loadThumbnailPreview();
        this.snapshotButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void refreshPlayerButtons() {
        // Reruns the thumbnail password check and shows the snapshot button.
        loadThumbnailPreview();
        this.snapshotButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onZoomChanged(int windowId, float scaleX, float scaleY) {
        super.onZoomChanged(windowId, scaleX, scaleY);
        PlaySource playSource = this.videoView.getPlaySource(windowId);
        // The speed image is only refreshed when the source is a CloudRecordCamera.
        if (playSource != null && (playSource instanceof CloudRecordCamera)) {
            setSpeedImageLevel(this.videoView.getPlaySpeedByWinId(windowId));
        }
    }

    @Override
    public void onPlayResumed(int windowId) {
        // Without a record even the superclass handling is skipped.
        if (!hasRecord()) {
            return;
        }
        super.onPlayResumed(windowId);
        int playSpeed = this.videoView.getPlaySpeedByWinId(windowId);
        boolean isNormalSpeed = false;
        // Only speed 1 counts as normal; the record and sound items are enabled only at that
        // speed.
        if (playSpeed == 1) {
            isNormalSpeed = true;
        }
        this.videoView.setPaused(windowId, playSpeed);
        this.playbackToolBar.setItemEnabled(isNormalSpeed, "record");
        String curPwd = this.recordInfo.getDeviceSnCode();
        CloudRecordCamera cameraInfo = (CloudRecordCamera) this.videoView.getPlaySource(windowId);
        if (cameraInfo != null) {
            String password = cameraInfo.getPassword();
            // A camera password that differs from the SN is saved as the stored password for the
            // SN, where resolveSnCode and showPicturePopup find it later.
            if (!TextUtils.equals(curPwd, password)) {
                ProviderLocator.getDeviceProvider().saveStoredPassword(curPwd, password);
            }
            DHChannel channelInfo = (DHChannel) this.videoView.getSerializableProperty(windowId, "channelInfo");
            DHDevice deviceInfo = (DHDevice) this.videoView.getSerializableProperty(windowId, "deviceInfo");
            // Sound support is judged from the channel and device properties set in onSeekStarted;
            // unsupported sound stays disabled and unselected at any speed.
            if (!MediaPlayFuncSupportUtils.supportsSound(channelInfo, deviceInfo)) {
                this.playbackToolBar.setItemEnabled(false, "sound");
                this.playbackToolBar.setItemSelected(false, "sound");
            } else {
                this.playbackToolBar.setItemEnabled(isNormalSpeed, "sound");
                this.playbackToolBar.setItemSelected(this.videoView.isSoundOpened(windowId), "sound");
            }
        }
        this.snapshotButton.setVisibility(View.INVISIBLE);
        PlayHelper.dismissEncryptDialogById(getActivityOrNull(), windowId);
    }

    @Override
    public void onDismissed(Object result, boolean playResult, String url) {
        // Runs when the snapshot popup closes, and reads the selected window because the current
        // window may have changed meanwhile.
        final int selectedId = this.videoView.getSelectedWinID();
        PlayState playState = this.videoView.getPlayState(selectedId);
        // A paused or stopped window is left alone. Any other state reruns the thumbnail check and
        // then either hides the controls (playResult true, URL marked failed) or resets and pauses
        // the window.
        if (playState != PlayState.PAUSE && playState != PlayState.STOPPED) {
            loadThumbnailPreview();
            if (playResult) {
                if (this.recordInfo != null) {
                    this.loadingState.put(this.recordInfo.getBackgroudThumbUrl(), Boolean.TRUE);
                }
                ((PlayWindowAdapter) this.playController).hideControls(getCurrentWinId());
            } else {
                ((PlayWindowAdapter) this.playController).resetWindow(getCurrentWinId());
                ((PlayWindowAdapter) this.playController).pausePlayback(getCurrentWinId());
            }
        }
        // The stored-password check runs in every case.
        applyStoredPassword(url);
    }

    @Override
    void bindViews(View view) {
        super.bindViews(view);
        // previewImage serves as the speed control and is made visible here; each tap goes to
        // cycleImageLevel.
        this.previewImage = view.findViewById(R.id.img_player_screen_split);
        this.previewImage.setVisibility(View.VISIBLE);
        this.previewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CloudRecordPlayFragment.this.cycleImageLevel();
            }
        });
    }

    @Override
    public void onPlayerReady(int windowId) {
        super.onPlayerReady(windowId);
        int iPlaySpeed = this.videoView.getPlaySpeedByWinId(windowId);
        setSpeedImageLevel(iPlaySpeed);
        // A local recording still running is stopped whenever the player becomes ready.
        if (this.videoView.isRecording(windowId)) {
            this.videoView.stopRecord(windowId);
        }
        PlayState playState = this.videoView.getPlayState(windowId);
        boolean showRecord = true;
        // Record needs playing or paused at speed 1 plus sound support from the stored channel and
        // device; sound only needs playing at speed 1.
        boolean isRecuring = (playState == PlayState.PLAYING || playState == PlayState.PAUSE)
                && iPlaySpeed == SPLIT_MODE_ONE_TIMES;
        if (!isRecuring || !MediaPlayFuncSupportUtils.supportsSound((DHChannel) this.videoView.getSerializableProperty(windowId, "channelInfo"),
                (DHDevice) this.videoView.getSerializableProperty(windowId, "deviceInfo"))) {
            showRecord = false;
        }
        boolean showSound = playState == PlayState.PLAYING && iPlaySpeed == SPLIT_MODE_ONE_TIMES;
        this.playbackToolBar.setItemEnabled(showRecord, "record");
        this.playbackToolBar.setItemEnabled(showSound, "sound");
    }

    @Override
    public void onAudioStarted(int windowId) {
        if (windowId != getCurrentWinId()) {
            return;
        }
        // When audio starts in the current window, any local recording stops and the record
        // progress bar becomes touchable.
        if (this.videoView.isRecording(windowId)) {
            this.videoView.stopRecord(windowId);
        }
        this.playbackToolBar.showPlaying();
        this.playbackToolBar.setRecordProgressBarTouchable(true);
        this.snapshotButton.setVisibility(View.INVISIBLE);
    }

    @Override
    protected PlayWindowAdapter createVideoController(LCVideoView videoView) {
        // Builds the full-screen controller with no visible controls and no lock; this is the
        // object that playController is later cast to PlayWindowAdapter from.
        return new WindowPlayController(videoView, this, null, new PlayViewConfig.Builder()
                .setControlsVisible(false)
                .setLockable(false)
                .setFullScreen(true)
                .setActivity(getActivityOrNull())
                .build());
    }

    @Override
    protected void onSnapshotClicked() {
        // Rapid repeat taps are dropped before the popup is built.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        showPicturePopup();
    }

    @Override
    public void onBufferingEnded(int windowId) {
        if (windowId != getCurrentWinId()) {
            return;
        }
        // Buffering end hides the loading view and the snapshot button; onWindowReleased reuses
        // this path.
        this.playbackToolBar.hideLoading();
        this.snapshotButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ProviderLocator.getStatisticsProvider().reportEvent("C07_CloudPlayBack", "C07_CloudPlayBack");
        if (this.recordInfo != null) {
            ((RecordPlayPresenter) getPlayConfig()).playCloudRecord(this.videoView, this.recordInfo);
            this.playbackToolBar.setAbsoluteStartTime(this.recordInfo.getStartTime());
            this.playbackToolBar.setAbsoluteEndTime(this.recordInfo.getEndTime());
            // The millisecond difference is divided by 1000, so start 1000000 and end 1125000 give
            // 125 seconds.
            this.iDuration = (int) ((this.recordInfo.getEndTime() - this.recordInfo.getStartTime()) / 1000);
        }
    }

    @Override
    public void onPlayFinished(int windowId) {
        if (windowId != getCurrentWinId()) {
            return;
        }
        CloudRecordCamera cameraInfo = (CloudRecordCamera) this.videoView.getPlaySource(getCurrentWinId());
        if (cameraInfo != null) {
            // Finishing resets the camera's start time to 0 and shows the finished state on the
            // toolbar.
            cameraInfo.setStartTime(0);
        }
        this.snapshotButton.setVisibility(View.INVISIBLE);
        this.playbackToolBar.showFinished();
    }

    @Override
    public void onPlayerTime(int windowId, long time) {
        this.playbackToolBar.setCurrentTime(time);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (this.recordInfo == null) {
            return;
        }
        // The toolbar is marked when a file for this record already exists.
        if (isRecordFileExists()) {
            this.playbackToolBar.markRecordExists();
        }
    }

    @Override
    public void onConfirm(int windowId, String password) {
        // The superclass runs first; with no record the dialog is dismissed and nothing else
        // happens.
        super.onConfirm(windowId, password);
        if (this.recordInfo == null) {
            PlayHelper.dismissEncryptDialog(getActivityOrNull());
            return;
        }
        // Flag 101 turns the typed password into a secret key and checks it by loading the
        // thumbnail with a PasswordVerifyCallback. Flag 102 applies the password, allows play and
        // starts the window at once. Other flags do nothing further.
        if (this.statusFlag == 101) {
            ProviderLocator.getStatisticsProvider().reportEvent("mine_settings_messagePush_sound_type", "mine_settings_messagePush_sound_type");
            String secretKey = PlayUrlUtils.buildSecretKey(password);
            ((PlayWindowAdapter) this.playController).loadThumbnail(windowId, this.recordInfo.getBackgroudThumbUrl(), this.imageLoadingListener, new ThumbnailLoadListener(secretKey, this.recordInfo.getDeviceSnCode(), new PasswordVerifyCallback(this, windowId)));
        } else if (this.statusFlag == 102) {
            ProviderLocator.getStatisticsProvider().reportEvent("common_input_password_unlock_video", "common_input_password_unlock_video");
            this.videoView.clearProperty(windowId, password);
            this.videoView.setBooleanProperty(windowId, "lc.player.property.CAN_PLAY", true);
            this.videoView.play(windowId);
        }
    }

    @Override
    public void onStreamClosed(int windowId) {
        if (windowId != getCurrentWinId()) {
            return;
        }
        // The sound item follows the window's sound state when the stream closes.
        this.playbackToolBar.setItemSelected(this.videoView.isSoundOpened(windowId), "sound");
    }

    @Override
    public void onButtonClick(View view, String key) {
        // Download and play are handled here; every other key goes to the superclass.
        if (TextUtils.equals(key, "download")) {
            onDownloadClicked();
        } else if (TextUtils.equals(key, "play")) {
            togglePlayPause();
        } else {
            super.onButtonClick(view, key);
        }
    }

    @Override
    public void onSeekProgress(ControlMarker seekbarControl, int progress) {
        int windowId = getCurrentWinId();
        PlayState playState = this.videoView.getPlayState(windowId);
        // A stopped, finished or null window restarts playback instead of seeking. If the drop
        // lands within 3 seconds of the end, the start time is moved back 3: with iDuration 125, a
        // progress of 123 set earlier by onProgressPreview becomes 120.
        if (playState == null || playState == PlayState.STOPPED || playState == PlayState.FINISHED) {
            CloudRecordCamera cameraInfo = (CloudRecordCamera) this.videoView.getPlaySource(windowId);
            if (cameraInfo != null && progress >= this.iDuration - 3) {
                cameraInfo.setStartTime(cameraInfo.getStartTime() - 3);
            }
            playRecordWindow(windowId);
            return;
        }
        if (playState == PlayState.PAUSE || playState == PlayState.PLAYING) {
            // A paused or playing window seeks directly. Progress 0 is sent as 1, and other values
            // are clamped, so 124 becomes 122 when iDuration is 125.
            this.videoView.seek(getCurrentWinId(), progress == 0 ? 1 : clampSeekPosition(progress));
        }
    }

    @Override
    public void onWindowReleased(int windowId) {
        // A released window gets the same cleanup as the end of buffering.
        onBufferingEnded(windowId);
    }
}
