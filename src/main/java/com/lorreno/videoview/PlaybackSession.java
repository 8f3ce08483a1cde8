/*
 * Builds an LCPlayer from an LCPlaySource. Its dispatchEvent and toString only delegate to the
 * superclass, so it behaves exactly like LCPlayer.
 */
package com.lorreno.videoview;

public class PlaybackSession extends LCPlayer {
	private final String TAG = PlaybackSession.class.getSimpleName();

	public PlaybackSession(LCPlaySource source) {
		super(source);
	}

	@Override
	public boolean dispatchEvent(Event2 event) {
		return super.dispatchEvent(event);
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
