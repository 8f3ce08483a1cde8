/*
 * Declares queries and setters for player windows addressed by window id. These cover per-window
 * properties keyed by string, the play source and play state, and view-wide flags such as
 * dragging, sliding, recording, seeking, PTZ and live mode.
 */
package com.lorreno.videoview;

import java.io.Serializable;

public interface PlayerWindowControl {

	public void setBooleanProperty(int id, String key, boolean value);
	public boolean isDragSupported();
	public void setSerializableProperty(int id, String key,
			Serializable value);
	public boolean isNeedSelectedPoint();
	
	public boolean isFreezeMode();
	public void clearProperty(int id, String key);
	public boolean isRecording();
	
	public PlaySource getPlaySource(int selectedWinID);
	public boolean isWindowOpened(int id);
	
	public boolean isSupportSlide();
	
	public int getSelectedWinID();
	public int getWindowHeight();
	
	public int getWindowWidth();
	
	public PlayState getPlayState(int id);
	
	public boolean isWindowAttached(int id);
	
	/**
	 * Unlike the other property setters, this one takes no key, only the window id and a value.
	 */
	public void setStringProperty(int id, String value);

	public void setPlayPassword(int id, String password);
	public boolean isSeeking();
	
	public Serializable getSerializableProperty(int id, String key);
	
	public boolean hasProperty(int id, String key);

	public boolean getBooleanProperty(int id, String key);

	public boolean isRunP2p(int id);

	/**
	 * True when a page holds a single window.
	 */
	public boolean isSingleWindowMode();
	
	public boolean isPtzEnabled();
	
	public boolean isLive();
	
}
