/*
 * Plays one local video file whose path comes from the fragment arguments, and offers pause, seek,
 * snapshot, share, rename and delete from the toolbar and title bar. onActivityCreated places a
 * LocalFileCamera for that path in the current window of the video view. Player callbacks then
 * keep the toolbar buttons, time range and stored duration in step with the player state. Renaming
 * starts with a dialog, and its result comes back as an event-bus message that renames the file
 * and its thumbnail on disk. The activity is finished on back, on the close item, and after a
 * delete.
 */
package com.mm.android.playmodule.playback;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.provider.ProviderLocator;

import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlaySource;
import com.lorreno.videoview.command.LocalFileCamera;
import com.mm.android.mobilecommon.dialog.EditNameDialog;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.eventbus.event.Event;
import com.mm.android.mobilecommon.eventbus.event.MessageEvent;
import com.mm.android.mobilecommon.eventbus.event.message.FinishCallEvent;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.FileUriUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.DrawableIds;
import com.mm.android.playmodule.LayoutIds;
import com.mm.android.playmodule.PlayModuleResourceIds;
import com.mm.android.playmodule.StringIds;
import com.mm.android.playmodule.player.PlaybackWindowAdapter;
import com.mm.android.playmodule.player.PlayViewConfig;
import com.mm.android.playmodule.player.PlayWindowAdapter;
import com.mm.android.playmodule.ui.ControlMarker;
import com.mm.android.playmodule.utils.PlayHelper;
import com.mm.android.playmodule.utils.RecordFileUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class LocalFilePlayFragment extends PlaybackFragment {
    /**
     * Path of the file being played, taken from the "file_path" argument; a successful rename in
     * fullscreen replaces it with the new path.
     */
    private String filePath;

    /**
     * Length of the file in the player's time units, set in onFileTime as newTime - oldTime; the
     * seek clamp and the near-end replay rule measure from it.
     */
    private int duration;

    private void startLocalPlayback() {
        videoView.maximizeOrResume();
        // Freeze mode is set and the window is maximized before the source is added, so it plays
        // in a single large window.
        videoView.setFreezeMode(true);
        LocalFileCamera localFileCamera = new LocalFileCamera();
        localFileCamera.setFilePath(filePath);
        localFileCamera.setFileType(1);
        videoView.addLocalCamera(getCurrentWinId(), localFileCamera);
    }

    private void showDeleteDialog() {
        if (getActivityOrNull() == null) {
            return;
        }
        // resumePlayback is called before the dialog is built, and the cancel button only hides
        // the controls again.
        resumePlayback();
        MessageDialog.Builder builder = new MessageDialog.Builder(getActivityOrNull());
        builder.setTitle(StringIds.deleteRecordConfirm);
        builder.setLeftButton(StringIds.cancelButton, new MessageDialog.OnClickListener() {
            @Override
            public void onClick(MessageDialog dialog, int which, boolean checked) {
                hideControls();
            }
        });
        builder.setRightButton(StringIds.deleteButton, new MessageDialog.OnClickListener() {
            @Override
            public void onClick(MessageDialog dialog, int which, boolean checked) {
                // The file is deleted through the app provider and the activity is closed, since
                // there is nothing left to play.
                deleteFile();
                if (getActivityOrNull() != null) {
                    getActivityOrNull().finish();
                }
            }
        });
        builder.build().show(getActivityOrNull().getSupportFragmentManager(), "LCAlertDialog");
    }

    private void deleteFile() {
        ProviderLocator.getAppProvider().deleteRecordFile(this.filePath);
        ProviderLocator.getStatisticsProvider().onEvent("mine_myFiles_record_Delete", "mine_myFiles_record_Delete");
    }

    private void finishActivity() {
        if (getActivityOrNull() == null) {
            return;
        }
        getActivityOrNull().finish();
    }

    private int clampSeekTime(int time) {
        // A seek target in the last three units moves back by three: with duration 60, time 59
        // becomes 56 and time 57 becomes 54, while 50 stays 50.
        return time >= duration - 3 ? time - 3 : time;
    }

    private void showRenameDialog() {
        // The statistics event is logged before the null check, so it counts even when no path is
        // set.
        ProviderLocator.getStatisticsProvider().onEvent("H10_me_MyFiles_RecordDetail_Rename", "H10_me_MyFiles_RecordDetail_Rename");
        if (filePath == null) {
            return;
        }
        if (getActivityOrNull() != null) {
            String fileName = RecordFileUtils.getFileName(filePath);
            // The dialog starts from the current file name; its result arrives later in
            // onMessageEvent as a rename-success message.
            EditNameDialog dialog = EditNameDialog.newInstance(fileName, StringIds.renameTitle, StringIds.renameHint, StringIds.renameError);
            dialog.show(getActivityOrNull().getSupportFragmentManager(), LocalFilePlayFragment.class.getName());
            return;
        }
    }

    private void shareFile() {
        if (!isAdded()) {
            return;
        }
        Intent share = new Intent("android.intent.action.SEND");
        // The file is shared through a URI built by FileUriUtils rather than a raw path, with a
        // video MIME type and a system chooser.
        share.putExtra("android.intent.extra.STREAM", FileUriUtils.getFileUri(getActivityOrNull(), new File(filePath)));
        share.setType("video/*");
        share = Intent.createChooser(share, getString(StringIds.shareTitle));
        startActivity(share);
    }

    private void captureFrame() {
        // Rapid repeated taps are ignored so only one snapshot is taken, saved to a capture path
        // derived from the file path.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        takeSnapshot(RecordFileUtils.getCapturePath(filePath));
    }

    private void togglePlay() {
        int winId = getCurrentWinId();
        PlayState playState = videoView.getPlayState(winId);
        // Playback is marked allowed first so that either resume or play can go ahead.
        videoView.setBooleanProperty(winId, "lc.player.property.CAN_PLAY", true);
        // PAUSE resumes the window and PLAYING pauses it; other active states do nothing, and
        // null, STOPPED or FINISHED start playback from the source.
        if (playState == PlayState.PAUSE) {
            videoView.resumeWindow(winId, true);
        } else if (playState != null && playState != PlayState.STOPPED && playState != PlayState.FINISHED) {
            if (playState == PlayState.PLAYING) {
                videoView.pausePlaying(winId);
            }
        } else {
            videoView.play(winId);
        }
    }

    @Override
    protected void createPresenter() {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("file_path")) {
            filePath = bundle.getString("file_path");
        }
    }

    @Override
    public void onStateChanged(int itemId) {
        // Fast repeated taps are dropped; item 0 closes the screen and item 2 logs the delete
        // event and asks to confirm.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        if (itemId == 0) {
            finishActivity();
        } else if (itemId == 2) {
            ProviderLocator.getStatisticsProvider().onEvent("H08_me_MyFiles_RecordDetail_Delete", "H08_me_MyFiles_RecordDetail_Delete");

            showDeleteDialog();
        }
    }

    @Override
    public void onPlayViewTouched(ControlMarker marker) {
        if (videoView.isRecording(getCurrentWinId())) {
            showToastResource(StringIds.recordingInProgress);
        }
    }

    @Override
    public void onPlayRetry(int i) {
        togglePlay();
    }

    @Override
    public void onBufferingStarted(int i) {
        if (i != getCurrentWinId()) {
            return;
        }
        // Entering pause unselects the play button and stops any running local recording; entering
        // play selects the button.
        if (PlayState.PAUSE == videoView.getPlayState(i)) {
            playbackToolBar.setButtonSelected(false, "play");
            if (videoView.isRecording(i)) {
                videoView.stopRecord(i);
            }
        } else if (PlayState.PLAYING == videoView.getPlayState(i)) {
            playbackToolBar.setButtonSelected(true, "play");
        }
    }

    @Override
    protected View createRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.localFilePlay, null);
    }

    @Override
    public void onPauseResume(int i) {
        togglePlay();
    }

    @Override
    protected void bindTitle(CommonTitle title) {
        super.bindTitle(title);
        title.setTitleRight(DrawableIds.titleRight);
    }

    @Override
    public void onStreamConnected(int i) {
        super.onStreamConnected(i);
        // Other listeners learn from an event-bus post that the stream has connected.
        EventBus.getDefault().post(new Event(PlayModuleResourceIds.streamConnectedEvent));
    }

    @Override
    protected void initViews(View contentView) {
        super.initViews(contentView);
        // The toolbar starts in local-file mode with the progress bar locked and capture disabled;
        // onPlayResumed enables them once playback runs.
        playbackToolBar.useLocalFileMode();
        playbackToolBar.setRecordProgressBarTouchable(false);
        playbackToolBar.setButtonEnabled(false, "capture");
    }

    @Override
    public void onProgressPreview(ControlMarker marker, int progress) {
        PlaySource ps = videoView.getPlaySource(getCurrentWinId());
        // For a local file the preview position is stored as the source start time, so a later
        // play begins there.
        if (ps != null && ps instanceof LocalFileCamera) {
            ((LocalFileCamera) ps).setStartTime(progress);
        }
    }

    @Override
    public void onSeekStarted(int winId) {
        if (winId != getCurrentWinId()) {
            return;
        }
        int totalDuration = RecordFileUtils.getDuration(filePath);
        playbackToolBar.setRelativeStartTime(0);
        playbackToolBar.setRelativeEndTime(totalDuration);
        String thumb = RecordFileUtils.getThumbnailPath(filePath);
        if (!TextUtils.isEmpty(thumb)) {
            ((PlayWindowAdapter) playController).loadThumbnail(winId, "file://" + thumb, null, null);
        }
        String fileName = RecordFileUtils.getFileName(filePath);
        getTitleBar().setTitleTextCenter(fileName);
        ((PlayWindowAdapter) playController).pausePlayback(winId);
    }

    @Override
    public void onPlayResumed(int winId) {
        if (winId != getCurrentWinId()) {
            return;
        }
        playbackToolBar.setButtonEnabled(true, "capture");
        playbackToolBar.setButtonEnabled(true, "sound");
        playbackToolBar.setButtonEnabled(true, "play");
        playbackToolBar.setButtonSelected(true, "play");
        playbackToolBar.setButtonSelected(videoView.isSoundOpened(winId), "sound");
        playbackToolBar.setRecordProgressBarTouchable(true);
    }

    @Override
    public boolean isInterceptingBack() {
        // Back is always consumed: if the base class does not handle it, the activity is finished
        // here.
        if (super.isInterceptingBack()) {
            return true;
        }
        finishActivity();
        return true;
    }

    @Override
    public void onAudioStarted(int winId) {
        // A running recording is stopped for any window, before the current-window check.
        if (videoView.isRecording(winId)) {
            videoView.stopRecord(winId);
        }
        if (winId != getCurrentWinId()) {
            return;
        }
        playbackToolBar.refreshPlayingState();
        playbackToolBar.setRecordProgressBarTouchable(true);
    }

    @Override
    public PlayWindowAdapter createVideoController(LCVideoView videoView) {
        // Controls start hidden, the view is not fullscreen and it can be locked.
        return new PlaybackWindowAdapter(videoView, this, new PlayViewConfig.Builder()
                .setControlsVisible(false)
                .setFullScreen(false)
                .setLockable(true)
                .setActivity(getActivityOrNull())
                .build());
    }

    @Override
    public void onBufferingEnded(int i) {
        // No window check is made here, so the end of buffering in any window disables sound and
        // play.
        playbackToolBar.setButtonEnabled(false, "sound");
        playbackToolBar.setButtonEnabled(false, "play");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        startLocalPlayback();
        ProviderLocator.getStatisticsProvider().onEvent( "C08_FilePlayBack", "C08_FilePlayBack");
    }

    @Override
    public void onFileTime(int winId, long oldTime, long newTime) {
        playbackToolBar.setRelativeStartTime(oldTime);
        playbackToolBar.setRelativeEndTime(newTime);
        // The span between the two times is kept as the duration; oldTime 0 and newTime 60 give
        // 60.
        duration = (int) (newTime - oldTime);
    }

    @Override
    public void onMessageEvent(MessageEvent messageEvent) {
        super.onMessageEvent(messageEvent);
        if (messageEvent instanceof FinishCallEvent) {
            // Only FinishCallEvent messages with the rename-success code are handled; their data
            // holds the new name.
            if ("event_message_rename_success".equals(messageEvent.getCode())) {
                FinishCallEvent event = (FinishCallEvent) messageEvent;
                String newName = (String) event.getData();
                String newPath = RecordFileUtils.getRenamedPath(filePath, newName);
                boolean renameFileSuccess = FileUriUtils.renameFile(filePath, newPath);
                // Rename the thumbnail alongside the video file
                if (renameFileSuccess) {
                    // The thumbnail is renamed only after the video was renamed, by swapping every
                    // ".mp4" in both paths for ".jpg".
                    FileUriUtils.renameFile(filePath.replace(".mp4", ".jpg"), newPath.replace(".mp4", ".jpg"));
                }
                // Outside fullscreen the method stops once the files are renamed: filePath, the
                // play source, the title, the toast and the statistics event all stay unchanged.
                if (!isFullscreen()) {
                    return;
                }
                if (renameFileSuccess) {
                    showToastResource(StringIds.renameSuccess);
                    filePath = newPath;
                    ((LocalFileCamera) videoView.getPlaySource(getCurrentWinId())).setFilePath(filePath);
                    String fileName = RecordFileUtils.getFileName(filePath);
                    getTitleBar().setTitleTextCenter(fileName);
                    EventBus.getDefault().post(new Event(PlayModuleResourceIds.fileRenamedEvent));
                } else {
                    showToastResource(StringIds.renameFailed);
                }
                ProviderLocator.getStatisticsProvider().onEvent("mine_myFiles_record_Rename","mine_myFiles_record_Rename");
            }
        }
    }

    @Override
    public void onPause() {
        PlayState playState = videoView.getPlayState(getCurrentWinId());
        // A playing window is paused so it can resume later; a window in any other state except
        // PAUSE, including null, is stopped.
        if (playState != PlayState.PAUSE) {
            if (playState == PlayState.PLAYING) {
                videoView.pauseWindow(getCurrentWinId());
            } else {
                videoView.stop(getCurrentWinId());
            }
        }
        super.onPause();
    }

    @Override
    public void onPlayFinished(int winId) {
        if (winId != getCurrentWinId()) {
            return;
        }
        PlaySource ps = videoView.getPlaySource(getCurrentWinId());
        if (ps != null && ps instanceof LocalFileCamera) {
            ((LocalFileCamera) ps).setStartTime(0);
        }
        playbackToolBar.refreshFinishedState();
    }

    @Override
    public void onPlayerTime(int winId, long time) {
        playbackToolBar.setCurrentTime(time);
    }

    @Override
    public void onResume() {
        // Unlike most methods this uses the selected window; a paused window resumes, and any
        // other state except null or FINISHED, STOPPED included, plays again.
        int winId = videoView.getSelectedWinID();
        PlayState playState = videoView.getPlayState(winId);
        if (playState == PlayState.PAUSE) {
            videoView.resume(winId);
        } else if (playState != null && playState != PlayState.FINISHED) {
            videoView.play(winId);
        }
        super.onResume();
    }

    @Override
    public void onButtonClick(View v, String tag) {
        // The base class handles the click first, then each known tag is routed to its own action.
        super.onButtonClick(v, tag);
        if (TextUtils.equals(tag, "play")) {
            togglePlay();
        } else if (TextUtils.equals(tag, "capture")) {
            captureFrame();
        } else if (TextUtils.equals(tag, "share")) {
            shareFile();
        } else if (TextUtils.equals(tag, "rename")) {
            showRenameDialog();
        }
    }

    @Override
    public void onSeekProgress(ControlMarker marker, int progress) {
        if (playbackToolBar != null && playbackToolBar.isShown()) {
            // While the toolbar is visible, each seek reposts the timeout messages to the handler.
            PlayHelper.postPlayTimeoutMessages(getHandler());
        }
        PlaySource ps = videoView.getPlaySource(getCurrentWinId());
        if (ps != null) {
            PlayState playState = videoView.getPlayState(getCurrentWinId());
            if (playState != null && playState != PlayState.STOPPED && playState != PlayState.FINISHED) {
                if (playState == PlayState.PAUSE || playState == PlayState.PLAYING) {
                    // A playing or paused window seeks in place; 0 becomes 1, and the last three
                    // units go through clampSeekTime.
                    videoView.seek(getCurrentWinId(), progress == 0 ? 1 : clampSeekTime(progress));
                }
            } else {
                // Near the end of the file, step back three seconds before replaying
                if (progress >= duration - 3) {
                    ((LocalFileCamera) ps).setStartTime(((LocalFileCamera) ps).getStartTime() - 3);
                }
                videoView.play(getCurrentWinId());
            }
        }
    }
}
