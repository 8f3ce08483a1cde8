/*
 * Plays back one recorded video, from the cloud or from a device, in the video view's selected
 * window, and drives the playback toolbar around it. createPresenter reads the record, device and
 * channel from the fragment arguments; most later actions return early when the record is missing.
 * Play, pause and resume are chosen from the window's PlayState, and starting or resuming passes
 * through PlayHelper's network check first. A fresh start can also open the password menu for
 * encrypted records. Toolbar actions cover snapshots, local recording, sharing, downloading and
 * deleting, and the thumbnail listener pauses the window or hides its controls as thumbnail loads
 * finish.
 */
package com.mm.android.playmodule.playback;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lorreno.videoview.Logger2;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlaySource;
import com.lorreno.videoview.command.CloudRecordCamera;
import com.lorreno.videoview.command.CommandSink;
import com.lorreno.videoview.command.DevRecordCamera;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.ChannelUuidUtils;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.download.RecordDownloadInfo;
import com.mm.android.mobilecommon.eventbus.event.RecordDownloadStateEvent;
import com.mm.android.mobilecommon.eventbus.event.TalkEvents;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.ErrorReporter;
import com.mm.android.mobilecommon.utils.FileUriUtils;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.playmodule.DrawableIds;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dialog.PasswordDialogFragment;
import com.mm.android.playmodule.download.DownloadManager;
import com.mm.android.playmodule.player.PlayWindowAdapter;
import com.mm.android.playmodule.player2.NoOpActionCallback;
import com.mm.android.playmodule.player2.PlaybackView;
import com.mm.android.playmodule.ui.ThumbImageView;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.playmodule.utils.MediaPlayStatsLogger;
import com.mm.android.playmodule.utils.PlayHelper;
import com.mm.android.playmodule.utils.RecordFileUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import app.provider.ProviderLocator;
import app.resource.ErrorCodeHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Abstract base that answers the password dialog through onConfirm and cancel, and the player
 * through the PlaybackView callbacks; videoView, playController, playbackToolBar, statusFlag and
 * thumbImageView are inherited and used throughout.
 */
public abstract class RecordPlaybackFragment extends PlaybackFragment implements PasswordDialogFragment.PasswordCallback,PlaybackView{
    /**
     * Set only in createPresenter from the "MediaPlayBackRecordItem" argument; it stays null when
     * that key is absent, and most actions then return early.
     */
    protected RecordInfo recordInfo;
    /**
     * Looked up from the device cache by the record's serial code, so it stays null whenever
     * recordInfo is null.
     */
    protected DHDevice device;
    /**
     * Resolved from the CHANNEL_UUID argument; refreshPlayerButtons passes it to the encryption
     * check.
     */
    protected DHChannel channel;
    String channelUuid;

