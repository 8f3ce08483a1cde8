/*
 * Plays one camera channel's live video and lays an editable motion-detection grid over it, with
 * save, reset, clear, draw-mode and one-time guide-tip controls. The presenter is asked for the
 * region in initViews. A grid handed to showMotionRegions is drawn only while window 0 is PLAYING;
 * otherwise the grid and its buttons are hidden. Grids are stored as the video view's
 * "motionRegion" property for window 0, on show and on pause, so onPlayResumed can redraw edits
 * without a reload. Player work goes through getPlayConfig() cast to PlayerControl, and every
 * click is ignored while touchEnabled is false.
 */
package com.mm.android.playmodule.previewsetting.motion;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.provider.ProviderLocator;
import com.lorreno.videoview.CoverViewAdapter;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlaySource;
import com.lorreno.videoview.command.BasePlaySource;
import com.lorreno.videoview.command.CommandSink;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.oemconfigmodule.config.OemConfigManager;
import com.mm.android.playmodule.DrawableIds;
import com.mm.android.playmodule.LayoutIds;
import com.mm.android.playmodule.PlayModuleResourceIds;
import com.mm.android.playmodule.StringIds;
import com.mm.android.playmodule.dialog.PasswordDialogFragment.PasswordCallback;
import com.mm.android.playmodule.player.PlayViewConfig;
import com.mm.android.playmodule.player.PlayWindowAdapter;
import com.mm.android.playmodule.player.SmartPlayWindowAdapter;
import com.mm.android.playmodule.player2.PlayerControl;
import com.mm.android.playmodule.player2.VideoContainer;
import com.mm.android.playmodule.playback2.MediaPlayBaseFragment;
import com.mm.android.playmodule.presenter.BasePresenter;
import com.mm.android.playmodule.presenter.CameraPresenter;
import com.mm.android.playmodule.previewsetting.presenter.MotionAreaPresenter;
import com.mm.android.playmodule.previewsetting.view.MotionRegionView;
import com.mm.android.playmodule.previewsetting.view.PreviewSettingView;
import com.mm.android.olddevicemodule.share.views.motionareaview.MotionAreaView;
import com.mm.android.playmodule.utils.PlayHelper;

/**
 * T is the presenter type; initPresenter assigns a MotionAreaPresenter to the presenter field
 * through an unchecked cast to T.
 */
public class MotionAreaFragment<T extends PreviewSettingView> extends MediaPlayBaseFragment<T> implements MotionRegionView, View.OnClickListener, PasswordCallback, VideoContainer, MotionAreaView.MotionAreaChangedListener {

    /**
     * Grid editor whose getAreas result feeds getMotionRegions and the cache written in onPause.
     */
    protected MotionAreaView motionAreaView;

    /**
     * Starts disabled in initMotionViews and is enabled after a clear, a reset or
     * onMotionRegionSaved.
     */
    protected Button saveButton;

    protected TextView resetText;

    protected TextView clearText;

    protected TextView modeText;

    /**
     * While false, onClick returns at once, so even the back button does nothing; setRegionEnabled
     * changes it.
     */
    protected boolean touchEnabled = true;

    private RelativeLayout guideTipLayout;

    private TextView guideTipConfirm;

    /**
     * Starts playback of the presenter's channel on videoView, and does nothing until both device
     * and channel info are known; onSeekStarted calls it.
     */
    private void requestMotionRegion() {
        if (presenter.getDeviceInfo() != null && presenter.getChannelInfo() != null) {
            ((PlayerControl) getPlayConfig()).playChannel(presenter.getChannelInfo(), presenter.getDeviceInfo(), videoView);
        }
    }

