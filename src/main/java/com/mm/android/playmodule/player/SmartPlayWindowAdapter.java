/*
 * Extends the window adapter for live view screens that hold a VideoContainer presenter. Besides
 * changing the cover for sound, seek, error, stop and PTZ-limit events, it queries smart-locate
 * and timed-cruise status whenever a playing window resumes. switchAbility sends each query with
 * an AbilitySwitchCallback that remembers the window and the channel uuid. The answer changes the
 * cover only if the presenter is still full screen and the window still plays that channel. The
 * public helpers and aliases below each forward one call to the window's cover.
 */
package com.mm.android.playmodule.player;

import android.os.Message;
import android.text.TextUtils;

import com.lorreno.videoview.EventID;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.Logger2;
import app.provider.ProviderLocator;
import com.mm.android.playmodule.player2.VideoContainer;

public class SmartPlayWindowAdapter extends PlayWindowAdapter {
    private final String tag2 = SmartPlayWindowAdapter.class.getSimpleName();

    /**
     * onReady clears this field, and AbilitySwitchCallback checks it for null, so answers handled
     * after onReady change nothing.
     */
    VideoContainer presenter;

    public SmartPlayWindowAdapter(LCVideoView videoView, PlayCoverView.CoverEventListener callback, VideoContainer presenter, PlayViewConfig config) {
        super(videoView, callback, null, config);
        this.presenter = presenter;
    }

    /**
     * Ignores winID and refreshes every cover: the speed display for playing windows, the record
     * text for recording windows, and the offline-help press state for all of them.
     */
    @Override
    public void onPlayPaused(int winID) {
        int size = windows.size();
        for (int i = 0; i < size; i++) {
            PlayCoverView view = windows.valueAt(i);
            if (view != null) {
                if (player.getPlayState(windows.keyAt(i)) == PlayState.PLAYING) {
                    view.updateSpeedVisibility();
                }

                if (player.isRecording(windows.keyAt(i))) {
                    view.updateRecordTimeText();
                }

                view.resetOfflineHelpPress();
            }
        }
    }

    /**
     * The string parameter is shown through showSnapshotIcon, and only while the window is
     * playing.
     */
    @Override
    public void onErrorMessage(int winID, String errorCode) {
        final PlayCoverView coverView = windows.get(winID);
        if (coverView == null) {
            return;
        }
        if (player.getPlayState(winID) != PlayState.PLAYING) {
            return;
        }
        coverView.showSnapshotIcon(errorCode);
    }

    @Override
    public void onBufferingStarted(int winID) {
        // The base method is empty, so only the selected window reacts: PAUSE shows the stop
        // state, PLAYING hides the status, and any other state changes nothing.
        super.onBufferingStarted(winID);
        if (winID != player.getSelectedWinID()) {
            return;
        }

        final PlayCoverView coverView = windows.get(winID);
        if (coverView == null) {
            return;
        }

        if (PlayState.PAUSE == player.getPlayState(winID)) {
            coverView.showStatusStop();
        } else if (PlayState.PLAYING == player.getPlayState(winID)) {
            coverView.hideStatus();
        }

    }

    @Override
    public void onEventOccurred(EventID eventID, int winID, int winMode, Object attachment) {
        // Only the PTZ limit event is handled, and its attachment must be a String or the cast
        // fails.
        if (EventID.PLAYER_ON_PTZ_LIMIT_STATUS == eventID) {
            final PlayCoverView coverView = windows.get(winID);
            if (coverView == null) {
                return;
            }
            if (player.getPlayState(winID) != PlayState.PLAYING) {
                return;
            }
            coverView.showPtzLimit((String) attachment);
        }
    }

    @Override
    public void onSoundChanged(int winID, boolean isOn) {
        final PlayCoverView coverView = windows.get(winID);
        if (coverView == null) {
            return;
        }
        coverView.showLiveView();
        // isOn picks the loading state, otherwise the connecting state, before the speed readout
        // stops.
        if (isOn) {
            coverView.showStatusLoading();
        } else {
            coverView.showConnecting();
        }
        coverView.hideSpeedText();
        coverView.stopSpeedTimer();
    }

