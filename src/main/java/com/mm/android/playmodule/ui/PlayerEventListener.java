/*
 * Receives player lifecycle, state-change and scale-gesture callbacks; NoOpPlayerListener
 * implements every one as empty.
 */
package com.mm.android.playmodule.ui;

public interface PlayerEventListener {
	void onPlayStarted();

	void onPlayStopped();

	void onBufferStart();

	void onError();

	void onScale(float touchMoveDelta, float zoomRatio, float baseScale);

	void onPaused();

	void onStateChanged(int currState);

	void onRecordStart();

	void onFinish();
}
