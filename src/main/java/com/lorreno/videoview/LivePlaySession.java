/*
 * Wraps an LCPlaySource in a PlaySourceCommand; dispatchEvent passes every event straight to the
 * superclass unchanged.
 */
package com.lorreno.videoview;

public class LivePlaySession extends PlaySourceCommand {
	private final String TAG = LivePlaySession.class.getSimpleName();

	public LivePlaySession(LCPlaySource source) {
		super(source);
	}

	@Override
	public boolean dispatchEvent(Event2 event) {
		return super.dispatchEvent(event);
	}
}
