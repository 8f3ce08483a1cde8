/*
 * Implements every PlayerEventListener callback with an empty body, so each callback, including
 * onScale and onStateChanged, can be invoked and does nothing.
 */
package com.mm.android.playmodule.ui;

class NoOpPlayerListener implements PlayerEventListener {
	@Override
	public void onPlayStarted() {}

	@Override
	public void onPlayStopped() {}

	@Override
	public void onBufferStart() {}

	@Override
	public void onError() {}

	@Override
	public void onScale(float touchMoveDelta, float zoomRatio, float baseScale) {}

	@Override
	public void onPaused() {}

	@Override
	public void onStateChanged(int currState) {}

	@Override
	public void onRecordStart() {}

	@Override
	public void onFinish() {}
}
