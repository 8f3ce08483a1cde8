/*
 * Plays one channel's live video and lets the user steer pan-tilt with a rudder before saving a
 * linkage setting. createPresenter fills the device, channel, linkage info and AP ids from the
 * arguments. onActivityCreated starts the stream and wires the rudder. Player callbacks then
 * enable or disable the confirm button and the rudder as playback resumes or stops. Confirm sends
 * linkageInfo through one of two providers and, on success, returns it to the caller as RESULT_OK.
 * Most player work goes through the PlayerControl returned by getPlayConfig.
 */
package com.mm.android.playmodule.previewsetting.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.provider.ProviderLocator;
import app.device.util2.DeviceHelper;
import app.resource.ErrorCodeHelper;

import com.lorreno.videoview.CoverViewAdapter;
import com.lorreno.videoview.Direction;
import com.lorreno.videoview.LCChannel;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlaySource;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.entity.LinkageInfo;
import com.mm.android.mobilecommon.entity.PtzReqParams;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.DrawableIds;
import com.mm.android.playmodule.LayoutIds;
import com.mm.android.playmodule.PlayModuleResourceIds;
import com.mm.android.playmodule.PlayModuleResourceIds2;
import com.mm.android.playmodule.dialog.PasswordDialogFragment.PasswordCallback;
import com.mm.android.playmodule.playback2.MediaPlayBaseFragment;
import com.mm.android.playmodule.player.PlayViewConfig;
import com.mm.android.playmodule.player.PlayWindowAdapter;
import com.mm.android.playmodule.player.SmartPlayWindowAdapter;
import com.mm.android.playmodule.player2.PlayerControl;
import com.mm.android.playmodule.player2.VideoContainer;
import com.mm.android.playmodule.presenter.BasePresenter;
import com.mm.android.playmodule.presenter.CameraPresenter;
import com.mm.android.playmodule.ui.Rudder;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.playmodule.utils.PlayHelper;

public class PreviewSettingFragment extends MediaPlayBaseFragment implements View.OnClickListener, PasswordCallback, VideoContainer {

    /**
     * Loaded from the device cache in createPresenter; if the id is unknown the hosting activity
     * is finished.
     */
    protected DHDevice device;
    private DHChannel channel;
    private LinkageInfo linkageInfo;

    /**
     * Handler of the latest PTZ request. Each new command cancels the previous handler before
     * replacing it.
     */
    private ErrorHandler ptzResponseHandler;
    private Rudder rudder;
    /**
     * Direction currently held on the rudder, or null when released. It separates a new drag
     * direction from a repeat and tells a release which direction to stop.
     */
    private Direction lastDirection;
    /**
     * Disabled at start and enabled by onPlayResumed. Audio start, buffering end, onSoundChanged
     * and message 12292 disable it again.
     */
    private Button confirmButton;

    /**
     * These AP ids are used only by the bindLinkage path of confirmLinkage.
     */
    private String apParentId;
    private String apId;

    //要绑定的设备和通道
    private String beLinkageDeviceId;
    private String beLinkageChannelId;

    /**
     * Sends one PTZ request for the current channel. The response handler ignores every message,
     * so results are not shown. The statistics event is logged even when channel is null, in which
     * case no request is sent. Long duration is used for a held direction and Short for a click or
     * a stop.
     */
    private void sendPtzCommand(Direction direction, PtzReqParams.Duration duration, boolean intercept) {
        if (ptzResponseHandler != null) {
            ptzResponseHandler.cancel();
            ptzResponseHandler = null;
        }
        ptzResponseHandler = new ErrorHandler() {

            @Override
            public void processMessage(Message msg) {
            }
        };

        ProviderLocator.getStatisticsProvider().onEvent("A04_realPlay_PTZ", "A04_realPlay_PTZ");

        PtzReqParams ptzParams = new PtzReqParams(PtzReqParams.Operation.Move, PlayHelper.toPtzDirection(direction));
        ptzParams.setDuration(duration);
        // Replaces the Move given to the constructor: intercept true sends Stop, and false keeps
        // Move.
        ptzParams.setOperation(intercept ? PtzReqParams.Operation.Stop : PtzReqParams.Operation.Move);
        if (channel != null) {
            ProviderLocator.getChannelProvider().controlPtz(channel.getUuid(), ptzParams, ptzResponseHandler);
        }
    }

