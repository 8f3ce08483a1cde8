/*
 * Plays live video from a LAN IP device whose address, credentials, serial number and channel
 * count arrive as IPPlayParams in the fragment arguments. createPresenter reads those parameters
 * and the NetSDK login handle. onActivityCreated then builds one DHChannel per channel index,
 * registers the device with the P2P loader as JSON, and appends LCChannels to the LCVideoView.
 * Player callbacks (first frame, buffering, resume, errors, recording, stream connection) and user
 * clicks keep the vertical and horizontal tool bars, the video control bar, the rudders and the
 * window covers in step with the selected window. Shared state is playParams, loginHandle,
 * isLandscape and childFragmentTags; open child fragments lock orientation and stop or resume
 * playback. onDestroy logs out and removes the device entry on a background executor.
 */
package com.mm.android.lc.ipDevice.play;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.lorreno.lcsdk.LCSDK_Login;
import com.lorreno.videoview.CoverViewAdapter;
import com.lorreno.videoview.Direction;
import com.lorreno.videoview.LCChannel;
import com.lorreno.videoview.LCDevice;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PageChange;
import com.lorreno.videoview.PlaySource;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlayerCallbackAdapter;
import com.lorreno.videoview.command.BasePlaySource;
import com.mm.android.lc.ipDevice.FragmentAnimations;
import com.mm.android.lc.ipDevice.IpDeviceIconIds;
import com.mm.android.lc.ipDevice.IpDeviceLayoutIds;
import com.mm.android.lc.ipDevice.IpDeviceTextIds;
import com.mm.android.lc.ipDevice.IpDeviceViewIds;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.PtzReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.eventbus.event.MessageEvent;
import com.mm.android.mobilecommon.eventbus.event.message.FinishCallEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.utils.DeviceLoginUtils;
import com.mm.android.mobilecommon.utils.DialogUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.oemconfigmodule.config.OemConfigManager;
import com.mm.android.playmodule.player.PlayViewConfig;
import com.mm.android.playmodule.playback2.MediaPlayBaseFragment;
import com.mm.android.playmodule.presenter.BasePresenter;
import com.mm.android.playmodule.ui.HorizontalToolBar;
import com.mm.android.playmodule.ui.Rudder;
import com.mm.android.playmodule.ui.ThumbImageView;
import com.mm.android.playmodule.ui.ToolBarListener;
import com.mm.android.playmodule.ui.VerticalToolBar;
import com.mm.android.playmodule.ui.VideoControlBar;
import com.mm.android.playmodule.utils.ChannelBuilder;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.playmodule.utils.PlayHelper;
import com.mm.android.playmodule.utils.RecordFileUtils;
import app.provider.ProviderLocator;
import app.resource.task.BackgroundTask;
import app.resource.task.TaskExecutor2;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Implements the tool-bar, thumbnail, click, cover, control-bar and view-lifecycle listener
 * interfaces, so every UI and player event ends up in this one fragment. videoView, playController
 * and the handler are inherited fields and are not declared here.
 */