    @Override
    public void onSeekStarted(int winID) {
        final PlayCoverView coverView = windows.get(winID);
        if (coverView == null) {
            return;
        }
        coverView.showLiveView();
    }

    @Override
    public void onZoomChanged(int winID, float zoomFactor, float slope) {
        Logger2.debug(tag2, "onWindowSelected: winID == " + winID);
        showP2pView(winID);
    }

    @Override
    public void onReady() {
        super.onReady();
        presenter = null;
    }

    /**
     * An error handler that carries the uuid of the channel a request was made for.
     */
    abstract class UuidTask extends ErrorHandler {
        private final String uuid;

        UuidTask(String uuid) {
            this.uuid = uuid;
        }

        public String getUuid() {
            return uuid;
        }
    }

    @Override
    public void onPlayResumed(int winID) {
        super.onPlayResumed(winID);
        // Ability queries run only when getAppType() returns 0, both channel and device info are
        // stored on the window, and the window is playing.
        if (ProviderLocator.getAppProvider().getAppType() != 0) {
            return;
        }
        PlayCoverView playCoverView = windows.get(winID);
        if (playCoverView == null) {
            return;
        }
        DHChannel channelInfo = (DHChannel) player.getSerializableProperty(winID, "channelInfo");
        DHDevice deviceInfo = (DHDevice) player.getSerializableProperty(winID, "deviceInfo");
        if (channelInfo == null || deviceInfo == null) {
            return;
        }
        if (player.getPlayState(winID) != PlayState.PLAYING) {
            return;
        }
        // These are two independent queries, and each answer updates only its own ability on the
        // cover.
        switchAbility(winID, channelInfo, deviceInfo, "SmartLocate", DHDevice.AbilitysSwitch.smartLocate);
        switchAbility(winID, channelInfo, deviceInfo, "TimedCruise", DHDevice.AbilitysSwitch.regularCruise);
    }

    /**
     * Handles the answer to one ability-status query for one window.
     */
    class AbilitySwitchCallback extends UuidTask {
        final int windowId;
        final DHDevice.AbilitysSwitch abilitySwitch;

        AbilitySwitchCallback(String uuid, int windowId, DHDevice.AbilitysSwitch abilitySwitch) {
            super(uuid);

            this.windowId = windowId;
            this.abilitySwitch = abilitySwitch;
        }

        @Override
        public void processMessage(Message msg) {
            // An answer is dropped unless a presenter exists and is full screen.
            if (presenter != null && presenter.isFullscreen()) {
                final PlayCoverView coverView = windows.get(windowId);
                if (coverView == null) {
                    return;
                }

                final DHChannel channelInfo = (DHChannel) player.getSerializableProperty(windowId, "channelInfo");
                if (channelInfo != null) {
                    // ignore answers for a channel that is no longer shown in this window
                    if (TextUtils.equals(getUuid(), channelInfo.getUuid())) {
                        if (player.getPlayState(windowId) != PlayState.PLAYING) {
                            return;
                        }
                        // A what of 1 carries a Boolean visibility in obj; any other what value
                        // hides the ability control.
                        if (msg.what == 1) {
                            coverView.setAbilityVisible(abilitySwitch.name(), (Boolean) msg.obj);
                        } else {
                            coverView.setAbilityVisible(abilitySwitch.name(), false);
                        }
                    }
                }
            }
        }
    }

    /**
     * A query is sent only for an ability the device or channel declares, keyed by device id,
     * channel id and the switch's enum name.
     */
    private void switchAbility(int winID, DHChannel channelInfo, DHDevice deviceInfo, String ability, DHDevice.AbilitysSwitch abilitySwitch) {
        if (hasAbilityFor(channelInfo, deviceInfo, ability)) {
            ProviderLocator.getChannelProvider().queryAbilityStatus(channelInfo.getDeviceId(), channelInfo.getChannelId(),
                    abilitySwitch.name(),
                    new AbilitySwitchCallback(channelInfo.getUuid(), winID, abilitySwitch));
        }
    }

