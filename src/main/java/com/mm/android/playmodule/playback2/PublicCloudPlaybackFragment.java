/*
 * Plays one cloud-stored recording in a single player window and drives its download bar,
 * toolbars, password dialogs and analytics events. Player callbacks (ready, resumed, buffering,
 * seek, finish) enable or disable toolbar buttons and call setMuted with a flag built from
 * progressEnabled and the screen mode. The inherited windowIndex field also serves as a mode code
 * (101, 104). It is set before the permission dialog and read back in onConfirm and in the
 * download listener. Download state goes from a background DB lookup in onViewCreated, through
 * handleDownloadProgress, into onRecordReady. thumbLoadStates is shared with ThumbLoadCallback and
 * PasswordCheckCallback.
 */
package com.mm.android.playmodule.playback2;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlaySource;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.command.CloudRecordCamera;
import com.lorreno.videoview.command.CommandSink;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.download.DownloadItem;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.oemconfigmodule.config.OemConfigManager;
import com.mm.android.playmodule.DrawableIds;
import com.mm.android.playmodule.PlayModuleResourceIds;
import com.mm.android.playmodule.PlayModuleResourceIds2;
import com.mm.android.playmodule.dialog.PasswordDialogFragment;
import com.mm.android.playmodule.schedule.EmptySlot;
import com.mm.android.playmodule.player.PlayCoverView;
import com.mm.android.playmodule.player.PlayViewConfig;
import com.mm.android.playmodule.player.PlayWindowAdapter;
import com.mm.android.playmodule.player.WindowPlayController;
import com.mm.android.playmodule.popupwindow.PicturePopupWindow;
import com.mm.android.playmodule.presenter.BasePresenter;
import com.mm.android.playmodule.presenter.RecordPlayPresenter;
import com.mm.android.playmodule.download.DownloadManager;
import com.mm.android.playmodule.download.DownloadObserver;
import com.mm.android.playmodule.ui.ControlMarker;
import com.mm.android.playmodule.ui.DownloadProgressBar;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.playmodule.utils.PlayHelper;
import com.mm.android.playmodule.utils.PlayUrlUtils;
import com.mm.android.playmodule.utils.ThumbnailLoadListener;

import app.device.util2.DeviceHelper;
import app.resource.ErrorCodeHelper;
import app.resource.task.TaskExecutor2;
import app.provider.ProviderLocator;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 公共云录像播放
 *
 */
public class PublicCloudPlaybackFragment extends BasePlaybackFragment2 implements PicturePopupWindow.ViewDismissListener, DownloadProgressBar.DownloadActionListener {

    /**
     * Record length in whole seconds, set in onActivityCreated; it stays 0 if recordInfo is null.
     * It bounds seeks in clampProgress and onSeekProgress.
     */
    private int durationSeconds;

    /**
     * applyHeaderRecordState turns this false for header records; while false, every setMuted flag
     * that ANDs it in is false.
     */
    private boolean progressEnabled = true;
    /**
     * Listeners registered with DownloadManager by onRecordReady, kept so onRecordLoaded can
     * unregister each one.
     */
    private final List<CloudDownloadListener> downloadItems = new LinkedList<>();

    private void report(EventBean.EventType eventType) {
        EventReporter.report(eventType.type, eventType.object, eventType.name);
    }

    /**
     * Does nothing without a record; otherwise shows the offset variant of the encrypt dialog for
     * the given window and message.
     */
    private void showEncryptPasswordDialog(int index, int messageRes) {
        if (recordInfo == null) {
            return;
        }
        PlayHelper.showVideoEncryptDialogWithOffset(
                getActivityOrNull(),
                this,
                index,
                PlayHelper.hasTcmAbility(recordInfo.getDeviceSnCode()),
                false,
                messageRes);
    }

    /**
     * Keeps a seek target at least 3 seconds before the end: with durationSeconds 60, 58 becomes
     * 57 while 30 passes through. A record shorter than 3 seconds gives a negative limit.
     */
    private int clampProgress(int progress) {
        return progress >= durationSeconds - 3 ? durationSeconds - 3 : progress;
    }

    /**
     * Mode 0 returns the raw code unchanged. Any other mode asks the device provider, which may
     * return an empty string; callers then fall back to the raw code.
     */
    private String decryptSnCode(String rawSnCode, int encryptMode) {
        if (encryptMode == 0) {
            return rawSnCode;
        }
        return ProviderLocator.getDeviceProvider().resolveSnCode(rawSnCode);
    }

    /**
     * Only header records are affected: progressEnabled goes false and deviceSnCode takes the
     * record's serial code.
     */
    private void applyHeaderRecordState() {
        if (recordInfo != null && RecordInfo.RecordEventType.CloudHeaderRecord == recordInfo.getEventType()) {
            progressEnabled = false;
            deviceSnCode = recordInfo.getDeviceSnCode();
        }
    }

    /**
     * The statistics event is sent before the fast-click guard, while the download report is sent
     * only after downloadRecordAt runs for a non-null record.
     */
    private void downloadRecord() {
        ProviderLocator.getStatisticsProvider().reportEvent("C11_cloud_Record_Download", "C11_cloud_Record_Download");
        if (ClickUtils.isFastClick()) return;
        if (recordInfo != null) {
            downloadRecordAt(recordInfo.getDeviceSnCode());
            report(EventBean.EventType.rp_download);
        }
    }

    /**
     * Works on the selected window, not getWindowIndex(), and does nothing if that window has no
     * camera. PlayHelper.nextSplitMode maps the current speed to the next one, which is applied
     * through setPaused.
     */
    private void cycleSpeed() {
        report(EventBean.EventType.rp_times_speed);
        int index = videoView.getSelectedWinID();
        if (!videoView.isCameraExist(index)) {
            return;
        }
        int currentSpeed = videoView.getPlaySpeedByWinId(index);
        videoView.setPaused(index, PlayHelper.nextSplitMode(currentSpeed));
    }