public class IpPlayFragment extends MediaPlayBaseFragment implements ToolBarListener,
                                                                     ThumbImageView.OnThumbClickListener, View.OnClickListener,
                                                                     IpCoverController.CoverListener,
                                                                     VideoControlBar.ControlClickListener, ViewLifecycleListener {

    /**
     * Last window passed to onWindowSelected. A tap on the same window hides the landscape
     * controls, while a tap on another window shows them. Because it starts at 0, the first tap on
     * window 0 counts as the same window.
     */
    private int lastWinId = 0;
    /**
     * NetSDK login handle copied from playParams.loginSuccessHandle in createPresenter. While it
     * is 0, PTZ commands and the logout calls in onDestroy and onMessageEvent are skipped.
     */
    private long loginHandle = 0L;
    /**
     * Shared by both the portrait and the landscape rudder. A press cancels the auto-hide of the
     * controls and marks the rudder as touched, so the controls stay up while the user steers. A
     * release clears the mark and restarts the hide timer.
     */
    private Rudder.RudderCallback rudderCallback = new Rudder.RudderCallback() {
        @Override
        public void onRudderReleased() {
            PlayHelper.setRudderTouching(IpPlayFragment.this.getActivityOrNull(), false);
            IpPlayFragment.this.startHideControlsTimer();
        }

        @Override
        public void onDirectionClick(Direction direction) {
            // A single tap on a direction sends a short move rather than a continuous one.
            IpPlayFragment.this.sendPtzCommand(direction, PtzReqParams.Duration.Short, false);
        }

        @Override
        public void onRudderPressed() {
            IpPlayFragment.this.cancelHideControlsTimer();
            PlayHelper.setRudderTouching(IpPlayFragment.this.getActivityOrNull(), true);
        }

        @Override
        public void onDirectionChanged(Direction direction) {
            // Null means the stick went back to the centre. The direction that was held gets a
            // short stop command and is cleared. A new direction sends a long move, and switching
            // straight from UP to LEFT sends only the LEFT move, with no stop for UP. Repeating
            // the same direction, or a null while nothing is held, sends nothing.
            if (direction == null && IpPlayFragment.this.currentDirection != null) {
                IpPlayFragment.this.sendPtzCommand(IpPlayFragment.this.currentDirection, PtzReqParams.Duration.Short, true);
                IpPlayFragment.this.currentDirection = null;
            } else if (direction != IpPlayFragment.this.currentDirection) {
                IpPlayFragment.this.currentDirection = direction;
                IpPlayFragment.this.sendPtzCommand(IpPlayFragment.this.currentDirection, PtzReqParams.Duration.Long, false);
            }
        }
    };

    private RelativeLayout landTopBar;
    private RelativeLayout portraitBar;

    private ImageView lockButton;
    /**
     * Simple class names of child fragments whose views are alive, added once each in
     * onChildViewCreated and removed in onChildViewDestroyed. While the list is non-empty, onPause
     * and onResume leave playback alone and back presses go to the children first.
     */
    private ArrayList<String> childFragmentTags = new ArrayList<>();
    private FrameLayout ptzLayout;
    /**
     * Set only in createPresenter, when the arguments carry "IPPlayActivityParams". Most methods
     * dereference it without a check, so the fragment must be created with that argument.
     */
    IPPlayParams playParams;
    private TextView pageIndexText;
    private TextView landPageIndexText;
    private LinearLayout mainStreamRecordLayout;
    private LinearLayout extraStreamRecordLayout;
    private ThumbImageView thumbImageView;
    private VerticalToolBar verticalToolBar;
    private HorizontalToolBar horizontalToolBar;
    private TextView landTitleText;
    private Rudder landRudder;
    private VideoControlBar videoControlBar;
    private Rudder rudder;
    /**
     * Posted on the page index text 5000 ms after showPageIndicator; its callbacks are removed and
     * the field is nulled in onDestroy.
     */
    private Runnable hidePageIndexTask;
    /**
     * Direction the rudder is currently held in, or null when it is at rest. onDirectionChanged
     * compares against it so that a move is sent only on a change.
     */
    private Direction currentDirection;
    /**
     * Follows the configuration: set in onActivityCreated and onConfigurationChanged.
     */
    private boolean isLandscape;

    /**
     * The controls hide themselves 4 s later (message 8192 to handleMessage).
     */
    private void startHideControlsTimer() {
        PlayHelper.setControlsAutoHide(this.getHandler(), true);
    }

    private void cancelHideControlsTimer() {
        PlayHelper.setControlsAutoHide(this.getHandler(), false);
    }

    /**
     * Landscape goes to portrait and portrait to landscape.
     */
    private void toggleOrientation() {
        this.applyOrientation(this.isLandscape ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Opens the talk to the device of the selected window, or closes it when open.
     */
    private void toggleTalk() {
        int selectedWinID = this.videoView.getSelectedWinID();
        if (this.videoView.isTalkOpened(selectedWinID)) {
            this.videoView.closeTalk(selectedWinID);
        } else {
            // The second argument is true exactly when the device has more than one channel.
            this.videoView.startTalk(selectedWinID, this.playParams.channelNum > 1, true, false);
        }
    }

    /**
     * A window that has started playing or failed no longer waits: the loading dialog goes.
     */
    private void clearWindowLoading(int winID) {
        this.dismissLoading();
    }

    /**
     * Reads playParams.channelNum for the page text, so playParams must already be set when this
     * runs.
     */
    private void findViews(View view) {
        this.landTopBar = view.findViewById(IpDeviceViewIds.land_top_bar);
        this.lockButton = view.findViewById(IpDeviceViewIds.lock_orientation_btn);
        this.pageIndexText = view.findViewById(IpDeviceViewIds.page_index_text);
        this.landRudder = view.findViewById(IpDeviceViewIds.land_rudder);
        this.rudder = view.findViewById(IpDeviceViewIds.rudder);
        this.landPageIndexText = view.findViewById(IpDeviceViewIds.land_page_index_text);
        this.landTitleText = view.findViewById(IpDeviceViewIds.land_title_text);
        this.verticalToolBar = view.findViewById(IpDeviceViewIds.vertical_tool_bar);
        this.horizontalToolBar = view.findViewById(IpDeviceViewIds.horizontal_tool_bar);
        this.thumbImageView = view.findViewById(IpDeviceViewIds.thumb_image_view);
        this.ptzLayout = view.findViewById(IpDeviceViewIds.ptz_layout);
        this.mainStreamRecordLayout = view.findViewById(IpDeviceViewIds.main_stream_record_layout);
        this.extraStreamRecordLayout = view.findViewById(IpDeviceViewIds.extra_stream_record_layout);
        this.portraitBar = view.findViewById(IpDeviceViewIds.portrait_bar);
        this.videoControlBar = view.findViewById(IpDeviceViewIds.video_control_bar);
        ImageView ptzCloseButton = view.findViewById(IpDeviceViewIds.ptz_close_btn);
        this.videoControlBar.setListener(this);
        this.videoControlBar.initControls();
        this.setClickListeners((ImageView) view.findViewById(IpDeviceViewIds.orientation_btn), ptzCloseButton,
                this.mainStreamRecordLayout, this.extraStreamRecordLayout, this.lockButton);
        this.horizontalToolBar.setToolBarControl(this);
        this.horizontalToolBar.setExpanded(false);
        this.horizontalToolBar.reset();
        this.verticalToolBar.setToolBarListener(this);
        // Snapshot and record stay disabled until a window plays; onPlayResumed or a PLAYING state
        // in onWindowSelected enables them.
        this.setCaptureControlsEnabled(false, false);
        this.thumbImageView.hidePopup();
        this.thumbImageView.setThumbImageOnClickListener(this);
        // The page counter starts on the first page: with 4 channels both texts read "1/4".
        String pageIndex = "1/" + this.playParams.channelNum;
        this.pageIndexText.setText(pageIndex);
        this.landPageIndexText.setText(pageIndex);
        // The task holds the fragment through a WeakReference, so a delayed post on the text views
        // does not keep a destroyed fragment reachable.
        this.hidePageIndexTask = new HideViewsTask(this, this.pageIndexText, this.landPageIndexText);
        this.showPageIndicator();
        this.landRudder.setRudderListener(this.rudderCallback);
        this.rudder.setRudderListener(this.rudderCallback);
    }

    private boolean isControlBarShown() {
        // Uses the visibility of the page index text for the current orientation as the sign that
        // the controls are up.
        return this.isLandscape ? this.landPageIndexText.isShown() : this.pageIndexText.isShown();
    }

    private void toggleDefinition() {
        // Rapid repeat clicks are dropped so the stream is not switched twice.
        if (ClickUtils.isFastClick()) {
            return;
        }
        int selectedWinID = this.videoView.getSelectedWinID();
        PlaySource source = this.videoView.getPlaySource(selectedWinID);
        if (source != null) {
            LCChannel channel = (LCChannel) source;
            // abs(t - 1) flips the stream type between 0 and 1: 0 becomes 1 and 1 becomes 0. The
            // new value is saved under the device and channel ids.
            channel.setStreamType(Math.abs(channel.getStreamType() - 1));
            PlayHelper.saveStreamType("MEDIA_IP_PLAP_DEFINATION", channel.getDeviceId(), "" + channel.getChannelId(), "" + channel.getStreamType());
            // The definition buttons show 1 while the stream type is 0, and 0 otherwise.
            this.verticalToolBar.setDefinition(channel.getStreamType() == 0 ? 1 : 0);
            this.horizontalToolBar.setDefinition(channel.getStreamType() == 0 ? 1 : 0);
            PlayState playState = this.videoView.getPlayState(selectedWinID);
            // Only a window that is playing or loading is restarted with stop then play, so the
            // new stream type takes effect. An idle window keeps the new type for its next play.
            if (playState == PlayState.PLAYING || playState == PlayState.LOADING) {
                this.videoView.stop(selectedWinID);
                this.videoView.play(selectedWinID);
            }
        }
    }

    private void onPanelToggle() {
        // The lock is released first; otherwise the rotation asked for next could not take place
        // while orientation is locked.
        if (this.isOrientationLocked()) {
            this.toggleOrientationLock();
        }
        this.toggleOrientation();
    }

    private void toggleOrientationLock() {
        // Shows the system bars (in landscape only), then flips the lock. The button's selected
        // state is computed from the old lock value, so it ends up equal to the new one.
        this.updateSystemUi(false, true);
        this.lockButton.setSelected(!this.isOrientationLocked());
        this.setOrientationLocked(!this.isOrientationLocked());
    }

    private void togglePtz() {
        int selectedWinID = this.videoView.getSelectedWinID();
        int controllerState = this.videoView.getIntProperty(selectedWinID, "MEDIA_CONTROLLER_STATE");
        // MEDIA_CONTROLLER_STATE 2 means the PTZ panel is open, so any other value opens it and 2
        // closes it. The animation runs after the visibility change because playSlideAnimation
        // picks its direction from isShown.
        if (controllerState != 2) {
            this.updateControllerState(2, selectedWinID);
            this.setPtzOpened(selectedWinID, true);
            this.playSlideAnimation(this.ptzLayout);
        } else if (controllerState == 2) {
            this.closePtz(selectedWinID);
            this.setPtzOpened(selectedWinID, false);
            this.playSlideAnimation(this.ptzLayout);
        }
    }

    private void onRecordClick() {
        if (ClickUtils.isFastClick()) {
            return;
        }
        // Without storage the user gets a toast and no recording starts.
        if (!ProviderLocator.getEnvironmentProvider().isStorageAvailable()) {
            this.showToastResource(IpDeviceTextIds.storage_unavailable);
            return;
        }
        // Needs a play source in the selected window; its device serial number is handed to the
        // base class recorder.
        this.startRecording(((BasePlaySource) this.videoView.getPlaySource(this.videoView.getSelectedWinID())).getDeviceSn());
    }

    private void onSnapshotClick() {
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (!ProviderLocator.getEnvironmentProvider().isStorageAvailable()) {
            this.showToastResource(IpDeviceTextIds.storage_unavailable);
            return;
        }
        // Same checks as onRecordClick, but the device serial number goes to the base class
        // snapshot.
        this.takeSnapshot(((BasePlaySource) this.videoView.getPlaySource(this.videoView.getSelectedWinID())).getDeviceSn());
    }

    private void toggleSound() {
        int selectedWinID = this.videoView.getSelectedWinID();
        if (this.videoView.isSoundOpened(selectedWinID)) {
            this.videoView.closeSound(selectedWinID);
        } else {
            this.videoView.openSound(selectedWinID);
        }
    }

    private void sendWindowCommand(int command, int winID) {
        this.videoView.play(winID);
    }

    /**
     * Portrait shows the title, the vertical tool bar and the portrait bar, leaves fullscreen and
     * hides the landscape rudder. Landscape enters fullscreen, hides those views and restores the
     * window's stored PTZ state, so the landscape rudder appears only if PTZ was open. This
     * overload takes a Configuration, while applyOrientation(int) requests a new orientation
     * through the base class.
     */
    private void applyOrientation(Configuration configuration) {
        int selectedWinID = this.videoView.getSelectedWinID();
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.getCommonTitle().setVisibility(View.VISIBLE);
            this.verticalToolBar.setVisibility(View.VISIBLE);
            this.portraitBar.setVisibility(View.VISIBLE);
            ClickUtils.exitFullScreen(this.getActivityOrNull());
            this.landRudder.setVisibility(View.GONE);
        } else {
            ClickUtils.enterFullScreen(this.getActivityOrNull());
            this.getCommonTitle().setVisibility(View.GONE);
            this.verticalToolBar.setVisibility(View.GONE);
            this.portraitBar.setVisibility(View.GONE);
            boolean ptzOpened = this.videoView.getBooleanProperty(selectedWinID, "PTZ_BTN_STATE");
            this.setPtzOpened(selectedWinID, ptzOpened);
            this.landRudder.setVisibility(ptzOpened ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Counterpart of setCaptureControlsEnabled for the horizontal tool bar; the two are always
     * called together when a window starts or stops playing.
     */
    private void setToolBarCaptureEnabled(boolean snapshotEnabled, boolean recordEnabled) {
        this.horizontalToolBar.setSnapshotEnabled(snapshotEnabled);
        this.horizontalToolBar.setRecordEnabled(recordEnabled);
    }

    // first value: definition button enabled, second value: live play state
    private void setPlayControls(boolean... states) {
        // Only the values that are passed are applied: setPlayControls(false), as in
        // onBufferingEnded, changes only the definition buttons and leaves live play alone.
        if (states.length > 0) {
            this.verticalToolBar.setDefinitionEnabled(states[0]);
            this.horizontalToolBar.setDefinitionEnabled(states[0]);
        }
        if (states.length > 1) {
            this.verticalToolBar.setLivePlay(states[1]);
            this.horizontalToolBar.setLivePlay(states[1]);
        }
    }

    private void setCaptureControlsEnabled(boolean snapshotEnabled, boolean recordEnabled) {
        this.videoControlBar.setControlEnabled(snapshotEnabled, "control_btn_pic");
        this.videoControlBar.setControlEnabled(recordEnabled, "control_btn_record");
    }

    private void setClickListeners(View... views) {
        for (View view : views) {
            // Null views are skipped, so a layout without one of these buttons still works.
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    /**
     * Stores the PTZ-open flag as two per-window properties, so onWindowSelected and
     * applyOrientation can restore it for each window. The landscape rudder is visible only when
     * the window is both open and in landscape.
     */
    private void setPtzOpened(int winID, boolean opened) {
        this.videoView.setBooleanProperty(winID, "PTZ_BTN_STATE", opened);
        this.videoView.setBooleanProperty(winID, "lc.player.property.PTZ_STATE_IS_OPENED", opened);
        this.horizontalToolBar.setPTZ(opened ? 1 : 0);
        this.landRudder.setVisibility(this.isLandscape && opened ? View.VISIBLE : View.GONE);
    }

    /**
     * The sound buttons show 1 only when audio is supported and the window's sound is open. They
     * are enabled only when audio is supported and no talk is open on the current page. Example:
     * supported audio, open sound and an open talk give state 1 with the buttons disabled.
     */
    private void updateSoundState(int winID, DHChannel channel, DHDevice device) {
        boolean audioSupported = MediaPlayFuncSupportUtils.isAudioSupported(channel, device);
        int sound = 1;
        boolean soundEnabled = audioSupported && !this.videoView.isCurPageTalkOpened();
        if (!audioSupported || !this.videoView.isSoundOpened(winID)) {
            sound = 0;
        }
        this.verticalToolBar.setSound(sound);
        this.horizontalToolBar.setSound(sound);
        this.setSoundEnabled(soundEnabled);
    }

    private void updatePtzEnabled(boolean enabled) {
        this.horizontalToolBar.setPtzEnabled(enabled);
        this.landRudder.setRudderEnabled(enabled);
        this.rudder.setRudderEnabled(enabled);
    }

    private void updateRecordState(int winID, boolean enabled, boolean selected, int record) {
        // Events for windows other than the selected one are ignored here; onWindowSelected
        // rebuilds the record state from isRecording when such a window is chosen.
        if (winID == this.videoView.getSelectedWinID()) {
            this.videoControlBar.setControlEnabled(enabled, "control_btn_record");
            this.videoControlBar.setControlSelected(selected, "control_btn_record");
            this.horizontalToolBar.setRecordEnabled(enabled);
            this.horizontalToolBar.setRecord(record);
        }
    }

    private void setTitleText(String text) {
        this.getCommonTitle().setTitleTextCenter(text);
        this.landTitleText.setText(text);
    }

    private void clearTitle() {
        // Hides the title icon at index 2, which opens device detail through onCommonTitleClick,
        // and the icon at index 3, then empties the title in both orientations.
        this.getCommonTitle().setIconVisible(false, 2);
        this.getCommonTitle().setIconVisible(false, 3);
        this.setTitleText("");
    }

    private void showPageIndicator() {
        // Single-window mode shows no page counter. removeCallbacks comes before postDelayed, so
        // each call restarts the 5000 ms countdown instead of stacking hides.
        if (!this.videoView.isSingleWindowMode()) {
            TextView view;
            if (this.isLandscape) {
                view = this.landPageIndexText;
            } else {
                view = this.pageIndexText;
            }
            view.removeCallbacks(this.hidePageIndexTask);
            view.setVisibility(View.VISIBLE);
            view.postDelayed(this.hidePageIndexTask, 5000L);
        }
    }

    /**
     * In portrait only the page counter and the system bars come back. The force flag makes
     * updateSystemUi act in both orientations.
     */
    private void showControls() {
        this.showPageIndicator();
        if (this.isLandscape) {
            this.landTopBar.setVisibility(View.VISIBLE);
            this.lockButton.setVisibility(View.VISIBLE);
            this.horizontalToolBar.setVisibility(View.VISIBLE);
        }
        this.updateSystemUi(true, true);
    }

    /**
     * The Y movement runs from bottom to top when the view is shown and from top to bottom when it
     * is not. Example: top 800 and bottom 1200 on a shown view give fromY 1200 and toY 800. A view
     * gets its animation only once; later calls restart that same animation with its first
     * direction.
     */
    private void playSlideAnimation(View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            Animation animation = view.getAnimation();
            if (animation == null) {
                animation = new TranslateAnimation(view.getLeft(), view.getLeft(),
                        view.isShown() ? view.getBottom() : view.getTop(),
                        view.isShown() ? view.getTop() : view.getBottom());
                animation.setDuration(300L);
                view.setAnimation(animation);
            }
            animation.start();
        }
    }

    private void showThumbnail(String path, int winID) {
        ThumbImageView view = this.thumbImageView;
        if (view != null) {
            // A maximized window passes position 5 instead of its own window position.
            view.showThumb(path, (ViewGroup) this.videoView.getParent(),
                    this.videoView.isWindowMaximized() ? 5 : this.videoView.getWindowPosition(winID));
        }
        // The capture notification is sent even when the thumbnail view is null.
        PlayHelper.notifyCapture(this.getActivityOrNull());
    }

    private void playWindow(int winID) {
        this.sendWindowCommand(259, winID);
    }

    /**
     * @param currentStatus 0 closed, 2 opened
     */
    private void updateControllerState(int currentStatus, int winID) {
        // Does nothing once the fragment is detached. The property is written first, so later
        // reads of MEDIA_CONTROLLER_STATE, as in togglePtz, see the new value.
        if (!this.isAdded()) {
            return;
        }
        this.videoView.setIntProperty(winID, "MEDIA_CONTROLLER_STATE", currentStatus);
        IPPlayParams param = this.playParams;
        boolean ptzSupport = param.supportPtz;
        // Only 0 and 2 change the views; any other value is just stored in the property.
        if (currentStatus != 0) {
            if (currentStatus == 2) {
                boolean playing;
                // In the open state the rudders respond only while the window is actually playing.
                if (this.videoView.getPlayState(winID) == PlayState.PLAYING) {
                    playing = true;
                } else {
                    playing = false;
                }
                this.horizontalToolBar.setPTZVisibility(0);
                this.landRudder.setRudderEnabled(playing);
                this.rudder.setRudderEnabled(playing);
                this.ptzLayout.setVisibility(View.VISIBLE);
                this.videoControlBar.setControlVisibility(0, "control_btn_ptz");
                this.videoControlBar.setControlSelected(false, "control_btn_ptz");
                this.videoControlBar.setControlEnabled(true, "control_btn_ptz");
            }
        } else {
            // In the closed state the PTZ button is selected, enabled according to hasPtzRight and
            // shown only when supportPtz is set. The landscape rudder follows the tool bar's PTZ
            // flag.
            boolean ptzRight = param.hasPtzRight;
            this.videoControlBar.setControlSelected(true, "control_btn_ptz");
            this.videoControlBar.setControlEnabled(ptzRight, "control_btn_ptz");
            this.videoControlBar.setControlVisibility(ptzSupport ? 0 : 8, "control_btn_ptz");
            this.landRudder.setVisibility(this.isLandscape && this.horizontalToolBar.getPTZ() ? View.VISIBLE : View.GONE);
            this.horizontalToolBar.setPTZVisibility(ptzSupport ? 0 : 8);
            this.horizontalToolBar.setPtzEnabled(ptzRight);
            this.ptzLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on a worker thread when there are several channels (see onActivityCreated) and on the
     * caller's thread for a single one. Channels in a row that belong to the same multi-device
     * share one LCDevice, and a null or unbuildable channel breaks that chain. A
     * NumberFormatException skips the channel. An empty list adds nothing.
     */
    private void addMultipleChannels(final List<DHChannel> channels) {
        final LCVideoView lcVideoView = this.videoView;
        String lastDeviceId = "";
        LCDevice lastDevice = null;
        int count = 0;

        for (DHChannel channel : channels) {
            // position is counted before any skip, so skipped channels still use up a slot toward
            // the 128 limit and the play trigger.
            final int position = ++count;
            final LCChannel lcChannel;
            LCDevice lcDevice;
            try {
                DHDevice dhDevice = null;
                if (channel != null) {
                    dhDevice = this.createDevice(channel);
                }

                if (channel == null || dhDevice == null) {
                    lastDeviceId = "";
                    lastDevice = null;
                    continue;
                }

                if (lastDevice != null && dhDevice.isMultiDevice() && dhDevice.getDeviceId().equals(lastDeviceId)) {
                    lcDevice = lastDevice;
                } else {
                    lcDevice = new LCDevice(dhDevice.getDeviceId(), channel.isStreamEncrypt(), channel.getDeviceId());
                }

                lcChannel = ChannelBuilder.build(lcDevice, channel, dhDevice);
                lcChannel.setTlsEnable(false);
                // The backup id is the device id with "0" appended and then passed to
                // appendUserToken; onMessageEvent compares the Wi-Fi disconnect event against it.
                lcChannel.setBackupDid(PtzCommandUtil.appendUserToken(dhDevice.getDeviceId() + "0"));
                lastDeviceId = dhDevice.getDeviceId();
            } catch (NumberFormatException e) {
                e.printStackTrace();
                continue;
            }

            // Reached only for channels that were built, so the next channel can reuse this
            // device.
            lastDevice = lcDevice;
            try {
                if (channels.size() > 1) {
                    // only the first 128 channels are added to the view
                    if (position > 128) {
                        continue;
                    }

                    if (this.getActivityOrNull() != null) {
                        // appendChannel touches views, so it is posted to the UI thread; the
                        // activity and video view are checked again when the post runs.
                        this.getActivityOrNull().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (IpPlayFragment.this.getActivityOrNull() != null) {
                                    if (lcVideoView != null) {
                                        int cellWindowSize = lcVideoView.getCellWindowSize();
                                        lcVideoView.appendChannel(lcChannel);
                                        // Playback of window 0 starts once the first page is full,
                                        // or with the last channel when there are fewer channels
                                        // than cells. Example: with 9 cells, 12 channels trigger
                                        // it at position 9 and 4 channels at position 4. It also
                                        // needs isCurPageNeedToPlay.
                                        if ((position == cellWindowSize || channels.size() < cellWindowSize && position == channels.size())
                                                && lcVideoView.isCurPageNeedToPlay()) {
                                            IpPlayFragment.this.sendWindowCommand(258, 0);
                                        }
                                    }
                                }
                            }
                        });
                    }
                } else {
                    // A single channel is added directly with addChannels and starts no playback
                    // here.
                    List<LCChannel> channelList = new ArrayList<>();
                    channelList.add(lcChannel);
                    lcVideoView.addChannels(channelList);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean dispatchBackToChildren() {
        // The first visible child among the tracked tags gets isInterceptingBack, and the back
        // press counts as consumed whatever that child returns.
        for (String tag : this.childFragmentTags) {
            BaseFragment fragment = (BaseFragment) this.getActivityOrNull().getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment != null && fragment.isVisible()) {
                fragment.isInterceptingBack();
                return true;
            }
        }
        return false;
    }

    private void sendPtzCommand(Direction direction, PtzReqParams.Duration duration, boolean stop) {
        // The operation is Stop when stop is set and Move otherwise. The selected window's channel
        // is captured now on the calling thread, so a later window switch does not redirect this
        // command.
        final PtzReqParams params = new PtzReqParams(PtzReqParams.Operation.Move, PlayHelper.toPtzDirection(direction));
        params.setDuration(duration);
        params.setOperation(stop ? PtzReqParams.Operation.Stop : PtzReqParams.Operation.Move);
        final LCChannel lcChannel = (LCChannel) this.videoView.getPlaySource(this.videoView.getSelectedWinID());
        new BackgroundTask(null) {
            @Override
            public void doInBackground() throws BusinessException {
                // Speed 5 and the channel id are added only when a login handle exists; without
                // one the command is dropped.
                if (IpPlayFragment.this.loginHandle != 0L) {
                    params.setLoginHandle(IpPlayFragment.this.loginHandle);
                    params.setSpeed(5);
                    params.setChannelId(lcChannel.getChannelId());
                    PtzCommandUtil.controlPtz(params);
                }
            }
        };
    }

    private static String escapeJson(String value) {
        // Backslashes are doubled first, so the backslashes added in front of quotes are not
        // doubled again: a"b\ becomes a\"b\\. Null stays null and is appended as the text "null".
        return value == null ? null : value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    // only the first channel is registered, all channels belong to the same device
    private String buildDeviceJson(ArrayList<DHChannel> channelList, String ip) {
        StringBuilder cannels = new StringBuilder();
        cannels.append("[");
        int index = 0;

        // Only index 0 writes an entry. The trailing "}," comma is then replaced by "]", giving
        // one-element JSON such as [{"Sn":…,"Type":2,"Port":…,"User":…,"Pwd":…,"IP":…}]. With an
        // empty list the lone "[" is replaced, and the result is "]".
        for (Iterator<DHChannel> iterator = channelList.iterator(); iterator.hasNext(); ++index) {
            DHChannel dhChannel = iterator.next();
            if (index <= 0) {
                cannels.append("{");
                cannels.append("\"Sn\":\"");
                cannels.append(PtzCommandUtil.appendUserToken(dhChannel.getDeviceId() + "0"));
                cannels.append("\",");
                cannels.append("\"Type\":2,");
                cannels.append("\"Port\":");
                // A port of zero or less falls back to 37777.
                cannels.append(this.playParams.ex.nPort > 0 ? this.playParams.ex.nPort : 37777);
                cannels.append(",");
                cannels.append("\"User\":\"");
                cannels.append(escapeJson(this.playParams.username));
                cannels.append("\",");
                cannels.append("\"Pwd\":\"");
                cannels.append(escapeJson(this.playParams.password));
                cannels.append("\",");
                cannels.append("\"IP\":\"");
                cannels.append(ip);
                cannels.append("\"");
                cannels.append("},");
            }
        }

        cannels.replace(cannels.length() - 1, cannels.length(), "]");
        return cannels.toString();
    }

    private void onWindowSelected(int winID, boolean toggle) {
        boolean winChanged = winID != this.lastWinId;
        // With toggle set and the controls showing, a tap on the same window hides them and a tap
        // on another window shows them. Without toggle, or with the controls hidden, they are
        // shown.
        if (toggle && (this.isControlBarShown() || this.landTopBar.isShown())) {
            if (!winChanged) {
                this.hideLandscapeControls();
            } else {
                this.showControls();
            }
        } else {
            this.showControls();
        }
        this.lastWinId = winID;
        // A window without a camera is reset through onPtzStarted. Otherwise the channelInfo and
        // deviceInfo properties written by onSeekStarted drive the tool bars, and if either is
        // missing the bars are left as they are.
        if (!this.videoView.isCameraExist(winID)) {
            this.onPtzStarted(winID);
        } else {
            PlaySource source = this.videoView.getPlaySource(winID);
            if (source == null) {
                return;
            }
            DHChannel channel = (DHChannel) this.videoView.getSerializableProperty(winID, "channelInfo");
            DHDevice device = (DHDevice) this.videoView.getSerializableProperty(winID, "deviceInfo");
            if (channel != null && device != null) {
                boolean hasPtzRight = this.playParams.hasPtzRight;
                this.portraitBar.setVisibility(!this.isLandscape ? View.VISIBLE : View.GONE);
                this.setTitleText(channel.getChannelName());
                this.updateControllerState(this.videoView.getIntProperty(winID, "MEDIA_CONTROLLER_STATE"), winID);
                this.setPtzOpened(winID, this.videoView.getBooleanProperty(winID, "PTZ_BTN_STATE"));
                this.getCommonTitle().setIconVisible(true, 2);
                LCChannel lcChannel = (LCChannel) source;
                this.verticalToolBar.setDefinition(lcChannel.getStreamType() == 0 ? 1 : 0);
                this.horizontalToolBar.setDefinition(lcChannel.getStreamType() == 0 ? 1 : 0);
                PlayState state = this.videoView.getPlayState(winID);
                // A playing window gets everything enabled: definition, live play, PTZ according
                // to hasPtzRight, sound, snapshot and record, with the record button showing
                // isRecording.
                if (state == PlayState.PLAYING) {
                    this.setPlayControls(true, true);
                    this.verticalToolBar.setDeviceOnline(true);
                    this.horizontalToolBar.setDeviceOnline(true);
                    this.horizontalToolBar.setPtzEnabled(hasPtzRight);
                    this.landRudder.setRudderEnabled(hasPtzRight);
                    this.rudder.setRudderEnabled(hasPtzRight);
                    this.updateSoundState(winID, channel, device);
                    int recording = this.videoView.isRecording(winID) ? 1 : 0;
                    this.videoControlBar.setControlSelected(recording != 0, "control_btn_record");
                    this.horizontalToolBar.setRecord(recording);
                    this.setCaptureControlsEnabled(true, true);
                    this.setToolBarCaptureEnabled(true, true);
                } else {
                    // A window that is not playing gets capture disabled. A loading window keeps
                    // its previous definition and live-play state, while any other state enables
                    // definition with live play off.
                    this.setCaptureControlsEnabled(false, false);
                    this.verticalToolBar.setPlayState(259);
                    this.horizontalToolBar.setPlayState(259);
                    if (state != PlayState.LOADING) {
                        this.setPlayControls(true, false);
                    }
                }
                // Applied last, so the channel's real online flag overrides the true set in the
                // PLAYING branch.
                this.verticalToolBar.setDeviceOnline(channel.isOnline());
                this.horizontalToolBar.setDeviceOnline(channel.isOnline());
            }
        }
    }

    private boolean finishActivity() {
        // Returns false while detached, so isInterceptingBack then reports the back press as not
        // handled.
        if (this.getActivityOrNull() == null) {
            return false;
        }
        this.getActivityOrNull().finish();
        return true;
    }

    /**
     * Builds a channel from the NetSDK search result: the device id is the serial-number bytes as
     * a trimmed string, and the channel id is 0. Callers overwrite the channel id and name.
     */
    private DHChannel createChannel(DEVICE_NET_INFO_EX deviceInfo) {
        DHChannel channel = new DHChannel();
        channel.setDeviceId((new String(deviceInfo.szSerialNo)).trim());
        channel.setShareStatus("");
        channel.setAbility("PT");
        channel.setChannelId("0");
        channel.setAbility("HSEncrypt");
        return channel;
    }

    private CommonTitle getCommonTitle() {
        return this.getTitleBar();
    }

    private DHDevice createDevice(DHChannel channel) {
        DHDevice device = new DHDevice();
        device.setDeviceId(channel.getDeviceId());
        device.setBrand("general");
        device.setStatus("online");
        device.setChannelNum(this.playParams.channelNum);
        device.setShareStatus("owner");
        device.setAccessType(DHDevice.AccessType.P2P.name());
        device.setEncryptMode(DHDevice.EncryptMode.DEFAULT.name());
        // The credentials are encrypted with the OEM key and the device id; onSeekStarted decrypts
        // them with the same two inputs for RTSP authentication.
        device.setDevicePassword(CryptoUtils.encrypt(OemConfigManager.getInstance().getEncryptKey(), this.playParams.password, channel.getDeviceId()));
        device.setDeviceUsername(CryptoUtils.encrypt(OemConfigManager.getInstance().getEncryptKey(), this.playParams.username, channel.getDeviceId()));
        device.setAbility("PT");
        device.setName(channel.getChannelName());
        return device;
    }

    private void openRecordPlayback(boolean mainStream) {
        // Opens local record playback for the selected window: main stream when mainStream is set,
        // otherwise "extra1". The login handle and the window's channel and device are passed on.
        int selectedWinId = this.videoView.getSelectedWinID();
        DHChannel channel = (DHChannel) this.videoView.getSerializableProperty(selectedWinId, "channelInfo");
        DHDevice device = (DHDevice) this.videoView.getSerializableProperty(selectedWinId, "deviceInfo");
        Bundle bundle = new Bundle();
        RecordInfo info = new RecordInfo();
        info.setId(-1L);
        info.setStreamType(mainStream ? "main" : "extra1");
        info.setPassword(this.playParams.password);
        info.setUsername(this.playParams.username);
        bundle.putLong("netsdk_login_handle", this.loginHandle);
        bundle.putSerializable("MediaPlayBackRecordItem", info);
        bundle.putSerializable("CHANNEL_INFO", channel);
        bundle.putSerializable("DEVICE_INFO", device);
        bundle.putSerializable(RecordInfo.RecordType.class.getSimpleName(), RecordInfo.RecordType.DeviceLocal);
        RecordPlaybackFragment fragment = RecordPlaybackFragment.newInstance(bundle, this);
        this.getFragmentManager().beginTransaction()
                .setCustomAnimations(FragmentAnimations.enter_anim, FragmentAnimations.exit_anim,
                        FragmentAnimations.pop_enter_anim, FragmentAnimations.pop_exit_anim)
                .add(IpDeviceViewIds.fragment_container, fragment, RecordPlaybackFragment.class.getSimpleName())
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * Sends the device serial number and detail type, each a trimmed string from the search
     * result, to the device info screen, which opens over the player like record playback.
     */
    private void showDeviceDetail() {
        if (ClickUtils.isFastClick()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("device_id", new String(this.playParams.ex.szSerialNo).trim());
        bundle.putString("deviceType", new String(this.playParams.ex.szDetailType).trim());
        DeviceInfoFragment fragment = DeviceInfoFragment.newInstance(bundle, this);
        this.getFragmentManager().beginTransaction()
                .setCustomAnimations(FragmentAnimations.enter_anim, FragmentAnimations.exit_anim,
                        FragmentAnimations.pop_enter_anim, FragmentAnimations.pop_exit_anim)
                .add(IpDeviceViewIds.fragment_container, fragment, DeviceInfoFragment.class.getSimpleName())
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    private void hideLandscapeControls() {
        // The top bar is only made invisible, so it keeps its space; the other views are gone.
        this.landTopBar.setVisibility(View.INVISIBLE);
        // Both page counters are hidden as well, whatever the orientation.
        this.lockButton.setVisibility(View.GONE);
        this.horizontalToolBar.setVisibility(View.GONE);
        this.landPageIndexText.setVisibility(View.GONE);
        this.pageIndexText.setVisibility(View.GONE);
    }

    private void closePtz(int winID) {
        this.updateControllerState(0, winID);
    }

    @Override
    protected void createPresenter() {
        // When the arguments lack "IPPlayActivityParams", playParams and loginHandle keep their
        // defaults.
        Bundle arguments = this.getArguments();
        if (arguments != null && arguments.containsKey("IPPlayActivityParams")) {
            this.playParams = (IPPlayParams) arguments.getSerializable("IPPlayActivityParams");
            this.loginHandle = this.playParams.loginSuccessHandle;
        }
    }

    @Override
    public void onCommonTitleClick(int button) {
        // Button 0 closes the activity and button 2 opens device detail; other buttons are
        // ignored.
        if (button == 0) {
            this.finishActivity();
        } else if (button == 2) {
            this.showDeviceDetail();
        }
    }

    public void setSoundEnabled(boolean enabled) {
        this.verticalToolBar.setSoundEnabled(enabled);
        this.horizontalToolBar.setSoundEnabled(enabled);
    }

    public void updateSystemUi(boolean force, boolean visible) {
        // In portrait the bars change only when force is set.
        if (this.isLandscape || force) {
            PlayHelper.setSystemBarsVisible(this.getActivityOrNull(), visible);
        }
    }

    @Override
    public void onFirstFrameCallback(int winID) {
        // Windows without a camera are ignored; others are played again through sendWindowCommand.
        if (!this.videoView.isCameraExist(winID)) {
            return;
        }
        this.sendWindowCommand(259, winID);
    }

    @Override
    protected PlayerCallbackAdapter createVideoController(LCVideoView lcVideoView) {
        // The controller is built with its own controls hidden, without lock and without
        // fullscreen, since this fragment draws those controls itself.
        return new IpVideoController(lcVideoView, this,
                new PlayViewConfig.Builder().setControlsVisible(false).setLockable(false).setFullScreen(false)
                        .setActivity(this.getActivityOrNull()).build());
    }

    public void playAfterPageChange(int winID, PageChange change) {
        // Each guard returns quietly: no network, a page that does not need to play, an alert
        // dialog showing, or no Wi-Fi. Over mobile data a page change therefore starts nothing.
        if (!NetworkUtils.isNetworkAvailable(this.getActivityOrNull())) {
            return;
        }
        if (!this.videoView.isCurPageNeedToPlay()) {
            return;
        }
        if (DialogUtils.isAlertDialogShowing(this.getActivityOrNull())) {
            return;
        }
        if (NetworkUtils.isWifiConnected(this.getActivityOrNull().getApplicationContext())) {
            // Flipping to the previous or next page plays the whole page, and ResumeWindow plays
            // the page's other windows around winID. Other changes do nothing.
            if (change != PageChange.PrePage && change != PageChange.NextPage) {
                if (change == PageChange.ResumeWindow) {
                    this.videoView.playOtherWindowsOfCurPage(winID);
                }
            } else {
                this.videoView.playCurPage();
            }
        }
    }

    @Override
    public void onErrorCodeReported(int winID, String message, int code) {
        // Clears the loading dialog and rebuilds the cover title from the window's device info and
        // play source.
        this.clearWindowLoading(winID);
        DHDevice dhDevice = (DHDevice) this.videoView.getSerializableProperty(winID, "deviceInfo");
        ((IpVideoController) this.playController).setCoverTitle(winID, PlayHelper.buildCoverInfo(dhDevice, this.videoView.getPlaySource(winID)));
    }

    @Override
    public void onBufferingStarted(int winID) {
        // The cover is removed for every window, but the tool bars change only for the selected
        // one.
        super.onBufferingStarted(winID);
        ((IpVideoController) this.playController).dismissCover(winID);
        if (winID != this.videoView.getSelectedWinID()) {
            return;
        }
        // A paused window stops any recording and disables record; a playing window enables it.
        if (PlayState.PAUSE == this.videoView.getPlayState(winID)) {
            if (this.videoView.isRecording(winID)) {
                this.videoView.stopRecord(winID);
            }

            this.verticalToolBar.setRecordPlay(false);
            this.videoControlBar.setControlEnabled(false, "control_btn_record");
            this.horizontalToolBar.setRecordPlay(false);
            this.horizontalToolBar.setRecordEnabled(false);
        } else if (PlayState.PLAYING == this.videoView.getPlayState(winID)) {
            this.verticalToolBar.setRecordPlay(true);
            this.horizontalToolBar.setRecordPlay(true);
            this.videoControlBar.setControlEnabled(true, "control_btn_record");
            this.horizontalToolBar.setRecordEnabled(true);
        }
    }

    @Override
    protected CommonTitle createTitleBar(View view) {
        return view.findViewById(IpDeviceViewIds.title);
    }

    @Override
    protected LCVideoView createVideoView(View view) {
        return view.findViewById(IpDeviceViewIds.video_view);
    }

    @Override
    protected View createRootView(LayoutInflater layoutInflater, ViewGroup viewParent, Bundle savedInstanceState) {
        // Inflated without a parent, so the root layout's own layout parameters are not applied
        // here.
        return layoutInflater.inflate(IpDeviceLayoutIds.fragment_ip_play, null);
    }

    @Override
    protected void bindTitle(CommonTitle title) {
        super.bindTitle(title);
        title.initView(IpDeviceIconIds.title_back_icon, IpDeviceIconIds.title_detail_icon, IpDeviceTextIds.ip_device_title);
        title.setVisibleBottom(8);
    }

    @Override
    public void onStreamConnected(int winID) {
        // The progress dialog is dismissed for any window; the snapshot handling below applies to
        // the selected window only.
        this.dismissProgressDialog();
        if (winID != this.videoView.getSelectedWinID()) {
            return;
        }
        final String path = this.videoView.getStringProperty(winID, "lc.player.property.PROPERTY_PLAYER_SNAP_IMAGE_PATH");
        // The album save runs on its own thread and is started before the empty-path check. The
        // thumbnail, shutter sound and media scan happen only for a non-empty path.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RecordFileUtils.saveImageToAlbum(IpPlayFragment.this.getContext(), path);
            }
        }).start();
        if (!TextUtils.isEmpty(path)) {
            this.showThumbnail(path, winID);
            this.getMediaHelper().playSound(0, 0);
            MediaScannerConnection.scanFile(this.getActivityOrNull(), new String[]{path}, null, null);
        }
    }

    @Override
    protected void initVideoView(LCVideoView lcVideoView) {
        lcVideoView.resetWindows();
        lcVideoView.setFreezeMode(false);
        // Sliding between pages is enabled only when there is more than one channel.
        lcVideoView.setSupportSlide(this.playParams.channelNum > 1);
        lcVideoView.addWindowListener(this);
        // getPlayer returns the video controller, so covers are drawn by IpVideoController.
        lcVideoView.setCoverViewAdapter(this.getPlayer());
    }

    @Override
    public void initViews(View view) {
        this.findViews(view);
    }

    @Override
    public void onThumbClick(int type) {
        // Thumbnails are enabled only for type 101; any other type disables them.
        ProviderLocator.getPlayerProvider().setThumbEnabled(101 == type);
    }

    @Override
    protected void applyOrientation(int mode) {
        super.applyOrientation(mode);
    }

    /**
     * Prepares a window once its play source exists. It stores fresh channel and device info on
     * the window, using the source's channel index and serial number. It sets the decrypted RTSP
     * credentials and the P2P flag, marks the window CAN_PLAY and shows the cover with a play
     * icon. When this is the selected window, onWindowSelected refreshes the controls, and without
     * toggle it always shows them.
     */
    @Override
    public void onSeekStarted(int index) {
        PlaySource player = this.videoView.getPlaySource(index);
        if (player == null) {
            return;
        }

        DHChannel channelInfo = this.createChannel(this.playParams.ex);
        DHDevice dhDevice = null;
        if (channelInfo != null) {
            dhDevice = this.createDevice(channelInfo);
        }

        BasePlaySource playSource = (BasePlaySource) player;
        channelInfo.setShareStatus(playSource.getShareState());
        if (dhDevice != null) {
            channelInfo.setChannelId("" + playSource.getChannelIndex());
            channelInfo.setChannelName(playSource.getDeviceSn());
            this.videoView.setSerializableProperty(index, "channelInfo", channelInfo);
            this.videoView.setSerializableProperty(index, "deviceInfo", dhDevice);
            boolean supportPtz = this.playParams.supportPtz;
            String deviceId = dhDevice.getDeviceId();
            LCChannel lcChannel = (LCChannel) player;
            lcChannel.setRTSPAuthUserName(CryptoUtils.decrypt(OemConfigManager.getInstance().getEncryptKey(), dhDevice.getDeviceUsername(), deviceId));
            lcChannel.setRTSPAuthPassword(CryptoUtils.decrypt(OemConfigManager.getInstance().getEncryptKey(), dhDevice.getDevicePassword(), deviceId));
            lcChannel.isP2PDevice(true);
            this.horizontalToolBar.setOnline(true, supportPtz);
            if (index == this.videoView.getSelectedWinID()) {
                this.onWindowSelected(index, false);
            }

            ((IpVideoController) this.playController).setCoverIcon(index, IpDeviceIconIds.cover_play_icon);
            ((IpVideoController) this.playController).setCoverTitle(index, PlayHelper.buildCoverInfo(dhDevice, player));
            this.videoView.setBooleanProperty(index, "lc.player.property.CAN_PLAY", true);
            ((IpVideoController) this.playController).showCover(index);
        }
    }

    @Override
    public void onZoomChanged(int index, float x, float y) {
        this.onWindowSelected(index, true);
    }

    /**
     * Any child locks orientation. Record playback and device info also stop the current page
     * while they cover the player; onChildViewDestroyed starts it again.
     */
    @Override
    public void onChildViewCreated(String class_name) {
        this.setOrientationLocked(true);

        if (!this.childFragmentTags.contains(class_name)) {
            this.childFragmentTags.add(class_name);
        }

        if (class_name.equals(RecordPlaybackFragment.class.getSimpleName()) || class_name.equals(DeviceInfoFragment.class.getSimpleName())) {
            this.videoView.stopCurPage();
        }
    }

    @Override
    public void onPlayResumed(int winID) {
        this.clearWindowLoading(winID);
        PlaySource ps = this.videoView.getPlaySource(winID);
        if (ps == null) {
            return;
        }
        // Clears a key error flag left from an earlier failure once playback resumes.
        if (this.videoView.getBooleanProperty(winID, "lc.player.property.VIDEO_KEY_ERROR")) {
            this.videoView.setBooleanProperty(winID, "lc.player.property.VIDEO_KEY_ERROR", false);
        }

        // The selected window gets every control enabled and the record button reset to not
        // recording; the PTZ controls follow hasPtzRight.
        if (winID == this.videoView.getSelectedWinID()) {
            DHDevice dhDevice = (DHDevice) this.videoView.getSerializableProperty(winID, "deviceInfo");
            DHChannel dhChannel = (DHChannel) this.videoView.getSerializableProperty(winID, "channelInfo");
            ((IpVideoController) this.playController).setCoverTitle(winID, PlayHelper.buildCoverInfo(dhDevice, ps));
            LCChannel lcChannel = (LCChannel) ps;
            this.verticalToolBar.setDefinition(lcChannel.getStreamType() == 0 ? 1 : 0);
            this.horizontalToolBar.setDefinition(lcChannel.getStreamType() == 0 ? 1 : 0);
            this.updateSoundState(winID, dhChannel, dhDevice);
            this.verticalToolBar.setDeviceOnline(true);
            this.setCaptureControlsEnabled(true, true);
            this.horizontalToolBar.setDeviceOnline(true);
            this.setToolBarCaptureEnabled(true, true);
            this.horizontalToolBar.setRecord(0);
            this.videoControlBar.setControlSelected(false, "control_btn_record");
            this.updatePtzEnabled(this.playParams.hasPtzRight);
            this.setPlayControls(true, true);
        }
    }

    @Override
    public void onToolBarItemClick(View view, int actionType) {
        // System bars come back in landscape on any tool-bar action.
        this.updateSystemUi(false, true);
        switch (actionType) {
            // Action 1 is definition, 2 talk, 3 sound, 4 PTZ, 6 record, 7 snapshot and 8
            // play/pause; other values do nothing.
            case 1:
                this.toggleDefinition();
                break;
            case 2:
                this.toggleTalk();
                break;
            case 3:
                this.toggleSound();
                break;
            case 4:
                this.togglePtz();
                break;
            case 6:
                this.onRecordClick();
                break;
            case 7:
                this.onSnapshotClick();
                break;
            case 8: {
                // A playing window is paused. Otherwise the stopped-by-user flag is cleared before
                // playing, so the window is allowed to start.
                int selectedWinID = this.videoView.getSelectedWinID();
                if (this.videoView.getPlayState(selectedWinID) == PlayState.PLAYING) {
                    this.videoView.pause(selectedWinID);
                    break;
                }
                this.videoView.setBooleanProperty(selectedWinID, "lc.player.property.STOP_BY_USER", false);
                this.playWindow(selectedWinID);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public boolean isInterceptingBack() {
        // Back goes first to a visible child. In landscape it unlocks and rotates to portrait and
        // counts as handled. Only in portrait does it finish the activity.
        if (!this.isAdded()) {
            return false;
        }
        if (this.dispatchBackToChildren()) {
            return true;
        }
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (this.isOrientationLocked()) {
                this.toggleOrientationLock();
            }
            this.toggleOrientation();
            return true;
        }
        return this.finishActivity();
    }

    @Override
    public void onPtzStarted(int winID) {
        // Used for windows without a camera, as in onWindowSelected. The title is cleared,
        // definition and live play are disabled and the landscape rudder is hidden, but only for
        // the selected window.
        if (winID == this.videoView.getSelectedWinID()) {
            this.clearTitle();
            this.setPlayControls(false, false);
            this.verticalToolBar.setPlayState(257);
            this.horizontalToolBar.setPlayState(257);
            this.landRudder.setVisibility(View.GONE);
        }
    }

    @Override
    public void onControlClick(View view, String tag) {
        // Tags from the video control bar map to snapshot, record and PTZ; unknown tags are
        // ignored.
        if ("control_btn_pic".equals(tag)) {
            this.onSnapshotClick();
        } else if ("control_btn_record".equals(tag)) {
            this.onRecordClick();
        } else if ("control_btn_ptz".equals(tag)) {
            this.togglePtz();
        }
    }

    @Override
    public void onStreamReconnecting(int index) {
        // Only the selected window's reconnection is shown to the user.
        if (index != this.videoView.getSelectedWinID()) {
            return;
        }
        this.showToastResource(IpDeviceTextIds.stream_reconnecting);
    }

    @Override
    public void onVideoDecodeError(int index) {
        if (index != this.videoView.getSelectedWinID()) {
            return;
        }
        this.showToastWithIcon(this.videoView.getResources().getString(IpDeviceTextIds.video_decode_error), IpDeviceIconIds.warning_toast_icon);
    }

    @Override
    public void onAudioStarted(int winID) {
        // When audio starts, any recording stops and the cover goes. For the selected window,
        // capture and both rudders are disabled while definition stays usable.
        this.dismissLoading();
        if (this.videoView.isRecording(winID)) {
            this.videoView.stopRecord(winID);
        }

        ((IpVideoController) this.playController).dismissCover(winID);
        if (winID == this.videoView.getSelectedWinID()) {
            this.setPlayControls(true, false);
            this.setCaptureControlsEnabled(false, false);
            this.verticalToolBar.setPlayState(259);
            this.horizontalToolBar.setPlayState(259);
            this.landRudder.setRudderEnabled(false);
            this.rudder.setRudderEnabled(false);
        }
    }

    @Override
    public void onChildViewDestroyed(String child_class_name) {
        // Unlocks orientation even if other children are still tracked.
        this.setOrientationLocked(false);
        if (this.childFragmentTags.contains(child_class_name)) {
            this.childFragmentTags.remove(child_class_name);
        }

        // After record playback or device info closes, the selected window plays again, but only
        // on Wi-Fi.
        if ((child_class_name.equals(RecordPlaybackFragment.class.getSimpleName()) || child_class_name.equals(DeviceInfoFragment.class.getSimpleName()))
                && this.getActivityOrNull() != null && NetworkUtils.isWifiConnected(this.getActivityOrNull().getApplicationContext())) {
            this.sendWindowCommand(258, this.videoView.getSelectedWinID());
        }
    }

    @Override
    public void onRecordStopped(int index) {
        // Handles both edges: isRecording tells whether recording has just started or just ended.
        // At the start, the record button is selected and the start time is stored on the window
        // for naming the file later.
        if (this.videoView.isRecording(index)) {
            this.updateRecordState(index, true, true, 1);
            this.showToastWithIcon(this.videoView.getResources().getString(IpDeviceTextIds.record_started), IpDeviceIconIds.record_toast_icon);
            this.videoView.setSerializableProperty(index, "lc.player.property.PROPERTY_PLAYER_RECORD_START_TIME", System.currentTimeMillis());
        } else {
            this.updateRecordState(index, true, false, 0);
            Long startTime = (Long) this.videoView.getSerializableProperty(index, "lc.player.property.PROPERTY_PLAYER_RECORD_START_TIME");
            this.dismissProgressDialog();
            // The file is renamed using the stored start time, or the current time if none was
            // stored. The second returned path, when non-empty, is shown as the thumbnail.
            String[] paths = this.renameRecordFile(startTime == null ? System.currentTimeMillis() : startTime.longValue(),
                    this.videoView.getStringProperty(index, "lc.player.property.PLAYER_RECORD_PATH"));
            if (!TextUtils.isEmpty(paths[1])) {
                this.showThumbnail(paths[1], index);
            }
        }
    }

    @Override
    public void onBufferingEnded(int winID) {
        if (winID == this.videoView.getSelectedWinID()) {
            // When buffering ends, the selected window's sound state is refreshed; definition and
            // capture are disabled.
            this.verticalToolBar.setPlayState(258);
            this.horizontalToolBar.setPlayState(258);
            this.horizontalToolBar.setSound(this.videoView.isSoundOpened(winID) ? 1 : 0);
            this.verticalToolBar.setSound(this.videoView.isSoundOpened(winID) ? 1 : 0);
            this.setPlayControls(false);
            this.setCaptureControlsEnabled(false, false);
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Skips setup if the fragment was detached during super.onActivityCreated.
        if (!this.isAdded()) {
            return;
        }

        // isLandscape must be set before applyOrientation, which reads it through setPtzOpened.
        this.isLandscape = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        this.applyOrientation(this.getResources().getConfiguration());
        this.cancelHideControlsTimer();
        final ArrayList<DHChannel> channelList = new ArrayList<>();
        // The user name and password are copied as bytes into the search result, so that NetSDK
        // structure carries the credentials.
        this.playParams.ex.szUserName = this.playParams.username.getBytes();
        this.playParams.ex.szPassWord = this.playParams.password.getBytes();

        // One channel per index from 0 to channelNum - 1, each named with the device id. A
        // channelNum of 0 gives an empty list.
        for (int i = 0; i < this.playParams.channelNum; ++i) {
            DHChannel dhChannel = this.createChannel(this.playParams.ex);
            dhChannel.setChannelId("" + i);
            dhChannel.setChannelName(dhChannel.getDeviceId());
            channelList.add(dhChannel);
        }

        // The device is registered with the P2P loader before any channel is added to the view.
        DeviceLoginUtils.DeviceP2pInfoLoader.addDevicesWithP2pInfo(
                this.buildDeviceJson(channelList, (new String(this.playParams.ex.szIP)).trim()));

        // Several channels are added on a new thread, which posts each append to the UI thread.
        // One channel, or missing arguments, are added right here.
        if (this.getArguments() != null && channelList.size() > 1) {
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    IpPlayFragment.this.addMultipleChannels(channelList);
                }
            })).start();
        } else {
            this.addMultipleChannels(channelList);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IpDeviceViewIds.orientation_btn) {
            this.onPanelToggle();
        } else if (id == IpDeviceViewIds.ptz_close_btn) {
            // Same closing steps as togglePtz when the panel is open: reset the state, clear the
            // flags, then slide the panel.
            int selectedWinID = this.videoView.getSelectedWinID();
            this.closePtz(selectedWinID);
            this.setPtzOpened(selectedWinID, false);
            this.playSlideAnimation(this.ptzLayout);
        } else if (id == IpDeviceViewIds.lock_orientation_btn) {
            this.toggleOrientationLock();
        } else if (id == IpDeviceViewIds.main_stream_record_layout) {
            this.openRecordPlayback(true);
        } else if (id == IpDeviceViewIds.extra_stream_record_layout) {
            this.openRecordPlayback(false);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // isLandscape is updated before applyOrientation, because setPtzOpened reads it. The
        // landscape controls and the thumbnail popup are hidden on every rotation.
        Logger2.debug("back_test", "onConfigurationChanged: " + configuration);
        this.isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
        this.applyOrientation(configuration);
        this.hideLandscapeControls();
        ThumbImageView thumbView = this.thumbImageView;
        if (thumbView != null) {
            thumbView.hidePopup();
        }
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onDestroy() {
        // Rudders are released and pending page-counter hides are removed before the task is
        // nulled, so no hide runs after destruction.
        this.resumePlayback();
        if (this.landRudder != null) {
            this.landRudder.release();
        }

        if (this.rudder != null) {
            this.rudder.release();
        }

        if (this.landPageIndexText != null) {
            this.landPageIndexText.removeCallbacks(this.hidePageIndexTask);
        }

        if (this.pageIndexText != null) {
            this.pageIndexText.removeCallbacks(this.hidePageIndexTask);
        }

        this.hidePageIndexTask = null;
        // Logout and device removal run on TaskExecutor2. The removal JSON uses the same
        // appendUserToken(deviceId + "0") Sn as buildDeviceJson, so the entry registered in
        // onActivityCreated is the one removed.
        TaskExecutor2.execute(new Runnable() {
            @Override
            public void run() {
                if (IpPlayFragment.this.loginHandle != 0L) {
                    INetSDK.Logout(IpPlayFragment.this.loginHandle);
                }
                String userJson = "[{\"Sn\":\""
                        + PtzCommandUtil.appendUserToken(IpPlayFragment.this.createChannel(IpPlayFragment.this.playParams.ex).getDeviceId() + "0")
                        + "\"}]";
                LCSDK_Login.getInstance().delDevices(userJson);
            }
        });
        super.onDestroy();
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        // Events that arrive after the view is destroyed are ignored.
        if (this.viewDestroyed) {
            return;
        }
        // Acts only on the Wi-Fi disconnect FinishCallEvent whose data equals the selected
        // channel's backup id, which addMultipleChannels set.
        if (event instanceof FinishCallEvent && event.getAction().equals("IP_DEVICE_WIFI_DISCONNECTED")) {
            LCChannel channel = (LCChannel) this.videoView.getPlaySource(this.videoView.getSelectedWinID());
            if (channel != null && ((String) ((FinishCallEvent) event).getData()).equals(channel.getBackupDid())) {
                TaskExecutor2.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The logout runs in the background, while the dialog is shown right away
                        // on the calling thread.
                        if (IpPlayFragment.this.loginHandle != 0L) {
                            INetSDK.Logout(IpPlayFragment.this.loginHandle);
                        }
                    }
                });
                DialogUtils.showSingleBtnDialogCancelable(this.getActivityOrNull(), new MessageDialog.OnClickListener() {
                    @Override
                    public void onClick(MessageDialog messageDialog, int index, boolean checked) {
                        // Confirming opens the IP device search screen with the disconnect flag
                        // and closes this activity.
                        ARouter.getInstance().build("/P2pDeviceModule/activity/IPDeviceSearchActivity")
                                .withBoolean("IP_DEVICE_WIFI_DISCONNECTED", true).withFlags(268435456).navigation();
                        IpPlayFragment.this.getActivityOrNull().finish();
                    }
                }, this.getString(IpDeviceTextIds.ip_device_title), this.getString(IpDeviceTextIds.wifi_disconnected_tip),
                        this.getString(IpDeviceTextIds.confirm), false);
            }
        }
    }

    @Override
    public void onPause() {
        // While a child is open, the page is left alone; onChildViewCreated has already stopped it
        // for record playback and device info.
        if (this.childFragmentTags.size() == 0) {
            this.videoView.stopCurPage();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Playback of the selected window restarts only on Wi-Fi and only when no child is open.
        if (this.childFragmentTags.size() == 0 && NetworkUtils.isWifiConnected(this.getActivityOrNull().getApplicationContext())) {
            this.sendWindowCommand(258, this.videoView.getSelectedWinID());
        }
        super.onResume();
    }

    @Override
    public CoverViewAdapter getPlayer() {
        return this.getVideoController();
    }

    @Override
    public void onPlayerReady(int index) {
        // Only the selected window's sound buttons are refreshed.
        if (index != this.videoView.getSelectedWinID()) {
            return;
        }
        this.horizontalToolBar.setSound(this.videoView.isSoundOpened(index) ? 1 : 0);
        this.verticalToolBar.setSound(this.videoView.isSoundOpened(index) ? 1 : 0);
    }

    @Override
    public void onPageSwitched(int winID, int page, int pageCount, PageChange status) {
        // A single-channel device always reports one page.
        if (this.playParams.channelNum == 1) {
            pageCount = 1;
        }

        // Only page flips update the counter, e.g. page 2 of 3 reads "2/3", and start playback.
        // Every status shows the controls.
        if (status == PageChange.NextPage || status == PageChange.PrePage) {
            this.pageIndexText.setText(page + "/" + pageCount);
            this.landPageIndexText.setText(page + "/" + pageCount);
            this.playAfterPageChange(winID, status);
        }

        this.showControls();
    }

    @Override
    public void onCoverButtonClick(int winID, String tag) {
        // Play and refresh covers clear the stopped-by-user flag and play the window; windows
        // without a camera are ignored.
        if ("BTN_TAG_PLAY".equals(tag) || "BTN_TAG_REFRESH_PLAY".equals(tag)) {
            if (!this.videoView.isCameraExist(winID)) {
                return;
            }

            this.videoView.setBooleanProperty(winID, "lc.player.property.STOP_BY_USER", false);
            this.sendWindowCommand(259, winID);
        }
    }

    @Override
    public void handleMessage(Message message) {
        int what = message.what;
        // 8193 hides the thumbnail popup when it is visible; other values are ignored.
        if (what != 8192) {
            if (what == 8193) {
                ThumbImageView thumbView = this.thumbImageView;
                if (thumbView != null && thumbView.isThumbVisible()) {
                    this.thumbImageView.hidePopup();
                }
            }
        } else {
            this.hideLandscapeControls();
        }
    }

    @Override
    protected BasePresenter createPlayConfig() {
        return null;
    }

    @Override
    public void onPauseResume(int winID) {
    }

    @Override
    protected void onNetworkDisconnected(String network) {
    }

    @Override
    protected void onNetworkConnected(String network, String extra) {
    }

    // hides the page index views after a delay while the owner is in fullscreen
    static final class HideViewsTask implements Runnable {
        /**
         * Views to hide, usually the two page index texts.
         */
        final List<View> hideViews = new ArrayList<>();
        private final Reference<IpPlayFragment> ownerRef;

        /**
         * The owner is held weakly, so a task still pending on a view does not keep the fragment
         * alive.
         */
        HideViewsTask(IpPlayFragment owner, View... views) {
            this.ownerRef = new WeakReference<>(owner);
            Collections.addAll(this.hideViews, views);
        }

        /**
         * Hides the views only while the owner exists and is fullscreen, and keeps the list for
         * later posts. If the owner is gone or not fullscreen, the list is cleared, and later runs
         * of this same task hide nothing.
         */
        @Override
        public void run() {
            Reference<IpPlayFragment> reference = this.ownerRef;
            if (reference == null) {
                if (this.hideViews != null) {
                    this.hideViews.clear();
                }
                return;
            }
            MediaPlayBaseFragment owner = reference.get();
            if (owner != null && owner.isFullscreen()) {
                if (this.hideViews != null) {
                    for (View view : this.hideViews) {
                        if (view != null) {
                            view.setVisibility(View.GONE);
                        }
                    }
                    return;
                }
            }
            if (this.hideViews != null) {
                this.hideViews.clear();
            }
        }
    }
}
