package com.mm.android.playmodule.player2;

import android.os.Bundle;
import android.os.Handler;

import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PageChange;
import com.lorreno.videoview.PlaySource;
import com.lorreno.videoview.PlayerListener;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.playmodule.dialog.PasswordDialogFragment.PasswordCallback;
import com.mm.android.playmodule.liveplaybackmix.PlayBackManager2;
import com.mm.android.playmodule.player.SmartPlayWindowAdapter;

import java.util.Calendar;
import java.util.List;

/**
 * Player operations on a video view, covering live play, playback, talk, recording and file
 * handling. Lifecycle adds pause and destroy.
 */
public interface PlayerControl extends Lifecycle {
    void setVideoSource(LCVideoView videoView, String url);

    void playChannel(DHChannel info, DHDevice device, LCVideoView videoView);

    void playChannelStream(DHChannel info, DHDevice device, LCVideoView videoView);

    void openLivePlayer(LCVideoView videoView, Handler handler, DHChannel info, String uuid, boolean shouldStop);

    void showPlaybackError(SmartPlayWindowAdapter videoWindow, String tag, String message, boolean loadNetwork);

    void setPlaybackDate(Calendar calendar);

    void seekPlayback(int from, Calendar start, long step, boolean fromStart);

    void setStreamType(int index, PlaySource playSource);

    void hideLoading();

    void stopPlayback();

    void showControlBar();

    void setSpeed(int code, int progress, boolean canTip);

    void refreshView();

    void setVideoViewFullscreen(LCVideoView videoView, boolean isFullScreen);

    void showPlaybackDialog(PasswordCallback callback, int code, boolean fromPlayback);

    void stopRecord();

    void startRecord(LCVideoView videoView, int type, DHDevice device, DHChannel info, String path);

    RecordInfo getRecordInfo(int progress, PlayBackManager2 playBackManager);

    void startLivePlay(LCVideoView videoView, int width, DHDevice device, DHChannel info, String path);

    void startTalk(LCVideoView videoView, int height, Handler handler, DHChannel info, String name);

    void shareFiles(List<String> results, Bundle bundle);

    void deleteFiles(List<String> items, int progress);

    void setPlayerListener(LCVideoView fragment, PlayerListener listener1, boolean fromPlayback, boolean isFullScreen);

    /**
     * NoOpActionCallback can be passed when start and finish need no handling.
     */
    void setActionCallback(ActionCallback actionCallback);

    void onPageSelected(int progress, PageChange change);

    void attachVideoView(LCVideoView videoView);

    void bindVideoView(LCVideoView videoView, boolean shouldReset, PasswordCallback callback);

    void hideControls();

    void onPageChange(int from, PageChange change);

    void refreshDeviceList();

    boolean isPlaying();

    void updateSnapshots(List<String> srcList, String path);

    /**
     * Checks the network as {@link #setActionCallback} does and reports the outcome to callback.
     */
    default void runPlayAction(final PlayActionCallback callback) {
        setActionCallback(new ActionCallback() {
            @Override
            public void onWifiConnected() {
                callback.onConfirm();
            }

            @Override
            public void onCellularPlay() {
                callback.onConfirm();
            }

            @Override
            public void beforeCellularDialog() {
                callback.onHideLoading();
            }

            @Override
            public void onCellularAllowed() {
                callback.onShowLoading();
                callback.onContinue();
            }

            @Override
            public void onNetworkUnavailable() {
                callback.onShowTip();
            }
        });
    }

    // ---- Names the preview and settings screens use for the calls above. Each keeps the
    // behaviour of the call it forwards to.

    /** The player is ready; the presenters that care override this. */
    default void onPlayerReady() {
    }

    /** Puts the channel's stream into the selected window; see playChannelStream. */
    default void startPlay(DHChannel info, DHDevice device, LCVideoView videoView) {
        playChannelStream(info, device, videoView);
    }

    default void setPlayChannel(DHChannel info, DHDevice device, LCVideoView videoView) {
        playChannel(info, device, videoView);
    }

    /** Sets the window's added channel up for playing again; see playChannel. */
    default void restartPlay(DHChannel info, DHDevice device, LCVideoView videoView) {
        playChannel(info, device, videoView);
    }

    /** Checks the network and plays; see setVideoViewFullscreen. */
    default void refreshPlay(LCVideoView videoView, boolean isFullScreen) {
        setVideoViewFullscreen(videoView, isFullScreen);
    }

    /** See setVideoSource. */
    default void handlePlayMessage(LCVideoView videoView, String message) {
        setVideoSource(videoView, message);
    }

    /** See refreshView. */
    default void initPlay() {
        refreshView();
    }

    /** Plays the window with the password just entered; see startLivePlay. */
    default void playWithPassword(LCVideoView videoView, int index, DHDevice device, DHChannel info, String password) {
        startLivePlay(videoView, index, device, info, password);
    }

    default void handleConfirm(LCVideoView videoView, int index, DHDevice device, DHChannel info, String password) {
        startLivePlay(videoView, index, device, info, password);
    }

    /** Stops what the view plays; see stopPlayback. */
    default void releasePlay(LCVideoView videoView) {
        stopPlayback();
    }

    /** The camera was closed or opened; see openLivePlayer. */
    default void handleCameraCloseState(LCVideoView videoView, Handler handler, DHChannel info, String deviceSn, boolean closed) {
        openLivePlayer(videoView, handler, info, deviceSn, closed);
    }

    /** The button on the window cover was pressed; see startTalk. */
    default void handleCoverButtonClick(LCVideoView videoView, int index, Handler handler, DHChannel info, String deviceSn) {
        startTalk(videoView, index, handler, info, deviceSn);
    }

    /** See attachVideoView. */
    default void refreshPlayWindows(LCVideoView videoView) {
        attachVideoView(videoView);
    }
}