    /**
     * Runs from onSeekStarted. If the device, channel or window 0's play source is missing, it
     * shows the error page and stops. If live video can't be shown on a pan-tilt-capable device,
     * it disables the rudder. In all other cases it asks PlayerControl to play the channel.
     */
    private void checkPtzAvailability() {
        if (channel == null || device == null) {
            showErrorPage2();
            return;
        }
        if (videoView.getPlaySource(getWindowIndex()) == null) {
            showErrorPage2();
            return;
        }
        // Disable the rudder of a PTZ-capable device when live video can't be shown
        if ((!device.isOnline() || MediaPlayFuncSupportUtils.isCameraClosed(channel, device)
                || device.isShare() && !MediaPlayFuncSupportUtils.hasFunction(channel, DHDevice.Function.videoMonitor))
                && ((device.isMultiDevice() && device.hasAbility("PT")) || device.hasAbility("PT") || channel.hasAbility("PT")
                || (device.isMultiDevice() && device.hasAbility("PTZ")) || device.hasAbility("PTZ") || channel.hasAbility("PTZ"))) {
            rudder.setRudderEnabled(false);
        }
        PlayerControl playerControl = (PlayerControl) getPlayConfig();
        // Playback still starts after the rudder is disabled; only a missing device, channel or
        // source returns early.
        playerControl.playChannel(channel, device, videoView);
    }

    /**
     * Turns rudder gestures into PTZ commands. Dragging to a new direction starts a long Move in
     * it. Repeating the same direction sends nothing. Releasing (a null direction) after a drag
     * sends a short Stop for the last direction and clears it. A click sends one short Move.
     * Example: dragging up, then right, then releasing sends Move up, Move right, then Stop right.
     */
    private void initRudderListener() {
        rudder.setRudderListener(new Rudder.RudderListener() {
            @Override
            public void onDirectionChanged(Direction dir) {
                if (dir == null && lastDirection != null) {
                    sendPtzCommand(lastDirection, PtzReqParams.Duration.Short, true);
                    lastDirection = null;
                } else if (dir != lastDirection) {
                    lastDirection = dir;
                    sendPtzCommand(lastDirection, PtzReqParams.Duration.Long, false);
                }
            }

            @Override
            public void onDirectionClick(Direction dir) {
                sendPtzCommand(dir, PtzReqParams.Duration.Short, false);
            }

            @Override
            public void onTouchEnd() {
            }

            @Override
            public void onTouchStart() {

            }
        });
    }

    /**
     * Both controls start disabled so nothing can be confirmed or steered before video plays;
     * onPlayResumed enables them.
     */
    private void initControls(View root) {
        confirmButton = root.findViewById(PlayModuleResourceIds.confirm_button);
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(this);
        rudder = root.findViewById(PlayModuleResourceIds.rudder);
        rudder.setRudderEnabled(false);
    }

