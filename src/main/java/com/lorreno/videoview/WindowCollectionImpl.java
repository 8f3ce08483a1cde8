/*
 * Keeps PlayerControl windows in a map keyed by player id and forwards each EventDispatcher method
 * to an EventDispatcherGroup built around this collection. Finders scan the stored windows and
 * return the first match or null.
 */
package com.lorreno.videoview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WindowCollectionImpl implements WindowCollection {

	/**
	 * Keyed by getPlayerId(), so each key holds at most one window. HashMap order is unspecified, so
	 * getWindows and the finders follow no fixed order.
	 */
	private Map<Integer, PlayerControl> windowMap;
	/**
	 * Created with this collection as its argument; every dispatch, parent and child call is
	 * delegated to it.
	 */
	private EventDispatcherGroup dispatcher;

	public WindowCollectionImpl() {
		this.windowMap = new HashMap<Integer, PlayerControl>();
		this.dispatcher = new EventDispatcherGroup(this);
	}
	
	@Override
	public boolean dispatchEvent(Event2 event) {
		return dispatcher.dispatchEvent(event);
	}

	@Override
	public void addWindows(List<PlayerControl> windows) {
		for (PlayerControl video : windows) {
			addWindow(video);
		}
	}

	@Override
	public List<PlayerControl> getWindows() {
		// A new list on each call, so callers can change it without touching the map; the windows
		// themselves are shared.
		List<PlayerControl> videos = new ArrayList<PlayerControl>();
		videos.addAll(windowMap.values());
		return videos;
	}

	@Override
	public int getCount() {
		return windowMap.size();
	}

	@Override
	public EventDispatcher getParentDispatcher() {
		return dispatcher.getParentDispatcher();
	}

	@Override
	public PlayerControl findBySource(PlaySource source) {
		for (PlayerControl video : windowMap.values()) {
			if (video.getPlayerSource() != null && video.getPlayerSource().isSame(source)) {
				return video;
			}
		}
		return null;
	}

	/**
	 * The argument is looked up as a player id key, not a position; an unknown id gives null.
	 */
	@Override
	public PlayerControl getWindow(int index) {
		return windowMap.get(index);
	}

	/**
	 * Only windows whose source is an LCChannel are considered; devId must not be null, since
	 * equals is called on it.
	 */
	@Override
	public LCDevice findDevice(String devId) {
		for (PlayerControl video : windowMap.values()) {
			if (video.getPlayerSource() != null && video.getPlayerSource() instanceof LCChannel) {
				if (devId.equals(((LCChannel) video.getPlayerSource()).getDeviceId())) {
					return ((LCChannel) video.getPlayerSource()).getDevice();
				}
			}
		}
		return null;
	}

	@Override
	public void addWindow(PlayerControl video) {
		// Null is ignored; a window whose player id is already present has stopPlayback called
		// before the insert is retried.
		if (video == null) {
			return;
		}
		if (!windowMap.containsKey(video.getPlayerId())) {
			windowMap.put(video.getPlayerId(), video);
		} else {
			video.stopPlayback();
			addWindow(video);
		}
	}

	@Override
	public void setParentDispatcher(EventDispatcher parentDispatcher) {
		dispatcher.setParentDispatcher(parentDispatcher);
	}

	@Override
	public void addChildDispatcher(EventDispatcher child) {
		dispatcher.addChildDispatcher(child);
	}

	@Override
	public void removeChildDispatcher(EventDispatcher child) {
		dispatcher.removeChildDispatcher(child);
	}

	@Override
	public void dispatchEventToRoot(Event2 event) {
		dispatcher.dispatchEventToRoot(event);
	}

	/**
	 * Removes by player id, so whatever window is stored under that id goes, even if it is another
	 * object.
	 */
	@Override
	public void removeWindow(PlayerControl video) {
		windowMap.remove(video.getPlayerId());
	}

	/**
	 * Checks by value equality across every stored window rather than by id.
	 */
	@Override
	public boolean containsWindow(PlayerControl v) {
		return windowMap.containsValue(v);
	}
}
