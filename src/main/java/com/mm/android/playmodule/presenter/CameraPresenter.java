/*
 * Drives a live camera screen on top of LivePlayPresenter. playChannelStream puts a built
 * LCChannel into the selected window. playChannel then stores channelInfo and deviceInfo on that
 * window and sets its ONLINE, CAMERA_CLOSE and CAN_PLAY properties and its cover state.
 * bindVideoView, setVideoViewFullscreen and showPlaybackDialog read those values back to decide
 * whether to go on. They then hand setActionCallback a NoOpActionCallback whose hooks play the
 * window, refresh it or open the encrypt dialog once the network check answers. startTalk and
 * openLivePlayer switch a window's camera state, keeping the stored channel, the CAMERA_CLOSE
 * property and the Handler messages in step.
 */
package com.mm.android.playmodule.presenter;

import android.os.Handler;
import android.os.Message;

import com.lorreno.videoview.LCChannel;
import com.lorreno.videoview.LCDevice;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlaySource;
import com.lorreno.videoview.command.BasePlaySource;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.eventbus.event.TalkEvents;
import com.mm.android.playmodule.PlayModuleResourceIds2;
import com.mm.android.playmodule.dialog.PasswordDialogFragment.PasswordCallback;
import com.mm.android.playmodule.player.SmartPlayWindowAdapter;
import com.mm.android.playmodule.player2.NoOpActionCallback;
import com.mm.android.playmodule.player2.VideoContainer;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.playmodule.utils.PlayHelper;
import com.mm.android.playmodule.utils.ChannelBuilder;
import app.provider.ProviderLocator;
import app.resource.ErrorCodeHelper;

public class CameraPresenter extends LivePlayPresenter {
    /**
     * The same object passed to the superclass as its view, kept with its VideoContainer type so
     * showPlaybackDialog can reach getVideoView.
     */
    private VideoContainer playWindow;

    public CameraPresenter(VideoContainer view, String tag) {
        super(view, tag);
        this.playWindow = view;
    }