    /**
     * A device that is not a multi device is checked on the device itself; a multi device is
     * checked on the channel. Missing info means no ability.
     */
    private boolean hasAbilityFor(DHChannel channelInfo, DHDevice deviceInfo, String ability) {
        if (channelInfo != null && deviceInfo != null) {
            if (!deviceInfo.isMultiDevice()) {
                return deviceInfo.hasAbility(ability);
            } else {
                return channelInfo.hasAbility(ability);
            }
        }
        return false;
    }

    @Override
    public void onWindowSelected(int winID) {
        // The base method is empty; here the cover shows the live view with its status text and
        // the speed readout stops.
        super.onWindowSelected(winID);
        final PlayCoverView coverView = windows.get(winID);
        if (coverView == null) {
            return;
        }
        Logger2.debug(tag2, "onPlayError: winID == " + winID);
        coverView.showLiveView();
        coverView.showStatusText();
        coverView.hideSpeedText();
        coverView.stopSpeedTimer();
    }

    @Override
    public void onPtzStarted(int winID) {
        Logger2.debug(tag2, "showEmptyCellView: winID == " + winID);
        final PlayCoverView coverView = windows.get(winID);
        if (coverView == null) {
            return;
        }
        // Both branches do the same thing, so the info text is hidden and the P2P talk label
        // removed whether or not debug logging is on.
        if (Logger2.debugEnabled) {
            coverView.hideInfoText();
            coverView.removeP2PTalkLabel();
        } else {
            coverView.hideInfoText();
            coverView.removeP2PTalkLabel();
        }
    }

    @Override
    public void onSnapshotTaken(int winID) {
        // Applies to every cover, not only the one for winID, and hides the speed and record time
        // texts.
        for (int i = 0, size = windows.size(); i < size; i++) {
            final PlayCoverView coverView = windows.valueAt(i);
            if (coverView != null) {
                coverView.hideSpeedText();
                coverView.hideRecordTime();
            }
        }
    }

    private void showP2pView(int winID) {
        final PlayCoverView coverView = windows.get(winID);
        if (coverView == null) {
            return;
        }
        Logger2.debug(tag2, "showP2pView: winID == " + winID);
        coverView.updateDebugInfo();
    }

    @Override
    public void onAudioStarted(int winID) {
        Logger2.debug(tag2, "onPlayStopped: winID == " + winID);

        final PlayCoverView coverView = windows.get(winID);
        if (coverView == null) {
            return;
        }

        // Fully resets the cover after a stop by clearing the speed, progress, info, talk label
        // and notify text.
        coverView.reportPlayStop();
        coverView.stopSpeedTimer();
        coverView.hideSpeedText();
        coverView.resetProgress();
        coverView.hideInfoText();
        coverView.removeP2PTalkLabel();
        coverView.hideNotifyText();
        // Only a stop requested by the user shows the channel picture and the stop state; with no
        // channel info the url is empty.
        if (player.hasProperty(winID, "lc.player.property.STOP_BY_USER")) {

            final DHChannel channelInfo = (DHChannel) player.getSerializableProperty(winID, "channelInfo");
            String url = channelInfo != null ? channelInfo.getPicUrl() : "";
            coverView.showImageFromUrl(url);

            coverView.showStatusStop();
        }
    }

    public void showPlayView(int winID) {
        final PlayCoverView coverView = windows.get(winID);
        if (coverView == null) {
            return;
        }
        coverView.hideErrorIcon();
    }

    public void setNote(int winID, String noteName) {
        final PlayCoverView coverView = windows.get(winID);
        if (coverView == null) {
            return;
        }
        coverView.showMtsTalkLabel(noteName);
    }

    public void hideWindowCover(int winID) {
        final PlayCoverView coverView = windows.get(winID);
        if (coverView == null) {
            return;
        }
        // Removes the notify text that setWatermarkText fills.
        coverView.hideNotifyText();
    }

