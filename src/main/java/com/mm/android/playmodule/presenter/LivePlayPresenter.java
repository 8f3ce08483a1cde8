/*
 * Base PlayerControl for the play screens; most control methods here do nothing, and subclasses
 * supply the work. refreshWindow, reached through attachVideoView, sets each window's CAN_PLAY
 * property and cover from the channelInfo and deviceInfo stored on it. setActionCallback checks
 * the network and, on cellular, may show one prompt dialog at a time, tracked in
 * cellularDialogVisible. startRecord rechecks the device password when RTSP auth has failed and
 * then calls replay, while applyRtspAuth and setPlayerListener prepare channels and the video
 * view. Asynchronous replies are ignored once the view is gone or out of fullscreen.
 */
package com.mm.android.playmodule.presenter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.fragment.app.FragmentActivity;

import com.lorreno.videoview.LCChannel;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PageChange;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlayerListener;
import com.lorreno.videoview.PlaySource;
import com.lorreno.videoview.command.BasePlaySource;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.dialog.ListDialog;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.utils.DialogUtils;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.oemconfigmodule.config.OemConfigManager;
import com.mm.android.playmodule.DrawableIds;
import com.mm.android.playmodule.PlayModuleResourceIds2;
import com.mm.android.playmodule.dialog.PasswordDialogFragment.PasswordCallback;
import com.mm.android.playmodule.liveplaybackmix.PlayBackManager2;
import com.mm.android.playmodule.player.SmartPlayWindowAdapter;
import com.mm.android.playmodule.player2.ActionCallback;
import com.mm.android.playmodule.player2.PlayerControl;
import com.mm.android.playmodule.player2.VideoContainer;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.playmodule.utils.PlayHelper;
import app.provider.ProviderLocator;
import app.resource.ErrorCodeHelper;

import java.util.Calendar;
import java.util.List;

public class LivePlayPresenter extends BasePresenter implements PlayerControl {
    /**
     * True from the dialog's onViewReady until its dismissal; while it is true, setActionCallback
     * shows no second dialog.
     */
    private boolean cellularDialogVisible = false;

    public LivePlayPresenter(VideoContainer view, String tag) {
        super(view, tag);
    }

    @Override
    public void playChannel(DHChannel channel, DHDevice device, LCVideoView videoView) {

    }

    @Override
    public void playChannelStream(DHChannel channel, DHDevice device, LCVideoView videoView) {

    }

    @Override
    public void refreshDeviceList() {

    }

    /**
     * Decides one window's state from its stored channelInfo and deviceInfo, in the same order as
     * CameraPresenter.playChannel. No channel or device gives the noChannel cover. Not online
     * without OFF_LINE_STATE_IGNORE gives the lock screen. Otherwise a closed camera comes first,
     * then encryption, then the normal view.
     */
    private void refreshWindow(LCVideoView videoView, SmartPlayWindowAdapter player, final int index) {
        DHChannel channel = (DHChannel) videoView.getSerializableProperty(index, "channelInfo");
        DHDevice device = (DHDevice) videoView.getSerializableProperty(index, "deviceInfo");
        // isCameraClose holds the isSupportPtz result and only feeds setShowPtz below.
        boolean isCameraClose = MediaPlayFuncSupportUtils.isSupportPtz(channel);
        PlaySource playSource = videoView.getPlaySource(index);
        boolean encrypt = MediaPlayFuncSupportUtils.isVideoEncrypted(channel, device, playSource);
        // The note is set before the null check, so it is written for every window, including
        // windows with no stored channel.
        player.setNote(index, PlayHelper.describeEncryptState(device, playSource));
        if (channel != null && device != null) {
            player.setCoverUrl(index, channel.getPicUrl());
            boolean ignoreCamera = MediaPlayFuncSupportUtils.isCameraClosed(channel, device);
            // offline holds isOnline(), so true here means the channel is online.
            boolean offline = channel.isOnline();
            boolean ignorestate = videoView.hasProperty(index, "OFF_LINE_STATE_IGNORE");
            if (offline || ignorestate) {
                if (ignoreCamera) {
                    videoView.setBooleanProperty(index, "lc.player.property.CAN_PLAY", false);
                    player.setShowPtz(index, isCameraClose);
                } else if (encrypt) {
                    videoView.setBooleanProperty(index, "lc.player.property.CAN_PLAY", false);
                    player.showEncryptLock(index);
                } else {
                    videoView.setBooleanProperty(index, "lc.player.property.CAN_PLAY", true);
                    player.showNormalView(index);
                }
            } else {
                videoView.setBooleanProperty(index, "lc.player.property.CAN_PLAY", false);
                player.showLockScreen(index);
            }
        } else {
            player.setDefaultCover(index, DrawableIds.noChannel);
        }
    }

