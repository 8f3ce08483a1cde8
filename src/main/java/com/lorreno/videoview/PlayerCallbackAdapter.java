/*
 * Listener base that gives an empty body to each PlayerListener callback except onBufferingEnded
 * and onErrorCodeReported. Those two stay abstract, as does onReady, so a subclass must implement
 * these three and may override any other event it cares about. resetWindow and showLoadingCover
 * are extra no-op hooks for adapters that draw covers.
 */
package com.lorreno.videoview;

public abstract class PlayerCallbackAdapter extends BaseListener implements
        PlayerListener {
    /**
     * Redeclared abstract, so every concrete subclass must handle the end of buffering.
     */
    @Override
    public abstract void onBufferingEnded(int playerId);

    @Override
    public void onBufferingStarted(int playerId) {
    }

    /**
     * Also abstract: each subclass must handle reported error codes with their tag.
     */
    @Override
    public abstract void onErrorCodeReported(int playerId, String tag, int code);

    @Override
    public void onErrorMessage(int playerId, String message) {
    }

    @Override
    public void onPageChanged(int playerId, int old, int newPage,
            PageChange pageChange) {

    }

    @Override
    public void onPageSwitched(int playerId, int old, int newPage,
            PageChange pageChange) {

    }

    @Override
    public void onPlayFinished(int winId) {
    }

    @Override
    public void onPlayPaused(int playerId) {
    }

    @Override
    public void onPlayStopped(int playerId) {
    }

    @Override
    public void onPlayerReady(int playerId) {

    }

    @Override
    public void onPlayerTime(int playerId, long time) {
    }

    /**
     * Not part of PlayerListener, since it has no override marker, yet it is still required of
     * every subclass.
     */
    public abstract void onReady();

    @Override
    public void onRecordStarted(int playerId) {
    }

    @Override
    public void onSnapshotTaken(int playerId) {
    }

    @Override
    public void onStreamConnected(int playerId) {
    }

    @Override
    public void onStreamReconnecting(int playerId) {
    }

    @Override
    public void onStreamStopped(int playerId) {
    }

    @Override
    public void onWindowClosed(int playerId) {
    }

    @Override
    public void onWindowSelected(int playerId) {
    }

    @Override
    public void onFullScreenChanged(int winId, boolean isFull) {
    }

    @Override
    public void onWindowReleased(int winId) {

    }

    @Override
    public void onPtzStarted(int winId) {

    }

    @Override
    public void onBadFile(int playerId) {

    }

    @Override
    public void onFileTime(int playerId, long totalTime, long curTime) {

    }

    @Override
    public void onVideoDecodeError(int pos) {

    }

    @Override
    public void onStreamClosed(int pos) {

    }

    /**
     * Puts the window's cover back to its plain state; adapters with covers override it.
     */
    public void resetWindow(int winId) {
    }

    /**
     * Shows the window's loading cover; adapters with covers override it.
     */
    public void showLoadingCover(int winId) {
    }
}