    private void initMotionViews(View view) {
        motionAreaView = view.findViewById(PlayModuleResourceIds.motion_area_view);
        motionAreaView.setDraggingAnimation(false);
        motionAreaView.setMotionAreaChangedListener(this);
        view.findViewById(PlayModuleResourceIds.motion_area_back).setOnClickListener(this);
        saveButton = view.findViewById(PlayModuleResourceIds.motion_area_save);
        saveButton.setOnClickListener(this);
        // Save stays disabled until the user edits the grid.
        ClickUtils.setEnabled(false, saveButton);
        resetText = view.findViewById(PlayModuleResourceIds.motion_area_reset);
        resetText.setOnClickListener(this);
        clearText = view.findViewById(PlayModuleResourceIds.motion_area_clear);
        clearText.setOnClickListener(this);
        modeText = view.findViewById(PlayModuleResourceIds.motion_area_mode);
        modeText.setOnClickListener(this);
        guideTipLayout = view.findViewById(PlayModuleResourceIds.motion_area_guide_layout);
        guideTipConfirm = view.findViewById(PlayModuleResourceIds.motion_area_guide_confirm);
        guideTipLayout.setOnClickListener(this);
        guideTipConfirm.setOnClickListener(this);
        // Grid and edit controls stay hidden until showMotionRegions finds the window PLAYING.
        hideMotionArea();
    }

    /**
     * The serial goes under "device_id" and the channel under "channel_id"; createPresenter hands
     * these arguments to presenter.initArguments.
     */
    public static MotionAreaFragment newInstance(String deviceSN, String channelId) {
        MotionAreaFragment fragment = new MotionAreaFragment();
        Bundle bundle = new Bundle();
        bundle.putString("channel_id", channelId);
        bundle.putString("device_id", deviceSN);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Opened by the motion_area_reset button; confirming calls clearAreas and enables save, while
     * cancel has no listener and just closes.
     */
    private void showClearConfirmDialog() {
        new MessageDialog.Builder(getActivityOrNull()).setMessage(getString(StringIds.motion_area_clear_tip)).setLeftButton(StringIds.common_cancel, null).setRightButton(getString(StringIds.common_confirm), new MessageDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(MessageDialog dialog, int which, boolean checked) {
                MotionAreaFragment.this.motionAreaView.clearAreas();
                ClickUtils.setEnabled(true, MotionAreaFragment.this.saveButton);
            }
        }).build().show(getChildFragmentManager(), null);
    }