    @Override
    public void attachVideoView(LCVideoView videoView) {
        if (getView() == null) {
            return;
        }
        if (!(getView().getPlayer() instanceof SmartPlayWindowAdapter)) {
            return;
        }
        SmartPlayWindowAdapter player = (SmartPlayWindowAdapter) getView().getPlayer();
        // A maximized view refreshes only the selected window; otherwise every cell of the current
        // page is refreshed, for example 0 to 3 on a four-cell page.
        if (videoView.isMaximized()) {
            int index = videoView.getSelectedWinID();
            refreshWindow(videoView, player, index);
        } else {
            for (int i = 0; i < videoView.getCurPageCellCount(); i++) {
                refreshWindow(videoView, player, i);
            }
        }
    }

    @Override
    public boolean isPlaying() {
        // Reports playing whatever the state.
        return true;
    }

    @Override
    public void startLivePlay(LCVideoView videoView, int index, DHDevice device, DHChannel channel, String deviceSN) {

    }


    @Override
    public void showPlaybackDialog(PasswordCallback callback, int index, boolean force) {

    }

    @Override
    public void bindVideoView(LCVideoView videoView, boolean openCamera, final PasswordCallback callback) {

    }



    @Override
    public void showControlBar() {

    }

    @Override
    public void stopPlayback() {

    }

    @Override
    public void stopRecord() {

    }

    @Override
    public void startRecord(final LCVideoView videoView, final int currentPageIndex, DHDevice dhDevice, DHChannel dhChannel, String deviceSN) {
        // A window flagged RTSP_AUTH_FAILED first has its device password rechecked through the
        // device provider; otherwise it replays at once with finish false.
        if (videoView.hasProperty(currentPageIndex, "lc.player.property.RTSP_AUTH_FAILED")) {
            // The credential is built from the OEM key, deviceSN and the device id; on success it
            // is also saved to the device cache as the new password.
            final String encryPassword = CryptoUtils.encryptCredential(OemConfigManager.getInstance().getEncryptKey(), deviceSN, dhDevice.getDeviceId());
            final String newPassword = dhDevice.getDeviceUsername();
            final boolean isTcm = dhDevice.hasAbility("TCM");
            ProviderLocator.getDeviceProvider().checkDevicePassword(dhDevice.getDeviceId(), newPassword, encryPassword, new ErrorHandler() {
                @Override
                public void handleError(Message msg) {
                    // Replies that arrive after the view is gone or out of fullscreen are dropped.
                    if (getView() == null || !getView().isFullscreen()) {
                        return;
                    }
                    if (msg.what == 1) {
                        boolean success = (Boolean) msg.obj;
                        if (success) {
                            // The flag is cleared before replay, and replay runs with finish true.
                            videoView.setBooleanProperty(currentPageIndex, "lc.player.property.RTSP_AUTH_FAILED", false);
                            replay(videoView, currentPageIndex, dhDevice, dhChannel, deviceSN, true);
                            ProviderLocator.getDeviceCacheProvider().updateDevicePassword(dhDevice.getDeviceId(), encryPassword);
                        } else {
                            getView().onVideoStateChanged(currentPageIndex, isTcm, true);
                        }
                    } else if (msg.arg1 == 3036) {
                        getView().onVideoStateChanged(currentPageIndex, isTcm, true);
                    } else {
                        int errorCode = ErrorCodeHelper.getErrorMessageId(msg.arg1);
                        getView().onVideoSizeChanged(currentPageIndex, errorCode, isTcm, true);
                    }
                }
            });
        } else {
            replay(videoView, currentPageIndex, dhDevice, dhChannel, deviceSN, false);
        }
    }

