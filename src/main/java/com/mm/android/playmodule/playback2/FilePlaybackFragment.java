/*
 * Plays one local video file in window 0 of the video view and offers snapshot, share, rename and
 * delete for it. The portrait and landscape toolbars are driven in pairs so they always show the
 * same state. createPresenter reads the path from the "file_path" argument and finds its download
 * record, and onActivityCreated then adds a local file source for that path through
 * startLocalPlayback. Player callbacks keep both toolbars' time range, play button and enabled
 * controls in step. A rename is finished later in onMessageEvent, which moves the video and
 * thumbnail files and updates filePath, the play source, the title and the stored record.
 */
package com.mm.android.playmodule.playback2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;

import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlaySource;
import com.lorreno.videoview.command.LocalFileCamera;
import com.mm.android.mobilecommon.dialog.EditNameDialog;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.local.LocalRecord;
import com.mm.android.mobilecommon.eventbus.event.Event;
import com.mm.android.mobilecommon.eventbus.event.MessageEvent;
import com.mm.android.mobilecommon.eventbus.event.message.FinishCallEvent;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.FileUriUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.DrawableIds;
import com.mm.android.playmodule.PlayModuleResourceIds;
import com.mm.android.playmodule.PlayModuleResourceIds2;
import com.mm.android.playmodule.player.PlayViewConfig;
import com.mm.android.playmodule.player.PlaybackWindowAdapter;
import com.mm.android.playmodule.player.PlayWindowAdapter;
import com.mm.android.playmodule.presenter.BasePresenter;
import com.mm.android.playmodule.ui.ControlMarker;
import com.mm.android.playmodule.ui.ImageViewWithTextLabelLayout;
import com.mm.android.playmodule.utils.PlayHelper;
import com.mm.android.playmodule.utils.RecordFileUtils;

