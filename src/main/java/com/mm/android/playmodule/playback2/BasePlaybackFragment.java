/*
 * Abstract playback screen built on MediaPlayBaseFragment that inflates one layout, binds a
 * portrait and a landscape toolbar with itself as their listener, and reacts to video-window
 * callbacks for the window given by getWindowIndex. Orientation drives the layout:
 * onConfigurationChanged sets fullScreenDialog from landscape, applyOrientation shows or hides the
 * title and bottom bar, and showControls reveals the overlay bars only while fullScreenDialog is
 * true. The recording notice, hiding of the control bars and hiding of the snapshot thumbnail are
 * run from handler messages in handleMessage, and most user actions end by calling
 * PlayHelper.delayHideControls with the fragment's handler. Subclasses supply initSubViews, which
 * findViews calls once the shared views are bound.
 */
package com.mm.android.playmodule.playback2;

import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.provider.ProviderLocator;

import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlaySource;
import com.lorreno.videoview.command.CloudRecordCamera;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.player.PlayViewConfig;
import com.mm.android.playmodule.player.PlayWindowAdapter;
import com.mm.android.playmodule.player.WindowPlayController;
import com.mm.android.playmodule.player.PlayCoverView.CoverEventListener;
import com.mm.android.playmodule.presenter.BasePresenter;
import com.mm.android.playmodule.ui.ControlMarker;
import com.mm.android.playmodule.ui.HorizontalPlaybackToolBar;
import com.mm.android.playmodule.ui.RecordProgressBar;
import com.mm.android.playmodule.ui.ThumbImageView;
import com.mm.android.playmodule.ui.ToolBarListener;
import com.mm.android.playmodule.ui.VerticalPlaybackToolBar;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.playmodule.utils.PlayHelper;