    /**
     * Packs every value into arguments under the keys createPresenter reads, so they survive
     * recreation of the fragment. sdCardId is stored as device_id and mUri as channel_id.
     */
    public static PreviewSettingFragment newInstance(String sdCardId, String mUri, LinkageInfo linkageInfo, String apParentId, String apId, String beLinkageDeviceId, String beLinkagechannelId) {
        PreviewSettingFragment fragment = new PreviewSettingFragment();
        Bundle args = new Bundle();
        args.putString("channel_id", mUri);
        args.putString("device_id", sdCardId);
        args.putSerializable("linkage_info", linkageInfo);
        args.putString("ap_id", apId);
        args.putString("ap_parent_id", apParentId);
        args.putString("be_linkage_device_id", beLinkageDeviceId);
        args.putString("be_linkage_channel_id", beLinkagechannelId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Saves linkageInfo and does nothing when it is null. A progress dialog the user can't cancel
     * stays up until the handler answers. If DeviceHelper.isHy holds for the cached device of
     * beLinkageDeviceId, the save goes through setApLinkage for that device. Otherwise it goes
     * through bindLinkage with the AP parent and AP ids.
     */
    private void confirmLinkage() {
        if (linkageInfo == null) {
            return;
        }
        ProviderLocator.getStatisticsProvider().onEvent("F09_device_ap_linkage", "F09_device_ap_linkage");
        showProgressDialog(LayoutIds.common_progress_dialog);
        setProgressDialogCancelable(false);
        // This local device shadows the field: it is the linkage target, not the previewed device.
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(beLinkageDeviceId);
        ErrorHandler mHandler = new ErrorHandler() {
            @Override
            public void processMessage(Message msg) {
                // Results are handled only while the fragment is attached to an activity.
                if (getActivityOrNull() == null) {
                    return;
                }
                dismissProgressDialog();

                // what 1 carries a Boolean in obj. Only true shows success, sets RESULT_OK with
                // the linkage info and finishes; false closes the dialog and leaves the screen
                // open with no message. Any other what is treated as an error, with the code in
                // arg1.
                if (msg.what == 1) {
                    if ((boolean) msg.obj) {
                        showToastById(PlayModuleResourceIds2.linkage_save_success);
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("linkage_info", linkageInfo);
                        intent.putExtras(bundle);

                        if (getActivityOrNull() != null) {
                            getActivityOrNull().setResult(Activity.RESULT_OK, intent);
                            getActivityOrNull().finish();
                        }
                    }

                } else {
                    Log.i("TAG", "Error Code:" + String.valueOf(msg.arg1));
                    int errorCode = msg.arg1;
                    // Codes 11, 12, 8003 and 3009 show the tip ErrorCodeHelper returns for that
                    // code. Any other code shows the generic save-failed text.
                    if (errorCode == 11 || errorCode == 12) {
                        showToast(ErrorCodeHelper.getErrorTip(errorCode, getActivityOrNull()));
                    } else if (errorCode == 8003 || errorCode == 3009) {
                        showToast(ErrorCodeHelper.getErrorTip(errorCode, getActivityOrNull()));
                    } else {
                        showToastById(PlayModuleResourceIds2.linkage_save_failed);
                    }

                }
            }
        };

        if (DeviceHelper.isHy(device)) {
            ProviderLocator.getDHDeviceNetProvider().setApLinkage(beLinkageDeviceId, "", linkageInfo, mHandler);
        } else {
            ProviderLocator.getDeviceProvider().bindLinkage(apParentId, apId, linkageInfo, mHandler);
        }

    }

    /**
     * 显示错误页面
     */
    private void showErrorPage2() {
        ((PlayWindowAdapter) playController).setProgress(getWindowIndex(), DrawableIds.play_error);
        ((PlayWindowAdapter) playController).pausePlayback(getWindowIndex());
    }

    /**
     * Fills the fields from the arguments and the device cache. With no arguments nothing is read
     * and the activity is not finished. If the device, channel or linkageInfo is missing, the
     * hosting activity is finished and the method still returns normally.
     */
    @Override
    protected void createPresenter() {
        Bundle args = getArguments();
        if (args == null) return;
        String deviceId = args.getString("device_id");
        String channelId = args.getString("channel_id");
        device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
        channel = ProviderLocator.getDeviceCacheManager().getChannel(deviceId, channelId);
        linkageInfo = (LinkageInfo) args.getSerializable("linkage_info");
        apParentId = args.getString("ap_parent_id");
        apId = args.getString("ap_id");
        beLinkageDeviceId = args.getString("be_linkage_device_id");
        beLinkageChannelId = args.getString("be_linkage_channel_id");
        if (device == null || channel == null || linkageInfo == null) {
            if (getActivityOrNull() != null) {
                getActivityOrNull().finish();
            }
        }
    }

    /**
     * Refreshes the channel from the cache so a changed state is picked up, then rebinds the video
     * view through onPauseResume. If the channel is no longer cached, the old one is kept and
     * nothing is replayed.
     */
    @Override
    public void onPlayRetry(int window) {
        DHChannel updatedChannel = ProviderLocator.getDeviceCacheManager().getChannel(channel.getDeviceId(), channel.getChannelId());
        if (updatedChannel == null) {
            return;
        }
        this.channel = updatedChannel;
        onPauseResume(window);
    }

    @Override
    public void onErrorCodeReported(int window, String resultDesc, int resultCode) {
        // On a reported playback error, closes any progress dialog and the encrypt dialog for that
        // window.
        dismissProgressDialog();
        PlayHelper.dismissEncryptDialogById(getActivityOrNull(), window);
    }

    /**
     * Sets the window's RTSP_AUTH_FAILED property to open and shows the encrypt dialog with the
     * device's name. Confirm stays disabled until onPlayResumed enables it.
     */
    @Override
    public void onSoundChanged(int cameraCount, boolean open) {
        videoView.setBooleanProperty(cameraCount, "lc.player.property.RTSP_AUTH_FAILED", open);
        dismissProgressDialog();
        PlayHelper.showEncryptDialog(getActivityOrNull(), cameraCount, PlayHelper.getDeviceName(device.getDeviceId()), open);
        confirmButton.setEnabled(false);
    }

    @Override
    public void onSeekStarted(int window) {
        checkPtzAvailability();
    }

    /**
     * Playback succeeded: marks the window as playable, clears the device flag through updateFlag
     * with its stored password, and closes the encrypt dialog with save. Confirm and the rudder
     * become enabled. The play source is cast to LCChannel, so a channel source is expected here.
     */
    @Override
    public void onPlayResumed(int window) {
        PlaySource playSource = videoView.getPlaySource(window);
        videoView.setBooleanProperty(window, "lc.player.property.CAN_PLAY", true);
        ProviderLocator.getDeviceProvider().updateFlag(((LCChannel) playSource).getDeviceId(), ((LCChannel) playSource).getDevice().getPassword(), false);
        PlayHelper.dismissEncryptDialogWithSave(getActivityOrNull(), window, true);
        confirmButton.setEnabled(true);
        rudder.setRudderEnabled(true);
    }

    @Override
    protected void bindTitle(CommonTitle commonTitle) {
        commonTitle.setTitleLeft(DrawableIds.title_back);
        commonTitle.setTitleCenter(PlayModuleResourceIds2.preview_setting_title);
        super.bindTitle(commonTitle);
    }

    /**
     * Fixed at 0 because the fragment uses a single video window; the PTZ checks and the error
     * page all use it.
     */
    public int getWindowIndex() {
        return 0;
    }

    @Override
    protected IntentFilter getReceiverFilter() {
        // Subscribes only to DEVICE_CAMERA_CLOSE_STATE_CHANGE, which onDynamicReceive handles.
        IntentFilter filter =  new IntentFilter();
        filter.addAction("DEVICE_CAMERA_CLOSE_STATE_CHANGE");
        return filter;
    }

    @Override
    public boolean isInterceptingBack() {
        // Back first closes an open encrypt dialog and is consumed; otherwise the base class
        // decides. The activity's onKeyDown calls this method.
        if (PlayHelper.isEncryptDialogVisible(getActivityOrNull())) {
            PlayHelper.dismissEncryptDialog(getActivityOrNull());
            return true;
        }
        return super.isInterceptingBack();
    }

    @Override
    public void onWarningClick(int cameraCount) {
        super.onWarningClick(cameraCount);
        PlayerControl playerControl = (PlayerControl) getPlayConfig();
        playerControl.showPlaybackDialog(this, cameraCount, true);
    }

    @Override
    protected void onDynamicReceive(Context context, Intent intent) {
        Logger2.debug("", "!!********onReceive" + intent.getAction());
        if ("DEVICE_CAMERA_CLOSE_STATE_CHANGE".equals(intent.getAction())) {
            // A broadcast without extras is ignored. Otherwise the live player is reopened with
            // the new camera-close state and the sncode from the broadcast.
            if (intent.getExtras() == null) {
                return;
            }
            boolean state = intent.getExtras().getBoolean("CAMERA_CLOSE_STATE");
            String sncode = intent.getStringExtra("sncode");

            PlayerControl playerControl = (PlayerControl) getPlayConfig();
            playerControl.openLivePlayer(videoView, getHandler(), channel, sncode, state);
        }
    }

    /**
     * Audio start and buffering end both disable confirm and the rudder; only onPlayResumed
     * enables them again.
     */
    @Override
    public void onAudioStarted(int window) {
        confirmButton.setEnabled(false);
        rudder.setRudderEnabled(false);
    }

    @Override
    public void onBufferingEnded(int window) {
        confirmButton.setEnabled(false);
        rudder.setRudderEnabled(false);
    }

    @Override
    public View createRootView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(LayoutIds.fragment_preview_setting, null);
    }

    @Override
    public void onPauseResume(int window) {
        // Rebinds the video view with true; onNetworkConnected and onResume pass false.
        PlayerControl playerControl = (PlayerControl) getPlayConfig();
        playerControl.bindVideoView(videoView, true, this);
    }

    @Override
    public void initVideoView(LCVideoView videoView) {
        PlayerControl playerControl = (PlayerControl) getPlayConfig();
        // Registers this fragment as the player listener, with both flags true.
        playerControl.setPlayerListener(videoView, this, true, true);
    }

    @Override
    public void initViews(View root) {
        initControls(root);
    }

    @Override
    public void onNetworkDisconnected(String content) {
        PlayerControl playerControl = (PlayerControl) getPlayConfig();
        playerControl.setVideoSource(videoView, content);
    }

    @Override
    public LCVideoView createVideoView(View root) {
        return root.findViewById(PlayModuleResourceIds.video_view);
    }

    @Override
    public void onConnectingClick(int cameraCount) {
        PlayerControl playerControl = (PlayerControl) getPlayConfig();
        playerControl.showPlaybackDialog(this, cameraCount, false);
    }

    @Override
    public void onZoomChanged(int window, float scaling, float scale) {

    }

    @Override
    public void onNetworkConnected(String retry, String showLoading) {
        PlayerControl playerControl = (PlayerControl) getPlayConfig();
        playerControl.bindVideoView(videoView, false, this);
    }

    @Override
    public void onCoverButtonClick(int window, String content) {
        super.onCoverButtonClick(window, content);
        PlayerControl playerControl = (PlayerControl) getPlayConfig();
        // After the base handling, passes the cover button's content to PlayerControl.startTalk
        // for this channel.
        playerControl.startTalk(videoView, window, getHandler(), channel, content);
    }

    @Override
    public BasePresenter createPlayConfig() {
        return new CameraPresenter(this, PreviewSettingFragment.class.getSimpleName());
    }

    @Override
    protected PlayWindowAdapter createVideoController(LCVideoView videoView) {
        // Lock control is turned off, and this fragment is passed as both listener arguments of
        // the adapter.
        return new SmartPlayWindowAdapter(videoView, this, this, new PlayViewConfig.Builder().setLockable(false).setActivity(getActivityOrNull()).build());
    }

    @Override
    protected CommonTitle createTitleBar(View root) {
        return root.findViewById(PlayModuleResourceIds.title);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        PlayerControl playerControl = (PlayerControl) getPlayConfig();
        // The stream starts once the activity exists, using the device and channel read in
        // createPresenter.
        playerControl.onPlayerReady();
        playerControl.playChannelStream(channel, device, videoView);

        // The listener and visibility are set after the stream starts; the rudder itself stays
        // disabled until onPlayResumed.
        initRudderListener();
        updateRudderVisibility();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == PlayModuleResourceIds.confirm_button) {
            confirmLinkage();
        }
    }

