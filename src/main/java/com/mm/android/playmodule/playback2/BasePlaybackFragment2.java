/*
 * Plays back one recorded video, cloud or device, in a player window, with snapshot, recording,
 * share, delete and download controls. createPresenter loads the record, device and channel from
 * the fragment arguments, and the download, share and delete paths read those fields later. A play
 * request runs through startPlayback, which picks a permission code from the window's properties.
 * playWithPermission then runs a network check and passes that code to playAfterCheck, which
 * either plays or asks for a password. Lifecycle and network callbacks pause, stop, resume or
 * restart the selected window, and player callbacks keep the toolbar and button states in step
 * with play and recording. Downloads pass a network check and may reuse an existing download
 * record through RecordSaveTask, and an event-bus subscriber reports started downloads through the
 * onRecordReady hook.
 */
package com.mm.android.playmodule.playback2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lorreno.videoview.Logger2;
import com.lorreno.videoview.PlaySource;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.command.CloudRecordCamera;
import com.lorreno.videoview.command.CommandSink;
import com.lorreno.videoview.command.DevRecordCamera;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.ChannelUuidHelper;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.download.DownloadItem;
import com.mm.android.mobilecommon.entity.download.DownloadRecord;
import com.mm.android.mobilecommon.eventbus.event.TalkEvents;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.ErrorReporter;
import com.mm.android.mobilecommon.utils.FileUriUtils;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.playmodule.DrawableIds;
import com.mm.android.playmodule.LayoutIds;
import com.mm.android.playmodule.PlayModuleResourceIds;
import com.mm.android.playmodule.PlayModuleResourceIds2;
import com.mm.android.playmodule.dialog.PasswordDialogFragment;
import com.mm.android.playmodule.download.DownloadManager;
import com.mm.android.playmodule.schedule.RecordHolder;
import com.mm.android.playmodule.player.PlayWindowAdapter;
import com.mm.android.playmodule.player2.NoOpActionCallback;
import com.mm.android.playmodule.player2.PlaybackView;
import com.mm.android.playmodule.ui.DownloadProgressBar;
import com.mm.android.playmodule.ui.ImageViewWithTextLabelLayout;
import com.mm.android.playmodule.ui.ThumbImageView;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.playmodule.utils.MediaPlayStatsLogger;
import com.mm.android.playmodule.utils.PlayHelper;
import com.mm.android.playmodule.utils.RecordFileUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.provider.ProviderLocator;
import app.resource.ErrorCodeHelper;
import app.resource.task.TaskExecutor2;

/**
 * Subclasses supply onRecordLoaded. This fragment is also the callback for the password dialog
 * opened in showPermissionDialog, through cancel and onConfirm.
 */
public abstract class BasePlaybackFragment2 extends BasePlaybackFragment implements PasswordDialogFragment.PasswordCallback, PlaybackView {
    /**
     * Record being played, read from the MediaPlayBackRecordItem argument in createPresenter. When
     * it is null, the download, share, snapshot and delete entry points return early.
     */
    RecordInfo recordInfo;
    /**
     * Code stored before each network check: 102 when resuming a paused window, or the 259, 260 or
     * 261 permission code when starting play.
     */
    int pendingAction;
    protected DHDevice device;
    protected DHChannel channel;
    /**
     * Serial taken from recordInfo; the password dialogs build their key from it.
     */
    protected String deviceSnCode;
    /**
     * Raw value of the CHANNEL_UUID argument; createPresenter splits it to look up channel.
     */
    String channelUuid;
    ImageViewWithTextLabelLayout snapshotButton;
    ImageViewWithTextLabelLayout recordButton;
    ImageViewWithTextLabelLayout shareButton;
    DownloadProgressBar downloadProgressBar;
    /**
     * Wall-clock start of the current local recording. It is set when recording begins and reset
     * to 0 after it ends, and it is the fallback when the window has no stored start time.
     */
    private Long recordStartMillis = 0L;
    /**
     * Per-URI thumbnail flag. Only onLoadingComplete writes it, always with false, and
     * isLoadFailed reads it, so a URI with no entry never counts as failed.
     */
    final HashMap<String, Boolean> thumbLoadStates = new HashMap<>();

