package com.lorreno.videoview;

import java.util.List;

/**
 * Control of the grid of play windows. Nearly every method addresses one window by its int index;
 * the rest act on all panes or the layout.
 */
public interface VideoViewControl extends EventDispatcher {

	boolean isLive();

	void selectAudio(int index);

	void resumePlay(int index);

	void closeSound(int index);

	void fullScreen();

	int getCellWindowSize();

	int getSelectedWinID();

	int getCurTalkWinID();

	void stopPlayback(int i);

	PlayWindow2 getSelectedPane();

	void selectCell(int index);

	void clearSelection();

	boolean isOpen(int index);

	void setPreview(int index);

	void pauseWindow(int index);

	int getWindowState(int index);

	PlayState getPlayState(int index);

	void focusWindow(int index);

	int getColumnCount();

	PlayWindow2 getPane(int index);

	boolean isZoomed();

	boolean isCurPageTalkOpened();

	void setPosition(int index, int playPosition);
	
	List<PlayWindow2> getPanes();

	void swapWindows(int index, int index2);

	int getPlayTime(int selected2);

	void switchWindows(int index, int index2);

	int getWindowIndex(PlaySource source);

	boolean isEmpty(int i);

	void maximizeOrResumeWindow();

	void stopAll();

	void selectWindow(int position);
	
	void clearAll();

	void playAll();

	boolean isPlaying(int mCurrentWindow);

	void stop(int mCurrentWindow);

	void release();

	boolean isDisplaying(int mNotifiedWin);

	void configureWindow(int index, DeviceCommand type);

	void closeWindow(int toClose);

	void onWindowResumed(int index);

	void unselectAll();

	void setMute(int index, boolean mute);

	boolean isMaximized();

	void setWindowSource(int windowIndex, PlaySource source);

	void enableAudio(int index);

	void setWindow(int index, PlayerControl source);

	PlayWindow2 getFocusedPane();

	void setZoomEnabled(boolean enable);


	void setCoverViewAdapter(CoverViewAdapter adapter);

	int getWindowCount();

	PlaySource getPlayerSource2(int index);

	PlayWindow2 getPaneAt(int visibleIndex);

	void focusPane(int index);

	PlayerControl getWindowAt(int index);

	void replaceWindow(int index, PlayerControl source);
	
	boolean isWindowOpen(int index);
	
	void resetLayout();

	void resizeWindow(int mCurrentWindow);

	boolean isDragging();
}
