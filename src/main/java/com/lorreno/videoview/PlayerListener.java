/*
 * Callback interface for player and window events, covering stream state, playback, recording,
 * zoom, paging, sound and errors. Every method except onEventOccurred takes an int id as its first
 * argument. onEventOccurred takes the EventID first and passes its message as an untyped Object.
 * Implementers must supply every abstract callback; only onAddCamera and onPlayerSoundChanged have
 * empty default bodies, so those two may be left out.
 */
package com.lorreno.videoview;

public interface PlayerListener {
	void onWindowClosed(int id);
	void onStreamStopped(int id);
	void onPlayPaused(int id);
	void onErrorMessage(int id, String errorMessage);
	void onErrorCodeReported(int id, String errorCode, int errorType);
	void onBufferingStarted(int id);
	void onPageChanged(int id, int pageID, int totalWindowCount, PageChange pageType);
	void onEventOccurred(EventID eventID, int id, int messageCode,
			Object errorMessage);
	void onStreamConnected(int id);
	void onSoundChanged(int id, boolean soundOn);
	void onRecordStarted(int id);
	void onSeekStarted(int id);
	void onResolutionChanged(int id, int width, int height);
	void onZoomChanged(int id, float oldScale, float newScale);
	void onPlayResumed(int id);
	void onWindowSelected(int id);
	void onPtzStarted(int id);
	void onSnapshotTaken(int id);
	void onStreamReconnecting(int id);
	void onPlayerReady(int id);
	void onVideoDecodeError(int id);
	void onAudioStarted(int id);
	void onRecordStopped(int id);
	void onBufferingEnded(int id);
	void onBadFile(int id);
	void onFileTime(int id, long currentTime, long totalTime);
	void onPlayFinished(int id);
	void onPlayerTime(int id, long time);
	void onReceiveData(int id, int i);
	void onFullScreenChanged(int id, boolean fullScreen);
	void onStreamClosed(int id);
	void onPlayStopped(int id);
	void onWindowReleased(int id);
	/**
	 * Takes the same parameters as onPageChanged.
	 */
	void onPageSwitched(int id, int pageID, int totalWindowCount, PageChange pageType);
	/**
	 * An empty window asked for a camera to be added.
	 */
	default void onAddCamera(int id) {
	}
	/**
	 * The sound of the selected window's player changed.
	 */
	default void onPlayerSoundChanged(int id) {
	}
}