    /**
     * Runs on the UI thread with the item built in onViewCreated. A null item means there is no DB
     * row, so the bar is reset and onRecordReady, which would dereference the item, is skipped.
     */
    private void handleDownloadProgress(Message message) {
        DownloadItem item = (DownloadItem) message.obj;
        if (item == null) {
            downloadProgressBar.resetState();
            return;
        }
        Logger2.info("PublicCloudFragment", "onUpdateDownloadProgressBar: " + item.getStatus());
        // Status 0 shows the stored progress and total. Status 3 shows failed for error codes 11
        // or 14 and resumable otherwise. Status 1 resets the bar, and 2 shows zero progress with
        // the total. Other values leave the bar as it is.
        if (item.getStatus() == 0) {
            downloadProgressBar.showProgressWithTotal(item.getFinishedBytes(), item.getProgressRatio(), item.getTotalBytes());
            downloadProgressBar.showPreparing();

        } else if (item.getStatus() == 3) {
            if (item.getErrorCode() == 11 || item.getErrorCode() == 14) {
                downloadProgressBar.setStateFailed();
            } else {
                downloadProgressBar.setStateResumed();
            }

        } else if (item.getStatus() == 1) {
            downloadProgressBar.resetState();

        } else if (item.getStatus() == 2) {
            downloadProgressBar.showProgressWithTotal(0L, 0f, item.getTotalBytes());
            downloadProgressBar.showEmptyHint();
        }

        // Every non-null item ends here. onRecordReady first unregisters all earlier listeners and
        // then registers a new one only for status 0 or 2.
        onRecordReady(item);
    }

    /**
     * Keeps the portrait toolbar and the speed button's image level in step; the level is the raw
     * speed value.
     */
    private void applyPlaySpeed(int playSpeed) {
        portraitToolBar.setPlaySpeed(playSpeed);
        snapButton.setImageLevel(playSpeed);
    }