    @Override
    public void cancel() {
        PlayHelper.dismissEncryptDialog(getActivityOrNull());
    }

    @Override
    public CoverViewAdapter getPlayer() {
        return getVideoController();
    }

    @Override
    public void onDestroy() {
        PlayHelper.dismissEncryptDialog(getActivityOrNull());
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Stops window 0 before the base pause; onResume rebinds the view to play again.
        videoView.stop(0);
        super.onPause();
    }

    @Override
    public void onResume() {
        PlayerControl playerControl = (PlayerControl) getPlayConfig();
        playerControl.bindVideoView(videoView, false, this);
        super.onResume();
    }

    /**
     * Password dialog callback: the entered password goes to PlayerControl.startRecord together
     * with the device and channel.
     */
    @Override
    public void onConfirm(int window, String inputPassword) {
        ProviderLocator.getStatisticsProvider().onEvent("common_input_password_unlock_video", "common_input_password_unlock_video");
        PlayerControl playerControl = (PlayerControl) getPlayConfig();
        playerControl.startRecord(videoView, window, device, channel, inputPassword);
    }

    @Override
    protected void handleMessage(Message msg) {
        // Message 12291 carries a window in arg1 and a String in obj. It always reattaches the
        // video view. It retries through onPlayRetry only when that window still needs to play and
        // obj is not RECEIVE_CAMERA_OPEN_NOTIFY. Message 12292 disables confirm, and other codes
        // are ignored.
        int what = msg.what;
        switch (what) {
            case 12291:
                int cameraCount = msg.arg1;
                String result = (String) msg.obj;
                boolean isCameraOpenNotify = "RECEIVE_CAMERA_OPEN_NOTIFY".equals(result);
                boolean justSoundChanged = videoView.isWindowNeedToPlay(cameraCount) && !isCameraOpenNotify;

                PlayerControl playerControl = (PlayerControl) getPlayConfig();
                playerControl.attachVideoView(videoView);

                if (justSoundChanged) {
                    onPlayRetry(cameraCount);
                }
                break;
            case 12292:
                confirmButton.setEnabled(false);


        }
    }

    private void updateRudderVisibility() {
        boolean hasPtzAbility = MediaPlayFuncSupportUtils.isPtzSupported(channel, device);
        // INVISIBLE rather than GONE keeps the rudder's space in the layout when PTZ is
        // unsupported.
        rudder.setVisibility(hasPtzAbility ? View.VISIBLE : View.INVISIBLE);
    }

}
