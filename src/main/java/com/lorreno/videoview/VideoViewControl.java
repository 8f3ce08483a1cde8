/*
 * Declares the control surface of a multi-window video view, with most operations addressed by an
 * int window index: play, pause, seek and stop, sound and talk, recording and snapshots,
 * maximizing, swapping and resizing windows, and access to PlayWindow2 panes and their
 * PlayerControl players. Extending EventDispatcher makes every implementation part of event
 * dispatch.
 */
package com.lorreno.videoview;

import java.util.List;

public interface VideoViewControl extends EventDispatcher {

	boolean isLive();

	void setSelectedCellWindow(int index);

	void resumePlay(int index);

	void closeSound(int index);

	void removeAll();

	int getCellWindowSize();

	int getSelectedWinID();

	int getCurTalkWinID();

	void stopByUser(int i);

	/**
	 * PlayWindow2 panes can be reached by index, as the selected or focused pane, by visible
	 * position, or all at once through getPanes.
	 */
	PlayWindow2 getSelectedPane();

	void play(int index);

	void maximizeSelectedCellWindow();

	boolean isSoundOpened(int index);

	void stopRecord(int index);

	void refreshAllCellWindowColor(int index);

	int getPlayerId(int index);

	PlayState getPlayState(int index);

	void removePlayer(int index);

	int getDesSwapWindowID();

	PlayWindow2 getPane(int index);

	boolean isZoomed();

	boolean isCurPageTalkOpened();

	void setPosition(int index, int playPosition);
	
	List<PlayWindow2> getPanes();

	void seek(int index, int index2);

	int getWinIDByWinPos(int selected2);

	void swapCellWindow(int index, int index2);

	/**
	 * Maps a PlaySource to its window index; getPlayerSource maps an index back to a source.
	 */
	int getWindowIndex(PlaySource source);

	boolean hasPlayer(int i);

	void maximizeOrResumeWindow();

	void stopAll();

	void pausePlayByUser(int position);
	
	void clearAll();

	void playAll();

	boolean hasOtherWindowTalk(int mCurrentWindow);

	void stop(int mCurrentWindow);

	void release();

	boolean isRecording(int mNotifiedWin);

	void snapPic(int index, DeviceCommand type);

	void openSound(int index);

	void onWindowResumed(int index);

	void resumeSound();

	void showDesSwapWindowBorder(int index, boolean beyondThreshold);

	boolean isMaximized();

	void startRecord(int windowIndex, PlaySource source);

	void onCellWindowMaximized(int index);

	void setWindow(int index, PlayerControl source);

	PlayWindow2 getFocusedPane();

	void refreshAllCellWindowLayout(boolean enable);


	void setCoverViewAdapter(CoverViewAdapter adapter);

	int getMaximizedWinID();

	PlaySource getPlayerSource(int index);

	PlayWindow2 getPaneAt(int visibleIndex);

	void pausePlay(int index);

	PlayerControl getPlayer(int index);

	void replaceWindow(int index, PlayerControl source);
	
	boolean isTalkEnabled(int index);
	
	void resetLayout();

	void resizeWindow(int mCurrentWindow);

	boolean isDragging();
}