    /**
     * Thumbnail URI to flag. The only write in this class is onLoadingComplete storing false, and
     * onDetach empties the map.
     */
    final HashMap<String, Boolean> loadingState = new HashMap<>();


    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing on detach means a later attach starts with no URI counted by isThumbPending.
        loadingState.clear();
    }

    /**
     * The null check comes first so the Boolean is never unboxed from a missing entry. For
     * example, a URI never loaded gives false, and a URI after onLoadingComplete (entry false)
     * gives true.
     */
    protected boolean isThumbPending(String imageUri) {
        return loadingState.get(imageUri) != null && !loadingState.get(imageUri);
    }

    /**
     * Every callback acts on the current window through the PlayWindowAdapter cast, and only while
     * playController is non-null.
     */
    final SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            // A cancelled load pauses playback only when isThumbPending is true for that URI.
            if (isThumbPending(imageUri) && playController != null) {
                ((PlayWindowAdapter) playController).pausePlayback(getCurrentWinId());
            }
            super.onLoadingCancelled(imageUri, view);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Stored before pausing, so isThumbPending returns true for this URI from now on,
            // including inside playWindowWithPassword.
            loadingState.put(imageUri, false);
            if (playController != null) {
                ((PlayWindowAdapter) playController).pausePlayback(getCurrentWinId());
            }
            super.onLoadingComplete(imageUri, view, loadedImage);
            // Runs after the superclass callback, so the thumbnail is shown in the view once the
            // default handling is done.
            ClickUtils.showThumbnail(imageUri, (ImageView) view);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            // A decoding error hides the controls, while a missing file or a URI for which
            // isThumbPending is true pauses the window. Any other failure only reaches the
            // superclass handler.
            if (failReason.getType() == FailReason.FailType.DECODING_ERROR) {
                if (playController != null) {
                    ((PlayWindowAdapter) playController).hideControls(getCurrentWinId());
                }
            } else if (failReason.getCause() instanceof FileNotFoundException || isThumbPending(imageUri)) {
                if (playController != null) {
                    ((PlayWindowAdapter) playController).pausePlayback(getCurrentWinId());
                }
            }
            super.onLoadingFailed(imageUri, view, failReason);
        }
    };

    @Override
    protected void createPresenter() {
        // Without arguments, recordInfo, device and channel all stay null.
        if (getArguments() == null) {
            return;
        }
        if (getArguments().containsKey("MediaPlayBackRecordItem")) {
            recordInfo = (RecordInfo) getArguments().getSerializable("MediaPlayBackRecordItem");
            if (recordInfo != null) {
                device = ProviderLocator.getDeviceCacheManager().getDevice(recordInfo.getDeviceSnCode());
            }
        }
        if (getArguments().containsKey("CHANNEL_UUID")) {
            channelUuid = getArguments().getString("CHANNEL_UUID");
            // The channel UUID is split into a serial code and a channel index; the local variable
            // shadows the field, which is why the field is written through this.
            String deviceSnCode = ChannelUuidUtils.getDeviceSnCode(channelUuid);
            String channel = ChannelUuidUtils.getChannelIndex(channelUuid);
            this.channel = ProviderLocator.getDeviceCacheManager().getChannel(deviceSnCode, channel);
        }
    }

    @Override
    public void onStateChanged(int index) {
        super.onStateChanged(index);
        // State index 2 starts the delete flow; every index is passed to the superclass first.
        if (index == 2) {
            deleteRecord();
        }
    }

    @Override
    public void onPlayRetry(int winId) {
        // A retry goes through the same state-based toggle as the pause or resume button.
        togglePlayPause();
    }

    /**
     * isOrigPwd is passed through to the encryption dialog together with the TCM ability of the
     * record's device; nothing is shown without a record.
     */
    void showRecordMenu(int isOrigPwd) {
        if (recordInfo == null) {
            return;
        }

        PlayHelper.showVideoEncryptDialog(getActivityOrNull(), this, isOrigPwd, PlayHelper.hasTcmAbility(recordInfo.getDeviceSnCode()), false);
    }

    @Override
    public void onBufferingStarted(int winId) {
        // Events from windows other than the current one are ignored.
        if (winId == getCurrentWinId()) {
            ProviderLocator.getStatisticsProvider().reportEvent("C02_playBack_playOrPause", "C02_playBack_playOrPause");
            // While paused, a running local recording is stopped and the record button is
            // disabled. While playing, the record button is enabled unless the source is a cloud
            // record at a speed other than 1; for example, cloud at speed 2 gives false and a
            // device record at speed 2 gives true.
            if (PlayState.PAUSE == videoView.getPlayState(winId)) {
                if (videoView.isRecording(winId)) {
                    //录像暂停
                    videoView.stopRecord(winId);
                }
                playbackToolBar.setButtonSelected(false, "play");
                playbackToolBar.setButtonEnabled(false, "record");
            } else if (PlayState.PLAYING == videoView.getPlayState(winId)) {
                playbackToolBar.setButtonSelected(true, "play");
                int speed = videoView.getPlaySpeedByWinId(winId);
                PlaySource oPlaySource = videoView.getPlaySource(winId);
                boolean isCloudFile = false;
                if (null != oPlaySource && oPlaySource instanceof CloudRecordCamera) {
                    isCloudFile = true;
                }
                // cloud records can only be recorded at normal speed
                playbackToolBar.setButtonEnabled(!isCloudFile || speed == 1, "record");
            }
        }
    }


    void saveRecordSame(String filePath) {
        // Passing the same path twice makes saveRecord derive the encrypted path itself through
        // getEncryptFilePath.
        checkNetworkAndSave(filePath, filePath);
    }

    @Override
    public void onPauseResume(int winId) {
        togglePlayPause();
    }

    @Override
    public void onDestroy() {
        PlayHelper.dismissEncryptDialog(getActivityOrNull());
        super.onDestroy();
    }

    @Override
    public void onPause() {
        MediaPlayStatsLogger.logInfo("fragment_on_pause_begin_time");
        // A playing window is paused so it can be resumed later. Any other state that is not
        // PAUSE, including null, is stopped instead.
        PlayState oStatus = videoView.getPlayState(getCurrentWinId());
        if (oStatus != PlayState.PAUSE) {
            if (oStatus == PlayState.PLAYING) {
                videoView.pauseWindow(getCurrentWinId());
            } else {
                videoView.stop(getCurrentWinId());
            }
        }
        super.onPause();
        MediaPlayStatsLogger.logInfo("fragment_on_pause_begin_time");
    }

    @Override
    public void onResume() {
        // Nothing is restarted while the current window carries POPUP_WINDOW_SHOWN. Otherwise the
        // selected window resumes if paused, stays as it is if null or FINISHED, and in any other
        // state goes through the full playRecordWindow start.
        if (!videoView.hasProperty(getCurrentWinId(), "POPUP_WINDOW_SHOWN")) {
            int winId = videoView.getSelectedWinID();
            PlayState status = videoView.getPlayState(winId);
            if (status == PlayState.PAUSE) {
                resumePlayback(winId);
            } else if (status == null || status == PlayState.FINISHED) {
            } else {
                playRecordWindow(winId);
            }
        }

        // The superclass resume runs after the window has been handled.
        super.onResume();
    }

    boolean isRecordFileExists() {
        if (recordInfo == null) {
            return false;
        }
        // The expected name is built from the serial code, "T" for CloudHeaderRecord or "C" for
        // any other event type, and the start time. Only the first built path is checked against
        // the .mp4 files in the app's video directory.
        ArrayList<String> fileList = RecordFileUtils.listFilesWithExtension(ProviderLocator.getAppProvider().getVideoDirectory(), ".mp4");
        String filePath = RecordFileUtils.buildRecordFilePaths(recordInfo.getDeviceSnCode(),
                RecordInfo.RecordEventType.CloudHeaderRecord == recordInfo.getEventType() ? "T" : "C",
                recordInfo.getStartTime())[0];
        if (fileList.contains(RecordFileUtils.getFileName(filePath))) {
            return true;
        }
        return false;
    }

    /**
     * True exactly when a record was read from the arguments.
     */
    boolean hasRecord() {
        if (recordInfo == null) {
            return false;
        }
        return true;
    }

    @Override
    protected void onNetworkConnected(String network, String networkStatus) {
        if (videoView == null) {
            return;
        }
        // Same decision as onResume, without the popup check: paused resumes, null or FINISHED
        // does nothing, and every other state restarts.
        int winId = videoView.getSelectedWinID();
        PlayState status = videoView.getPlayState(winId);
        if (status == PlayState.PAUSE) {
            resumePlayback(winId);
        } else if (status == null || status == PlayState.FINISHED) {
        } else {
            playRecordWindow(winId);
        }
    }

    @Override
    protected void onNetworkDisconnected(String network) {
        if (videoView == null) {
            return;
        }
        int win = videoView.getSelectedWinID();
        // The window is stopped and the buttons refreshed only when isCameraExist is false;
        // otherwise it is left as it is.
        boolean isPlayable = videoView.isCameraExist(win);
        if (!isPlayable) {
            videoView.stop(win);
            refreshPlayerButtons();
        }
    }

    void shareRecordFile() {
        // The isAdded check comes before getString, which needs an attached fragment. The
        // statistics event is reported before the fast-click check, so rapid taps still count.
        if (!isAdded()) {
            return;
        }
        String title = getString(R.string.play_module_share_file);
        ProviderLocator.getStatisticsProvider().reportEvent("C12_cloud_Record_Share", "C12_cloud_Record_Share");
        if (ClickUtils.isFastClick()) {
            return;
        }

        if (recordInfo == null) {
            return;
        }
        // 检测文件是否正在下载
        if (null != DownloadManager.getInstance(ProviderLocator.getAppProvider().getAppContext()).findDownload(recordInfo)) {
            showToastResource(R.string.play_module_record_downloading);
        }else{
            String filePath = RecordFileUtils.buildRecordFilePaths(recordInfo.getDeviceSnCode(),
                    RecordInfo.RecordEventType.CloudHeaderRecord == recordInfo.getEventType() ? "T" : "C",
                    recordInfo.getStartTime())[0];
            ArrayList<String> fileList = RecordFileUtils.listFilesWithExtension(ProviderLocator.getAppProvider().getVideoDirectory(), ".mp4");
            String filePathTmp = RecordFileUtils.getFileName(filePath);
            String strFilePath = RecordFileUtils.getLocalFilePath(filePathTmp);
            if (!fileList.contains(filePathTmp)) {
                showToastResource(R.string.play_module_no_enough);
            } else {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_STREAM, FileUriUtils.getUriForFile(getActivityOrNull(), new File(strFilePath)));
                share.setType("video/*");
                startActivity(Intent.createChooser(share, title));
            }
        }
    }

    void captureSnapshot() {
        // Ignored on fast repeat clicks or without a record; the snapshot is keyed by the record's
        // serial code.
        if (ClickUtils.isFastClick()) {
            return;
        }

        if (!hasRecord()) {
            return;
        }
        takeSnapshot(recordInfo.getDeviceSnCode());
    }

    void showCorridorRecord() {
        // A longer 1200 ms debounce than the default guards the record toggle, and the output
        // paths are built from the serial code with the "LCORRIDOR" and "L" tags.
        if (ClickUtils.isFastClick(1200L)) {
            return;
        }

        if (!hasRecord()) {
            return;
        }
        String[] filePath = RecordFileUtils.buildCorridorFilePaths(recordInfo.getDeviceSnCode(),
                "LCORRIDOR", "L");
        toggleRecording(filePath);
    }

    void togglePlayPause() {
        // PAUSE resumes with resume=true after the network check, while null, STOPPED and FINISHED
        // run the full start with its password handling. PLAYING pauses, and any other state is
        // left alone.
        int winId = getCurrentWinId();
        PlayState status = videoView.getPlayState(winId);
        if (status == PlayState.PAUSE) {
            playAfterPermissionCheck(winId, true);
        } else if (status == null || status == PlayState.STOPPED || status == PlayState.FINISHED) {
            playRecordWindow(winId);
        } else if (status == PlayState.PLAYING) {
            videoView.pausePlaying(winId);
        }
    }

    void resumePlayback(int winId) {
        // Same path as the toggle but with resume=false.
        playAfterPermissionCheck(winId, false);
    }

    void refreshPlayerButtons() {
        if (videoView == null) {
            return;
        }
        int winId = videoView.getSelectedWinID();
        // The explicit null check adds nothing here, since instanceof is already false for null.
        PlaySource oPlaySource = videoView.getPlaySource(winId);
        boolean isCloudFile = false;
        if (null != oPlaySource && oPlaySource instanceof CloudRecordCamera) {
            isCloudFile = true;
        }
        // Device records lose their cover image. Their controls are hidden or paused depending on
        // MediaPlayFuncSupportUtils.isVideoEncrypted.
        if (oPlaySource instanceof DevRecordCamera) {
            ((PlayWindowAdapter)playController).setCoverUrl(videoView.getSelectedWinID(),null);
            if (MediaPlayFuncSupportUtils.isVideoEncrypted(channel, device, oPlaySource)) {
                ((PlayWindowAdapter) playController).hideControls(winId);
            } else {
                ((PlayWindowAdapter) playController).pausePlayback(winId);
            }
            // When shouldPlayByTime holds for DeviceLocal records, the device source's file name
            // is set to an empty string.
            if (MediaPlayFuncSupportUtils.shouldPlayByTime(device, RecordInfo.RecordType.DeviceLocal)) {
                ((DevRecordCamera) oPlaySource).setFileName("");
            }
        } else if (isCloudFile) {
            ((PlayWindowAdapter) playController).pausePlayback(winId);
        }
    }

    /**
     * statusFlag is set to 102 before the check starts. Every network outcome except the dialog
     * ones resumes the window, even onNoNetwork, which also shows a no-network toast.
     */
    private void playAfterPermissionCheck(final int winId, final boolean resume) {
        statusFlag = 102;
        PlayHelper.handleNetworkCheck(getActivityOrNull(), new NoOpActionCallback() {
            @Override
            public void onMobileDataConfirmed() {
                videoView.resumeWindow(winId, resume);
                hideControls();
                // Confirming mobile data clears playPermissionPending, on top of resuming and
                // hiding the controls.
                TalkEvents.playPermissionPending = false;
            }

            @Override
            public void onNoNetwork() {
                videoView.resumeWindow(winId, resume);
                showToastResource(R.string.common_no_network);
            }

            @Override
            public void onNetworkAvailable() {
                videoView.resumeWindow(winId, resume);
            }

            @Override
            public void onMobileDataPlay() {
                videoView.resumeWindow(winId, resume);
                showToastResource(R.string.play_module_flow_alert);
            }

            @Override
            public void onDialogCancel() {
                hideControls();
            }

            @Override
            public void onDialogShow() {
                // This calls the inherited no-argument resumePlayback, not the resumePlayback(int)
                // overload in this class.
                resumePlayback();
            }
        });
    }


    /**
     * 播放录像，在点击播放按钮和点击录像再播放按钮时均需判断是否有密码
     *
     * @param winId
     */
    void playRecordWindow(final int winId) {
        // With no play source for the window nothing is played.
        final PlaySource playSource = videoView.getPlaySource(winId);
        if (playSource == null) {
            return;
        }
        final boolean isDevFile = playSource instanceof DevRecordCamera;
        final boolean isCloudFile = playSource instanceof CloudRecordCamera;
        // The stored password is read by treating the source as a CommandSink; a non-empty one
        // marks the window with CAN_PLAY before the network check runs.
        String password = ((CommandSink) videoView.getPlaySource(winId)).getPassword();
        if (!TextUtils.isEmpty(password)) {
            videoView.setBooleanProperty(winId, "lc.player.property.CAN_PLAY", true);
        }
        statusFlag = 102;
        final String passwordLogin = password;
        // Unlike playAfterPermissionCheck, onNoNetwork here only shows a toast and plays nothing.
        // Confirming mobile data passes needShowDlgAfterFloatBall=false, while onMobileDataPlay
        // and onNetworkAvailable pass true.
        PlayHelper.handleNetworkCheck(getActivityOrNull(), new NoOpActionCallback() {
            @Override
            public void onRefreshPlayer() {
                // onRefreshPlayer only resets the player buttons through refreshPlayerButtons.
                refreshPlayerButtons();
            }

            @Override
            public void onMobileDataConfirmed() {
                playWindowWithPassword(winId, isCloudFile, isDevFile, passwordLogin, playSource, false);
                hideControls();
                TalkEvents.playPermissionPending = false;
            }


            @Override
            public void onDialogCancel() {
                hideControls();
            }

            @Override
            public void onDialogShow() {
                resumePlayback();
            }

            @Override
            public void onMobileDataPlay() {
                playWindowWithPassword(winId, isCloudFile, isDevFile, passwordLogin, playSource, true);
                showToastResource(R.string.play_module_flow_alert);
            }

            @Override
            public void onNoNetwork() {
                showToastResource(R.string.common_no_network);
            }

            @Override
            public void onNetworkAvailable() {
                playWindowWithPassword(winId, isCloudFile, isDevFile, passwordLogin, playSource, true);
            }
        });
    }

    /**
     * Decides between playing directly and opening the password menu. For example, a cloud record
     * with encryptMode 1, no stored password and needShowDlgAfterFloatBall=false neither plays nor
     * shows a menu; the same record with true calls showRecordMenu(0). An unencrypted device
     * record always plays.
     */
    private void playWindowWithPassword(int winId, boolean isCloudFile, boolean isDevFile, String passwordLogin, PlaySource playSource, boolean needShowDlgAfterFloatBall) {
        boolean gotInput = false;
        boolean needShowDlg = needShowDlgAfterFloatBall;
        // A cloud record in full screen whose thumbnail URI isThumbPending reports false (its
        // thumbnail has not loaded) forces the password menu, even when a password is stored.
        if (recordInfo != null && playSource instanceof CloudRecordCamera && ((PlayWindowAdapter)playController).isFullScreen(winId)
                && !isThumbPending(recordInfo.getBackgroudThumbUrl())) {
            gotInput = true;
            needShowDlg = true;
        }
        // Without a record, or with a stored password and no full-screen override, the window
        // plays at once without any encryption check.
        if (recordInfo == null || (!TextUtils.isEmpty(passwordLogin) && !gotInput)) {
            videoView.play(winId);
            return;
        }
        // Cloud records count as encrypted when encryptMode is 1, device records when their source
        // reports isEncrypt.
        if ((isCloudFile && recordInfo.getEncryptMode() == 1)
                || (isDevFile && ((DevRecordCamera) playSource).isEncrypt())) {
            if (needShowDlg) {
                showRecordMenu(0);
            }
        } else {
            videoView.play(winId);
        }
    }

    private void showDownloadedRecordDialog() {
        // The record is wrapped in a one-item list for the download provider. Only the first
        // returned item is used for the dialog title and for the local deletion.
        List<RecordInfo> delList = new ArrayList<>();
        delList.add(recordInfo);
        final List<RecordDownloadInfo> moreThanItems = ProviderLocator.getCloudRecordDownloadProvider().getDownloadedItems(delList);
        if (!moreThanItems.isEmpty()) {
            // Playback is resumed through the inherited no-argument method before the dialog is
            // shown.
            resumePlayback();
            BaseDialogFragment deleteRecordDialog = new MessageDialog.Builder(getActivityOrNull())
                    .setTitleText(moreThanItems.get(0).getRecordName())
                    .setMessage(R.string.dialog_content_delete_local_file)
                    .setLeftButton(R.string.common_cancel, new MessageDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(MessageDialog messageDialog, int i, boolean isChecked) {
                            hideControls();
                        }
                    })
                    .setRightButton(R.string.common_delete, new MessageDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(MessageDialog messageDialog, int i, boolean isChecked) {
                            hideControls();
                            // The local download is deleted before the remote deletion is
                            // requested, and that happens whatever the remote result is.
                            ProviderLocator.getCloudRecordDownloadProvider().deleteDownload(moreThanItems.get(0));
                            requestDeleteRecord();
                        }
                    })
                    .build();
            deleteRecordDialog.show(getFragmentManager(), deleteRecordDialog.getClass().getName());
        } else {
            // With no matching downloaded items this falls back to the plain confirmation dialog.
            showDeleteConfirmDialog();
        }
    }

    private void showDeleteConfirmDialog() {
        // Both buttons hide the controls again, and only the delete button calls
        // requestDeleteRecord.
        resumePlayback();
        BaseDialogFragment deleteRecordDialog = new MessageDialog.Builder(getActivityOrNull())
                .setTitle5(R.string.play_module_delete_comfirm_tip)
                .setLeftButton(R.string.common_cancel, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog messageDialog, int i, boolean isChecked) {
                        hideControls();
                    }
                })
                .setRightButton(R.string.common_delete, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog messageDialog, int i, boolean isChecked) {
                        hideControls();
                        requestDeleteRecord();
                    }
                })
                .build();
        deleteRecordDialog.show(getFragmentManager(), deleteRecordDialog.getClass().getName());
    }

    private void deleteRecord() {
        // Reached from onStateChanged with index 2; the dialog offers to remove a local download
        // along with the remote record when one exists.
        if (recordInfo == null) {
            return;
        }
        // 检测文件是否已经下载
        if (ProviderLocator.getCloudRecordDownloadProvider().isDownloaded(recordInfo)){
            //显示已下载的文件, 询问是否一起删除
            showDownloadedRecordDialog();
        } else {
            showDeleteConfirmDialog();
        }
    }

    private void saveRecord(final String filePath, final String encryptFilePath) {
        if (recordInfo == null) {
            return;
        }
        List<RecordInfo> downloadList = new ArrayList<>();
        downloadList.add(recordInfo);
        final String encrptyFilePathTmp;
        // Equal paths mean the caller had no separate encrypted path, so one is derived from
        // filePath. The download target is filePath when the derived path is empty or encryptMode
        // is 0, and the encrypted path otherwise. For example, saveRecordSame with one path on a
        // record with encryptMode 1 and a non-empty derived path downloads to the derived path.
        if (TextUtils.equals(filePath, encryptFilePath)) {
            encrptyFilePathTmp = ProviderLocator.getDeviceProvider().getEncryptFilePath(filePath);
        } else {
            encrptyFilePathTmp = encryptFilePath;
        }
        String actualFilePath;
        if (TextUtils.isEmpty(encrptyFilePathTmp) || (recordInfo.getEncryptMode() == 0)) {
            actualFilePath = filePath;
        } else {
            actualFilePath = encrptyFilePathTmp;
        }
        // Both paths go to the provider, and the download tip toast is shown as soon as the
        // request is made.
        ProviderLocator.getCloudRecordDownloadProvider().downloadRecords(downloadList, filePath, actualFilePath);

        showToastResource(R.string.playback_download_tip);
    }

    private void requestDeleteRecord() {
        // Expects recordInfo non-null; both callers are dialog buttons that are reached only after
        // deleteRecord's null check.
        List delList = Collections.singletonList(recordInfo);
        showProgress(R.layout.loading);
        ProviderLocator.getRecordProvider().deleteRecords(delList, recordInfo.getDeviceSnCode(), recordInfo.getChannelIndex(), recordInfo.getEventType(), new ErrorHandler() {
            @Override
            public void handleError(Message msg) {
                // The result is handled only while isFullscreen is true.
                if (!isFullscreen()) {
                    return;
                }
                dismissProgressDialog();
                boolean result = false;
                // Success requires what equal to 1 and a Boolean true in obj; any other message is
                // treated as failure, and arg1 is mapped to an error string.
                if (msg.what == 0x00000001) {
                    result = (Boolean) msg.obj;
                }
                if (result) {
                    // The REMOVE_PUBLIC_RECORD_CALENDAR argument is reported, or the current time
                    // when there are no arguments. The activity then finishes with RESULT_OK.
                    ErrorReporter.reportCalendar(getArguments() == null ? Calendar.getInstance() : (Calendar) getArguments().getSerializable("REMOVE_PUBLIC_RECORD_CALENDAR"));
                    showToastResource(R.string.common_delete_record);
                    if (getActivityOrNull() == null) {
                        return;
                    }
                    getActivityOrNull().setResult(Activity.RESULT_OK);
                    getActivityOrNull().finish();
                } else {
                    showToastResource(ErrorCodeHelper.getErrorResId(msg.arg1));
                }
            }
        });
    }

    /**
     * 处理录像下载
     * 增加网络类型判断
     *
     * @param filePath:加密前的保存路径
     * @param encryptFilePath:加密后的保存路径（带密码的录像）
     */
    private void checkNetworkAndSave(final String filePath, final String encryptFilePath) {
        if (recordInfo == null) {
            return;
        }
        // No network gives a toast, Wi-Fi saves straight away, and mobile data shows a
        // confirmation only while mobileDataPromptPending is set; otherwise it saves without
        // asking.
        if (!NetworkUtils.isAnyNetworkConnected(getActivityOrNull())) {
            showToastResource(R.string.common_no_network);
            return;
        }
        if (NetworkUtils.isWifiConnected(getActivityOrNull())) {
            saveRecord(filePath, encryptFilePath);
        } else if (TalkEvents.mobileDataPromptPending) {
            if (getActivityOrNull() == null) {
                return;
            }
            resumePlayback();
            BaseDialogFragment dialog = new MessageDialog.Builder(getActivityOrNull())
                    .setTitle5(R.string.play_module_flow_alert)
                    .setMessage(R.string.playback_mobile_data_message_down)
                    .setLeftButton(R.string.common_cancel, new MessageDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(MessageDialog messageDialog, int i, boolean isChecked) {
                            hideControls();
                        }
                    })
                    .setRightButton(R.string.common_download, new MessageDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(MessageDialog messageDialog, int i, boolean isChecked) {
                            saveRecord(filePath, encryptFilePath);
                            hideControls();
                            // Clearing the flag after the first confirmed download means later
                            // mobile-data downloads skip this dialog.
                            TalkEvents.mobileDataPromptPending = false;
                        }
                    })
                    .build();
            dialog.show(getActivityOrNull().getSupportFragmentManager(), "dialog");
        } else {
            saveRecord(filePath, encryptFilePath);
        }
    }

    @Override
    public void onConfirm(int content, String password) {

    }

    @Override
    public void cancel() {
        PlayHelper.dismissEncryptDialog(getActivityOrNull());
    }

    @Override
    public void onPlayResumed(int winId) {
        super.onPlayResumed(winId);
        // Record and capture are re-enabled only for the current window, after the superclass
        // handling.
        if (winId == getCurrentWinId()) {
            playbackToolBar.setButtonEnabled(true, "record");
            playbackToolBar.setButtonEnabled(true, "capture");
        }
    }

    /**
     * Delivered on a background thread, so the toolbar is refreshed on the UI thread, and only
     * while an activity is attached.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onRecordDownloadState(final RecordDownloadStateEvent event) {
        if (getActivityOrNull() != null) {
            getActivityOrNull().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RecordDownloadInfo downloadInfo = event.getDownloadInfo();
                    // Refreshes only in full screen, and only for an event whose record id matches
                    // the shown record.
                    if (isFullscreen() && recordInfo != null && downloadInfo.getRecordId() == recordInfo.getId()) {
                        playbackToolBar.refresh();
                    }
                }
            });
        }
    }


    @Override
    public void onButtonClick(View v, String actionName) {
        // Capture and record are handled here, and every action, these included, is then passed on
        // to the superclass.
        if (TextUtils.equals(actionName, "capture")) {
            captureSnapshot();
        } else if (TextUtils.equals(actionName, "record")) {
            showCorridorRecord();
        }
        super.onButtonClick(v, actionName);
    }

    @Override
    public void onRecordStopped(final int winId) {
        if(winId != videoView.getSelectedWinID()){
            return;
        }
        boolean isRecording = videoView.isRecording(winId);
        if (isRecording) {
            playbackToolBar.setRecordProgressBarTouchable(false);
            playbackToolBar.setButtonSelected(true,"record");
            showToastSafeWithDuration(videoView.getResources().getString(R.string.play_module_recording_tip),DrawableIds.toastDuration);
            Logger2.log("record", "onRecordStateChanged: System.currentTimeMillis() == " + System.currentTimeMillis());
            // The start time is stored on the window so the stop branch can read it back when it
            // renames the file.
            videoView.setSerializableProperty(winId, "lc.player.property.PROPERTY_PLAYER_RECORD_START_TIME", System.currentTimeMillis());
            // The title bar height is passed only while the bar is shown, and 0 otherwise.
            int mTopH = 0;
            if(getTitleBar().isShown()){
                mTopH = getTitleBar().getHeight();
            }
            ((PlayWindowAdapter)playController).setVolume(videoView.getSelectedWinID(), mTopH);
        } else {
            playbackToolBar.setRecordProgressBarTouchable(true);
            playbackToolBar.setButtonSelected(false,"record");
            String filePath = videoView.getStringProperty(winId, "lc.player.property.PLAYER_RECORD_PATH");
            Long startTime = (Long) videoView.getSerializableProperty(winId, "lc.player.property.PROPERTY_PLAYER_RECORD_START_TIME");
            Logger2.log("record", "onRecordStateChanged: System.currentTimeMillis() == " + startTime);
            showLoading();

            // 5 is passed in place of the window position while the view is maximized.
            int windowPos = videoView.isMaximized() ? 5 : videoView.getWindowPosByWinID(winId);

            // The renamed paths come back as an array, and the second entry is the one used to
            // load the thumbnail.
            String[] saveFilePaths = renameRecordFile(startTime, filePath);
            if (null != thumbImageView) {
                thumbImageView.loadThumb(saveFilePaths[1], videoView, windowPos);
            }
            PlayHelper.postDelayedMessage(getHandler());
        }
    }
}
