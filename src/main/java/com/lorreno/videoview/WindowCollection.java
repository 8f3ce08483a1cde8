/*
 * Declares a container of PlayerControl windows that can be added, removed, counted, listed and
 * found by index, source or device id, and that takes part in event dispatch.
 */
package com.lorreno.videoview;

import java.util.List;

/**
 * 视频窗口容器 
 *
 */
interface WindowCollection extends EventDispatcher {

	void addWindows(List<PlayerControl> list);

	List<PlayerControl> getWindows();

	int getCount();

	PlayerControl findBySource(PlaySource source);

	PlayerControl getWindow(int index);

	LCDevice findDevice(String deviceId);

	void addWindow(PlayerControl video);

	void removeWindow(PlayerControl video);

	boolean containsWindow(PlayerControl video);
}