    @Override
    public void deleteFiles(List<String> filePaths, int selectedType) {
    }

    @Override
    public void shareFiles(List<String> filePaths, Bundle location) {
    }

    @Override
    public void updateSnapshots(List<String> info, String deviceSN) {
    }

    @Override
    public void seekPlayback(int winID, Calendar cldValue, long seekTime, boolean shouldContinue) {

    }

    @Override
    public RecordInfo getRecordInfo(int winID, PlayBackManager2 playBackManager) {
        return null;
    }

    @Override
    public void setStreamType(int winID, PlaySource playSource) {

    }

    @Override
    public void setSpeed(int winID, int time, boolean last) {

    }


    /**
     * Routes the network state to the callback (see ActionCallback's report methods). No network
     * reports reportNoNetwork. Wi-Fi reports reportWifi. On cellular with prompting enabled and no
     * stored "always" choice, a dialog is shown. Any other cellular case reports
     * reportMobileAllowed. Every call is null-guarded, so a null callback is accepted.
     */
    @Override
    public void setActionCallback(ActionCallback callback) {
        if (getView() == null) {
            return;
        }
        final FragmentActivity activity = getView().getActivity();
        if (activity == null) {
            return;
        }
        if (callback != null) {
            // reportCheckStarted fires first on every call that reaches the network check.
            callback.reportCheckStarted();
        }
        if (NetworkUtils.isNetworkAvailable(activity)) {
            if (NetworkUtils.isWifiConnected(activity)) {
                if (callback != null) {
                    callback.reportWifi();
                }
            } else {
                // Prompting also needs no stored per-user "always" choice; the preference key
                // appends the account's user id.
                boolean allAlways = ProviderLocator.getFuncControlProvider().isCellularPromptEnabled();
                if (allAlways && !PreferenceHelper.getInstance(activity)
                        .getBoolean("cellular_allow_always" + ProviderLocator.getAccountProvider().getUserId())) {
                    // While a dialog is visible, this call returns after reportCheckStarted with
                    // no further report.
                    if (!cellularDialogVisible) {
                        if (callback != null) {
                            callback.reportDialogShowing();
                        }

                        // 显示对话框.
                        DialogUtils.showMobileAlertDialog(activity, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                cellularDialogVisible = false;
                                if (callback != null) {
                                    callback.reportDialogDismissed();
                                }
                            }
                        }, new ListDialog.ItemSelectListener() {
                            @Override
                            public void onItemSelected(ListDialog dialog, int selectedPosition) {
                                if (callback == null) {
                                    return;
                                }
                                // Item 0 stores the always choice for this user and confirms; item
                                // 1 confirms this time only; other positions do nothing. With a
                                // null callback, the choice is not stored either.
                                if (selectedPosition == 0) {
                                    PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(activity);
                                    preferenceHelper.putBoolean("cellular_allow_always" + ProviderLocator.getAccountProvider().getUserId(),
                                            true);
                                    callback.reportMobileConfirmed();
                                } else if (selectedPosition == 1) {
                                    callback.reportMobileConfirmed();
                                }
                            }
                        }, new ListDialog.ListDialogCallback() {
                            @Override
                            public void onViewReady() {
                                cellularDialogVisible = true;
                            }
                        });

                        // reportDialogShown follows the show call directly, while
                        // cellularDialogVisible turns true only once onViewReady runs.
                        if (callback != null) {
                            callback.reportDialogShown();
                        }
                    }
                    return;
                }
                if (callback != null) {
                    callback.reportMobileAllowed();
                }
            }
        } else {
            if (callback != null) {
                callback.reportNoNetwork();
            }
        }
    }

    @Override
    public void startTalk(LCVideoView videoView, int position, Handler handler, DHChannel dhChannel, String tag) {
        // Only the offline-help tag acts here: it opens the app provider's offline help page,
        // using the offlineHelpTitle string as the page title.
        if ("BTN_TAG_OFFLINE_HELP".equals(tag)) {
            if (getView() == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("url", ProviderLocator.getAppProvider().getOfflineHelpUrl());
            bundle.putString("WEBTITLE", getView().getActivity().getString(PlayModuleResourceIds2.offlineHelpTitle));
            ProviderLocator.getAppProvider().openWebPage(getView().getActivity(), bundle);
        }
    }


    @Override
    public void refreshView() {
    }

    @Override
    public void setVideoViewFullscreen(LCVideoView videoView, boolean isFullscreen) {
    }

    @Override
    public void showPlaybackError(SmartPlayWindowAdapter player, String SN, String message, boolean isNeedReport) {
    }

    /**
     * Decrypts the stored username and password with the OEM key and the device id and sets them
     * as the channel's RTSP credentials; a null argument does nothing. App type 1 also sets one
     * more flag on the channel.
     */
    public void applyRtspAuth(LCChannel dhChannel, DHDevice dhDevice) {
        if (dhChannel != null && dhDevice != null) {
            String deviceSN = dhDevice.getDeviceId();
            dhChannel.setRTSPAuthUserName(CryptoUtils.decryptCredential(OemConfigManager.getInstance().getEncryptKey(),
                    dhDevice.getDeviceUsername(), deviceSN));
            dhChannel.setRTSPAuthPassword(CryptoUtils.decryptCredential(OemConfigManager.getInstance().getEncryptKey(),
                    dhDevice.getDevicePassword(), deviceSN));
            if (ProviderLocator.getAppProvider().getAppType() == 1) {
                dhChannel.setEasy4ip(true);
            }
        }
    }

    @Override
    public void setPlayerListener(LCVideoView videoView, PlayerListener listener, boolean isSmartControl, boolean refreshData) {
        // refreshData calls maximizeOrResume before the listener and cover adapter are attached.
        if (refreshData) {
            videoView.maximizeOrResume();
        }
        videoView.setFreezeMode(isSmartControl);
        videoView.addWindowListener(listener);
        if (getView() != null) {
            // The cover adapter is the view's player, the same object other methods cast to
            // SmartPlayWindowAdapter.
            videoView.setCoverViewAdapter(getView().getPlayer());
        }
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void setPlaybackDate(Calendar calendar) {
    }

    public void replay(LCVideoView videoView, int index, DHDevice dhDevice, DHChannel dhChannel, String businessId, boolean finish) {
        PlayState playState = videoView.getPlayState(index);
        // Only a stopped, finished or stateless window is touched, so a window in any other state
        // is not restarted.
        if (playState == PlayState.STOPPED || playState == null || playState == PlayState.FINISHED) {
            // finish decides whether the businessId string property is set or cleared.
            if (finish) {
                videoView.setStringProperty(index, businessId);
            } else {
                videoView.clearProperty(index, businessId);
            }
            // TCM devices get the property set and then cleared, whatever finish was.
            if (dhDevice != null && dhDevice.hasAbility("TCM")) {
                videoView.setStringProperty(index, businessId);
                videoView.clearProperty(index, businessId);
            }
            // On a non-maximized page, multi-channel devices play every cell whose source serial
            // equals the device id instead of only index. For example, cells 0 and 2 from the
            // device on a four-cell page both play.
            if (!videoView.isMaximized() && dhDevice != null && dhDevice.isMultiDevice()) {
                int count = videoView.getCurPageCellCount();
                for (int i = 0; i < count; i++) {
                    BasePlaySource lcPlaySource = (BasePlaySource) videoView.getPlaySource(i);
                    if (lcPlaySource != null) {
                        String deviceSN = lcPlaySource.getDeviceSn();
                        if (deviceSN.equals(dhDevice.getDeviceId())) {
                            videoView.play(i);
                        }
                    }
                }
            } else {
                videoView.play(index);
            }
        }
    }






    @Override
    public void onPageChange(int pageIndex, PageChange pageChange) {

    }

    @Override
    public void onPageSelected(int index, PageChange pageChange) {

    }

    @Override
    public void onPlayerReady() {

    }

    @Override
    public void openLivePlayer(LCVideoView videoView, Handler handler, DHChannel dhChannel, String deviceSN, boolean openOrClose) {

    }

    @Override
    public void setVideoSource(LCVideoView mPlayerView, String playTag) {
    }

    /** Hides the play screen's controls. */
    @Override
    public void hideControls() {
        if (getView() != null) {
            getView().hideControls();
        }
    }
}