import app.module.provider.core.ProviderManager;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class FilePlaybackFragment extends BasePlaybackFragment {
    /**
     * Absolute path of the video; snapshot, thumbnail, record-name and renamed paths are all
     * derived from it, and a successful rename replaces it.
     */
    private String filePath;
    private ImageViewWithTextLabelLayout snapshotView;
    /**
     * File length as end minus start from onFileTime, zero until that callback runs; seek handling
     * compares positions against it.
     */
    private int totalTime;
    /**
     * Download database entry whose path equals filePath, or null when none matched; rename
     * updates it and delete removes it.
     */
    private LocalRecord record;

    /**
     * No play config object is supplied for local file playback.
     */
    @Override
    protected BasePresenter createPlayConfig() {
        return null;
    }

    @Override
    protected void createPresenter() {
        // Without the "file_path" argument, filePath and record both stay null.
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("file_path")) {
            this.filePath = arguments.getString("file_path");
            // Linear scan over every stored record; the first record whose path equals the
            // argument is kept and the scan stops.
            for (LocalRecord record : ProviderManager.getDownloadDbProvider().getAllRecords()) {

                if (record.getFilePath().equals(this.filePath)) {
                    this.record = record;
                    break;
                }
            }
        }
    }

    @Override
    public void onStateChanged(int id) {
        // The fast-double-click guard covers every id, so a quick second tap on close or delete is
        // dropped.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }

        // Id 0 closes the page and id 2 asks to delete; any other id is ignored.
        if (id == 0) {
            closePage();
        } else if (id == 2) {
            ProviderManager.getStatisticsProvider().onEvent("H08_me_MyFiles_RecordDetail_Delete", "H08_me_MyFiles_RecordDetail_Delete");
            showDeleteDialog();
        }
    }

    @Override
    public void onRecordProgressChanged(ControlMarker markerType) {
        // Only shows a toast while a recording is running on the window; the marker itself is not
        // used.
        if (this.videoView.isRecording(this.getWindowIndex())) {
            showToastResource(PlayModuleResourceIds2.record_not_allow_when_play);
        }
    }

    @Override
    public void onPlayRetry(int index) {
        this.togglePlayPause();
    }

    @Override
    public void onBufferingStarted(int index) {
        // Callbacks for any window other than index 0 are ignored.
        if (index != this.getWindowIndex()) {
            return;
        }
        PlayState state = this.videoView.getPlayState(index);
        Logger2.debug("lorreno.MLRA", state.name());
        // In PAUSE both toolbars show the paused button and any running recording is stopped;
        // PLAYING shows the playing button; other states change nothing.
        if (PlayState.PAUSE == state) {
            this.landscapeToolBar.setPlay(false);
            this.portraitToolBar.setPlay(false);
            if (this.videoView.isRecording(index)) {
                this.videoView.stopRecord(index);
            }
        } else if (PlayState.PLAYING == state) {
            this.portraitToolBar.setPlay(true);
            this.landscapeToolBar.setPlay(true);
        }
    }

    @Override
    public void onPauseResume(int index) {
        this.togglePlayPause();
    }

    @Override
    protected void bindTitle(CommonTitle title) {
        super.bindTitle(title);
        title.setTitleRight(DrawableIds.title_delete);
    }

    @Override
    public void onStreamConnected(int index) {
        super.onStreamConnected(index);
        EventBus.getDefault().post(new Event(PlayModuleResourceIds.event_stream_connected));
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // The progress bar and snapshot start disabled, and landscape item 6 is turned off for
        // local files; onPlayResumed enables the snapshot and progress bar once playback runs.
        this.landscapeToolBar.initLocalFileMode();
        this.portraitToolBar.initLocalFileMode();
        this.portraitToolBar.setRecordProgressBarTouchable(false);
        this.landscapeToolBar.setRecordProgressBarTouchable(false);
        this.landscapeToolBar.setSnapshotEnabled(false);
        this.snapshotView.setEnabled(false);
        this.landscapeToolBar.setItemEnabled(6, false);
    }

    @Override
    public void onProgressPreview(ControlMarker markerType, int progress) {
        // Previewing a position only stores it as the local source's start time, so the next play
        // begins there; other source types are left alone.
        PlaySource source = this.videoView.getPlaySource(this.getWindowIndex());
        if (source != null && source instanceof LocalFileCamera) {
            ((LocalFileCamera) source).setStartTime(progress);
        }
    }

    @Override
    public void onThumbClick(int type) {
        // Type 101 turns app audio on and 100 turns it off; other types do nothing.
        if (101 == type) {
            this.setAudioEnabled(true);
        } else if (100 == type) {
            this.setAudioEnabled(false);
        }
    }

    @Override
    public void onSeekStarted(int index) {
        if (index != this.getWindowIndex()) {
        } else {
            // The range is reset to 0..file duration before the source reports its own times
            // through onFileTime.
            int timeLength = RecordFileUtils.getDuration(this.filePath);
            this.portraitToolBar.setRelativeStartTime(0L);
            this.portraitToolBar.setRelativeEndTime(timeLength);
            this.landscapeToolBar.setRelativeStartTime(0L);
            this.landscapeToolBar.setRelativeEndTime(timeLength);
            String thumbnailPath = RecordFileUtils.getThumbnailPath(this.filePath);
            if (!TextUtils.isEmpty(thumbnailPath)) {
                // The cast holds because createVideoController returns a PlaybackWindowAdapter as
                // the PlayWindowAdapter.
                PlayWindowAdapter adapter = (PlayWindowAdapter) this.playController;
                adapter.loadThumbnail(index, "file://" + thumbnailPath, null, null);
            }
            String name = RecordFileUtils.getRecordName(this.filePath);
            this.getTitleBar().setTitleTextCenter(name);
            this.timeText.setText(name);
            ((PlayWindowAdapter) this.playController).pausePlayback(index);
        }
    }

    @Override
    public void onPlayResumed(int index) {
        if (index != this.getWindowIndex()) {
        } else {
            // Once playing, sound, speed, snapshot and the progress bar are enabled in both
            // toolbars; the sound icon gets 1 when sound is open, else 0.
            this.portraitToolBar.setSoundEnabled(true);
            this.portraitToolBar.setSpeedEnabled(true);
            this.portraitToolBar.setPlay(true);
            this.snapshotView.setEnabled(true);
            this.portraitToolBar.setSound(this.videoView.isSoundOpened(index) ? 1 : 0);
            this.portraitToolBar.setRecordProgressBarTouchable(true);
            this.landscapeToolBar.setSnapshotEnabled(true);
            this.landscapeToolBar.setSoundEnabled(true);
            this.landscapeToolBar.setSpeedEnabled(true);
            this.landscapeToolBar.setPlay(true);
            this.landscapeToolBar.setSound(this.videoView.isSoundOpened(index) ? 1 : 0);
            this.landscapeToolBar.setRecordProgressBarTouchable(true);
        }
    }

    @Override
    public void onToolBarItemClick(View view, int item) {
        super.onToolBarItemClick(view, item);
        // Item 7 takes a snapshot and item 9 toggles play; the super call handles every item
        // first.
        if (item == 7) {
            this.takeSnapshot();
        } else if (item == 9) {
            this.togglePlayPause();
        }
    }

    @Override
    public boolean isInterceptingBack() {
        // Always consumes back: when the base class does not handle it, the activity is finished
        // here.
        if (super.isInterceptingBack()) {
            return true;
        } else {
            this.closePage();
            return true;
        }
    }

    @Override
    public void onAudioStarted(int index) {
        // Any recording is stopped for whichever window reports, but the toolbar reset only
        // applies to window 0.
        if (this.videoView.isRecording(index)) {
            this.videoView.stopRecord(index);
        }

        if (index == this.getWindowIndex()) {
            this.portraitToolBar.resetPlayState();
            this.portraitToolBar.setRecordProgressBarTouchable(true);
            // The snapshot is disabled again while the progress bar stays touchable, so seeking
            // still works.
            this.snapshotView.setEnabled(false);
            this.landscapeToolBar.resetPlayState();
            this.landscapeToolBar.setSnapshotEnabled(false);
            this.landscapeToolBar.setRecordProgressBarTouchable(true);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getTag() != null) {
            if (view.getTag() instanceof Integer) {
                // Tags come from initSubViews: 1 is snapshot, 4 share, 8 rename; other tags and
                // non-integer tags are ignored.
                int tag = (Integer) view.getTag();
                if (tag == 1) {
                    ProviderManager.getStatisticsProvider().onEvent("C06_playBack_snapshot", "C06_playBack_snapshot");
                    this.takeSnapshot();
                } else if (tag == 4) {
                    this.shareRecord();
                } else if (tag == 8) {
                    this.renameRecord();
                }
            }
        }
    }

    @Override
    public PlayWindowAdapter createVideoController(LCVideoView view) {
        PlayViewConfig.Builder builder = new PlayViewConfig.Builder();
        // The adapter is built with its own controls hidden, no lock and no full screen; this
        // fragment's toolbars provide the controls.
        PlaybackWindowAdapter adapter =
                new PlaybackWindowAdapter(view, this,
                        builder.setControlsVisible(false).setLockable(false).setFullScreen(false).setActivity(this.getActivityOrNull()).build());
        return adapter;
    }

    @Override
    protected void initSubViews(View view) {
        this.snapshotView = view.findViewById(PlayModuleResourceIds.iv_snapshot);
        this.snapshotView.setOnClickListener(this);
        ImageViewWithTextLabelLayout shareView = view.findViewById(PlayModuleResourceIds.iv_share);
        shareView.setOnClickListener(this);
        ImageViewWithTextLabelLayout renameView = view.findViewById(PlayModuleResourceIds.iv_rename);
        renameView.setOnClickListener(this);
        // These integer tags are how onClick tells the three buttons apart.
        this.snapshotView.setTag(1);
        shareView.setTag(4);
        renameView.setTag(8);
        this.snapshotView.setEnabled(false);
        this.snapshotView.setIcon(DrawableIds.snapshot_icon, false);
        shareView.setIcon(DrawableIds.share_icon, false);
        renameView.setIcon(DrawableIds.rename_icon, false);
    }

    @Override
    public void onBufferingEnded(int index) {
        // Sound and speed are disabled in both toolbars whatever the index; onPlayResumed enables
        // them again.
        this.portraitToolBar.setSoundEnabled(false);
        this.portraitToolBar.setSpeedEnabled(false);
        this.landscapeToolBar.setSoundEnabled(false);
        this.landscapeToolBar.setSpeedEnabled(false);
    }

    @Override
    public void onActivityCreated(Bundle context) {
        super.onActivityCreated(context);
        // Playback starts here, using the filePath already read from the arguments.
        this.startLocalPlayback();
        ProviderManager.getStatisticsProvider().onEvent("C08_FilePlayBack", "C08_FilePlayBack");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle context) {
        return super.onCreateView(inflater, container, context);
    }

    @Override
    public void onFileTime(int i, long start, long end) {
        this.portraitToolBar.setRelativeStartTime(start);
        this.portraitToolBar.setRelativeEndTime(end);
        this.landscapeToolBar.setRelativeStartTime(start);
        this.landscapeToolBar.setRelativeEndTime(end);
        // Example: start 0 and end 120 give totalTime 120; the long difference is cast to int.
        this.totalTime = (int) (end - start);
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        if (event instanceof FinishCallEvent) {
            // Only the rename-success FinishCallEvent is handled; its data is taken as the new
            // name string.
            if ("event_message_rename_success".equals(event.getEventName())) {
                String name = (String) ((FinishCallEvent) event).getData();
                String path;
                // Length of the record root prefix, so that only the file name part of filePath is
                // split.
                int relativePathIndex =
                        ProviderManager.getAppProvider().getRecordRootPath()
                                .length();
                // File names with fewer than four "_"-separated parts use the short naming scheme
                int wordCount = this.filePath.substring(relativePathIndex).split("_").length;
                // Example: root "/r/" and file "/r/a_b_c.mp4" leave "a_b_c.mp4", which splits into
                // 3 parts, so the short-name path builder is used.
                if (wordCount < 4) {
                    path = RecordFileUtils.getRenamedPathForShortName(this.filePath, name);
                } else {
                    path = RecordFileUtils.getRenamedPath(this.filePath, name);
                }

                // Every ".mp4" in the path is replaced, not only the extension. The thumbnail
                // is renamed only after the video, and its result is ignored.
                String imagePath = this.filePath.replace(".mp4", ".jpg");
                String newImagePath = path.replace(".mp4", ".jpg");

                // The thumbnail is moved only when the video rename succeeded, so a failed rename
                // leaves both files as they were.
                boolean result = FileUriUtils.renameFile(this.filePath, path);
                if (result) {
                    FileUriUtils.renameFile(imagePath, newImagePath);
                }
                // The steps below, which update filePath, the source, the title, the record and
                // the toasts, run only when isFullscreen() is true.
                if (!isFullscreen()) {
                    return;
                }

                if (result) {
                    showToastResource(PlayModuleResourceIds2.rename_success);
                    // filePath is replaced first so the play source and title below use the new
                    // path.
                    this.filePath = path;
                    ((LocalFileCamera) this.videoView.getPlaySource(this.getWindowIndex())).setFilePath(this.filePath);
                    String title = RecordFileUtils.getRecordName(this.filePath);
                    this.getTitleBar().setTitleTextCenter(title);

                    // The stored record gets the new path and name, and the database is written
                    // only when a matching record was found at start.
                    if (this.record != null) {
                        this.record.setFilePath(this.filePath);
                        this.record.setName(name);
                        ProviderManager.getDownloadDbProvider().updateRecord(this.record);
                    }

                    // The renamed event is posted only after the database update.
                    EventBus.getDefault().post(new Event(PlayModuleResourceIds.event_record_renamed));
                } else {
                    showToastResource(PlayModuleResourceIds2.rename_failed);
                }

                ProviderManager.getStatisticsProvider().onEvent("mine_myFiles_record_Rename", "mine_myFiles_record_Rename");
            }
        }
    }

    @Override
    public void onPause() {
        // A PLAYING window is paused so onResume can resume it; any other non-PAUSE state,
        // including null, is stopped.
        PlayState state = this.videoView.getPlayState(this.getWindowIndex());
        Logger2.debug("lorreno.MLRA", state != null ? state.name() : "null");
        if (state != PlayState.PAUSE) {
            if (state == PlayState.PLAYING) {
                this.videoView.pauseWindow(this.getWindowIndex());
            } else {
                this.videoView.stop(this.getWindowIndex());
            }
        }

        super.onPause();
    }

    @Override
    public void onPlayFinished(int index) {
        if (index != this.getWindowIndex()) {
        } else {
            // After the end, the start time goes back to 0 so the next play starts from the
            // beginning.
            PlaySource source = this.videoView.getPlaySource(this.getWindowIndex());
            if (source != null && source instanceof LocalFileCamera) {
                ((LocalFileCamera) source).setStartTime(0);
            }

            this.portraitToolBar.showPlayFinished();
            this.landscapeToolBar.showPlayFinished();
        }
    }

    @Override
    public void onPlayerTime(int i, long time) {
        this.portraitToolBar.setCurrentTime(time);
        this.landscapeToolBar.setCurrentTime(time);
    }

    @Override
    public void onResume() {
        // The selected window id is used here rather than getWindowIndex.
        int id = this.videoView.getSelectedWinID();
        PlayState state =
                this.videoView.getPlayState(id);
        Logger2.debug("lorreno.MLRA", state != null ? state.name() : "null");
        // PAUSE resumes; any other non-null state except FINISHED starts play; null and FINISHED
        // are left as they are.
        if (state == PlayState.PAUSE) {
            this.videoView.resume(id);
        } else if (state != null && state != PlayState.FINISHED) {
            this.videoView.play(id);
        }

        super.onResume();
    }

    @Override
    public void onSeekProgress(ControlMarker markerType, int time) {
        // While the landscape toolbar is visible, its hide timeout is posted again so it stays up
        // during seeking.
        if (this.landscapeToolBar != null && this.landscapeToolBar.isShown()) {
            PlayHelper.postPlayTimeoutMessages(this.getHandler());
        }

        PlaySource source = this.videoView.getPlaySource(this.getWindowIndex());
        if (source != null) {
            PlayState state = this.videoView.getPlayState(this.getWindowIndex());
            // Only PAUSE and PLAYING seek directly; other active states drop the request.
            if (state != null && state != PlayState.STOPPED && state != PlayState.FINISHED) {
                if (state == PlayState.PAUSE || state == PlayState.PLAYING) {
                    // A seek to 0 is sent as 1, and seeks near the end are pulled back; with
                    // totalTime 120, 118 becomes 115.
                    time = time == 0 ? 1 : this.adjustSeekTime(time);
                    this.videoView.seek(this.getWindowIndex(), time);
                }
            } else {
                // When stopped, finished or without state, play is started again; near the end the
                // start time is first moved back 3, e.g. 119 against 120 turns a stored start of
                // 119 into 116.
                if (time >= this.totalTime - 3) {
                    // This cast assumes the window's source is the LocalFileCamera added by
                    // startLocalPlayback.
                    LocalFileCamera camera = (LocalFileCamera) source;
                    camera.setStartTime(camera.getStartTime() - 3);
                }

                this.videoView.play(this.getWindowIndex());
            }
        }
    }

    private void takeSnapshot() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // The snapshot path is derived from the video path, so snapshots follow the file's naming.
        this.takeSnapshot(RecordFileUtils.getSnapshotPath(this.filePath));
    }

    private void togglePlayPause() {
        int windowIndex = this.getWindowIndex();
        PlayState state = this.videoView.getPlayState(windowIndex);
        // CAN_PLAY is set to true before every toggle.
        this.videoView.setBooleanProperty(windowIndex, "lc.player.property.CAN_PLAY", true);
        // PAUSE resumes, PLAYING pauses, other active states do nothing, and null, STOPPED or
        // FINISHED start playing from the source's start time.
        if (state == PlayState.PAUSE) {
            this.videoView.resumeWindow(windowIndex, true);
        } else if (state != null && state != PlayState.STOPPED && state != PlayState.FINISHED) {
            if (state == PlayState.PLAYING) {
                this.videoView.pausePlaying(windowIndex);
            }
        } else {
            this.videoView.play(this.getWindowIndex());
        }
    }

    private void startLocalPlayback() {
        // The window is maximized and put in freeze mode before the local source with file type 1
        // is added to window 0.
        this.videoView.maximizeOrResume();
        this.videoView.setFreezeMode(true);
        LocalFileCamera camera = new LocalFileCamera();
        camera.setFilePath(this.filePath);
        camera.setFileType(1);
        this.videoView.addLocalCamera(this.getWindowIndex(), camera);
    }

    private void showDeleteDialog() {
        // Controls are hidden while the dialog shows; Cancel shows them again and Delete removes
        // the file and finishes the activity.
        this.hideControls();
        if (this.getActivityOrNull() == null) {
            return;
        }
        MessageDialog.Builder builder = new MessageDialog.Builder(this.getActivityOrNull());
        builder.setTitle(PlayModuleResourceIds2.ok_exit_sdk_title);
        builder.setCancelButton(PlayModuleResourceIds2.cancel, new MessageDialog.OnClickListener() {
            @Override
            public void onClick(MessageDialog dialog, int whichButton, boolean isChecked) {
                FilePlaybackFragment.this.showControls();
            }
        });
        builder.setConfirmButton(PlayModuleResourceIds2.delete, new MessageDialog.OnClickListener() {
            @Override
            public void onClick(MessageDialog dialog, int whichButton, boolean isChecked) {
                FilePlaybackFragment.this.deleteRecord();
                FilePlaybackFragment.this.closePage();
            }
        });
        builder.create().show(this.getActivityOrNull().getSupportFragmentManager(), "LCAlertDialog");
    }

    private void deleteRecord() {
        // The file is deleted whether or not a record matched.
        ProviderManager.getAppProvider().deleteFile(this.filePath);

        // The record is removed and the deleted event posted only when the stored record still
        // points at the current path.
        if (this.record != null && this.record.getFilePath().equals(this.filePath)) {
            ProviderManager.getDownloadDbProvider().deleteRecord(this.record);
            EventBus.getDefault().post(new Event(PlayModuleResourceIds.event_record_deleted));
        }

        ProviderManager.getStatisticsProvider().onEvent("mine_myFiles_record_Delete", "mine_myFiles_record_Delete");
    }

    private void closePage() {
        // Does nothing when the fragment has no activity.
        if (this.getActivityOrNull() != null) {
            this.getActivityOrNull().finish();
        }
    }

    @Override
    int getWindowIndex() {
        // This screen uses a single window, so every index check compares against 0.
        return 0;
    }

    // Seeks into the last three seconds are moved back by three seconds
    private int adjustSeekTime(int seekTime) {
        // With totalTime 60 the cut-off is 57: seeks of 57 and 58 become 54 and 55, while 56 stays
        // 56.
        return seekTime >= this.totalTime - 3 ? seekTime - 3 : seekTime;
    }

    private Uri getFileUri(Context context, File file) {
        // The authority is the package name plus ".fileprovider", which has to match a
        // FileProvider declared by the app; getUriForFile throws when the file is outside its
        // configured paths.
        return FileProvider.getUriForFile(context, context.getPackageName()
                + ".fileprovider", file);
    }

    private void setAudioEnabled(boolean enable) {
        // The setting goes to the app provider, not to the video view.
        ProviderManager.getAppProvider().setAudioEnabled(enable);
    }

    private void renameRecord() {
        // The statistics event is sent even when the method returns early.
        ProviderManager.getStatisticsProvider().onEvent("H10_me_MyFiles_RecordDetail_Rename", "H10_me_MyFiles_RecordDetail_Rename");
        if (this.filePath == null) {
            return;
        }

        if (this.getActivityOrNull() == null) {
            return;
        }

        // Only the dialog is opened here, pre-filled with the current record name; the files are
        // renamed in onMessageEvent when the rename-success event arrives.
        EditNameDialog.newInstance(RecordFileUtils.getRecordName(this.filePath), PlayModuleResourceIds2.rename_title, PlayModuleResourceIds2.rename_cancel, PlayModuleResourceIds2.rename_confirm)
                .show(this.getActivityOrNull().getSupportFragmentManager(), FilePlaybackFragment.class.getName());
    }

    private void shareRecord() {
        // getContext and getString need an attached fragment, so sharing stops when it is not
        // added.
        if (!this.isAdded()) {
            return;
        }

        Uri uri;
        Intent intent;

        if (Build.VERSION.SDK_INT >= 29) {
            File videoFile = new File(this.filePath);
            uri = this.getFileUri(this.getContext(), videoFile);

            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("video/*");
            startActivity(Intent.createChooser(intent, this.getString(PlayModuleResourceIds2.share_to)));
        } else {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM,
                    FileUriUtils.getShareUri(this.getActivityOrNull(), new File(this.filePath)));
            intent.setType("video/*");
            startActivity(Intent.createChooser(intent, this.getString(PlayModuleResourceIds2.share_to)));
        }
    }
}