    /**
     * Needs both a record and an activity. Opening the popup pauses or stops playback, and closing
     * it restores playback.
     */
    private void showPopupWindow() {
        if (recordInfo == null) {
            return;
        }
        if (getActivityOrNull() == null) {
            return;
        }
        hideMenu();
        PicturePopupWindow popupWindow = new PicturePopupWindow(
                getActivityOrNull(),
                -1,
                -1,
                new PicturePopupWindow.PopupCallback() {
                    @Override
                    public void onShown() {
                        videoView.setBooleanProperty(getWindowIndex(),
                                "POPUP_WINDOW_SHOWN",
                                true);
                        // A paused window is left alone, a playing window is paused, and any other
                        // state is stopped.
                        PlayState playState = videoView.getPlayState(getWindowIndex());
                        if (playState == PlayState.PAUSE) return;
                        if (playState == PlayState.PLAYING) {
                            videoView.pauseWindow(getWindowIndex());
                        } else {
                            videoView.stop(getWindowIndex());
                        }

                    }

                    @Override
                    public void onClosed(boolean isFrame) {
                        videoView.setBooleanProperty(getWindowIndex(),
                                "POPUP_WINDOW_SHOWN",
                                false);
                        // This reads the selected window, while onShown used getWindowIndex(). A
                        // paused window resumes. Any known state other than FINISHED restarts, and
                        // a null or FINISHED state stays as it is.
                        int index = videoView.getSelectedWinID();
                        PlayState playState = videoView.getPlayState(index);
                        if (playState == PlayState.PAUSE) {
                            resumePlayback(index);
                        } else if (playState != null && playState != PlayState.FINISHED) {
                            startPlayback(index);
                        }
                        hideControls();
                    }
                }
        );
        popupWindow.attachActivity(getActivityOrNull().getSupportFragmentManager(), getActivityOrNull());

        String deviceSn = recordInfo.getDeviceSnCode();
        // The device id falls back to the serial code when the provider returns nothing.
        String deviceId = ProviderLocator.getDeviceProvider().resolveSnCode(deviceSn);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = deviceSn;
        }
        popupWindow.setDeviceId(deviceId);
        // An empty or null thumb URL is passed on as an empty string.
        if (TextUtils.isEmpty(recordInfo.getBackgroudThumbUrl())) {
            popupWindow.showUrls("", recordInfo.getDeviceSnCode());
        } else {
            popupWindow.showUrls(recordInfo.getBackgroudThumbUrl(), recordInfo.getDeviceSnCode());
        }
        popupWindow.setDismissListener(this);
        popupWindow.setShareEnabled(true);
        popupWindow.setSaveListener(new PicturePopupWindow.SaveResultListener() {
            @Override
            public void onSaveSuccess() {
                showToastResource(PlayModuleResourceIds2.save_success);
            }

            @Override
            public void onSaveFailed() {
                showToastResource(PlayModuleResourceIds2.save_failed);
            }
        });
        // Anchored to the root view's bottom-left corner with no offset; the popup was created
        // with size -1 by -1 above.
        popupWindow.showAtLocation(getRootView(), Gravity.LEFT | Gravity.BOTTOM, 0, 0);
    }

    /**
     * recordInfo must be non-null, since it is read without a check. There are three outcomes.
     * With no thumb URL or device, it shows a placeholder and pauses. With an encryption-capable
     * device, a mode 1 record and no resolved code, it shows a placeholder, sets the failed flag
     * and hides the controls. Otherwise it starts an async thumbnail load whose result arrives in
     * ThumbLoadCallback.
     */
    private void loadBackgroundThumb() {
        String decryptedSnCode = decryptSnCode(recordInfo.getDeviceSnCode(), recordInfo.getEncryptMode());
        int index = getWindowIndex();
        String thumbUrl = recordInfo.getBackgroudThumbUrl();
        if (TextUtils.isEmpty(thumbUrl) || this.device == null) {
            ((PlayWindowAdapter) playController).setProgress(index, DrawableIds.thumb_placeholder);
            ((PlayWindowAdapter) playController).pausePlayback(index);
            return;
        }

        if (MediaPlayFuncSupportUtils.isEncryptSupported(device)) {
            if (recordInfo.getEncryptMode() == 1 && TextUtils.isEmpty(decryptedSnCode)) {
                ((PlayWindowAdapter) playController).setProgress(index, DrawableIds.thumb_placeholder);
                thumbLoadStates.put(recordInfo.getBackgroudThumbUrl(), true);
                ((PlayWindowAdapter) playController).hideControls(index);
                return;
            }
        }
        // The probe URL is built from the decrypted code when one exists and from the raw serial
        // code otherwise.
        String resolvedSnCode = TextUtils.isEmpty(decryptedSnCode) ? recordInfo.getDeviceSnCode() : decryptedSnCode;
        ((PlayWindowAdapter) playController).loadThumbnail(
                index,
                thumbUrl,
                this.thumbLoadListener,
                new ThumbnailLoadListener(PlayUrlUtils.buildThumbnailUrl(resolvedSnCode), recordInfo.getDeviceSnCode(),
                        new ThumbLoadCallback(this, thumbUrl, index)));
    }

    /**
     * Package-private so the callbacks can call it from the UI thread. A window with a camera in
     * PAUSE or PLAYING is reset and then paused; every other case, including no camera, only hides
     * controls.
     */
    final void refreshPlayState() {
        int index = getWindowIndex();
        PlayState playState = videoView.getPlayState(index);
        if (videoView.isCameraExist(index) && (playState == PlayState.PAUSE || playState == PlayState.PLAYING)) {
            ((PlayWindowAdapter) playController).resetWindow(index);
            ((PlayWindowAdapter) playController).pausePlayback(index);
        } else {
            ((PlayWindowAdapter) playController).hideControls(index);
        }
    }

    /**
     * Ignores empty input, a window without a camera, or a missing record. The property is cleared
     * only when the code matches the one the provider resolves for this record.
     */
    private void applyDecryptedSnCode(String snCode) {
        if (!TextUtils.isEmpty(snCode) && videoView.isCameraExist(getWindowIndex()) && hasRecord()) {
            if (TextUtils.equals(snCode, ProviderLocator.getDeviceProvider().resolveSnCode(recordInfo.getDeviceSnCode()))) {
                videoView.clearProperty(getWindowIndex(), snCode);
            }
        }
    }

    /**
     * Sets mode 104 before the dialog. onConfirm then sends the entered password to
     * checkNetworkAndDownload, and the download listener reacts to password errors.
     */
    @Override
    public void onRetryClick() {
        windowIndex = 104;
        showPermissionDialog(getWindowIndex(), false);
    }

    @Override
    public void onWindowClosed(int index) {
        if (recordInfo.getEventType() != RecordInfo.RecordEventType.CloudHeaderRecord) {
        }
    }

    @Override
    protected void createPresenter() {
        super.createPresenter();
        // Runs after super, so the header-record flags are applied once the base presenter has
        // been created.
        applyHeaderRecordState();
    }

    @Override
    public void onStateChanged(int state) {
        // State 2 also sends the delete statistic before the base class handles the change.
        if (state == 2)
            ProviderLocator.getStatisticsProvider().reportEvent("C10_cloud_Record_Delete", "C10_cloud_Record_Delete");
        super.onStateChanged(state);
    }

    @Override
    protected void onDownloadClick() {
        ProviderLocator.getStatisticsProvider().reportEvent("C13_video_Record", "C13_video_Record");
        super.onDownloadClick();
        // The branch depends on the selected window's recording state as read after
        // super.onDownloadClick(). The start event is sent only when checkPermissions() passes.
        if (!videoView.isRecording(videoView.getSelectedWinID())) {
            if (checkPermissions()) {
                report(EventBean.EventType.rp_recording);
            }

        } else {
            report(EventBean.EventType.rp_close_recording);
        }
    }

    @Override
    protected void shareRecord() {
        super.shareRecord();
        report(EventBean.EventType.rp_share);

    }

    @Override
    public void onPlayRetry(int winIndex) {
        startPlayback(winIndex);
        report(EventBean.EventType.rp_repaly);
    }

    @Override
    protected void onSnapshotClick() {
        ProviderLocator.getStatisticsProvider().reportEvent("C14_video_snapshot", "C14_video_snapshot");
        super.onSnapshotClick();
        report(EventBean.EventType.rp_screenshot);
    }

    @Override
    public void onErrorCodeReported(int index, String errCode, int status) {
        // Only the fragment's own window closes its encrypt dialog; errors for other windows are
        // ignored.
        if (index != getWindowIndex()) {
            return;
        }
        PlayHelper.dismissEncryptDialogById(getActivityOrNull(), index);
    }

    @Override
    protected BasePresenter createPlayConfig() {
        return new RecordPlayPresenter(this, PublicCloudPlaybackFragment.class.getSimpleName());
    }

    @Override
    public void onBufferingStarted(int index) {
        if (index != getWindowIndex()) {
            return;
        }
        ((WindowPlayController) playController).setMuted(
                getWindowIndex(),
                progressEnabled && !isFullScreen() && PlayState.PAUSE == videoView.getPlayState(index));
        super.onBufferingStarted(index);
    }

    @Override
    public void onConnectingClick(int index) {
        // Mode 101 makes onConfirm treat the input as a password and probe the thumbnail through
        // PasswordCheckCallback.
        windowIndex = 101;
        showPermissionDialog(index, false);
    }

    @Override
    protected void onRecordReady(DownloadItem item) {
        // Earlier listeners are unregistered before a new one is added. Items in status 0 or 2 get
        // a listener; all others are left unobserved.
        onRecordLoaded();
        if (item.getStatus() == 2 || item.getStatus() == 0) {
            CloudDownloadListener downloadObserver = new CloudDownloadListener(item);
            DownloadManager.getInstance(ProviderLocator.getAppProvider().getContext()).registerListener(item, downloadObserver);
            downloadItems.add(downloadObserver);
        }
    }

    @Override
    protected void refreshWindowState() {
        // Header records show the thumb URL as the window title and pause; other records go
        // through loadBackgroundThumb.
        if (recordInfo.getEventType() == RecordInfo.RecordEventType.CloudHeaderRecord) {
            int idx = getWindowIndex();
            ((PlayWindowAdapter) playController).setTitleText(idx, recordInfo.getBackgroudThumbUrl());
            ((PlayWindowAdapter) playController).pausePlayback(idx);
        } else {
            loadBackgroundThumb();
        }
        ((WindowPlayController) playController).setMuted(getWindowIndex(), progressEnabled && !isFullScreen());
    }

    @Override
    public void onProgressPreview(ControlMarker marker, int position) {
        // Only updates the cloud source's start time, without calling seek; a null source is
        // skipped.
        CloudRecordCamera camera = (CloudRecordCamera) videoView.getPlaySource(getWindowIndex());
        if (camera != null) {
            camera.setStartTime(position);
        }
    }

    @Override
    public void onSoundChanged(int index, boolean readOnly) {
        // Handles a rejected password. It reloads the thumbnail, blocks play with CAN_PLAY false,
        // then picks how to ask again. A visible dialog shows the password error. With no resolved
        // code the permission dialog opens; otherwise the offset encrypt dialog opens.
        loadBackgroundThumb();
        videoView.setBooleanProperty(index, "lc.player.property.CAN_PLAY", false);
        PasswordDialogFragment encryptDialog = PlayHelper.getEncryptDialog(getActivityOrNull());
        if (encryptDialog != null && encryptDialog.isVisible()) {
            encryptDialog.showError(PlayModuleResourceIds2.password_error);
        } else if (TextUtils.isEmpty(ProviderLocator.getDeviceProvider().resolveSnCode(recordInfo.getDeviceSnCode()))) {
            showPermissionDialog(index, false);
        } else {
            showEncryptPasswordDialog(index, PlayModuleResourceIds2.password_error);
        }
        PlaySource playSource = videoView.getPlaySource(index);
        // When readOnly, the stored password is wiped through a string property; otherwise it is
        // wiped on the source, which must then be a CommandSink.
        if (readOnly) {
            videoView.setStringProperty(index, "");
        } else {
            ((CommandSink) playSource).setPassword("");
        }
        ((WindowPlayController) playController).setMuted(getWindowIndex(), progressEnabled && !isFullScreen());
    }

    @Override
    public void onStartClick() {
        downloadRecord();
    }

    @Override
    protected void onRecordLoaded() {
        // Called before each new registration and on pause, cancel and view destruction. Each
        // tracked listener is unregistered against its own item.
        for (CloudDownloadListener listener : downloadItems) {
            DownloadManager.getInstance(ProviderLocator.getAppProvider().getContext()).unregisterListener(listener.downloadItem, listener);
        }
    }

    @Override
    public void onPauseClick() {
        ProviderLocator.getStatisticsProvider().reportEvent("C11_cloud_Record_Download", "C11_cloud_Record_Download");
        if (ClickUtils.isFastClick()) return;
        if (recordInfo == null) {
            return;
        }
        // With no DB row, a new download starts. Otherwise the item is reset to status 2 with zero
        // progress, resumed and observed again.
        DownloadItem downloadItem = ProviderLocator.getDownloadDbProvider().getItemById(recordInfo.getId());

        if (downloadItem == null) {
            downloadRecordAt(recordInfo.getDeviceSnCode());
        } else {
            onRecordLoaded();
            downloadItem.setStatus(2);
            downloadItem.setProgress(0f);
            DownloadManager.getInstance(ProviderLocator.getAppProvider().getContext()).resumeDownload(downloadItem);
            onRecordReady(downloadItem);
        }
    }

    @Override
    public void onSeekStarted(int index) {
        // Disables functions and recording while leaving play controls on. It then picks the value
        // passed to clearProperty and refreshes the title, sharing state and thumbnail.
        int playSpeed = videoView.getPlaySpeedByWinId(index);
        portraitToolBar.setPlaySpeed(playSpeed);
        snapButton.setImageLevel(playSpeed);
        cloudRecordLayout.setVisibility(isFullScreen() ? View.VISIBLE : View.GONE);
        portraitToolBar.setFunctionButtonsEnabled(false);
        portraitToolBar.setPlayControlEnabled(true);
        recordButton.setSelected(false);
        recordButton.setEnabled(false);
        landscapeToolBar.setFunctionButtonsEnabled(false);
        landscapeToolBar.setPlayControlEnabled(true);
        landscapeToolBar.setRecordEnabled(false);
        // Mode 1 uses the provider's resolved code. Without one, a device with the TCM ability
        // yields a code derived from the OEM key, device password and id. That code is used only
        // when the encrypt function is off; when it is on, an empty string is kept. Mode 0 uses
        // the serial code, and any other mode passes an empty string.
        int encryptMode = recordInfo.getEncryptMode();
        String passwordToClear = "";
        if (encryptMode == 1) {
            String password = ProviderLocator.getDeviceProvider().resolveSnCode(recordInfo.getDeviceSnCode());
            if (!TextUtils.isEmpty(password)) {
                passwordToClear = password;
            } else {
                DHDevice deviceInfo = ProviderLocator.getDeviceCacheManager().getDeviceBySn(recordInfo.getDeviceSnCode());
                String resolvedSn = recordInfo.getDeviceSnCode();
                if (deviceInfo != null && deviceInfo.hasAbility("TCM")) {
                    resolvedSn = CryptoUtils.deriveSnCode(OemConfigManager.getInstance().getOemKey(), deviceInfo.getDevicePassword(), deviceInfo.getDeviceId());
                }
                passwordToClear = ProviderLocator.getFuncControlProvider().isEncryptEnabled() ? passwordToClear : resolvedSn;
            }
        } else if (recordInfo.getEncryptMode() == 0) {
            passwordToClear = recordInfo.getDeviceSnCode();
        }
        videoView.clearProperty(index, passwordToClear);
        DHChannel channelDetailInfo = null;
        // Any exception from the cache lookup or the title update is printed and swallowed, which
        // may leave channelDetailInfo null for the support check below.
        try {
            channelDetailInfo = ProviderLocator.getDeviceCacheManager().getChannelByIndex(recordInfo.getDeviceSnCode(), recordInfo.getChannelIndex());
            if (channelDetailInfo != null) {
                DHDevice dhDevice = ProviderLocator.getDeviceCacheManager().getDeviceBySn(channelDetailInfo.getDeviceId());
                videoView.setSerializableProperty(this.getWindowIndex(), "channelInfo", channelDetailInfo);
                videoView.setSerializableProperty(this.getWindowIndex(), "deviceInfo", dhDevice);
                String deviceName = DeviceHelper.getDisplayName(ProviderLocator.getAppProvider().getUiMode() == 1, dhDevice, false, channelDetailInfo.getChannelName());
                getTitleBar().setTitleTextCenter(deviceName);
                timeText.setText(deviceName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        getTitleBar().setTitleTextRight(DrawableIds.title_right_icon);
        // Header records always enable sharing, download and audio. Other records disable share
        // and download, dimmed to 0.3, when the channel lacks cloud record management; a null
        // channel is passed to that check as is.
        if (recordInfo.getEventType() == RecordInfo.RecordEventType.CloudHeaderRecord) {
            getTitleBar().setTitleTextCenter(recordInfo.getChannelName());
            timeText.setText(recordInfo.getChannelName());
            getTitleBar().setTitleItemEnabled(true, 2);
            shareButton.setEnabled(true);
            downloadProgressBar.setEnabled(true);
            downloadProgressBar.setAlpha(1.0f);
            videoView.setBooleanProperty(getWindowIndex(), "lc.player.property.PLAYER_AUDIO", true);
            portraitToolBar.setSound(1);
            landscapeToolBar.setSound(1);
        } else {
            if (!MediaPlayFuncSupportUtils.isFunctionSupported(channelDetailInfo, DHDevice.Function.cloudRecordManage)) {
                getTitleBar().setTitleItemEnabled(false, 2);
                shareButton.setEnabled(false);
                downloadProgressBar.setEnabled(false);
                downloadProgressBar.setAlpha(0.3f);
            }
        }
        ((PlayWindowAdapter) playController).pausePlayback(getWindowIndex());
        // Once the UI is set, the window is paused and the thumbnail reloaded.
        loadBackgroundThumb();
        ((WindowPlayController) playController).setMuted(getWindowIndex(), progressEnabled && !isFullScreen());
    }

    @Override
    public void onZoomChanged(int index, float deltaZoom, float totalZoom) {
        super.onZoomChanged(index, deltaZoom, totalZoom);
        int playSpeed = videoView.getPlaySpeedByWinId(index);
        applyPlaySpeed(playSpeed);
    }

    @Override
    public void onPlayResumed(int index) {
        // Ignored without a record. Recording and function buttons need speed 1 and play support,
        // checked against the channel and device stored as window properties in onSeekStarted.
        if (!hasRecord()) return;
        super.onPlayResumed(index);
        thumbLoadStates.put(recordInfo.getBackgroudThumbUrl(), false);
        int windowPlaySpeed = videoView.getPlaySpeedByWinId(index);
        boolean isNormalSpeedAndPlaySupported = windowPlaySpeed == 1 && MediaPlayFuncSupportUtils.isPlaySupported((DHChannel) videoView.getSerializableProperty(index, "channelInfo"), (DHDevice) videoView.getSerializableProperty(index, "deviceInfo"));
        videoView.setPaused(index, windowPlaySpeed);
        recordButton.setEnabled(isNormalSpeedAndPlaySupported);
        landscapeToolBar.setRecordEnabled(isNormalSpeedAndPlaySupported);
        portraitToolBar.setFunctionButtonsEnabled(isNormalSpeedAndPlaySupported);
        portraitToolBar.setSound(videoView.isSoundOpened(index) ? 1 : 0);
        landscapeToolBar.setFunctionButtonsEnabled(isNormalSpeedAndPlaySupported);
        landscapeToolBar.setSound(videoView.isSoundOpened(index) ? 1 : 0);
        String preferenceKey = recordInfo.getDeviceSnCode();
        CloudRecordCamera playSource = (CloudRecordCamera) videoView.getPlaySource(index);
        if (playSource != null) {
            String password = playSource.getPassword();
            // The source's current password is saved under the serial code only when it differs
            // from that code.
            if (!TextUtils.equals(preferenceKey, password)) {
                ProviderLocator.getDeviceProvider().savePassword(preferenceKey, password);
            }
        }
        ((WindowPlayController) playController).setMuted(getWindowIndex(), false);
        PlayHelper.dismissEncryptDialogById(getActivityOrNull(), index);
    }

    @Override
    public void onToolBarItemClick(View view, int itemId) {
        // Ids 9 and 13 are handled here as well as in super, while 2 and 3 only add an analytics
        // event. For 3 the event is chosen from the sound state read before super runs.
        if (itemId == 9) {
            togglePlayPause();
        } else if (itemId == 13) {
            cycleSpeed();
        } else if (itemId == 2) {
            report(EventBean.EventType.rp_full_screen);
        } else if (itemId == 3) {
            if (videoView.isSoundOpened(videoView.getSelectedWinID())) {
                report(EventBean.EventType.rp_mute);
            } else {
                report(EventBean.EventType.rp_open_voice);
            }
        }
        super.onToolBarItemClick(view, itemId);
    }

    @Override
    public void onDismissed(Object o, boolean isforResult, String snCode) {
        // Reads the selected window; PAUSE and STOPPED are left untouched. A dismiss with a result
        // uses refreshPlayState; otherwise the fragment's window is reset and paused. The returned
        // code is applied in every case.
        int windowIndex = videoView.getSelectedWinID();
        PlayState state = videoView.getPlayState(windowIndex);
        if (state != PlayState.PAUSE && state != PlayState.STOPPED) {
            if (isforResult) {
                refreshPlayState();
            } else {
                ((PlayWindowAdapter) playController).resetWindow(getWindowIndex());
                ((PlayWindowAdapter) playController).pausePlayback(getWindowIndex());
            }
        }
        applyDecryptedSnCode(snCode);
    }

    @Override
    public void onPlayerReady(int index) {
        super.onPlayerReady(index);
        int currentPlaySpeed = videoView.getPlaySpeedByWinId(index);
        applyPlaySpeed(currentPlaySpeed);
        // Any running recording stops whenever the player becomes ready. Function buttons need
        // PLAYING or PAUSE, speed 1 and play support; recording needs only PLAYING at speed 1.
        if (videoView.isRecording(index)) {
            videoView.stopRecord(index);
        }
        PlayState state = videoView.getPlayState(index);
        boolean playing = state == PlayState.PLAYING || state == PlayState.PAUSE;
        boolean speedNormalSupported = playing && currentPlaySpeed == 1 && MediaPlayFuncSupportUtils.isPlaySupported((DHChannel) videoView.getSerializableProperty(index, "channelInfo"), (DHDevice) videoView.getSerializableProperty(index, "deviceInfo"));
        boolean recordEnabled = state == PlayState.PLAYING && currentPlaySpeed == 1;
        portraitToolBar.setFunctionButtonsEnabled(speedNormalSupported);
        landscapeToolBar.setFunctionButtonsEnabled(speedNormalSupported);

        recordButton.setEnabled(recordEnabled);
        landscapeToolBar.setRecordEnabled(recordEnabled);
    }

    @Override
    public void onAudioStarted(int index) {
        // Only acts on the fragment's window: it stops any recording, resets both toolbars and
        // disables snapshot and record.
        if (index != getWindowIndex()) {
            return;
        }
        if (videoView.isRecording(index)) {
            videoView.stopRecord(index);
        }
        portraitToolBar.resetControls();
        portraitToolBar.setRecordProgressBarTouchable(true);
        snapshotButton.setEnabled(false);
        recordButton.setEnabled(false);
        landscapeToolBar.resetControls();
        landscapeToolBar.setRecordProgressBarTouchable(true);
        ((WindowPlayController) playController).setMuted(getWindowIndex(), false);
    }


    @Override
    protected PlayWindowAdapter createVideoController(LCVideoView videoView) {
        // The cover icon opens the picture popup and is guarded against fast repeated taps. The
        // window starts without controls, locking or full screen.
        return new WindowPlayController(videoView, this, new PlayCoverView.CameraActionListener() {
            @Override
            public void onIconClick(int index) {
                if (ClickUtils.isFastClick()) return;
                showPopupWindow();
                report(EventBean.EventType.rp_picture);
            }
        }, new PlayViewConfig
                .Builder()
                .setControlsVisible(false)
                .setLockable(false)
                .setFullScreen(false)
                .setActivity(getActivityOrNull())
                .build());

    }

    @Override
    protected void initSubViews(View baseView) {
        super.initSubViews(baseView);
        snapButton = baseView.findViewById(PlayModuleResourceIds.play_speed_button);
        snapButton.setOnClickListener(this);
    }


    @Override
    protected void applyOrientation(Configuration config) {
        super.applyOrientation(config);
        // Only adjusts muting when the selected window has no state or is paused. It uses portrait
        // orientation from the new config instead of isFullScreen().
        PlayState playState=videoView.getPlayState(videoView.getSelectedWinID());
        if(playState==null|| playState==PlayState.PAUSE){
            ((WindowPlayController) playController).setMuted(getWindowIndex(), progressEnabled && config.orientation == Configuration.ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onBufferingEnded(int index) {
        if (index != getWindowIndex()) {
            return;
        }
        // Disables every playback and recording control on both toolbars; onWindowReleased reuses
        // this same reset.
        recordButton.setEnabled(false);
        snapshotButton.setEnabled(false);
        portraitToolBar.setFunctionButtonsEnabled(false);
        portraitToolBar.setPlayControlEnabled(false);
        portraitToolBar.setRecordProgressBarTouchable(false);
        landscapeToolBar.setRecordEnabled(false);
        landscapeToolBar.setSnapshotEnabled(false);
        landscapeToolBar.setFunctionButtonsEnabled(false);
        landscapeToolBar.setPlayControlEnabled(false);
        landscapeToolBar.setRecordProgressBarTouchable(false);
        ((WindowPlayController) playController).setMuted(getWindowIndex(), progressEnabled && !isFullScreen());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        downloadProgressBar.setVisibility(View.VISIBLE);
        downloadProgressBar.setDownloadProgressBarListener(this);


        ProviderLocator.getStatisticsProvider().reportEvent("C07_CloudPlayBack", "C07_CloudPlayBack");

        // Starts cloud playback when a record exists and sets up the time bars. Header records use
        // relative 0 to duration and hide the speed controls; other records use the absolute
        // record times.
        if (recordInfo != null) {
            ((RecordPlayPresenter) getPlayConfig()).playCloudRecord(videoView, recordInfo);
            boolean isHeaderRecord = recordInfo.getEventType() == RecordInfo.RecordEventType.CloudHeaderRecord;
            if (isHeaderRecord) {
                // For header records whole seconds are subtracted; for others the difference is
                // divided. Start 1999 ms and end 3000 ms give 3 - 1 = 2 here but 1001 / 1000 = 1
                // below.
                durationSeconds = (int) (recordInfo.getEndTime() / 1000 - recordInfo.getStartTime() / 1000);
                portraitToolBar.setHlsHeaderRecord(isHeaderRecord);
                landscapeToolBar.setHlsHeaderRecord(isHeaderRecord);

                portraitToolBar.setSpeedButtonVisible(false);
                snapButton.setVisibility(View.GONE);
                portraitToolBar.setRelativeStartTime(0);
                portraitToolBar.setRelativeEndTime(durationSeconds);
                landscapeToolBar.setRelativeStartTime(0);
                landscapeToolBar.setRelativeEndTime(durationSeconds);

            } else {
                portraitToolBar.setSpeedButtonVisible(true);
                snapButton.setVisibility(View.VISIBLE);
                portraitToolBar.setAbsoluteStartTime(recordInfo.getStartTime());
                portraitToolBar.setAbsoluteEndTime(recordInfo.getEndTime());
                landscapeToolBar.setAbsoluteStartTime(recordInfo.getStartTime());
                landscapeToolBar.setAbsoluteEndTime(recordInfo.getEndTime());

                durationSeconds = (int) ((recordInfo.getEndTime() - recordInfo.getStartTime()) / 1000);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == PlayModuleResourceIds.play_speed_button) {
            cycleSpeed();
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters the download listeners before the base class tears the view down.
        onRecordLoaded();
        super.onDestroyView();
    }
    /**
     * Runs on the main thread for an EmptySlot event: it shows the bar as resumable and closes any
     * encrypt dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadFailed(EmptySlot event) {
        downloadProgressBar.setStateResumed();
        PlayHelper.dismissEncryptDialog(getActivityOrNull());
    }

    @Override
    public void onPlayFinished(int index) {
        // Only acts on the fragment's window: it resets the source start time to 0 and shows the
        // finished state.
        if (index != getWindowIndex()) {
            return;
        }
        CloudRecordCamera camera = (CloudRecordCamera) videoView.getPlaySource(getWindowIndex());
        if (camera != null) {
            camera.setStartTime(0);
        }
        ((WindowPlayController) playController).setMuted(getWindowIndex(), false);
        portraitToolBar.showFinishedState();
        landscapeToolBar.showFinishedState();
    }

    @Override
    public void onPlayerTime(int index, long millis) {
        portraitToolBar.setCurrentTime(millis);
        landscapeToolBar.setCurrentTime(millis);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a record nothing happens. An already downloaded record only sets the bar and
        // returns before the view event report. Otherwise a background task queries the DB and
        // DownloadManager and posts the result to the UI thread.
        if (recordInfo == null) {
            return;
        }
        if (isRecordDownloaded()) {
            downloadProgressBar.setStatePaused();
            return;
        } else {
            TaskExecutor2.execute(new Runnable() {
                @Override
                public void run() {

                    if (getActivityOrNull() != null) {
                        final DownloadManager downloadManager = DownloadManager.getInstance(ProviderLocator.getAppProvider().getContext());
                        if (downloadManager == null) {
                            return;
                        }

                        DownloadItem downloadItem = ProviderLocator.getDownloadDbProvider().getItemById(recordInfo.getId());
                        if (downloadItem != null) {
                            // An active download becomes status 0, with progress taken from the
                            // manager's copy or 0. A paused one becomes status 2. Otherwise the
                            // type is set to 3 unless it is 1.
                            if (downloadManager.isDownloading(downloadItem)) {
                                downloadItem.setStatus(0);
                                DownloadItem item = downloadManager.findByRecord(recordInfo);
                                float progress = item == null ? 0f : item.getProgress();
                                downloadItem.setProgress(progress);

                            } else if (downloadManager.isPaused(downloadItem)) { // 如果下载管理器中的任务被暂停
                                downloadItem.setStatus(2);
                            } else if (downloadItem.getType() != 1) {

                                downloadItem.setType(3);
                            }
                        }

                        // The Message only carries the item to the UI runnable; it is never sent
                        // through a Handler.
                        final Message message = Message.obtain();
                        message.obj = downloadItem;

                        if (getActivityOrNull() != null) {
                            getActivityOrNull().runOnUiThread(new Runnable() {
                                public void run() {
                                    // The view may be gone by the time this runs, in which case
                                    // the update is dropped.
                                    if (getView() == null) {
                                        return;
                                    }
                                    handleDownloadProgress(message);
                                }
                            });

                        }
                    }
                }
            });
        }
        // Reached only when the record is not yet downloaded.
        report(EventBean.EventType.lpm_rp);
    }

    @Override
    public void onCancelClick() {
        // Cancels the manager's current item if there is one, updates the bar and drops all
        // listeners.
        DownloadItem downloadItem = DownloadManager.getInstance(ProviderLocator.getAppProvider().getContext()).findByRecord(recordInfo);
        if (downloadItem != null) {

            DownloadManager.getInstance(ProviderLocator.getAppProvider().getContext()).cancelDownload(downloadItem);
        }
        downloadProgressBar.startDownloading();
        onRecordLoaded();
    }

    @Override
    public void onConfirm(int windowIndex, String input) {
        super.onConfirm(windowIndex, input);
        if (recordInfo == null) {
            PlayHelper.dismissEncryptDialog(getActivityOrNull());
            return;
        }
        // The switch reads the field this.windowIndex, the mode code, while the parameter
        // windowIndex is the window the actions target.
        switch (this.windowIndex) {
            case 101:
                // Mode 101 probes a thumbnail URL built from the input; PasswordCheckCallback
                // unlocks the window and plays on success.
                ProviderLocator.getStatisticsProvider().reportEvent("mine_settings_messagePush_sound_type", "mine_settings_messagePush_sound_type");
                ((PlayWindowAdapter) playController).loadThumbnail(windowIndex, recordInfo.getBackgroudThumbUrl(), thumbLoadListener, new ThumbnailLoadListener(PlayUrlUtils.buildThumbnailUrl(input), recordInfo.getDeviceSnCode(), new PasswordCheckCallback(this, windowIndex)));
                break;
            case 104:
                // Mode 104 hands the input to the download path.
                checkNetworkAndDownload(recordInfo.getDeviceSnCode(), input);
                break;
            // Modes 102, 259 and 260 apply the input directly, mark the window playable and play.
            case 102:
            case 260:
            case 259:
                ProviderLocator.getStatisticsProvider().reportEvent("common_input_password_unlock_video", "common_input_password_unlock_video");
                videoView.clearProperty(windowIndex, input);
                videoView.setBooleanProperty(windowIndex, "lc.player.property.CAN_PLAY", true);
                videoView.play(windowIndex);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStreamClosed(int index) {
        if (index != getWindowIndex()) {
            return;
        }
        // Keeps both toolbars' sound icons in step with the window and reports the new state.
        portraitToolBar.setSound(videoView.isSoundOpened(index) ? 1 : 0);
        landscapeToolBar.setSound(videoView.isSoundOpened(index) ? 1 : 0);
        if (videoView.isSoundOpened(index)) {
            report(EventBean.EventType.rp_open_voice);
        } else {
            report(EventBean.EventType.rp_mute);
        }
    }

    @Override
    public void onSeekProgress(ControlMarker marker, int position) {
        int windowIndex = getWindowIndex();
        PlayState state = videoView.getPlayState(windowIndex);
        // When nothing is playing, a drag restarts playback. If the target falls in the last 3
        // seconds, the source start time first steps back 3; for example, duration 60 with
        // position 58. While playing or paused it seeks instead, mapping 0 to 1 and clamping the
        // rest.
        if (state == null || state == PlayState.STOPPED || state == PlayState.FINISHED) {
            CloudRecordCamera camera = (CloudRecordCamera) videoView.getPlaySource(windowIndex);

            if (camera != null && position >= durationSeconds - 3) {
                camera.setStartTime(camera.getStartTime() - 3);
            }

            startPlayback(windowIndex);

        } else if (state == PlayState.PAUSE || state == PlayState.PLAYING) {
            videoView.seek(getWindowIndex(), position == 0 ? 1 : clampProgress(position));
        }
        report(EventBean.EventType.rp_drag_progress_bar);

    }

    @Override
    public void onWindowReleased(int index) {
        onBufferingEnded(index);
    }

    /**
     * Observer for one DownloadItem. It writes the item's status and error code and posts bar and
     * dialog updates to the UI thread; handleDownloadProgress reads the same status values.
     */
    class CloudDownloadListener implements DownloadObserver {
        private final DownloadItem downloadItem;

        public CloudDownloadListener(DownloadItem downloadItem) {
            this.downloadItem = downloadItem;
        }

        @Override
        public void onStart() {
            if (getActivityOrNull() != null) {
                getActivityOrNull().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }

        @Override
        public void onStop() {
            Logger2.info("PublicCloudFragment", "onDownloadFail");
            // Status 3, together with the error code stored by onSpeedChanged, selects failed (11
            // or 14) or resumable on the bar.
            downloadItem.setStatus(3);
            if (getActivityOrNull() != null) {
                getActivityOrNull().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (downloadItem.getErrorCode() == 11 || downloadItem.getErrorCode() == 14) {
                            downloadProgressBar.setStateFailed();
                        } else {
                            downloadProgressBar.setStateResumed();
                        }
                    }
                });
            }
        }

        @Override
        public void onComplete() {
            // Status 1 is set before the UI update, so onDataReceived ignores any later progress.
            downloadItem.setStatus(1);
            if (getActivityOrNull() != null) {
                getActivityOrNull().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        downloadProgressBar.setStatePaused();
                    }
                });
            }
        }

        @Override
        public void onFailure() {
            if (getActivityOrNull() != null) {
                getActivityOrNull().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Status 0 is set on the UI thread. The started toast is skipped while an
                        // encrypt dialog is visible.
                        downloadItem.setStatus(0);
                        Fragment dialog = PlayHelper.getEncryptDialog(getActivityOrNull());
                        if (dialog == null || !dialog.isVisible()) {
                            showToastResource(PlayModuleResourceIds2.download_started);
                        }
                    }
                });
            }
        }

        @Override
        public void onSpeedChanged(int errorCode) {
            Logger2.info("PublicCloudFragment", "onDownloadError errorCode = " + errorCode);
            if (getActivityOrNull() != null) {
                getActivityOrNull().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Context context = ProviderLocator.getAppProvider().getContext();
                        // Code 5001 shows a toast with the mapped message. Codes 11 and 14 show a
                        // password error in a visible dialog when in mode 104 and store the code
                        // for onStop. Other codes are only logged.
                        if (errorCode == 5001) {

                            Toast.makeText(context, ErrorCodeHelper.getErrorMessage(errorCode, context), Toast.LENGTH_SHORT).show();
                        } else if (errorCode == 11 || errorCode == 14) {

                            PasswordDialogFragment dialog = PlayHelper.getEncryptDialog(getActivityOrNull());
                            if (windowIndex == 104 && dialog != null && dialog.isVisible()) {
                                dialog.showError(PlayModuleResourceIds2.password_error);
                            }

                            downloadItem.setErrorCode(errorCode);
                        }
                    }
                });
            }
        }

        @Override
        public void onDataReceived(final long finishedSize, final long totalSize, int duration) {
            Logger2.info("PublicCloudFragment", "onDownloadProgress finishedSize = " + finishedSize + " totalSize = " + totalSize);
            // Status is checked here and again on the UI thread because onStop or onComplete may
            // change it in between; only 0 and 2 accept progress.
            int status = downloadItem.getStatus();
            if (status != 2 && status != 0) {
                return;
            }
            if (getActivityOrNull() != null) {
                getActivityOrNull().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int status = downloadItem.getStatus();
                        if (status != 2 && status != 0) {
                            return;
                        }

                        downloadItem.setStatus(0);
                        // Fraction of bytes done: 512 of 4096 gives 0.125. That passes the 0.1
                        // check and, in mode 104, closes a visible password dialog with a started
                        // toast.
                        float progress = (float) ((double) finishedSize / (double) totalSize);
                        downloadItem.setProgress(progress);
                        downloadProgressBar.updateProgress(finishedSize, progress);
                        downloadProgressBar.showPreparing();
                        if (progress > 0.1d) {
                            if (windowIndex == 104) {
                                PasswordDialogFragment dialog = PlayHelper.getEncryptDialog(getActivityOrNull());
                                if (dialog != null && dialog.isVisible()) {
                                    dialog.hideKeyboard();
                                    dialog.showErrorView();
                                    dialog.dismiss();
                                    showToastResource(PlayModuleResourceIds2.download_started);
                                }
                            }
                        }
                    }
                });
            }
        }
    }
}