    public void hideEmptyCell(int winID) {
        final PlayCoverView coverView = windows.get(winID);
        if (coverView == null) {
            return;
        }
        // Both branches remove the P2P talk label.
        if (Logger2.debugEnabled) {
            coverView.removeP2PTalkLabel();
        } else {
            coverView.removeP2PTalkLabel();
        }
    }

    public void showEmptyCell(int winID) {
        final PlayCoverView coverView = windows.get(winID);
        if (coverView == null) {
            return;
        }
        // Removes the MTS talk label that setNote shows.
        coverView.removeMtsTalkLabel();
    }

    public void setDeviceTip(int winID, String tip) {
        final PlayCoverView coverView = windows.get(winID);
        if (coverView == null) {
            return;
        }
        coverView.showImageWithDevice(tip);
    }

    public void setShowRecord(int winID, boolean isShow) {
        final PlayCoverView coverView = windows.get(winID);
        if (coverView == null) {
            return;
        }
        // isShow is passed to setErrorLayoutState, whereas setShowPtz uses showErrorLayout
        // instead.
        coverView.setErrorLayoutState(isShow);
    }

    public void setShowPtz(int winID, boolean isShow) {
        final PlayCoverView coverView = windows.get(winID);
        if (coverView == null) {
            return;
        }
        coverView.showErrorLayout(isShow);
    }

    public void setWatermarkText(int winID, String watermarkName) {
        // No watermark is shown in freeze mode.
        if (player.isFreezeMode()) {
            return;
        }
        final PlayCoverView coverView = windows.get(winID);
        if (coverView == null) {
            return;
        }
        coverView.showNotifyText(watermarkName);
    }

    public void hideWatermark(int winID) {
        final PlayCoverView coverView = windows.get(winID);
        if (coverView == null) {
            return;
        }
        // The watermark is hidden through the cover's showErrorMessage.
        coverView.showErrorMessage();
    }

    public void showLockScreen(int winID) {
        final PlayCoverView coverView = windows.get(winID);
        if (coverView == null) {
            return;
        }
        // showPausedState(true) is the locked state that showEncryptLock and showOffline also use.
        coverView.showPausedState(true);
    }

    public void setLockState(int winID, boolean isLocked) {
        final PlayCoverView coverView = windows.get(winID);
        if (coverView == null) {
            return;
        }
        // With debug logging off the talk label is removed; with it on, the label is shown with
        // isLocked.
        if (!Logger2.debugEnabled) {
            coverView.removeP2PTalkLabel();
        } else {
            coverView.showP2PTalkLabel(isLocked);
        }
    }

    // ---- Names the live view presenters use for the window states above.

    /** The camera is closed: the window shows its locked state; see showLockScreen. */
    public void showEncryptLock(int winID) {
        showLockScreen(winID);
    }

    /** The device went offline: the window shows its locked state. */
    public void showOffline(int winID) {
        showLockScreen(winID);
    }

    /** See showPlayView. */
    public void showNormalView(int winID) {
        showPlayView(winID);
    }

    /** A window without a channel shows this picture; see showErrorImage. */
    public void setDefaultCover(int winID, int imageRes) {
        showErrorImage(winID, imageRes);
    }

    /** Resets the window after a stop; see onErrorCodeReported. */
    public void setWindowState(int winID, String errorMessage, int errorCode) {
        onErrorCodeReported(winID, errorMessage, errorCode);
    }

    /**
     * Works the same as setWindowState, putting the cover into the error state of
     * onErrorCodeReported.
     */
    public void showErrorCode(int winID, String errorMessage, int errorCode) {
        onErrorCodeReported(winID, errorMessage, errorCode);
    }

    /** Talk started on the window; P2P talk is labelled in debug builds (see setLockState). */
    public void onTalkOpened(int winID, boolean p2p) {
        setLockState(winID, p2p);
    }

    /** Talk ended: the talk label goes; see hideEmptyCell. */
    public void onTalkClosed(int winID) {
        hideEmptyCell(winID);
    }
}
