/*
 * Drives a single-window video playback screen: it inflates a layout, binds a toolbar, thumbnail
 * view and bottom bar, and reacts to callbacks from the LCVideoView by updating toolbar buttons,
 * thumbnails and toasts. User actions re-post PlayHelper timeout messages to the fragment's
 * handler, and handleMessage acts on the message codes it receives. The visibility of the title
 * bar and bottom bar is tracked in controlsShown and flipped by zoom events. Most callbacks ignore
 * any window other than the one from getCurrentWinId, which is fixed at 0.
 */
package com.mm.android.playmodule.playback;

import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.provider.ProviderLocator;

import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.ColorIds;
import com.mm.android.playmodule.DrawableIds;
import com.mm.android.playmodule.LayoutIds;
import com.mm.android.playmodule.PlayModuleResourceIds;
import com.mm.android.playmodule.PlayModuleResourceIds2;
import com.mm.android.playmodule.playback2.MediaPlayBaseFragment;
import com.mm.android.playmodule.player.PlayCoverView;
import com.mm.android.playmodule.player.PlayViewConfig;
import com.mm.android.playmodule.player.PlayWindowAdapter;
import com.mm.android.playmodule.player.WindowPlayController;
import com.mm.android.playmodule.presenter.BasePresenter;
import com.mm.android.playmodule.ui.ControlMarker;
import com.mm.android.playmodule.ui.CorridorPlaybackToolBar;
import com.mm.android.playmodule.ui.RecordProgressBar;
import com.mm.android.playmodule.ui.ThumbImageView;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.playmodule.utils.PlayHelper;

/**
 * Acts as its own listener for the toolbar, the record progress bar, the cover view and the
 * thumbnail, so every UI callback lands in this one class.
 */
public class PlaybackFragment extends MediaPlayBaseFragment implements CorridorPlaybackToolBar.CorridorButtonListener, RecordProgressBar.ProgressListener, PlayCoverView.CoverEventListener, ThumbImageView.OnThumbClickListener {
    /**
     * True while the title bar and bottom layout are visible; onZoomChanged reads it to choose
     * between hiding and showing.
     */
    private boolean controlsShown;
    ImageView snapshotButton;
    ImageView previewImage;
    CorridorPlaybackToolBar playbackToolBar;
    ThumbImageView thumbImageView;
    private LinearLayout bottomLayout;
    int statusFlag;

    public PlaybackFragment() {
    }


    /**
     * Hides both bars and passes 0 to the controller's setVolume for the selected window, where
     * showControls passes the title bar height instead.
     */
    private void hideControls3() {
        controlsShown = false;

        getTitleBar().setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);

