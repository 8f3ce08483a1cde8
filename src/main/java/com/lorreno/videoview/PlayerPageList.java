/*
 * Package-private extension of VideoViewControl for a paged view. It declares the player list,
 * lookup by source or by device serial, adding or inserting players, and playing or stopping the
 * current page.
 */
package com.lorreno.videoview;

import java.util.List;

interface PlayerPageList extends VideoViewControl{

	public List<PlayerControl> getPlayers();
	public void setPlayers(List<PlayerControl> mPlayers);
	public PlayerControl getPlayerForSource(PlaySource playSource);
	
	public int getPageSize();
	public LCDevice getDevice(String sn);
	public void addPlayer(PlayerControl mPlayer);
	public void insertPlayer(int index, PlayerControl mPlayer, LCPlaySource playSource);
	public void playOtherWindowsOfCurPage(int index);
	
	public void stopCurPage();
	public void playCurPage();
}