    @Override
    public void showPlaybackDialog(final PasswordCallback callback, final int index, final boolean openCamera) {
        if (playWindow != null) {
            LCVideoView videoView = playWindow.getVideoView();
            if (videoView != null) {
                // deviceInfo is the DHDevice that playChannel stored on this window; when it is
                // absent, isTcm is false.
                DHDevice device = (DHDevice) videoView.getSerializableProperty(index, "deviceInfo");
                final boolean isTcm = device != null && device.hasAbility("TCM");
                // setActionCallback runs its network check at once and reports to this callback.
                // The hooks here open the encrypt dialog for Wi-Fi, allowed cellular and cellular
                // play, so the password prompt waits on the network answer.
                this.setActionCallback(new NoOpActionCallback() {
                    @Override
                    public void onCellularAllowed() {
                        if (getView() != null) {
                            PlayHelper.showVideoEncryptDialog(getView().getActivity(), callback, index, isTcm, openCamera);
                        }
                        // Clears the shared static flag once cellular use is allowed; the other
                        // hooks leave it as it is.
                        TalkEvents.cellularTipPending = false;
                    }

                    @Override
                    public void onWifiConnected() {
                        if (getView() != null) {
                            PlayHelper.showVideoEncryptDialog(getView().getActivity(), callback, index, isTcm, openCamera);
                        }
                    }

                    @Override
                    public void onNetworkUnavailable() {
                        if (getView() != null) {
                            // With no network, the view gets the networkUnavailable resource id
                            // through setOrientation instead of a dialog.
                            getView().setOrientation(PlayModuleResourceIds2.networkUnavailable);
                        }
                    }

                    @Override
                    public void onCellularDialogDismissed() {
                        if (getView() != null) {
                            getView().hideControls();
                        }
                    }

                    @Override
                    public void beforeCellularDialog() {
                        if (getView() != null) {
                            getView().resumePlayback();
                        }
                    }

                    @Override
                    public void onCellularPlay() {
                        if (getView() != null) {
                            PlayHelper.showVideoEncryptDialog(getView().getActivity(), callback, index, isTcm, openCamera);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void setVideoViewFullscreen(final LCVideoView videoView, final boolean isFullScreen) {
        // Each guard returns quietly: no view, no video view, no camera in the selected window, or
        // a window whose CAMERA_CLOSE and ONLINE properties (per hasProperty) mark it as closed or
        // not online.
        if (getView() == null) {
            return;
        }
        if (videoView == null) {
            return;
        }

        // winID is captured now, so the hooks below act on the window selected at this call even
        // if the selection changes before the network answers.
        final int winID = videoView.getSelectedWinID();
        if (!videoView.isCameraExist(winID)) {
            return;
        }

        boolean channelOnline = videoView.hasProperty(winID, "lc.player.property.PROPERTY_CHANNEL_ONLINE");
        boolean cameraClose = videoView.hasProperty(winID, "lc.player.property.PROPERTY_CHANNEL_CAMERA_CLOSE");
        if (cameraClose || !channelOnline) {
            return;
        }
        setActionCallback(new NoOpActionCallback() {
            @Override
            public void onCellularDialogDismissed() {
                if (getView() != null) {
                    getView().hideControls();
                }
            }

            @Override
            public void onCellularPlay() {
                // Plays first, then shows the cellularPlayingTip resource through setOrientation.
                videoView.play(winID);
                if (getView() != null) {
                    getView().setOrientation(PlayModuleResourceIds2.cellularPlayingTip);
                }
            }

            @Override
            public void onCellularDialogShown() {
                // Windows are refreshed through attachVideoView only when not fullscreen.
                if (!isFullScreen) {
                    CameraPresenter.this.attachVideoView(videoView);
                }
            }

            @Override
            public void onCellularAllowed() {
                videoView.play(winID);
                TalkEvents.cellularTipPending = false;
            }

            @Override
            public void onWifiConnected() {
                videoView.play(winID);
            }

            @Override
            public void onNetworkUnavailable() {
                if (getView() != null) {
                    getView().setOrientation(PlayModuleResourceIds2.networkUnavailable);
                }
            }

            @Override
            public void beforeCellularDialog() {
                if (getView() != null) {
                    getView().resumePlayback();
                }
            }
        });
    }

    @Override
    public void setVideoSource(LCVideoView mPlayerView, String playTag) {
        // Acts only with a live view, a non-null video view, a camera in the selected window and a
        // SmartPlayWindowAdapter player.
        if (getView() != null && mPlayerView != null) {
            int winID = mPlayerView.getSelectedWinID();
            if (!mPlayerView.isCameraExist(winID)) {
                return;
            }
            if (!(getView().getPlayer() instanceof SmartPlayWindowAdapter)) {
                return;
            }
            // Windows are first refreshed from their stored channelInfo and deviceInfo, and only
            // then is the selected window stopped.
            attachVideoView(mPlayerView);
            mPlayerView.stop(winID);
        }
    }

    /**
     * Stores the channel and device on the window showing the channel (the selected one, or the
     * page's cell it was added to), applies RTSP auth, then sets the ONLINE, CAMERA_CLOSE and
     * CAN_PLAY flags. The window must already hold a play source that is an LCChannel, and
     * dhChannel must be non-null.
     */
    @Override
    public void playChannel(DHChannel dhChannel, DHDevice dhDevice, LCVideoView videoView) {
        if (videoView == null) {
            return;
        }
        if (getView() == null) {
            return;
        }
        if (!(getView().getPlayer() instanceof SmartPlayWindowAdapter)) {
            return;
        }
        SmartPlayWindowAdapter player = (SmartPlayWindowAdapter) getView().getPlayer();
        // The window is found by device and channel match, not only by selection, so a channel
        // sitting in a non-selected cell still gets its properties.
        int currentWindId = windowOf(videoView, dhChannel);
        PlaySource playSource = videoView.getPlaySource(currentWindId);
        if (playSource == null) {
            return;
        }
        // The source's share state is copied onto the channel before the channel is stored as
        // channelInfo.
        dhChannel.setShareStatus(((BasePlaySource) playSource).getShareState());
        videoView.setSerializableProperty(currentWindId, "channelInfo", dhChannel);
        videoView.setSerializableProperty(currentWindId, "deviceInfo", dhDevice);

        // The LCChannel play source gets RTSP credentials decrypted from dhDevice; with a null
        // dhDevice, applyRtspAuth does nothing.
        applyRtspAuth((LCChannel) playSource, dhDevice);

        player.setCoverUrl(currentWindId, dhChannel.getPicUrl());

        boolean isCameraClose = MediaPlayFuncSupportUtils.isCameraClosed(dhChannel, dhDevice);
        boolean hasPtz = MediaPlayFuncSupportUtils.isSupportPtz(dhChannel);
        // The third flag is the isVideoEncrypted result for this channel, device and source.
        boolean isOnlineChinaMobile = MediaPlayFuncSupportUtils.isVideoEncrypted(dhChannel, dhDevice, playSource);
        boolean channelOnline = dhChannel.isOnline();

        // ONLINE and CAMERA_CLOSE are written before the offline check can return, so
        // bindVideoView and setVideoViewFullscreen can read them even for an offline window.
        videoView.setBooleanProperty(currentWindId, "lc.player.property.PROPERTY_CHANNEL_ONLINE", channelOnline);
        videoView.setBooleanProperty(currentWindId, "lc.player.property.PROPERTY_CHANNEL_CAMERA_CLOSE", isCameraClose);
        boolean ignoreOffLine = videoView.hasProperty(currentWindId, "OFF_LINE_STATE_IGNORE");
        // Offline wins over every other state unless the window carries OFF_LINE_STATE_IGNORE; in
        // that case the checks below run as they would for an online channel.
        if (!channelOnline  && !ignoreOffLine) {
            videoView.setBooleanProperty(currentWindId, "lc.player.property.CAN_PLAY", false);
            player.showLockScreen(currentWindId);
            return;
        }
        // A closed camera is checked before encryption. For example, online, camera open and
        // encrypted gives CAN_PLAY false and the encrypt lock; online, camera open and not
        // encrypted gives the normal view and CAN_PLAY true.
        if (isCameraClose) {
            videoView.setBooleanProperty(currentWindId, "lc.player.property.CAN_PLAY", false);
            player.setShowPtz(currentWindId, hasPtz);
        } else if (isOnlineChinaMobile) {
            videoView.setBooleanProperty(currentWindId, "lc.player.property.CAN_PLAY", false);
            player.showEncryptLock(currentWindId);
        } else {
            player.showNormalView(currentWindId);
            videoView.setBooleanProperty(currentWindId, "lc.player.property.CAN_PLAY", true);
        }
    }

    /** The selected window when it shows the channel, else the first cell that does. */
    private static int windowOf(LCVideoView videoView, DHChannel channel) {
        int selected = videoView.getSelectedWinID();
        // Starting at -1 makes the first pass test the selected window, then cells 0 to
        // getCellWindowSize()-1 in order. For example, with window 2 selected and four cells, the
        // order is 2, 0, 1, 2, 3, and a match only in cell 1 returns 1.
        for (int winID = -1; winID < videoView.getCellWindowSize(); winID++) {
            PlaySource source = videoView.getPlaySource(winID < 0 ? selected : winID);
            // The source's device serial must equal the channel's device id, and the numeric
            // channel index, taken as text, must equal the channel id; for example, index 3
            // matches channelId "3".
            if (source instanceof BasePlaySource && ((BasePlaySource) source).getDeviceSn().equals(channel.getDeviceId())
                    && String.valueOf(((BasePlaySource) source).getChannelIndex()).equals(channel.getChannelId())) {
                return winID < 0 ? selected : winID;
            }
        }
        // With no match, the selected window is returned.
        return selected;
    }

    @Override
    public void playChannelStream(DHChannel dhChannel, DHDevice dhDevice, LCVideoView videoView) {
        // Returns quietly when either entity is null.
        if (dhChannel == null || dhDevice == null) {
            return;
        }
        // The device id is passed as both the first and the third argument, together with the
        // HSEncrypt ability flag and the device salt.
        LCDevice lcDevice = new LCDevice(dhChannel.getDeviceId(), dhChannel.hasAbilityInDevice("HSEncrypt"), dhChannel.getDeviceId(), dhDevice.getSalt());
        LCChannel lcChannel = ChannelBuilder.buildChannel(lcDevice, dhChannel, dhDevice);
        int currentWinId = videoView.getSelectedWinID();
        // addChannel only places the source in the selected window; playChannel stores the
        // properties and flags for it separately.
        videoView.addChannel(currentWinId, lcChannel);
    }

    @Override
    public void bindVideoView(final LCVideoView videoView, final boolean openCamera, final PasswordCallback callback) {
        // Same guards as setVideoViewFullscreen.
        if (getView() == null) {
            return;
        }
        if (videoView == null) {
            return;
        }
        final int winID = videoView.getSelectedWinID();
        if (!videoView.isCameraExist(winID)) {
            return;
        }
        boolean channelOnline = videoView.hasProperty(winID, "lc.player.property.PROPERTY_CHANNEL_ONLINE");
        boolean cameraClose = videoView.hasProperty(winID, "lc.player.property.PROPERTY_CHANNEL_CAMERA_CLOSE");
        // deviceInfo is read before the state check, and isTCM from it is later passed to the
        // encrypt dialog.
        DHDevice device = (DHDevice) videoView.getSerializableProperty(winID, "deviceInfo");
        final boolean isTCM = device != null && device.hasAbility("TCM");
        if (cameraClose || !channelOnline) {
            return;
        }
        setActionCallback(new NoOpActionCallback() {
            @Override
            public void onWifiConnected() {
                videoView.play(winID);
            }

            @Override
            public void onCellularDialogShown() {
                // When openCamera is true, the windows are not refreshed while the dialog shows.
                if (!openCamera) {
                    CameraPresenter.this.attachVideoView(videoView);
                }
            }

            @Override
            public void onCellularAllowed() {
                // Channel, device and source are read again when cellular is allowed, so
                // encryption is judged on the window's state at that moment, not at bind time.
                PlaySource playSource = videoView.getPlaySource(winID);
                DHChannel channel = (DHChannel) videoView.getSerializableProperty(winID, "channelInfo");
                DHDevice device = (DHDevice) videoView.getSerializableProperty(winID, "deviceInfo");
                boolean isOnlineChinaMobile = MediaPlayFuncSupportUtils.isVideoEncrypted(channel, device, playSource);
                // Encrypted video opens the password dialog for this window, with false as its
                // last argument, instead of playing; otherwise the window plays directly.
                if (isOnlineChinaMobile && getView() != null) {
                    PlayHelper.showVideoEncryptDialog(getView().getActivity(), callback, winID, isTCM, false);
                } else {
                    videoView.play(winID);
                }
                TalkEvents.cellularTipPending = false;
            }

            @Override
            public void onNetworkUnavailable() {
                if (getView() != null) {
                    getView().setOrientation(PlayModuleResourceIds2.networkUnavailable);
                }
            }

            @Override
            public void onCellularDialogDismissed() {
                if (getView() != null) {
                    getView().hideControls();
                }
            }

            @Override
            public void beforeCellularDialog() {
                if (getView() != null) {
                    getView().resumePlayback();
                }
            }


            @Override
            public void onCellularPlay() {
                // Plays first, then shows the cellularPlayingTip resource.
                videoView.play(winID);
                if (getView() != null) {
                    getView().setOrientation(PlayModuleResourceIds2.cellularPlayingTip);
                }
            }
        });
    }

    @Override
    public void startTalk(final LCVideoView videoView, final int position, final Handler handler, final DHChannel dhChannel, String data) {
        // The superclass handles the offline-help tag; only the close-camera tag does more here.
        super.startTalk(videoView, position, handler, dhChannel, data);
        if ("BTN_TAG_CLOSE_CAMERA".equals(data)) {
            // deviceInfo at this position must exist, along with dhChannel, a view and a
            // SmartPlayWindowAdapter player, or no request is sent.
            final DHDevice device = (DHDevice) videoView.getSerializableProperty(position, "deviceInfo");
            if (dhChannel == null || device == null) {
                return;
            }
            if (getView() == null) {
                return;
            }
            if (getView().getPlayer() == null) {
                return;
            }
            if (!(getView().getPlayer() instanceof SmartPlayWindowAdapter)) {
                return;
            }
            final SmartPlayWindowAdapter playWindowAdapter = (SmartPlayWindowAdapter) getView().getPlayer();
            // The record control is hidden while the request runs and shown again only when the
            // reply arrives with the view in fullscreen.
            playWindowAdapter.setShowRecord(position, false);
            // Multi-channel devices send the channel id and other devices send an empty string;
            // the closeCamera switch is set to false through the device provider.
            ProviderLocator.getDeviceProvider().setAbilityStatus(dhChannel.getDeviceId(), device.isMultiDevice() ? dhChannel.getChannelId() : "", DHDevice.AbilitysSwitch.closeCamera.name(), false, new ErrorHandler() {
                @Override
                public void handleError(Message msg) {
                    // Replies that arrive after the view is gone or out of fullscreen are dropped,
                    // and the record control stays hidden.
                    if (getView() == null || !getView().isFullscreen()) {
                        return;
                    }
                    playWindowAdapter.setShowRecord(position, true);
                    // A what of 1 carries a Boolean result in obj; any other what carries an error
                    // code in arg1, which is turned into a message id.
                    if (msg.what == 1) {
                        boolean isSuccess = (Boolean) msg.obj;
                        if (isSuccess) {
                            // On success this shows the play view, sets the channel's camera
                            // status to off, clears CAMERA_CLOSE, stores the updated channel and
                            // sends message 12291 with the position as arg1.
                            playWindowAdapter.showPlayView(position);
                            dhChannel.setCameraStatus(DHChannel.CameraStatus.off.name());
                            videoView.setBooleanProperty(position, "lc.player.property.PROPERTY_CHANNEL_CAMERA_CLOSE", false);
                            videoView.setSerializableProperty(position, "channelInfo", dhChannel);
                            if (handler != null) {
                                handler.obtainMessage(12291, position, 0).sendToTarget();
                            }
                        } else {
                            getView().setOrientation(PlayModuleResourceIds2.closeCameraFailed);
                        }
                    } else {
                        getView().setOrientation(ErrorCodeHelper.getErrorMessageId(msg.arg1));
                    }
                }
            });
        }
    }



    @Override
    public void onPlayerReady() {
        // Forwards player readiness to the view's onPlayerInit.
        if (getView() != null) {
            getView().onPlayerInit();
        }
    }

    @Override
    public void openLivePlayer(final LCVideoView videoView, final Handler handler, final DHChannel dhChannel, String deviceSN, boolean openOrClose) {
        // Acts only with a view whose activity exists, in fullscreen, with a channel and a
        // SmartPlayWindowAdapter player.
        if (getView() == null || getView().getActivity() == null) {
            return;
        }
        if (!getView().isFullscreen()) {
            return;
        }
        if (dhChannel == null) {
            return;
        }
        if (!(getView().getPlayer() instanceof SmartPlayWindowAdapter)) {
            return;
        }
        final SmartPlayWindowAdapter playerAdapter = (SmartPlayWindowAdapter) getView().getPlayer();
        int position = videoView.getSelectedWinID();
        // Requests that would not change the stored camera status are ignored: false when the
        // status is already off, true when it is already on.
        if (!openOrClose && DHChannel.CameraStatus.off.name().equals(dhChannel.getCameraStatus())) {
            return;
        }
        if (openOrClose && DHChannel.CameraStatus.on.name().equals(dhChannel.getCameraStatus())) {
            return;
        }
        // The selected window must hold an LCChannel from deviceSN, so notices about other devices
        // leave it alone.
        PlaySource playSource = videoView.getPlaySource(position);
        if (playSource == null ||
                !(playSource instanceof LCChannel) ||
                !((BasePlaySource) playSource).getDeviceSn().equals(deviceSN)) {
            return;
        }
        // True stops the window, sets the camera status to on, CAMERA_CLOSE to true and CAN_PLAY
        // to false, stores the channel and sends an empty 12292 message. The PTZ control follows
        // isSupportPtz.
        if (openOrClose) {
            getView().hideMenu();
            videoView.stop(position);
            playerAdapter.showErrorCode(position, null, 0);
            boolean hasPtz = MediaPlayFuncSupportUtils.isSupportPtz(dhChannel);
            dhChannel.setCameraStatus(DHChannel.CameraStatus.on.name());
            videoView.setBooleanProperty(position, "lc.player.property.PROPERTY_CHANNEL_CAMERA_CLOSE", true);
            videoView.setBooleanProperty(position, "lc.player.property.CAN_PLAY", false);
            videoView.setSerializableProperty(position, "channelInfo", dhChannel);
            playerAdapter.setShowPtz(position, hasPtz);
            if (handler != null) {
                handler.sendEmptyMessage(12292);
            }
        } else {
            // False shows the play view, sets the status to off, clears CAMERA_CLOSE and sends
            // 12291 with the position and the RECEIVE_CAMERA_OPEN_NOTIFY object. CAN_PLAY is left
            // as it was.
            playerAdapter.showPlayView(position);
            dhChannel.setCameraStatus(DHChannel.CameraStatus.off.name());
            videoView.setBooleanProperty(position, "lc.player.property.PROPERTY_CHANNEL_CAMERA_CLOSE", false);
            videoView.setSerializableProperty(position, "channelInfo", dhChannel);
            if (handler != null) {
                handler.obtainMessage(12291, position, 0, "RECEIVE_CAMERA_OPEN_NOTIFY").sendToTarget();
            }
        }
    }

}