    /**
     * Asks before leaving with unsaved grid changes; confirming finishes the host activity.
     */
    private void showExitConfirmDialog() {
        new MessageDialog.Builder(getActivityOrNull()).setMessage(getString(StringIds.motion_area_exit_tip)).setLeftButton(StringIds.common_cancel, null).setRightButton(getString(StringIds.motion_area_exit_confirm), new MessageDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(MessageDialog dialog, int which, boolean checked) {
                MotionAreaFragment.this.finish();
            }
        }).build().show(getChildFragmentManager(), null);
    }

    @Override
    public void showMotionRegions(byte[][] region) {
        // A null grid is ignored; a non-null one needs at least one row, because region[0] is read
        // for the column count.
        if (region == null) {
            return;
        }
        // Cached on the window so onPlayResumed can redraw it without asking the presenter again.
        videoView.setSerializableProperty(getWindowIndex(), "motionRegion", region);
        // The outer array length and the first row's length size the grid, so a 3-row by 4-column
        // array gives setGridSize(3, 4).
        motionAreaView.setGridSize(region.length, region[0].length);
        motionAreaView.setAreas(region);
        // The grid is only editable over live video; in any other state everything is hidden.
        if (videoView.getPlayState(getWindowIndex()) == PlayState.PLAYING) {
            motionAreaView.setVisibility(0);
            ClickUtils.setVisibility(0, saveButton, resetText, clearText, modeText);
            if (OemConfigManager.getInstance().isGuideTipEnabled()) {
                // The tip is hidden (8, View.GONE) when the app type is 0 or this user already
                // dismissed it, and shown otherwise; with OEM guide tips off, its visibility is
                // left as it was.
                guideTipLayout.setVisibility((ProviderLocator.getAppProvider().getAppType() == 0 || isTipShown("MOTION_AREA_GUIDE_TIP_FLAG")) ? 8 : 0);
            }
        } else {
            hideMotionArea();
        }
    }

    @Override
    public void onMotionRegionSaved(byte[][] region) {
        // Re-enables save once the presenter reports a save.
        ClickUtils.setEnabled(true, saveButton);
    }

    @Override
    protected void createPresenter() {
        // initPresenter must run first, since it creates the presenter that initArguments is
        // called on.
        initPresenter();
        presenter.initArguments(getArguments());
    }

    @Override
    public void onPlayRetry(int windowIndex) {
        // A retry rebinds the video view the same way as a pause/resume.
        onPauseResume(windowIndex);
    }

    @Override
    public void onErrorCodeReported(int windowIndex, String sn, int errorCode) {
        PlayHelper.dismissEncryptDialogById(getActivityOrNull(), windowIndex);
    }

    @Override
    protected BasePresenter createPlayConfig() {
        // The player helper is tagged with this class's simple name.
        return new CameraPresenter(this, MotionAreaFragment.class.getSimpleName());
    }

    @Override
    protected LCVideoView createVideoView(View view) {
        return view.findViewById(PlayModuleResourceIds.motion_area_video_view);
    }

    @Override
    public void onConnectingClick(int windowIndex) {
        ((PlayerControl) getPlayConfig()).showPlaybackDialog(this, windowIndex, false);
    }

    @Override
    protected View createRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout_* attributes are not applied from a
        // container.
        return inflater.inflate(LayoutIds.fragment_motion_area, null);
    }

    @Override
    public void onPauseResume(int windowIndex) {
        ((PlayerControl) getPlayConfig()).bindVideoView(videoView, true, this);
    }

    @Override
    protected void initVideoView(LCVideoView videoView) {
        videoView.setNeedRefreshAllCellWindowLayout(false);
        ((PlayerControl) getPlayConfig()).setPlayerListener(videoView, this, true, true);
    }

    @Override
    protected CommonTitle createTitleBar(View v) {
        // No common title bar; the layout carries its own motion_area_back button.
        return null;
    }

    @Override
    protected void initViews(View v) {
        initMotionViews(v);
        // Views are wired before the load, so a grid passed to showMotionRegions finds them in
        // place.
        presenter.loadMotionRegion();
    }

    @Override
    protected void onNetworkDisconnected(String sn) {
        ((PlayerControl) getPlayConfig()).setVideoSource(videoView, sn);
    }

    @Override
    public void onSoundChanged(int windowIndex, boolean isOpen) {
        // Stores isOpen in the window's RTSP_AUTH_FAILED property and updates the encrypt dialog;
        // getDeviceInfo() must be non-null here.
        videoView.setBooleanProperty(windowIndex, "lc.player.property.RTSP_AUTH_FAILED", isOpen);
        PlayHelper.updateEncryptDialogAuth(getActivityOrNull(), windowIndex, PlayHelper.hasTcmAbility(presenter.getDeviceInfo().getDeviceId()), isOpen);
    }

    @Override
    protected void onNetworkConnected(String deviceSN, String channelNo) {
        ((PlayerControl) getPlayConfig()).bindVideoView(videoView, false, this);
    }

    @Override
    public void onSeekStarted(int windowIndex) {
        // A seek restarts channel playback through requestMotionRegion.
        requestMotionRegion();
    }

    @Override
    public void dismissProgress() {
        dismissProgressDialog();
    }

    @Override
    public void finish() {
        // getActivityOrNull is checked because the fragment may be detached.
        if (getActivityOrNull() != null) {
            getActivityOrNull().finish();
        }
    }

    @Override
    public void cancel() {
        PlayHelper.dismissEncryptDialog(getActivityOrNull());
    }

    @Override
    public void onPlayResumed(int windowIndex) {
        PlaySource playSource = videoView.getPlaySource(windowIndex);
        // The cast needs the play source to be both a BasePlaySource and a CommandSink; its serial
        // and password are saved through the device provider.
        if (playSource != null) {
            ProviderLocator.getDeviceProvider().saveDevicePassword(((BasePlaySource) playSource).getDeviceSn(), ((CommandSink) playSource).getPassword(), false);
        }
        videoView.setBooleanProperty(windowIndex, "lc.player.property.CAN_PLAY", true);
        PlayHelper.dismissEncryptDialogById(getActivityOrNull(), windowIndex);
        // A grid cached by showMotionRegions or onPause is redrawn directly; without one the grid
        // is hidden and reloaded.
        byte[][] regions = (byte[][]) videoView.getSerializableProperty(windowIndex, "motionRegion");
        if (regions != null) {
            showMotionRegions(regions);
        } else {
            hideMotionArea();
            presenter.loadMotionRegion();
        }
    }

    @Override
    protected IntentFilter getReceiverFilter() {
        // Only this action is delivered to onDynamicReceive.
        IntentFilter filter = new IntentFilter();
        filter.addAction("DEVICE_CAMERA_CLOSE_STATE_CHANGE");
        return filter;
    }

    @Override
    public boolean isInterceptingBack() {
        // Back is consumed whenever closeOverlay handled it, before the parent gets a say.
        return closeOverlay() || super.isInterceptingBack();
    }

    @Override
    public void onWarningClick(int windowIndex) {
        super.onWarningClick(windowIndex);
        ((PlayerControl) getPlayConfig()).showPlaybackDialog(this, windowIndex, true);
    }

    @Override
    protected void onDynamicReceive(Context context, Intent intent) {
        if ("DEVICE_CAMERA_CLOSE_STATE_CHANGE".equals(intent.getAction())) {
            // Without extras, no state can be read; a missing CAMERA_CLOSE_STATE reads as false
            // per Bundle.getBoolean.
            if (intent.getExtras() == null) {
                return;
            }
            boolean _isClose = intent.getExtras().getBoolean("CAMERA_CLOSE_STATE");
            String devSn = intent.getStringExtra("sncode");
            ((PlayerControl) getPlayConfig()).openLivePlayer(videoView, getHandler(), presenter.getChannelInfo(), devSn, _isClose);
        }
    }

    public void hideMotionArea() {
        // 8 is View.GONE, so the hidden controls take no layout space.
        motionAreaView.setVisibility(8);
        ClickUtils.setVisibility(8, saveButton, resetText, clearText, modeText);
    }

    @Override
    public void onAudioStarted(int windowIndex) {
        // Audio start hides the grid and its controls.
        hideMotionArea();
    }

    public void initPresenter() {
        presenter = (T) new MotionAreaPresenter<>(this);
    }

    @Override
    public void setRegionEnabled(boolean enabled) {
        // Only stores the flag; onClick reads it.
        touchEnabled = enabled;
    }

    // Tip flags are stored per user.
    public boolean isTipShown(String key) {
        // Keys are suffixed with the user id, so "MOTION_AREA_GUIDE_TIP_FLAG" plus user 42 is
        // stored as "MOTION_AREA_GUIDE_TIP_FLAG42".
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext());
        // Only the key's presence is checked, not its stored boolean; a null helper counts as not
        // shown.
        return preferenceHelper != null && preferenceHelper.contains(key + ProviderLocator.getUserProvider().getUserId());
    }

    public boolean closeOverlay() {
        // The encrypt dialog is closed first; only without it does a visible grid with unsaved
        // changes get the exit prompt.
        if (PlayHelper.isEncryptDialogVisible(getActivityOrNull())) {
            PlayHelper.dismissEncryptDialog(getActivityOrNull());
            return true;
        } else if (motionAreaView.getVisibility() == 0 && presenter.isRegionChanged()) {
            showExitConfirmDialog();
            return true;
        } else {
            return false;
        }
    }

    public int getWindowIndex() {
        // All per-window properties and stops use window 0, the only window here.
        return 0;
    }

    @Override
    protected PlayWindowAdapter createVideoController(LCVideoView videoView) {
        // Player controls are hidden and the window cannot be locked.
        return new SmartPlayWindowAdapter(videoView, this, null, new PlayViewConfig.Builder().setControlsVisible(false).setLockable(false).setActivity(getActivityOrNull()).build());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Playback resumes and the activity and portrait orientation are set up before the player
        // is made ready and the stream started.
        resumePlayback();
        ClickUtils.setupActivity(getActivityOrNull());
        applyOrientation(0);
        ((PlayerControl) getPlayConfig()).onPlayerReady();
        ((PlayerControl) getPlayConfig()).playChannelStream(presenter.getChannelInfo(), presenter.getDeviceInfo(), videoView);
    }

    @Override
    public void onClick(View view) {
        // Gate for every button while region editing is disabled.
        if (!touchEnabled) {
            return;
        }
        int id = view.getId();
        if (id == PlayModuleResourceIds.motion_area_back) {
            // Unsaved changes get a confirmation; otherwise the activity closes at once.
            if (presenter.isRegionChanged()) {
                showExitConfirmDialog();
            } else {
                finish();
            }
        } else if (id == PlayModuleResourceIds.motion_area_save) {
            presenter.saveMotionRegion();
        } else if (id == PlayModuleResourceIds.motion_area_reset) {
            // The reset button leads to clearAreas, but only after confirmation.
            showClearConfirmDialog();
        } else if (id == PlayModuleResourceIds.motion_area_clear) {
            // The clear button calls resetAreas with no confirmation and enables save.
            motionAreaView.resetAreas();
            ClickUtils.setEnabled(true, saveButton);
        } else if (id == PlayModuleResourceIds.motion_area_mode) {
            // The selected state toggles; selected means mode 1 with the selected icon, unselected
            // mode 0 with the normal icon.
            view.setSelected(!view.isSelected());
            modeText.setCompoundDrawablesWithIntrinsicBounds(0, view.isSelected() ? DrawableIds.motion_area_mode_selected : DrawableIds.motion_area_mode_normal, 0, 0);
            motionAreaView.setMode(view.isSelected() ? 1 : 0);
        } else if (id == PlayModuleResourceIds.motion_area_guide_confirm) {
            // The flag is written before hiding, so isTipShown keeps the tip hidden on later
            // loads.
            markTipShown("MOTION_AREA_GUIDE_TIP_FLAG");
            guideTipLayout.setVisibility(8);
        }
    }

    @Override
    public void onDestroy() {
        PlayHelper.dismissEncryptDialog(getActivityOrNull());
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Playback stops, then current edits are cached so onPlayResumed restores unsaved changes.
        videoView.stop(getWindowIndex());
        videoView.setSerializableProperty(getWindowIndex(), "motionRegion", motionAreaView.getAreas());
        super.onPause();
    }

    @Override
    public void onResume() {
        ((PlayerControl) getPlayConfig()).bindVideoView(videoView, false, this);
        super.onResume();
    }

    @Override
    public CoverViewAdapter getPlayer() {
        return getVideoController();
    }

    public void markTipShown(String key) {
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext());
        preferenceHelper.putBoolean(key + ProviderLocator.getUserProvider().getUserId(), true);
    }

    @Override
    public byte[][] getMotionRegions() {
        // Returns the grid as currently edited, including unsaved changes.
        return motionAreaView.getAreas();
    }

    @Override
    public void onConfirm(int windowIndex, String devSn) {
        ((PlayerControl) getPlayConfig()).startLivePlay(videoView, windowIndex, presenter.getDeviceInfo(), presenter.getChannelInfo(), devSn);
    }

    @Override
    public void onCoverButtonClick(int windowIndex, String devSn) {
        super.onCoverButtonClick(windowIndex, devSn);
        ((PlayerControl) getPlayConfig()).startTalk(videoView, windowIndex, getHandler(), presenter.getChannelInfo(), devSn);
    }

    @Override
    protected void handleMessage(Message msg) {
        int i = msg.what;
        // For 12291, arg1 is the window index and obj an action string; the view is reattached,
        // and playback is retried only if the window still needs to play and the action is not
        // RECEIVE_CAMERA_OPEN_NOTIFY.
        if (i == 12291) {
            int index = msg.arg1;
            String action = (String) msg.obj;
            boolean isRetry = videoView.isWindowNeedToPlay(index) && !"RECEIVE_CAMERA_OPEN_NOTIFY".equals(action);
            ((PlayerControl) getPlayConfig()).attachVideoView(videoView);
            if (isRetry) {
                onPlayRetry(index);
            }
        } else if (i == 12292) {
            // For 12292, only the grid and its controls are hidden.
            hideMotionArea();
        }
    }
}