        ((PlayWindowAdapter) playController).setVolume(videoView.getSelectedWinID(), 0);
    }

    /**
     * Acts on window 0 from getCurrentWinId, not on the selected window, so the sound button only
     * ever affects that window.
     */
    private void toggleSound() {
        int winId = getCurrentWinId();
        if (videoView.isSoundOpened(winId)) {
            videoView.closeSoundByWinId(winId);
        } else {
            videoView.openSound(winId);
        }
    }

    /**
     * bottomLayout must already be bound by bindViews, or this throws; onActivityCreated calls it
     * after the base class has set up the views.
     */
    private void showControls() {
        controlsShown = true;

        getTitleBar().setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);

        // Restarts the PlayHelper timeout messages each time the controls appear.
        PlayHelper.postPlayTimeoutMessages(getHandler());
        ((PlayWindowAdapter) playController).setVolume(videoView.getSelectedWinID(), getTitleBar().getHeight());
    }

    @Override
    public void onPlayViewTouched(ControlMarker controlMarker) {
        Handler handler = getHandler();
        if (handler != null) {
            // 11: check whether a recording is running
            handler.removeMessages(11);
            handler.sendEmptyMessage(11);
        }
        // Any touch on the play view also restarts the timeout messages.
        PlayHelper.postPlayTimeoutMessages(getHandler());
    }

    @Override
    protected CommonTitle createTitleBar(View view) {
        return view.findViewById(PlayModuleResourceIds.title);
    }

    @Override
    protected LCVideoView createVideoView(View view) {
        return view.findViewById(PlayModuleResourceIds.video_view);
    }

    @Override
    protected View createRootView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        // Inflated with a null parent, so the root's layout parameters are not resolved against
        // the container.
        return inflater.inflate(LayoutIds.corridor_playback_fragment, null);
    }

    @Override
    protected void bindTitle(CommonTitle titleBar) {
        super.bindTitle(titleBar);
        titleBar.setVisibleBottom(View.GONE);
        titleBar.setTitleLeft(DrawableIds.title_back_icon);
        titleBar.setTextColorCenter(ColorIds.title_text_color);
    }

    /**
     * showLoading runs for every window, but the thumbnail work below runs only for the selected
     * window.
     */
    @Override
    public void onStreamConnected(int winId) {
        showLoading();
        if (winId != videoView.getSelectedWinID()) {
            return;
        }
        // The snapshot path comes from the player's own property, so the thumbnail and media scan
        // use whatever file the player reports.
        String path = videoView.getStringProperty(winId, "lc.player.property.PROPERTY_PLAYER_SNAP_IMAGE_PATH");
        // A maximized view always uses position 5; otherwise the window's real position is used.
        int winPos = videoView.isMaximized() ? 5 : videoView.getWindowPosByWinID(winId);
        if (thumbImageView != null) {
            thumbImageView.loadThumb(path, videoView, winPos);
        }

        getMediaHelper().update(0, 0);
        // Asks the media scanner to index the new file so it shows up in other apps; no callback
        // is given.
        MediaScannerConnection.scanFile(getActivityOrNull(), new String[] {path}, null, null);
        PlayHelper.postDelayedMessage6s(getHandler());
    }

    @Override
    protected void initVideoView(LCVideoView videoView) {
        // Set up as a single maximized window with freeze mode on, and the fragment is registered
        // so the window callbacks below reach it.
        videoView.maximizeOrResume();
        videoView.setFreezeMode(true);
        videoView.addWindowListener(this);
        videoView.setCoverViewAdapter(getVideoController());
    }

    @Override
    protected void initViews(View view) {
        bindViews(view);
    }

    @Override
    public void onThumbClick(int id) {
        // Passes only whether the clicked id is 101.
        ProviderLocator.getAppProvider().openLocalFile(101 == id);
    }

    /**
     * Zoom events on window 0 toggle the controls, for example shown to hidden and hidden back to
     * shown.
     */
    @Override
    public void onZoomChanged(int winId, float factor, float ratio) {
        if (winId != getCurrentWinId()) {
            return;
        }
        if (controlsShown) {
            hideControls3();
        } else {
            showControls();
        }
    }

    @Override
    public void onPlayResumed(int winId) {
        if (winId != getCurrentWinId()) {
            return;
        }

        // Re-enables play, capture, record and the progress bar touch once playback resumes.
        playbackToolBar.setButtonSelected(true, "play");
        playbackToolBar.setButtonEnabled(true, "play");
        playbackToolBar.setButtonEnabled(true, "capture");
        playbackToolBar.setRecordProgressBarTouchable(true);
        playbackToolBar.setButtonEnabled(true, "record");

        // The sound button is updated only when the window has a play source; its state then
        // depends on the stored channel and device support.
        if (videoView.getPlaySource(getCurrentWinId()) != null) {
            DHChannel channel = (DHChannel) videoView.getSerializableProperty(winId, "channelInfo");
            DHDevice device = (DHDevice) videoView.getSerializableProperty(winId, "deviceInfo");

            if (!MediaPlayFuncSupportUtils.isSoundSupported(channel, device)) {
                playbackToolBar.setButtonSelected(false, "sound");
                playbackToolBar.setButtonEnabled(false, "sound");
            } else {
                playbackToolBar.setButtonSelected(videoView.isSoundOpened(winId), "sound");
                playbackToolBar.setButtonEnabled(true, "sound");
            }
        }
    }

    /**
     * Returns true to consume the back press when the encrypt dialog is open, closing just the
     * dialog; otherwise the base class decides.
     */
    @Override
    public boolean isInterceptingBack() {
        if (PlayHelper.isEncryptDialogVisible(getActivityOrNull())) {
            PlayHelper.dismissEncryptDialog(getActivityOrNull());
            return true;
        }
        return super.isInterceptingBack();
    }

    /**
     * The toolbar and thumbnail view are used without a null check, so the layout must contain
     * them; the snapshot button is optional.
     */
    void bindViews(View rootView) {
        bottomLayout = rootView.findViewById(PlayModuleResourceIds.bottom_layout);
        playbackToolBar = rootView.findViewById(PlayModuleResourceIds.playback_toolbar);
        playbackToolBar.setPlaybackToolBarListener(this);
        playbackToolBar.setRecordProgressBarListener(this);

        thumbImageView = rootView.findViewById(PlayModuleResourceIds.thumb_image);
        thumbImageView.hidePopup();
        thumbImageView.setThumbImageOnClickListener(this);

        // Puts the toolbar in its ready state before any stream starts.
        playbackToolBar.showPlayReady();

        snapshotButton = rootView.findViewById(PlayModuleResourceIds.snapshot_button);
        if (snapshotButton != null) {
            snapshotButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlayHelper.postPlayTimeoutMessages(getHandler());
                    onSnapshotClicked();
                }
            });
            // The snapshot button is wired but starts hidden, so it does nothing until something
            // makes it visible.
            snapshotButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStreamReconnecting(int winId) {
        showToastResource(PlayModuleResourceIds2.stream_reconnecting_tip);
    }

    @Override
    public void onVideoDecodeError(int winId) {
        showToastSafeWithDuration(videoView.getResources().getString(PlayModuleResourceIds2.decode_error_tip), DrawableIds.decode_error_icon);
    }

    @Override
    protected PlayWindowAdapter createVideoController(LCVideoView videoView) {
        // Built without visible controls or full screen but lockable; no third argument is given.
        return new WindowPlayController(videoView, this, null, new PlayViewConfig.Builder()
                .setControlsVisible(false)
                .setFullScreen(false)
                .setLockable(true)
                .setActivity(getActivityOrNull())
                .build());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onPlayerInit runs before showControls, so the bars appear only after the player is set
        // up.
        onPlayerInit();
        showControls();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        View view = super.onCreateView(inflater, container, saveInstanceState);
        // Playback resumes as soon as the base class has built the view.
        resumePlayback();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Stops the stream only when it is playing or paused, and before super.onDestroyView while
        // videoView is still usable.
        PlayState state = videoView.getPlayState(getCurrentWinId());
        if (state == PlayState.PLAYING || state == PlayState.PAUSE) {
            videoView.stop(getCurrentWinId());
        }
        super.onDestroyView();
    }

    @Override
    public void onStreamClosed(int winId) {
        if (winId != getCurrentWinId()) {
            return;
        }
        // Brings the sound button back in line with the window's real sound state after the stream
        // closes.
        playbackToolBar.setButtonSelected(videoView.isSoundOpened(winId), "sound");
    }

    @Override
    public void onButtonClick(View v, String buttonId) {
        PlayHelper.postPlayTimeoutMessages(getHandler());
        // Only "sound" is handled; every button still restarts the timeout messages.
        if (TextUtils.equals(buttonId, "sound")) {
            toggleSound();
        }
    }

    @Override
    public void onSeekProgress(ControlMarker controlMarker, int progress) {
        // Skips the work when the fragment is detached from its activity.
        if (getActivityOrNull() == null) {
            return;
        }
        // Reports the slider event before moving the toolbar progress to the new value.
        ProviderLocator.getStatisticsProvider().reportEvent("C03_playBack_playSlider", "C03_playBack_playSlider");
        playbackToolBar.setProgress(progress);

        PlayHelper.postPlayTimeoutMessages(getHandler());
    }

    /**
     * Fixed at 0, so every check against the current window compares with window 0.
     */
    int getCurrentWinId() {
        return 0;
    }

    @Override
    public void onSeekLabel(ControlMarker controlMarker, String time) {
    }

    @Override
    public void onSeekStart(ControlMarker controlMarker) {
        // Seeking posts the timeout messages with the flag false, unlike the other interactions.
        PlayHelper.postPlayTimeoutMessagesWithFlag(getHandler(), false);
    }

    @Override
    protected void handleMessage(Message message) {
        switch (message.what) {
        // hide the title bar and the bottom controls
        case 8192:
            hideControls3();
            break;
        // warn while a recording is running
        case 11:
            if (videoView.isRecording(getCurrentWinId())) {
                showToastResource(PlayModuleResourceIds2.recording_tip);
            }
            break;
        // hide the thumbnail popup
        case 8193:
            // Hides the popup only when a thumbnail is shown, so repeated messages are harmless.
            if (thumbImageView.isThumbVisible()) {
                thumbImageView.hidePopup();
            }
            break;
        default:
            break;
        }
    }

    void onSnapshotClicked() {
    }

    @Override
    protected void createPresenter() {
    }

    @Override
    protected BasePresenter createPlayConfig() {
        return null;
    }

    @Override
    protected void onNetworkDisconnected(String ssid) {
    }

    @Override
    protected void onNetworkConnected(String ssid, String info) {
    }

    @Override
    public void onProgressPreview(ControlMarker controlMarker, int progress) {
    }

    @Override
    public void onTitleChanged(ControlMarker controlMarker, String time) {
    }
}
