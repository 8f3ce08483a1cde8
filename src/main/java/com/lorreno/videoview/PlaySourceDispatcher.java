/*
 * Wraps an LCPlaySource in PlaySourceCommand and dispatches events exactly as that base class
 * does.
 */
package com.lorreno.videoview;

public class PlaySourceDispatcher extends PlaySourceCommand {
	private final String tag = PlaySourceDispatcher.class.getSimpleName();

	public PlaySourceDispatcher(LCPlaySource playSource) {
		super(playSource);
	}

	@Override
	public boolean dispatchEvent(Event2 event) {
		return super.dispatchEvent(event);	
	}

	
}