    /**
     * Image-loader listener for record thumbnails. Each callback acts on the current window
     * through playController, which it casts to PlayWindowAdapter, and then defers to the default
     * handling.
     */
    final SimpleImageLoadingListener thumbLoadListener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            // Pauses the window only when this URI is already marked with false in
            // thumbLoadStates.
            if (isLoadFailed(imageUri)) {
                if (playController != null)
                    ((PlayWindowAdapter) playController).pausePlayback(getWindowIndex());
            }
            super.onLoadingCancelled(imageUri, view);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Marks the URI with false, the value isLoadFailed looks for, before pausing the
            // window.
            thumbLoadStates.put(imageUri, false);
            if (playController != null)
                ((PlayWindowAdapter) playController).pausePlayback(getWindowIndex());
            super.onLoadingComplete(imageUri, view, loadedImage);
            ClickUtils.bindLoadedImage(imageUri, (ImageView) view);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view,
                                    FailReason failReason) {
            // A decoding failure is handled like a password error: controls are hidden and the
            // password error dialog opens for this device's key. Other failures only pause the
            // window, and only when the file is missing or the URI is already marked.
            if (failReason.getType() == FailReason.FailType.DECODING_ERROR) {
                if (playController != null) {
                    ((PlayWindowAdapter) playController).hideControls(getWindowIndex());
                    PlayHelper.showPasswordErrorDialog(getActivityOrNull(), getWindowIndex(), PlayHelper.getPasswordKey(deviceSnCode), false);

                }
            } else if (failReason.getCause() instanceof FileNotFoundException ||
                    isLoadFailed(imageUri)) {
                if (playController != null)
                    ((PlayWindowAdapter) playController).pausePlayback(getWindowIndex());

            }
            super.onLoadingFailed(imageUri, view, failReason);
        }
    };

    /**
     * Deletes recordInfo through the cloud provider for CloudHeaderRecord events, or otherwise
     * through the device provider with serial, channel index and event type. A progress dialog
     * shows until the handler gets a reply. recordInfo must be non-null; the callers are reached
     * through showDeleteMenu, which checks this.
     */
    private void deleteRecord() {

        List recordList = Collections.singletonList(recordInfo);
        showProgressDialog(LayoutIds.progress_deleting);
        ErrorHandler deleteHanlder = new ErrorHandler() {
            @Override
            public void processMessage(Message msg) {
                if (!isFullscreen())
                    return;
                dismissProgressDialog();
                boolean deleteResult = false;
                // Only what == 1 carries a Boolean result in obj. Any other code counts as a
                // failure, and its message comes from the error code in arg1.
                switch (msg.what) {
                    case 1:
                        deleteResult = (boolean) msg.obj;
                        break;
                }
                if (deleteResult) {
                    // Posts the deletion with the calendar stored under
                    // REMOVE_PUBLIC_RECORD_CALENDAR, or the current time when the fragment has no
                    // arguments. It then closes the activity with RESULT_OK.
                    ErrorReporter.postRecordDeleted(getArguments() == null ?
                            Calendar.getInstance() : (Calendar) getArguments().getSerializable("REMOVE_PUBLIC_RECORD_CALENDAR"));
                    showToastResource(PlayModuleResourceIds2.delete_success);
                    if (getActivityOrNull() == null)
                        return;
                    getActivityOrNull().setResult(Activity.RESULT_OK);
                    getActivityOrNull().finish();
                } else
                    showToastResource(ErrorCodeHelper.getErrorStringRes(msg.arg1));

            }
        };
        if (recordInfo.getEventType() == RecordInfo.RecordEventType.CloudHeaderRecord) {
            ProviderLocator.getCloudRecordProvider().deleteRecords(recordList, deleteHanlder);
        } else
            ProviderLocator.getDeviceRecordProvider().deleteRecords(recordList, recordInfo.getDeviceSnCode(), recordInfo.getChannelIndex(), recordInfo.getEventType(), deleteHanlder);

    }

    /**
     * Chooses between a plain download and RecordSaveTask. When both paths are equal, the
     * destination becomes the device key for sourcePath. An empty key, or an unencrypted record
     * (encryptMode 0), falls back to sourcePath, which means a plain download. Example:
     * downloadRecordAt(sn) passes sn twice; with a non-empty key and encryptMode 1 the key goes to
     * RecordSaveTask, otherwise the provider downloads with sn as both arguments.
     */
    private void startDownload(String sourcePath, String destinationPath) {
        if (recordInfo == null)
            return;
        ArrayList<RecordInfo> recordInfos = new ArrayList<RecordInfo>();
        recordInfos.add(recordInfo);
        if (TextUtils.equals(sourcePath, destinationPath))
            destinationPath = ProviderLocator.getDeviceKeyProvider().getDeviceKey(sourcePath);
        if (TextUtils.isEmpty(destinationPath) || recordInfo.getEncryptMode() == 0)
            destinationPath = sourcePath;
        if (TextUtils.isEmpty(destinationPath) || TextUtils.equals(destinationPath, sourcePath))
            ProviderLocator.getDownloadProvider().startDownload(recordInfos, sourcePath, destinationPath);
        else {
            // A different, non-empty destination goes to RecordSaveTask, which may reuse an
            // existing download record.
            TaskExecutor2.execute(new RecordSaveTask(destinationPath));
        }
    }

    /**
     * Starts or restarts the download of recordInfo, using path as the download's password value.
     * It reads the outer recordInfo field when it runs, not when it is created.
     */
    private class RecordSaveTask implements Runnable {

        final String path;

        public String getPath() {
            return path;
        }

        RecordSaveTask(String path) {
            this.path = path;
        }

        @Override
        public void run() {
            // Looks the record up by its id cast to int. A new download starts only when no record
            // exists.
            DownloadRecord record = ProviderLocator.getDownloadRecordProvider().findDownloadRecord((int) recordInfo.getId());
            if (record == null) {
                ArrayList<RecordInfo> recordInfos = new ArrayList<RecordInfo>();
                recordInfos.add(recordInfo);
                ProviderLocator.getDownloadProvider().startDownload(recordInfos, recordInfo.getDeviceSnCode(), getPath());
            } else {
                // For an existing record, onRecordLoaded runs first. The record is then reset to
                // status 2 with zero progress, zero downloaded bytes, error code -1 and the new
                // path as password, saved to the current user's DownloadManager, and reported
                // through onRecordReady.
                onRecordLoaded();
                record.setStatus(2);
                record.setProgress(0.0f);
                record.setPassword(getPath());
                record.setErrorCode(-1);
                record.setDownloadedSize(0L);
                DownloadManager.getInstance(ProviderLocator.getAppProvider().getUserKey()).updateTask(record);
                onRecordReady(DownloadManager.getInstance(ProviderLocator.getAppProvider().getUserKey()).getItem(record));
            }
        }
    }

    /**
     * Final step after the network check. Codes 261 and 260 open the password dialog on window 0,
     * with the bridge flag true only for 261. Otherwise the window plays, unless a record is
     * loaded, the source password (deviceSn) is empty or a public-cloud thumb is shown, and the
     * source is encrypted. That applies to a cloud record with encryptMode 1 or an encrypted
     * DevRecordCamera, and in that case the password dialog opens.
     */
    private void playAfterCheck(int windowIndex, final boolean playCloudRecord, final boolean playLocalRecord, String deviceSn, final PlaySource playSource, int property_can_play) {
        // 261: RTSP authentication failed, 260: encrypted stream without password
        if (property_can_play == 261) {
            showPermissionDialog(0, true);
            return;
        } else if (property_can_play == 260) {
            showPermissionDialog(0, false);
            return;
        }
        boolean publicCloudThumbShown;
        // True only for a PublicCloud record shown full screen in this window whose background
        // thumbnail is not marked failed. The cast assumes playController is a PlayWindowAdapter.
        publicCloudThumbShown = recordInfo != null && recordInfo.getType() == RecordInfo.RecordType.PublicCloud && ((PlayWindowAdapter) playController).isFullScreen(windowIndex) && !isLoadFailed(recordInfo.getBackgroudThumbUrl());

        // When a password is present and no public-cloud thumb is shown, the encryption checks are
        // skipped and the window plays.
        if (recordInfo != null && (TextUtils.isEmpty(deviceSn) || publicCloudThumbShown)) {
            if (playCloudRecord && recordInfo.getEncryptMode() == 1) {
                showPermissionDialog(0, false);
            } else if (playLocalRecord && ((DevRecordCamera) playSource).isEncrypt()) {
                showPermissionDialog(0, false);
            } else
                videoView.play(windowIndex);

        }
        else {
            videoView.play(windowIndex);
        }
    }

    /**
     * Resumes a paused window after the network check. pendingAction is set to 102 first. Every
     * network outcome resumes the window, and the no-network case also shows a toast.
     */
    private void checkPlayPermission(final int windowIndex, final boolean isPlayBack) {
        pendingAction = 102;
        PlayHelper.checkNetwork(getActivityOrNull(), new NoOpActionCallback() {
            @Override
            public void onMobileDataConfirmed() {
                // On confirmed mobile data, the window resumes, controls are hidden and the static
                // prompt flag is cleared for the whole process.
                videoView.resumeWindow(windowIndex, isPlayBack);
                hideControls();
                TalkEvents.promptPlayOnMobileData = false;
            }

            @Override
            public void onNetworkReady() {
                videoView.resumeWindow(windowIndex, isPlayBack);
            }

            @Override
            public void onNoNetwork() {
                videoView.resumeWindow(windowIndex, isPlayBack);
                showToastResource(PlayModuleResourceIds2.network_unavailable);
            }

            @Override
            public void onDismissDialog() {
                hideControls();
            }


            @Override
            public void onShowDialog() {
                // The no-argument resumePlayback runs before the network dialog appears; it is a
                // different method from the one-argument resumePlayback in this class.
                resumePlayback();
            }

            @Override
            public void onMobileDataAllowed() {
                videoView.resumeWindow(windowIndex, isPlayBack);
                showToastResource(PlayModuleResourceIds2.mobile_network_tip);
            }
        });
    }

    /**
     * Asks for confirmation before deleting. Both buttons hide the controls, and only the positive
     * one calls deleteRecord.
     */
    private void showDeleteDialog() {
        resumePlayback();
        BaseDialogFragment dialog = new MessageDialog.Builder(getActivityOrNull())
                .setTitle(PlayModuleResourceIds2.delete_record_confirm)
                .setNegativeButton(PlayModuleResourceIds2.cancel, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean checkedResult) {
                        hideControls();
                    }
                }).setPositiveButton(PlayModuleResourceIds2.delete, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean checkedResult) {
                        hideControls();
                        deleteRecord();
                    }
                }).build();
        dialog.show(getFragmentManager(), dialog.getClass().getName());
    }

    /**
     * Reached from showDeleteMenu when the record has a download task. If getDownloadTasks returns
     * any, the dialog names the first one, and its positive button removes that task before
     * deleting the record. An empty result falls back to the plain confirmation.
     */
    private void confirmDelete() {

        List<RecordInfo> recordList = new ArrayList<>();
        recordList.add(recordInfo);
        final List<DownloadRecord> existing = ProviderLocator.getDownloadProvider().getDownloadTasks(recordList);
        if (!existing.isEmpty()) {
            resumePlayback();

            BaseDialogFragment dialog = new MessageDialog.Builder(getActivityOrNull())
                    .setTitleText(existing.get(0).getName())
                    .setMessage(PlayModuleResourceIds2.delete_downloading_record_tip)
                    .setNegativeButton(PlayModuleResourceIds2.cancel, new MessageDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(MessageDialog dialog, int which, boolean checkedResult) {
                            hideControls();
                        }
                    })
                    .setPositiveButton(PlayModuleResourceIds2.delete, new MessageDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(MessageDialog dialog, int which, boolean checkedResult) {
                            hideControls();
                            ProviderLocator.getDownloadProvider().removeDownloadTask(existing.get(0));
                            deleteRecord();
                        }
                    }).build();
            dialog.show(getFragmentManager(), dialog.getClass().getName());
        } else
            showDeleteDialog();
    }

    /**
     * Passes the same source and destination, so startDownload looks up the device key for
     * sourcePath.
     */
    void downloadRecordAt(String sourcePath) {
        checkNetworkAndDownload(sourcePath, sourcePath);
    }

    /**
     * Reads the fragment arguments and does nothing when there are none. MediaPlayBackRecordItem
     * sets recordInfo, even to null, and sets the device and its serial when the record is
     * non-null. CHANNEL_UUID is split by ChannelUuidHelper into serial and channel index to look
     * up channel. Either key may be missing, which leaves the matching fields unset.
     */
    @Override
    protected void createPresenter() {
        if (getArguments() == null)
            return;
        RecordInfo mRecordInfo = null;
        if (getArguments().containsKey("MediaPlayBackRecordItem")) {
            mRecordInfo = (RecordInfo) getArguments().getSerializable("MediaPlayBackRecordItem");
            recordInfo = mRecordInfo;
            if (mRecordInfo != null) {
                device = ProviderLocator.getDeviceProvider().getDevice(recordInfo.getDeviceSnCode());
                deviceSnCode = recordInfo.getDeviceSnCode();
            }
        }
        if (getArguments().containsKey("CHANNEL_UUID")) {
            channelUuid = getArguments().getString("CHANNEL_UUID");
            String deviceSn = ChannelUuidHelper.getDeviceSnCode(channelUuid);
            String channelIndex = ChannelUuidHelper.getChannelIndex(channelUuid);
            this.channel = ProviderLocator.getDeviceProvider().getChannel(deviceSn, channelIndex);
        }

    }

    /**
     * Gate for downloads. Without a record it does nothing, without a network it shows a toast,
     * and on Wi-Fi it downloads at once. On other networks the user is asked first while
     * TalkEvents.promptDownloadOnMobileData is set; confirming downloads and clears the flag, so
     * later downloads skip the prompt.
     */
    void checkNetworkAndDownload(final String sourcePath, final String destinationPath) {
        if (recordInfo == null)
            return;
        if (!NetworkUtils.isNetworkAvailable(getActivityOrNull())) {
            showToastResource(PlayModuleResourceIds2.network_unavailable);
            return;
        }

        if (NetworkUtils.isWifiConnected(getActivityOrNull())) startDownload(sourcePath, destinationPath);
        else if (TalkEvents.promptDownloadOnMobileData) {
            resumePlayback();

            // The dialog needs the activity's fragment manager, so nothing is shown without an
            // activity.
            if (getActivityOrNull() == null)
                return;

            MessageDialog.Builder builder = new MessageDialog.Builder(getActivityOrNull());
            builder.setTitle(PlayModuleResourceIds2.mobile_network_tip)
                    .setMessage(PlayModuleResourceIds2.download_on_mobile_network_tip)
                    .setNegativeButton(PlayModuleResourceIds2.cancel, new MessageDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(MessageDialog dialog, int which, boolean checkedResult) {
                            hideControls();
                        }
                    })
                    .setPositiveButton(PlayModuleResourceIds2.download_continue, new MessageDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(MessageDialog dialog, int which, boolean checkedResult) {
                            startDownload(sourcePath, destinationPath);
                            hideControls();
                            TalkEvents.promptDownloadOnMobileData = false;
                        }
                    });
            MessageDialog dialog = builder.build();
            dialog.show(getActivityOrNull().getSupportFragmentManager(), "dialog");
        } else startDownload(sourcePath, destinationPath);


    }

    /**
     * When the previous state was 2, the delete flow starts after the base handling.
     */
    @Override
    public void onStateChanged(int oldState) {
        super.onStateChanged(oldState);
        if (oldState == 2) showDeleteMenu();
    }

    /**
     * True only when the URI has an entry and that entry is false; a URI with no entry returns
     * false.
     */
    protected boolean isLoadFailed(String imageUri) {
        return thumbLoadStates.get(imageUri) != null && !thumbLoadStates.get(imageUri);
    }

    protected abstract void onRecordLoaded();

    /**
     * Looks in the record directory for the .mp4 name derived from the record: the first path from
     * getRecordPaths for its serial and start time, with "T" for CloudHeaderRecord events and "C"
     * otherwise. A null record or a null listing gives false.
     */
    boolean isRecordDownloaded() {

        if (null == recordInfo) return false;

        ArrayList<String> names = RecordFileUtils.listFileNames(ProviderLocator.getAppProvider().getRecordDirectory()
                , ".mp4");

        String remoteFilePaths = RecordFileUtils.getRecordPaths(recordInfo.getDeviceSnCode()
                , RecordInfo.RecordEventType.CloudHeaderRecord == recordInfo.getEventType() ? "T" : "C"
                , recordInfo.getStartTime())[0];

        String recordName = RecordFileUtils.getFileName(remoteFilePaths);

        return names != null && names.contains(recordName);
    }


    boolean hasRecord() {
        return recordInfo != null;
    }


    /**
     * Throttles clicks with ClickUtils.isClickedWithin(1200) and requires a record, then calls
     * startRecording with the record's serial.
     */
    void onDownloadClick() {
        if (ClickUtils.isClickedWithin(1200))
            return;
        if (!hasRecord()) return;
        startRecording(recordInfo.getDeviceSnCode());
    }

    /**
     * Shares the downloaded .mp4 of recordInfo through a chooser. The analytics event is logged
     * before the fast-click and null checks, so it fires on every call once the fragment is added.
     * A record still in the DownloadManager task list is refused with a toast. The file name is
     * derived the same way as in isRecordDownloaded.
     */
    void shareRecord() {

        if (!isAdded()) return;
        String title = getString(PlayModuleResourceIds2.share_title);
        ProviderLocator.getAnalyticsProvider().logEvent("C12_cloud_Record_Share", "C12_cloud_Record_Share");
        if (ClickUtils.isFastClick())
            return;
        if (recordInfo == null)
            return;

        DownloadManager downloadManager = DownloadManager.getInstance(ProviderLocator.getAppProvider().getUserKey());
        if (downloadManager.findTask(recordInfo) != null) {
            showToastResource(PlayModuleResourceIds2.record_downloading);
            return;
        }

        String remoteFilePaths = RecordFileUtils.getRecordPaths(recordInfo.getDeviceSnCode()
                , RecordInfo.RecordEventType.CloudHeaderRecord == recordInfo.getEventType() ? "T" : "C"
                , recordInfo.getStartTime())[0];
        ArrayList<String> names = RecordFileUtils.listFileNames(ProviderLocator.getAppProvider().getRecordDirectory(), ".mp4");
        String recordName = RecordFileUtils.getFileName(remoteFilePaths);
        String filePath = RecordFileUtils.getRecordFilePath(recordName);
        // Only a non-null listing that lacks the name stops the share.
        if (names != null && !names.contains(recordName)) {
            showToastResource(PlayModuleResourceIds2.record_not_downloaded);
            return;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        Uri uri = FileUriUtils.getUriForFile(getActivityOrNull(), new File(filePath));
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("video/*");
        startActivity(Intent.createChooser(shareIntent, title));
    }

    /**
     * A retry toggles play state the same way as the pause/resume control.
     */
    @Override
    public void onPlayRetry(int windowIndex) {
        togglePlayPause();
    }

    void onSnapshotClick() {

        if (ClickUtils.isFastClick()) return;
        if (!hasRecord()) return;
        takeSnapshot(recordInfo.getDeviceSnCode());
    }

    /**
     * Dispatches on the window state. PAUSE resumes after a network check with isPlayBack true.
     * Null, STOPPED or FINISHED start again through startPlayback. PLAYING pauses and reports
     * rp_pause for cloud records. Any other state does nothing.
     */
    void togglePlayPause() {
        int windowIndex = getWindowIndex();
        PlayState playState = videoView.getPlayState(windowIndex);
        if (playState == PlayState.PAUSE) checkPlayPermission(windowIndex, true);
        else if (playState == null
                || (playState == PlayState.STOPPED
                || playState == PlayState.FINISHED)) startPlayback(windowIndex);
        else if (playState == PlayState.PLAYING) {
            videoView.pausePlaying(windowIndex);
            boolean cloudRecord = videoView.getPlaySource(windowIndex) instanceof CloudRecordCamera;
            if (cloudRecord) {
                EventBean.EventType eventType = EventBean.EventType.rp_pause;
                EventReporter.report(eventType.type, eventType.object, eventType.name);
            }
        }
    }


    /**
     * Updates the controls of the current window only. When paused, any recording stops and the
     * play and record controls turn off. When playing, play turns on and recording is allowed
     * unless a cloud record runs at a speed other than 1. For example, a cloud record at speed 2
     * disables recording, while a device record at speed 2 keeps it enabled.
     */
    @Override
    public void onBufferingStarted(int windowIndex) {

        if (windowIndex != getWindowIndex())
            return;
        ProviderLocator.getAnalyticsProvider().logEvent("C02_playBack_playOrPause", "C02_playBack_playOrPause");
        boolean playClick = PlayState.PAUSE == videoView.getPlayState(windowIndex);
        if (playClick) {
            if (this.videoView.isRecording(windowIndex))
                this.videoView.stopRecord(windowIndex);
            portraitToolBar.setPlay(false);
            recordButton.setEnabled(false);
            landscapeToolBar.setPlay(false);
            landscapeToolBar.setRecordEnabled(false);
        } else if (PlayState.PLAYING == videoView.getPlayState(windowIndex)) {
            portraitToolBar.setPlay(true);
            landscapeToolBar.setPlay(true);
            int speed = videoView.getPlaySpeedByWinId(windowIndex);
            boolean isAban = videoView.getPlaySource(windowIndex) instanceof CloudRecordCamera;
            recordButton.setEnabled(!isAban || speed == 1);
            landscapeToolBar.setRecordEnabled(!isAban || speed == 1);
        }
    }

    /**
     * Sets the window's CAN_PLAY property and picks the code for playWithPermission. It uses 261
     * when the RTSP auth-failure property exists, else 260 when the source has no password but is
     * encrypted, else 259 with CAN_PLAY set to true. The auth check comes first, so it wins when
     * both hold. A window with no source is left untouched.
     */
    void startPlayback(int windowIndex) {
        CommandSink playSource = (CommandSink) videoView.getPlaySource(windowIndex);
        if (playSource == null)
            return;
        String deviceSn = playSource.getPassword();
        int canPlayPermission;
        if (videoView.hasProperty(windowIndex, "lc.player.property.RTSP_AUTH_FAILED")) {
            videoView.setBooleanProperty(windowIndex, "lc.player.property.CAN_PLAY", false);
            canPlayPermission = 261;

        } else if (TextUtils.isEmpty(deviceSn) && playSource.isEncrypt()) {
            videoView.setBooleanProperty(windowIndex, "lc.player.property.CAN_PLAY", false);
            canPlayPermission = 260;
        } else {
            videoView.setBooleanProperty(windowIndex, "lc.player.property.CAN_PLAY", true);
            canPlayPermission = 259;
        }

        playWithPermission(windowIndex, canPlayPermission);
    }

    /**
     * Returns quietly when the window has no play source. The code is stored in pendingAction
     * before the network check, and the same code reaches playAfterCheck on every path that plays.
     */
    protected void playWithPermission(final int windowIndex, final int canPlayPermission) {

        final PlaySource playSource = videoView.getPlaySource(windowIndex);

        if (playSource == null)
            return;

        // The source type is fixed here, and the callbacks capture it together with the password
        // read below.
        final boolean playLocalRecord = playSource instanceof DevRecordCamera;
        final boolean playCloudRecord = playSource instanceof CloudRecordCamera;
        // Play requests for cloud records are reported as rp_play before the network check,
        // whatever its result.
        if (playCloudRecord) {
            EventBean.EventType type = EventBean.EventType.rp_play;
            EventReporter.report(type.type, type.object, type.name);
        }

        // The password is read through a CommandSink cast, so the window's source must implement
        // CommandSink.
        final String deviceSn = ((CommandSink) videoView.getPlaySource(windowIndex)).getPassword();
        pendingAction = canPlayPermission;
        PlayHelper.checkNetwork(getActivityOrNull(), new NoOpActionCallback() {
            @Override
            public void onCheckCancelled() {
                refreshWindowState();
            }

            @Override
            public void onMobileDataConfirmed() {
                playAfterCheck(windowIndex, playCloudRecord, playLocalRecord, deviceSn, playSource, canPlayPermission);
                hideControls();
                TalkEvents.promptPlayOnMobileData = false;
            }

            @Override
            public void onNetworkReady() {
                playAfterCheck(windowIndex, playCloudRecord, playLocalRecord, deviceSn, playSource, canPlayPermission);
            }

            @Override
            public void onNoNetwork() {
                showToastResource(PlayModuleResourceIds2.network_unavailable);
            }

            @Override
            public void onDismissDialog() {
                hideControls();
            }


            @Override
            public void onShowDialog() {
                resumePlayback();
            }

            @Override
            public void onMobileDataAllowed() {
                playAfterCheck(windowIndex, playCloudRecord, playLocalRecord, deviceSn, playSource, canPlayPermission);

                showToastResource(PlayModuleResourceIds2.mobile_network_tip);

            }
        });
    }

    @Override
    public void onPauseResume(int windowIndex) {
        togglePlayPause();
    }

    /**
     * Resets the selected window for record sources; other sources and empty windows are left
     * alone. A device record loses its cover URL, then has its controls hidden when stream
     * encryption is supported for this channel and device, or is paused otherwise. Its file name
     * is cleared when the device supports DeviceLocal records. A cloud record is paused.
     */
    void refreshWindowState() {
        if (videoView == null)
            return;
        int windowIndex = videoView.getSelectedWinID();
        PlaySource playSource = this.videoView.getPlaySource(windowIndex);
        boolean isCloudRecord = playSource instanceof CloudRecordCamera;
        boolean isDeviceRecord = playSource instanceof DevRecordCamera;

        if (isCloudRecord || isDeviceRecord) {
            if (isDeviceRecord) {//本地录像
                ((PlayWindowAdapter) playController).setCoverUrl(this.videoView.getSelectedWinID(), null);
                if (MediaPlayFuncSupportUtils.isStreamEncryptSupported(channel, device, playSource)) {
                    ((PlayWindowAdapter) playController).hideControls(windowIndex);
                } else {
                    ((PlayWindowAdapter) playController).pausePlayback(windowIndex);
                }
                if(MediaPlayFuncSupportUtils.isRecordTypeSupported(device, RecordInfo.RecordType.DeviceLocal))
                    ((DevRecordCamera) playSource).setFileName("");
            } else {
                ((PlayWindowAdapter) playController).pausePlayback(windowIndex);
            }
        }
    }

    /**
     * Resumes through checkPlayPermission with isPlayBack false, unlike togglePlayPause, which
     * passes true.
     */
    void resumePlayback(final int windowIndex) {
        checkPlayPermission(windowIndex, false);
    }

    /**
     * On disconnect, the selected window is stopped and reset only when isCameraExist reports
     * false for it.
     */
    @Override
    protected void onNetworkDisconnected(String netType) {
        if (videoView == null)
            return;
        if (!videoView.isCameraExist(videoView.getSelectedWinID())) {
            videoView.stop(videoView.getSelectedWinID());
            refreshWindowState();
        }
    }

    /**
     * Restores the selected window. PAUSE resumes, null or FINISHED are left alone, and every
     * other state, PLAYING and STOPPED included, restarts through startPlayback.
     */
    @Override
    protected void onNetworkConnected(String netType, String netSubType) {

        if (videoView == null)
            return;
        int windowID = videoView.getSelectedWinID();
        PlayState playState = videoView.getPlayState(windowID);
        if (playState == PlayState.PAUSE) resumePlayback(windowID);
        else if (playState == null || playState == PlayState.FINISHED)
            return;
        else startPlayback(windowID);
    }

    /**
     * Cancelling the password dialog only dismisses PlayHelper's dialog for this activity.
     */
    @Override
    public void cancel() {
        PlayHelper.dismissDialog(getActivityOrNull());
    }


    /**
     * The snapshot and record buttons start disabled in initSubViews and are enabled here, only
     * for the current window.
     */
    @Override
    public void onPlayResumed(int windowIndex) {
        super.onPlayResumed(windowIndex);
        if (windowIndex != getWindowIndex())
            return;
        snapshotButton.setEnabled(true);
        recordButton.setEnabled(true);
    }

    /**
     * Item 7 takes a snapshot and item 6 goes through onDownloadClick; the base handler then runs
     * for every item.
     */
    @Override
    public void onToolBarItemClick(View v, int item) {
        if (item == 7)
            onSnapshotClick();
        else if (item == 6) onDownloadClick();
        super.onToolBarItemClick(v, item);
    }

    /**
     * Tags 1, 2 and 4 link the buttons to the branches in onClick. Snapshot and record stay
     * disabled until onPlayResumed.
     */
    @Override
    protected void initSubViews(View view) {
        snapshotButton = view.findViewById(PlayModuleResourceIds.snapshot_button);
        snapshotButton.setOnClickListener(this);
        recordButton = view.findViewById(PlayModuleResourceIds.record_button);
        recordButton.setOnClickListener(this);
        shareButton = view.findViewById(PlayModuleResourceIds.share_button);
        shareButton.setOnClickListener(this);
        snapshotButton.setTag(1);
        recordButton.setTag(2);
        shareButton.setTag(4);
        recordButton.setEnabled(false);
        snapshotButton.setEnabled(false);
        snapshotButton.setIconResource(DrawableIds.snapshot_icon, false);
        recordButton.setIconResource(DrawableIds.record_icon, false);
        shareButton.setIconResource(DrawableIds.share_icon, false);
        downloadProgressBar = view.findViewById(PlayModuleResourceIds.download_progress);
    }

    /**
     * Handles both edges of recording for the selected window by checking isRecording. While
     * recording, it locks the progress bars, selects the record button, and stores the start time
     * both in recordStartMillis and in the window's start-time property. After recording ends, it
     * unlocks the controls, renames the recorded file using the start time, shows its thumbnail
     * and notifies that a record was saved.
     */
    @Override
    public void onRecordStopped(int windowIndex) {
        if(windowIndex != videoView.getSelectedWinID()) return;
        if (this.videoView.isRecording(windowIndex)) {
            landscapeToolBar.setRecordProgressBarTouchable(false);
            portraitToolBar.setRecordProgressBarTouchable(false);
            recordButton.setSelected(true);
            landscapeToolBar.setRecord(1);
            showToastSafeWithDuration(videoView.getResources().getString(PlayModuleResourceIds2.recording_started), DrawableIds.recording_toast_icon);
            recordStartMillis = System.currentTimeMillis();
            Logger2.debug("record", "onRecordStateChanged: System.currentTimeMillis() == " + recordStartMillis);
            videoView.setSerializableProperty(windowIndex, "lc.player.property.PROPERTY_PLAYER_RECORD_START_TIME", recordStartMillis);
        } else {
            landscapeToolBar.setRecordProgressBarTouchable(true);
            portraitToolBar.setRecordProgressBarTouchable(true);
            recordButton.setSelected(false);
            landscapeToolBar.setRecord(0);
            videoView.getStringProperty(windowIndex, "lc.player.property.PROPERTY_PLAYER_SNAP_IMAGE_PATH");// 获取抓图保存路径
            String recordFile = videoView.getStringProperty(windowIndex, "lc.player.property.PLAYER_RECORD_PATH");// 获取录像路径
            Serializable startTime = videoView.getSerializableProperty(windowIndex, "lc.player.property.PROPERTY_PLAYER_RECORD_START_TIME");// 获取开始录像时间
            // When the property is absent, the field set at record start is used; it is 0 if the
            // recording branch never ran here.
            if (startTime == null) {
                startTime = recordStartMillis;
            }
            Logger2.debug("record", "onRecordStateChanged: System.currentTimeMillis() == " + startTime);
            showLoading();
            // Thumbnail position 5 is used while the player is maximized; otherwise the window's
            // own position is used.
            int pos = videoView.isMaximized() ? 5 :
                    videoView.getWindowPosByWinID(windowIndex);
            // results[1] is what the thumbnail shows. The cast expects a Long start time, which is
            // how the recording branch stores it.
            String[] results = renameRecordFile((Long) startTime, recordFile);
            if (thumbView != null)
                thumbView.showThumb(results[1], this.videoView, pos);
            PlayHelper.notifyRecordSaved(getHandler());
            // Cleared so the next recording gets a fresh timestamp.
            recordStartMillis = 0L;
        }
    }


    @Override
    public void onConfirm(int id, String password) {

    }

    /**
     * Dispatches on the Integer tags set in initSubViews after the base click handling, and
     * ignores views without an Integer tag. Only the snapshot tag logs an analytics event here.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getTag() == null || !(v.getTag() instanceof Integer)) return;
        int tag = (Integer) v.getTag();
        if (tag == 1) {
            ProviderLocator.getAnalyticsProvider().logEvent("C06_playBack_snapshot", "C06_playBack_snapshot");
            onSnapshotClick();
        } else if (tag == 2) {
            onDownloadClick();
        } else if (tag == 4) {
            shareRecord();
        }
    }

    /**
     * Dismisses PlayHelper's dialog before the base teardown, as cancel does.
     */
    @Override
    public void onDestroy() {
        PlayHelper.dismissDialog(getActivityOrNull());
        super.onDestroy();
    }

    /**
     * Drops the cached thumbnail states, so a reattached fragment starts with every URI unmarked.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        thumbLoadStates.clear();

    }

    /**
     * A PLAYING window is paused, a PAUSE window is left as is, and every other state, null
     * included, is stopped. onResume later resumes PAUSE and restarts any non-null state other
     * than FINISHED.
     */
    @Override
    public void onPause() {
        MediaPlayStatsLogger.logInfo("fragment_on_pause_begin_time");
        PlayState playState = videoView.getPlayState(getWindowIndex());
        if (playState != PlayState.PAUSE) {
            if (playState == PlayState.PLAYING) {
                videoView.pauseWindow(getWindowIndex());
            } else {
                videoView.stop(getWindowIndex());
            }
        }
        super.onPause();
        MediaPlayStatsLogger.logInfo("fragment_on_pause_begin_time");
    }

    /**
     * EventBus delivers this on a background thread, so the work is posted to the UI thread. It
     * needs an activity and isFullscreen() to be true, and it skips holders without a record.
     * Otherwise it passes the DownloadManager item to onRecordReady and shows the record's
     * progress, cast to long, on the progress bar.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onRecordDownloadStarted(final RecordHolder holder) {
        if (getActivityOrNull() == null)
            return;
        getActivityOrNull().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFullscreen())
                    return;

                final DownloadRecord record = holder.getRecord();

                if (record == null) return;

                onRecordReady(DownloadManager.getInstance(ProviderLocator.getAppProvider().getUserKey()).getItem(record));
                downloadProgressBar.showCompleted((long) record.getProgress());
            }
        });
    }

    /**
     * The download of item was (re)started; subclasses follow it.
     */
    void onRecordReady(DownloadItem item) {

    }

    /**
     * Playback is not restored while the current window has the POPUP_WINDOW_SHOWN property.
     * Otherwise the selected window resumes from PAUSE, restarts from any non-null state other
     * than FINISHED, and stays as is for null or FINISHED.
     */
    @Override
    public void onResume() {

        if (!videoView.hasProperty(getWindowIndex(), "POPUP_WINDOW_SHOWN")) {
            int windowID = videoView.getSelectedWinID();
            PlayState playState = videoView.getPlayState(windowID);
            if (playState == PlayState.PAUSE) resumePlayback(windowID);
            else if (playState != null && playState != PlayState.FINISHED)
                startPlayback(windowID);
        }
        super.onResume();
    }


    /**
     * Entry point for deletion. It does nothing without a record; a record with a download task
     * goes through confirmDelete, and any other goes straight to the confirmation dialog.
     */
    void showDeleteMenu() {

        if (recordInfo == null)
            return;

        if (ProviderLocator.getDownloadProvider().hasDownloadTask(recordInfo)) confirmDelete();
        else showDeleteDialog();
    }

    /**
     * Opens the password dialog with this fragment as callback and a password key built from
     * deviceSnCode. The bridge flag is true only for the 261 case in playAfterCheck.
     */
    void showPermissionDialog(int windowIndex,boolean bridge) {
        PlayHelper.showPasswordDialog(getActivityOrNull(), this, windowIndex, PlayHelper.getPasswordKey(deviceSnCode), bridge);
    }
}