public abstract class BasePlaybackFragment extends MediaPlayBaseFragment implements ToolBarListener,
        RecordProgressBar.ProgressListener, View.OnClickListener,
        CoverEventListener, ThumbImageView.OnThumbClickListener {

    /**
     * True after showControls and false after hideControlBars; onZoomChanged switches between the
     * two on this flag. It becomes true even when showControls keeps every bar hidden in portrait.
     */
    private boolean controlsShown;
    ThumbImageView thumbView;
    VerticalPlaybackToolBar portraitToolBar;
    TextView timeText;
    RelativeLayout cloudRecordLayout;
    HorizontalPlaybackToolBar landscapeToolBar;
    ImageView snapButton;
    int windowIndex;
    private RelativeLayout topLayout;
    private LinearLayout controlLayout;
    private RelativeLayout bottomLayout;
    private ImageView fullScreenButton;

    /**
     * Hides the four overlay bars and clears controlsShown; the bottom bar and the title bar are
     * left to applyOrientation.
     */
    private void hideControlBars() {
        controlsShown = false;
        topLayout.setVisibility(View.GONE);
        controlLayout.setVisibility(View.GONE);
        cloudRecordLayout.setVisibility(View.GONE);
        landscapeToolBar.setVisibility(View.GONE);
    }

    /**
     * Binds views from the inflated root and registers this fragment as toolbar, progress-bar,
     * click and thumbnail listener. initSubViews runs before the enabled-state defaults below, so
     * any enabled state a subclass sets there on these toolbars is overwritten: both toolbars
     * start with play on and sound off, and the landscape one also with record and picture off
     * until onPlayResumed turns them on.
     */
    private void findViews(View view) {
        portraitToolBar = view.findViewById(R.id.toolbar);
        portraitToolBar.setToolBarListener(this);
        portraitToolBar.setRecordProgressBarListener(this);
        topLayout = view.findViewById(R.id.rl_title);
        view.findViewById(R.id.iv_title_back_full_screen).setOnClickListener(this);
        timeText = view.findViewById(R.id.tv_time_full_screen);
        controlLayout = view.findViewById(R.id.ll_control);
        cloudRecordLayout = view.findViewById(R.id.rl_play_record);
        fullScreenButton = view.findViewById(R.id.iv_full_screen);
        bottomLayout = view.findViewById(R.id.rl_bottom_controlbar);
        fullScreenButton.setOnClickListener(this);
        landscapeToolBar = view.findViewById(R.id.hor_toolbar);
        landscapeToolBar.setToolBarListener(this);
        landscapeToolBar.setRecordProgressBarListener(this);
        thumbView = view.findViewById(R.id.thumb_view);
        // The thumbnail popup starts hidden; onStreamConnected loads content into it later.
        thumbView.hidePopup();
        thumbView.setThumbImageOnClickListener(this);
        initSubViews(view);
        portraitToolBar.setPlayEnabled(true);
        portraitToolBar.setSoundEnabled(false);
        landscapeToolBar.setPlayEnabled(true);
        landscapeToolBar.setSoundEnabled(false);
        landscapeToolBar.setRecordEnabled(false);
        landscapeToolBar.setPictureEnabled(false);
    }

    /**
     * The button is set to the value the lock is about to take, so it stays in step with
     * isOrientationLocked: unlocked becomes selected and locked, locked becomes deselected and
     * unlocked.
     */
    private void toggleFullScreen() {
        if (!this.isOrientationLocked()) {
            this.fullScreenButton.setSelected(true);
        } else {
            this.fullScreenButton.setSelected(false);
        }

        this.setOrientationLocked(!this.isOrientationLocked());
    }

    /**
     * Flips sound on the current window from its present state; the toolbar sound icons are not
     * updated here but in onPlayResumed and onStreamClosed.
     */
    private void toggleSound() {
        int windowId = getWindowIndex();
        if (videoView.isSoundOpened(windowId)) {
            videoView.closeSoundByWinId(windowId);
        } else {
            videoView.openSound(windowId);
        }
    }

    /**
     * When fullScreenDialog is false this still hides every overlay bar while setting
     * controlsShown to true. When it is true, the title and control bars show, and the cloud
     * record bar shows only when the selected window plays a CloudRecordCamera source.
     */
    void showControls() {
        controlsShown = true;
        if (!this.fullScreenDialog) {
            topLayout.setVisibility(View.GONE);
            controlLayout.setVisibility(View.GONE);
            cloudRecordLayout.setVisibility(View.GONE);
            landscapeToolBar.setVisibility(View.GONE);
        } else {
            topLayout.setVisibility(View.VISIBLE);
            controlLayout.setVisibility(View.VISIBLE);
            PlaySource playSource = videoView.getPlaySource(videoView.getSelectedWinID());
            if (playSource != null && playSource instanceof CloudRecordCamera) {
                cloudRecordLayout.setVisibility(View.VISIBLE);
            } else {
                cloudRecordLayout.setVisibility(View.GONE);
            }

            landscapeToolBar.setVisibility(View.VISIBLE);
        }

        PlayHelper.delayHideControls(getHandler());
    }

    /**
     * Removing any pending message 11 before sending a new one keeps at most one recording check
     * queued, so a burst of progress changes leads to a single check in handleMessage. A null
     * handler skips the check, but getHandler() is still passed to PlayHelper afterwards.
     */
    @Override
    public void onRecordProgressChanged(ControlMarker maker) {
        Handler handler = getHandler();
        if (handler != null) {
            handler.removeMessages(11);
            handler.sendEmptyMessage(11);
        }

        PlayHelper.delayHideControls(getHandler());
    }

    /**
     * Network connect and disconnect events cause no action on this screen.
     */
    @Override
    protected void onNetworkConnected(String networkName, String networkType) {
    }

    @Override
    protected void onNetworkDisconnected(String networkName) {
    }

    /**
     * Subclass hook for binding its own views; findViews calls it after both toolbars and the
     * thumbnail are bound.
     */
    protected abstract void initSubViews(View view);

    @Override
    protected CommonTitle createTitleBar(View view) {
        return view.findViewById(R.id.title);
    }

    @Override
    protected LCVideoView createVideoView(View view) {
        return view.findViewById(R.id.fullscreen_video_view);
    }

    @Override
    protected View createRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout_ attributes are not resolved against
        // the container.
        return inflater.inflate(R.layout.playmodule_playback_activity_fragment, null);
    }

    @Override
    protected void bindTitle(CommonTitle title) {
        super.bindTitle(title);
        title.setVisibleBottom(View.GONE);
        title.setTitleLeft(R.drawable.common_title_back);
    }

    /**
     * showLoading runs for every window, but the thumbnail work runs only for the selected one.
     * The player's snapshot path is loaded into the thumbnail, anchored at position 5 when the
     * view is maximized and at the window's own position otherwise; then the media helper is
     * refreshed, the file is passed to MediaScannerConnection so the media store indexes it, and
     * the thumbnail hide is scheduled.
     */
    @Override
    public void onStreamConnected(int windowId) {
        showLoading();
        if (windowId != videoView.getSelectedWinID()) {
            return;
        }

        String snapImagePath = videoView.getStringProperty(windowId, "lc.player.property.PROPERTY_PLAYER_SNAP_IMAGE_PATH");
        int windowPos = videoView.isMaximized() ? 5 : videoView.getWindowPosByWinID(windowId);
        if (thumbView != null) {
            thumbView.loadThumb(snapImagePath, videoView, windowPos);
        }

        getMediaHelper().refresh(0, 0);
        MediaScannerConnection.scanFile(getActivityOrNull(), new String[]{snapImagePath}, null, null);

        PlayHelper.delayHideThumbnail(getHandler());
    }

    /**
     * Supplies no presenter.
     */
    @Override
    protected BasePresenter createPlayConfig() {
        return null;
    }

    /**
     * Registering this fragment as window listener is what routes the stream, zoom and play
     * callbacks below to it; the cover adapter is the controller returned by getVideoController.
     */
    @Override
    protected void initVideoView(LCVideoView videoView) {
        videoView.maximizeOrResume();
        videoView.setFreezeMode(true);
        videoView.addWindowListener(this);
        videoView.setCoverViewAdapter(getVideoController());
    }

    @Override
    protected void initViews(View view) {
        findViews(view);
    }

    /**
     * A type of 101 opens the album with true, any other type with false.
     */
    @Override
    public void onThumbClick(int type) {
        ProviderLocator.getAppProvider()
                .openAlbum(101 == type);
    }

    /**
     * Any zoom change on the current window toggles the control bars based on controlsShown;
     * changes on other windows are ignored.
     */
    @Override
    public void onZoomChanged(int windowId, float scale, float offset) {
        if (windowId != getWindowIndex()) {
            return;
        }

        if (controlsShown) {
            hideControlBars();
        } else {
            showControls();
        }
    }

    /**
     * Play, progress touch and, on the landscape bar, picture and record are re-enabled before the
     * source check, so they stay enabled even when the window has no play source. Sound is enabled
     * only if MediaPlayFuncSupportUtils accepts the window's channelInfo and deviceInfo
     * properties; otherwise both sound icons are forced to 0 and disabled. The icon value is 1 for
     * open sound and 0 for closed.
     */
    @Override
    public void onPlayResumed(int windowId) {
        if (windowId != getWindowIndex()) {
            return;
        }

        portraitToolBar.setPlay(true);
        portraitToolBar.setPlayEnabled(true);
        portraitToolBar.setRecordProgressBarTouchable(true);
        landscapeToolBar.setPlay(true);
        landscapeToolBar.setPlayEnabled(true);
        landscapeToolBar.setPictureEnabled(true);
        landscapeToolBar.setRecordProgressBarTouchable(true);
        landscapeToolBar.setRecordEnabled(true);
        if (videoView.getPlaySource(getWindowIndex()) == null) {
            return;
        }

        DHChannel channel = (DHChannel) videoView.getSerializableProperty(windowId, "channelInfo");
        DHDevice device = (DHDevice) videoView.getSerializableProperty(windowId, "deviceInfo");
        if (!MediaPlayFuncSupportUtils.isSoundSupported(channel, device)) {
            portraitToolBar.setSound(0);
            portraitToolBar.setSoundEnabled(false);
            landscapeToolBar.setSound(0);
            landscapeToolBar.setSoundEnabled(false);
        } else {
            portraitToolBar.setSoundEnabled(true);
            portraitToolBar.setSound(videoView.isSoundOpened(windowId) ? 1 : 0);
            landscapeToolBar.setSoundEnabled(true);
            landscapeToolBar.setSound(videoView.isSoundOpened(windowId) ? 1 : 0);
        }
    }

    /**
     * Id 2 calls setPortraitIfNeeded; any id other than 2 or 3 does nothing beyond the PlayHelper
     * call at the top.
     */
    @Override
    public void onToolBarItemClick(View button, int buttonId) {
        PlayHelper.delayHideControls(getHandler());
        // 3 toggles the sound
        if (buttonId == 3) {
            toggleSound();
        } else if (buttonId == 2) {
            setPortraitIfNeeded();
        }

    }

    /**
     * Back is handled in order: an open popup is dismissed and the press is consumed; a fragment
     * that is not added does not intercept; in landscape a held orientation lock is released,
     * setLandscapeIfNeeded is called and the press is consumed; otherwise the base class decides.
     * The isAdded check must come before getResources, which throws for a fragment not attached to
     * a context.
     */
    @Override
    public boolean isInterceptingBack() {
        if (PlayHelper.isPopupShowing(getActivityOrNull())) {
            PlayHelper.dismissPopup(getActivityOrNull());
            return true;
        }

        if (!this.isAdded()) {
            return false;
        }

        if (this.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {
            if (this.isOrientationLocked()) {
                toggleFullScreen();
            }

            setLandscapeIfNeeded();
            return true;
        }

        return super.isInterceptingBack();
    }

    @Override
    public void onStreamReconnecting(int windowId) {
        showToastResource(R.string.common_device_reconnect);
    }

    @Override
    public void onVideoDecodeError(int windowId) {
        showToastSafeWithDuration(
                videoView.getResources().getString(R.string.playmodule_play_common_media_decode_fail),
                R.drawable.common_toast_fail);
    }

    @Override
    protected PlayWindowAdapter createVideoController(LCVideoView videoView) {
        return new WindowPlayController(videoView, this, null, new PlayViewConfig.Builder().setControlsVisible(false).setLockable(false).setFullScreen(false).setActivity(getActivityOrNull()).build());
    }

    /**
     * Portrait shows the bottom bar and title and leaves activity full screen; every other
     * orientation value hides both and enters full screen.
     */
    void applyOrientation(Configuration configuration) {
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            bottomLayout.setVisibility(View.VISIBLE);
            getTitleBar().setVisibility(View.VISIBLE);
            ClickUtils.quitFullScreen(getActivityOrNull());
        } else {
            getTitleBar().setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            ClickUtils.enterFullScreen(getActivityOrNull());
        }

    }

    /**
     * Whether bars actually appear here depends on the value fullScreenDialog has at this point.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showControls();
    }

    /**
     * The back arrow in the full-screen title releases a held orientation lock and then calls
     * setLandscapeIfNeeded, the same steps as the landscape branch of isInterceptingBack.
     */
    @Override
    public void onClick(View button) {
        int id = button.getId();
        if (id == R.id.iv_full_screen) {
            toggleFullScreen();
        } else if (id == R.id.iv_title_back_full_screen) {
            if (this.isOrientationLocked()) {
                toggleFullScreen();
            }

            setLandscapeIfNeeded();
        }

        PlayHelper.delayHideControls(getHandler());
    }

    /**
     * fullScreenDialog is updated before applyOrientation and before any later showControls, which
     * reads it. On every rotation the bars and the thumbnail popup are hidden, so overlays from
     * the old orientation do not remain.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        this.fullScreenDialog = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
        applyOrientation(configuration);
        this.hideControlBars();
        thumbView.hidePopup();
    }

    /**
     * The inherited hideControls runs once the view hierarchy exists, before onActivityCreated
     * calls showControls.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        hideControls();
        return view;
    }

    /**
     * The current window is stopped only while it is playing or paused, and before the base class
     * tears down the view; any other state is left alone.
     */
    @Override
    public void onDestroyView() {
        PlayState playState = videoView.getPlayState(getWindowIndex());
        if (playState == PlayState.PLAYING || playState == PlayState.PAUSE) {
            videoView.stop(getWindowIndex());
        }

        super.onDestroyView();
    }

    /**
     * When the current window's stream closes, both sound icons are set again from that window's
     * actual sound state.
     */
    @Override
    public void onStreamClosed(int windowId) {
        if (windowId != getWindowIndex()) {
            return;
        }

        portraitToolBar.setSound(videoView.isSoundOpened(windowId) ? 1 : 0);
        landscapeToolBar.setSound(videoView.isSoundOpened(windowId) ? 1 : 0);
    }

    @Override
    public void onProgressPreview(ControlMarker controlMarker, int current) {
    }

    @Override
    public void onSeekLabel(ControlMarker controlMarker, String newTime) {
    }

    /**
     * Copies the new progress to the other toolbar: a report from any marker other than
     * portraitToolBar updates the portrait bar, and one from the portrait bar updates the
     * landscape bar; for example, dragging the landscape bar to 40 sets the portrait bar to 40. A
     * slider statistics event is logged on every call.
     */
    @Override
    public void onSeekProgress(ControlMarker controlMarker, int current) {
        ProviderLocator.getStatisticsProvider().onEvent("C03_playBack_playSlider", "C03_playBack_playSlider");
        if (!portraitToolBar.equals(controlMarker)) {
            portraitToolBar.setProgress(current);
        } else {
            landscapeToolBar.setProgress(current);
        }

        PlayHelper.delayHideControls(getHandler());
    }

    /**
     * Control auto-hide is switched off through PlayHelper when a drag starts.
     */
    @Override
    public void onSeekStart(ControlMarker controlMarker) {
        PlayHelper.setControlsAutoHide(getHandler(), false);
    }

    @Override
    public void onTitleChanged(ControlMarker controlMarker, String title) {
    }

    /**
     * Message 11 is queued by onRecordProgressChanged; what values not listed here are ignored.
     */
    @Override
    protected void handleMessage(Message message) {
        switch (message.what) {
            // recording check
            case 11:
                if (videoView.isRecording(getWindowIndex())) {
                    showToastResource(R.string.playmodule_playback_record);
                }
                break;

            // hide the control bars
            case 8192:
                hideControlBars();
                break;

            // hide the snapshot thumbnail
            case 8193:
                if (thumbView.isThumbVisible()) {
                    thumbView.hidePopup();
                }
                break;
        }

    }

    /**
     * Returns 0 in this class, so every window check above compares against window 0 unless a
     * subclass in this package overrides it.
     */
    int getWindowIndex() {
        return 0;
    }
}
