/*
 * Contract for one play window: it attaches a player and a view, and starts local, cloud,
 * device-record, real-time or discovery playback. It also controls audio, recording, snapshots,
 * speed, seeking and maximizing, and reports state, ids and position. LCChannel.play calls
 * playDeviceRTStream on it. WindowAnimations casts implementations to View and reads getWinPos and
 * getVideoView to choose offsets.
 */
package com.lorreno.videoview;

import android.graphics.Rect;
import android.view.View;

import com.lorreno.videoview.command.CommandRequest;

public interface PlayWindow2 extends EventDispatcher {
    void attachPlayer(PlayerControl player);

    void attachView(View view);

    void bringToFront();

    void clearWindow();

    void showWindow();

    void requestRestore();

    int playAudio();

    String playLocalFile();

    String playCloudRecordStream();

    String playDeviceRecordStream();

    Object getPlayWindow();

    PlayState getPlayState();

    int getPlaySpeed();

    PlayerControl getPlayer();

    PlaySource getPlayerSource();

    String playDeviceRTStream();

    int stopAudio();

    int snapPic(String route);

    String playDiscoveryRTStream();

    PlayerWindowControl getVideoView();

    int getWinID();

    int getWinPos();

    String playDiscoveryRecord();

    boolean isRecording();

    boolean isMaximized();

    boolean isPlayerAttached();

    boolean isSoundOpened();

    boolean isRunP2p();

    boolean isShown();

    boolean isEPTZOpened();

    boolean isTalkEnabled();

    void maximize();

    void release();

    void restore();

    void hideWindow();

    void requestMaximize();

    void seekTo(long time);

    void startRecord(CommandRequest req);

    void pausePlay(boolean byUser);

    void setPlayer(PlayerControl playerControl);

    /**
     * WindowAnimations treats positions 0 and 2 as the left column and 0 and 1 as the top row.
     */
    void setWinPos(int window);

    void setWindowBorder(int color);

    void setWindowRect(Rect rect);

    void changePlaySpeed(int playSpeed, boolean supportSoundChange);

    void startPlayback();

    void stop();

    void stopRecord();

    void stop(boolean byUser);
}
