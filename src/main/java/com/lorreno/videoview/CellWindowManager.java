/*
 * Coordinates the play windows that a PageProvider supplies and tracks which one is selected,
 * maximized or being dragged. Each window gets its list index as its starting position and is
 * registered as a child of one EventDispatcherGroup. Windows are found by winID or by position
 * through a linear scan of the same list. Per-window requests such as play, stop, seek, sound,
 * record and snapshot become command objects executed on the window's attached PlayerControl.
 * WindowEvents arriving through dispatchEvent update the dragging and maximized state, and the
 * border, hiding, talk and recording logic reads that state. All other events go to the dispatcher
 * group, and ADD_CAMERA_SUCCESS and WINDOW_SELECTED notifications are sent upward with
 * dispatchEventToRoot.
 */
package com.lorreno.videoview;

import android.view.ViewGroup;

import com.lorreno.videoview.command.CloseSoundCommand;
import com.lorreno.videoview.command.OpenSoundCommand;
import com.lorreno.videoview.command.PausePlayCommand;
import com.lorreno.videoview.command.StartRecordCommand;
import com.lorreno.videoview.command.PlayerPlayCommand;
import com.lorreno.videoview.command.ResumePlayCommand;
import com.lorreno.videoview.command.SeekCommand;
import com.lorreno.videoview.command.SnapPicCommand;
import com.lorreno.videoview.command.StartPlayCommand;
import com.lorreno.videoview.command.StopCommand;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the grid of play windows plus three references: selected, maximized and dragging.
 * isMaximized() is true exactly while maximizedWindow is set, and isDragging() is true exactly while
 * draggingWindow is set.
 */
public class CellWindowManager implements VideoViewControl {
	/**
	 * Assigned only in setSelectedCellWindow and cleared in release; updatePlaybackFocus and
	 * setSelectedBorder treat its old value as the previous selection.
	 */
	private PlayWindow2 selectedWindow;
	/**
	 * Set by resizeWindow and onCellWindowMaximized, cleared by onWindowResumed and release; the
	 * talk and recording queries branch on it.
	 */
	private PlayWindow2 maximizedWindow;
	/**
	 * Set on WINDOW_DRAGING_START and cleared on WINDOW_DRAGING_END or release; getFocusedPane
	 * returns it as the window being dropped.
	 */
	private PlayWindow2 draggingWindow;

	/**
	 * Built with this manager passed in; each window added by addCellWindow becomes its child, and
	 * the dispatch, parent and child methods below delegate to it.
	 */
	private EventDispatcherGroup dispatcher = new EventDispatcherGroup(this);
	/**
	 * getPanes hands out this same list object, so callers iterate, and can change, the live
	 * window list.
	 */
	List<PlayWindow2> cellWindows = new ArrayList<PlayWindow2>();
	private PageProvider cellWindowFactory;


	/**
	 * The window list is filled during construction, so with a null provider it stays empty and
	 * every winID lookup returns null.
	 */
	public CellWindowManager(PageProvider cellWindowFactory) {
		this.cellWindowFactory = cellWindowFactory;
		initCellWindows();
	}

	/**
	 * Only the positions are exchanged, so getPane(position) and getWinIDByWinPos(position) follow the
	 * swap while getPaneAt(winID) does not.
	 */
	private void swapWinPos(PlayWindow2 cellWindow1, PlayWindow2 cellWindow2) {
		int temp = cellWindow1.getWinPos();
		cellWindow1.setWinPos(cellWindow2.getWinPos());
		cellWindow2.setWinPos(temp);
	}

	private void initCellWindows() {
		if (cellWindowFactory == null) {
			Logger2.debug("apptest.CellManager", "initCellWindow returned: mCellWindowFactory == null");
			return;
		}
		// Writes the provider's count into the static PageCellConfig field before using it as the
		// loop bound, so other code reading that field sees this page's count.
		PageCellConfig.maxPageCellCounts = cellWindowFactory.getDefaultMaxPageCellCounts();
		// For a count of 4, windows 0 to 3 are fetched by index and, when all are distinct, get
		// positions 0 to 3 in the same order.
		for (int i = 0; i < PageCellConfig.maxPageCellCounts; i++) {
			PlayWindow2 mCellWindow = cellWindowFactory.getWindowAt(i);
			addCellWindow(mCellWindow);
		}

		// maximizedWindow is still null here, so refreshAllCellWindowColor(0) takes the border loop: the window
		// with winID 0 gets SELECTED and all others get NORMAL.
		refreshAllCellWindowLayout(true);
		refreshAllCellWindowColor(0);
	}

	/**
	 * The do/while(false) only lets each branch leave with break. result is never changed, so
	 * dispatchEvent reports every WindowEvent as handled, including IDs not listed here, and none
	 * of them reach the dispatcher group.
	 */
	private boolean handleWindowEvent(WindowEvent event) {
		boolean result = true;
		do {
			if (event.getEventID() == EventID.WINDOW_DRAGING_START) {
				// An unknown winID leaves draggingWindow null, so isDragging stays false and
				// nothing else changes.
				draggingWindow = getPaneAt(event.getWinID());
				if (ObjectUtils.isEmpty(draggingWindow)) {
					break;
				}
				draggingWindow.bringToFront();
				draggingWindow.setWindowBorder(BorderColors.DRAGGING);
				// Dragging a maximized window hides every window that is not itself maximized.
				if (draggingWindow.isMaximized()) {
					for (PlayWindow2 cellWindow : getPanes()) {
						if (cellWindow.isMaximized()) {
							continue;
						}
						cellWindow.hideWindow();
					}
				}
				break;
			} else if (event.getEventID() == EventID.WINDOW_DRAGING_END) {
				draggingWindow = null;
				break;
			} else if (event.getEventID() == EventID.WINDOW_MAX) {
				resizeWindow(event.getWinID());
				break;
			} else if (event.getEventID() == EventID.WINDOW_RESUME) {
				highlightSelected(event.getWinID());
				break;
			}
		} while (false);
		return result;
	}

	/**
	 * Does nothing while isCurPageTalkOpened() is true.
	 */
	private void updatePlaybackFocus(PlayWindow2 cellWindow) {
		PlayWindow2 prev = selectedWindow;
		// While a talk session is open, audio stays where it is and selection changes do not move
		// it.
		if (isCurPageTalkOpened()) {
			return;
		}
		if (prev != null && prev.isSoundOpened()) {
			prev.stopAudio();
		}
		if (cellWindow != null && cellWindow.isSoundOpened()) {
			if (cellWindow.getPlayState() == PlayState.PLAYING) {
				cellWindow.playAudio();
			}
		}
	}

	/**
	 * Duplicates are skipped. A new window's position is its list index at the time it is added,
	 * so the third distinct window gets winPos 2.
	 */
	private void addCellWindow(PlayWindow2 cellWindow) {
		if (cellWindows == null) {
			Logger2.error("apptest.CellManager", "addCellWindow returned: getCellWindows == null");
			return;
		}
		if (!cellWindows.contains(cellWindow)) {
			cellWindows.add(cellWindow);
			cellWindow.setWinPos(cellWindows.size() - 1);
			addChildDispatcher(cellWindow);
		}
	}

	@Override
	public PlayWindow2 getFocusedPane() {
		return draggingWindow;
	}

	/**
	 * Per-window command methods share one pattern. An unknown winID or an isPlayerAttached() of false
	 * returns with only a log. Otherwise the player receives a command whose first argument is
	 * player.getPlayerId().
	 */
	@Override
	public void play(int winID) {
		PlayWindow2 cellWindow = getPaneAt(winID);
		if (ObjectUtils.isEmpty(cellWindow)) {
			Logger2.error("apptest.CellManager", "play returned: cellWindow == null");
			return;
		}
		if (!cellWindow.isPlayerAttached()) {
			Logger2.debug("apptest.CellManager", "play returned: mPlayer == null");
			return;
		}
		Logger2.debug("performance test", "playing-time--->" + "CellWindowManagerImpl:play" + winID);
		PlayerControl player = cellWindow.getPlayer();
		player.execute(new StartPlayCommand(player.getPlayerId()));
	}

	public PlayWindow2 getMaximizedWindow() {
		return maximizedWindow;
	}

	@Override
	public boolean dispatchEvent(Event2 event) {
		if (event instanceof WindowEvent) {
			return handleWindowEvent((WindowEvent) event);
		}
		if (ObjectUtils.isEmpty(dispatcher)) {
			Logger2.debug("apptest.CellManager", "dispatchEvent returned: mDispatcher == null");
			return true;
		}
		return dispatcher.dispatchEvent(event);
	}

	/**
	 * The source is attached as the callback of the StartRecordCommand.
	 */
	@Override
	public void startRecord(int winID, PlaySource source) {
		PlayWindow2 cellWindow = getPaneAt(winID);
		if (ObjectUtils.isEmpty(cellWindow)) {
			Logger2.error("apptest.CellManager", "startRecord returned: cellWindow == null");
			return;
		}
		if (!cellWindow.isPlayerAttached()) {
			Logger2.debug("apptest.CellManager", "startRecord returned: mPlayer == null");
			return;
		}
		PlayerControl player = cellWindow.getPlayer();
		StartRecordCommand cmdStartRecord = new StartRecordCommand(player.getPlayerId());
		cmdStartRecord.setCallback(source);
		player.execute(cmdStartRecord);
	}

	@Override
	public void dispatchEventToRoot(Event2 event) {
		if (ObjectUtils.isEmpty(dispatcher)) {
			Logger2.debug("apptest.CellManager", "sendEvent returned: mDispatcher == null");
			return;
		}
		dispatcher.dispatchEventToRoot(event);
	}

	@Override
	public void stop(int winID) {
		PlayWindow2 cellWindow = getPaneAt(winID);
		if (ObjectUtils.isEmpty(cellWindow)) {
			Logger2.error("apptest.CellManager", "stop returned: cellWindow == null");
			return;
		}
		if (!cellWindow.isPlayerAttached()) {
			Logger2.debug("apptest.CellManager", "stop returned: mPlayer == null");
			return;
		}
		PlayerControl player = cellWindow.getPlayer();
		player.execute(new StopCommand(player.getPlayerId()));
	}

	/**
	 * Runs play on every window in list order. Windows that fail its checks are skipped
	 * silently.
	 */
	@Override
	public void playAll() {
		for (PlayWindow2 cellWindow : getPanes()) {
			play(cellWindow.getWinID());
		}
	}

	/**
	 * Returns -1 both for an unknown winID and when isPlayerAttached() is false.
	 */
	@Override
	public int getPlayerId(int winID) {
		PlayWindow2 cellWindow = getPaneAt(winID);
		if (ObjectUtils.isEmpty(cellWindow)) {
			Logger2.debug("apptest.CellManager", "getPlayerID returned: cellWindow == null");
			return -1;
		}
		if (!cellWindow.isPlayerAttached()) {
			Logger2.debug("apptest.CellManager", "getPlayerID returned: mPlayer == null");
			return -1;
		}
		return cellWindow.getPlayer().getPlayerId();
	}

	@Override
	public List<PlayWindow2> getPanes() {
		return cellWindows;
	}

	@Override
	public void maximizeSelectedCellWindow() {
		if (ObjectUtils.isEmpty(selectedWindow)) {
			Logger2.error("apptest.CellManager", "maximizeSelectedCellWindow: mSelectedWindow == null");
			return;
		}
		if (isMaximized()) {
			return;
		}
		selectedWindow.requestMaximize();
	}

	@Override
	public void snapPic(int winID, DeviceCommand command) {
		PlayWindow2 cellWindow = getPaneAt(winID);
		if (ObjectUtils.isEmpty(cellWindow)) {
			Logger2.error("apptest.CellManager", "snapPic returned: cellWindow == null");
			return;
		}
		if (!cellWindow.isPlayerAttached()) {
			Logger2.debug("apptest.CellManager", "snapPic returned: mPlayer == null");
			return;
		}
		PlayerControl player = cellWindow.getPlayer();
        player.execute(new SnapPicCommand(
				player.getPlayerId(),
				command.getDid(),
				command.isEnabled(),
				command.getCallback()));
	}

	@Override
	public void openSound(int winID) {
		PlayWindow2 cellWindow = getPaneAt(winID);
		if (ObjectUtils.isEmpty(cellWindow)) {
			Logger2.error("apptest.CellManager", "openSound returned: cellWindow == null");
			return;
		}
		if (!cellWindow.isPlayerAttached()) {
			Logger2.debug("apptest.CellManager", "openSound returned: mPlayer == null");
			return;
		}
		PlayerControl player = cellWindow.getPlayer();
		player.execute(new OpenSoundCommand(player.getPlayerId()));
	}

	@Override
	public void resetLayout() {
		for (PlayWindow2 cellWindow : getPanes()) {
			if (cellWindow.isSoundOpened()) {
				cellWindow.stopAudio();
			}
		}
	}

	@Override
	public int getDesSwapWindowID() {
		PlayWindow2 droppedCellWindow = getFocusedPane();
		if (droppedCellWindow == null || droppedCellWindow.isMaximized()) {
			return -1;
		}
		for (PlayWindow2 cellWindow : getPanes()) {
			if (cellWindow == getSelectedPane()) {
				continue;
			}
			if (!cellWindow.isShown()) {
				continue;
			}
			if (ViewGroupUtil.isOverlapping((ViewGroup) cellWindow, (ViewGroup) droppedCellWindow)) {
				return cellWindow.getWinID();
			}
		}
		return -1;
	}

	/**
	 * Differs from pausePlay only by the true flag passed to PausePlayCommand.
	 */
	@Override
	public void pausePlayByUser(int winID) {
		PlayWindow2 cellWindow = getPaneAt(winID);
		if (ObjectUtils.isEmpty(cellWindow)) {
			Logger2.error("apptest.CellManager", "pausePlay returned: cellWindow == null");
			return;
		}
		if (!cellWindow.isPlayerAttached()) {
			Logger2.debug("apptest.CellManager", "pausePlay returned: mPlayer == null");
			return;
		}
		PlayerControl player = cellWindow.getPlayer();
		player.execute(new PausePlayCommand(player.getPlayerId(), true));
	}

	@Override
	public void refreshAllCellWindowColor(int winID) {
		if (!isMaximized()) {
			for (PlayWindow2 cellWindow : getPanes()) {
				if (winID == cellWindow.getWinID()) {
					cellWindow.setWindowBorder(BorderColors.SELECTED);
				} else {
					cellWindow.setWindowBorder(BorderColors.NORMAL);
				}
			}
			return;
		}
		// Cannot be null here because isMaximized() means maximizedWindow is set.
		getMaximizedWindow().setWindowBorder(BorderColors.MAXIMIZED);
	}

	@Override
	public void onWindowResumed(int winID) {
		maximizedWindow = null;
	}

	@Override
	public void resumeSound() {
		for (PlayWindow2 cellWindow : getPanes()) {
			if (cellWindow.getWinID() == getSelectedWinID() && cellWindow.isSoundOpened()) {
				cellWindow.playAudio();
			}
		}
	}

	@Override
	public int getWinIDByWinPos(int winPosition) {
		for (PlayWindow2 cellWindow : getPanes()) {
			if (cellWindow.getWinPos() == winPosition) {
				return cellWindow.getWinID();
			}
		}
		return -1;
	}

	@Override
	public void stopAll() {
		for (PlayWindow2 cellWindow : getPanes()) {
			stop(cellWindow.getWinID());
		}
	}

	@Override
	public void resumePlay(int winID) {
		PlayWindow2 cellWindow = getPaneAt(winID);
		if (ObjectUtils.isEmpty(cellWindow)) {
			Logger2.error("apptest.CellManager", "resumePlay returned: cellWindow == null");
			return;
		}
		if (!cellWindow.isPlayerAttached()) {
			Logger2.debug("apptest.CellManager", "resumePlay returned: mPlayer == null");
			return;
		}
		PlayerControl player = cellWindow.getPlayer();
		player.execute(new ResumePlayCommand(player.getPlayerId()));
	}

	@Override
	public void closeSound(int winID) {
		PlayWindow2 cellWindow = getPaneAt(winID);
		if (ObjectUtils.isEmpty(cellWindow)) {
			Logger2.error("apptest.CellManager", "closeSound returned: cellWindow == null");
			return;
		}
		if (!cellWindow.isPlayerAttached()) {
			Logger2.debug("apptest.CellManager", "closeSound returned: mPlayer == null");
			return;
		}
		PlayerControl player = cellWindow.getPlayer();
		player.execute(new CloseSoundCommand(player.getPlayerId()));
	}

	/**
	 * The zoom animation starts before requestRestore or requestMaximize runs. requestRestore runs
	 * when a maximized window exists, requestMaximize otherwise.
	 */
	@Override
	public void maximizeOrResumeWindow() {
		if (ObjectUtils.isEmpty(selectedWindow)) {
			Logger2.error("apptest.CellManager", "maximizeOrResumeWindow: mSelectedWindow == null");
			return;
		}
		WindowAnimations.animateWindowZoom(selectedWindow);
		if (isMaximized()) {
			selectedWindow.requestRestore();
		} else {
			selectedWindow.requestMaximize();
		}
	}

	@Override
	public void setWindow(int winID, PlayerControl player) {
		PlayWindow2 cellWindow = getPaneAt(winID);
		if (ObjectUtils.isEmpty(cellWindow)) {
			Logger2.error("apptest.CellManager", "addPlayer returned: cellWindow == null");
			return;
		}
		cellWindow.setPlayer(player);
		if (player != null) {
			cellWindow.addChildDispatcher(player);
			dispatchEventToRoot(new WindowEvent(EventID.ADD_CAMERA_SUCCESS, winID));
		} else {
			Logger2.error("apptest.CellManager", "addPlayer returned: player == null");
		}
	}

	@Override
	public int getMaximizedWinID() {
		PlayWindow2 cellWindow = getMaximizedWindow();
		if (ObjectUtils.isEmpty(cellWindow)) {
			Logger2.debug("apptest.CellManager", "getMaximizedWinID returned: cellWindow == null");
			return -1;
		}
		return cellWindow.getWinID();
	}

	/**
	 * winID must name an existing window; otherwise maximizedWindow is cleared and
	 * cellWindow.maximize() throws NullPointerException. Every other window is restored and hidden
	 * before the target is maximized.
	 */
	@Override
	public void resizeWindow(int winID) {
		PlayWindow2 cellWindow = getPaneAt(winID);
		maximizedWindow = cellWindow;
		for (PlayWindow2 mCellWindow : getPanes()) {
			if (mCellWindow.getWinID() != winID) {
				mCellWindow.restore();
				mCellWindow.hideWindow();
			}
		}
		cellWindow.maximize();
	}

	/**
	 * Windows are released first, then every player is detached through removeAll(), and the
	 * references are cleared last. The window list itself is kept.
	 */
	@Override
	public void release() {
		for (PlayWindow2 cellWindow : getPanes()) {
			cellWindow.release();
		}
		removeAll();
		selectedWindow = null;
		draggingWindow = null;
		maximizedWindow = null;
	}

	@Override
	public void setSelectedCellWindow(int winID) {
		PlayWindow2 cellWindow = getPaneAt(winID);
		if (ObjectUtils.isEmpty(cellWindow)) {
			Logger2.error("apptest.CellManager", "setSelectedCellWindow returned: newSelectedCellWindow == null");
			return;
		}
		updatePlaybackFocus(cellWindow);
		setSelectedBorder(cellWindow);
		selectedWindow = cellWindow;
	}

	@Override
	public boolean isDragging() {
		return draggingWindow != null;
	}

	@Override
	public void removePlayer(int winID) {
		PlayWindow2 cellWindow = getPaneAt(winID);
		if (ObjectUtils.isEmpty(cellWindow)) {
			Logger2.error("apptest.CellManager", "removePlayer returned: cellWindow == null");
			return;
		}
		if (!cellWindow.isPlayerAttached()) {
			Logger2.debug("apptest.CellManager", "removePlayer returned: mPlayer == null");
			return;
		}
		cellWindow.removeChildDispatcher(cellWindow.getPlayer());
		cellWindow.stop();
		cellWindow.setPlayer(null);
	}

	@Override
	public void seek(int winID, int position) {
		PlayWindow2 cellWindow = getPaneAt(winID);
		if (ObjectUtils.isEmpty(cellWindow)) {
			Logger2.error("apptest.CellManager", "seek returned: cellWindow == null");
			return;
		}
		if (!cellWindow.isPlayerAttached()) {
			Logger2.debug("apptest.CellManager", "seek returned: mPlayer == null");
			return;
		}
		PlayerControl player = cellWindow.getPlayer();
		player.execute(new SeekCommand(player.getPlayerId(), position));
	}

	@Override
	public void clearAll() {
		for (PlayWindow2 cellWindow : getPanes()) {
			cellWindow.clearWindow();
		}
	}

	/**
	 * With a maximized window, the answer comes from the maximized window if its isPlayerAttached() is
	 * true, else from the selected one. Without one, any paused window with talk enabled makes it
	 * true.
	 */
	@Override
	public boolean isCurPageTalkOpened() {
		if (maximizedWindow != null) {
			if (maximizedWindow == null && selectedWindow == null) {
				return false;
			} else if (maximizedWindow != null && maximizedWindow.isPlayerAttached()) {
				return maximizedWindow.isTalkEnabled();
			} else if ((selectedWindow != null) && (selectedWindow.isPlayerAttached())) {
				return selectedWindow.isTalkEnabled();
 			} else {
				return false;
			}
		}
		for (PlayWindow2 cellWindow : getPanes()) {
			if (cellWindow.isPlayerAttached() && cellWindow.isTalkEnabled()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public PlaySource getPlayerSource(int winID) {
		PlayWindow2 cellWindow = getPaneAt(winID);
		if (ObjectUtils.isEmpty(cellWindow)) {
			Logger2.error("apptest.CellManager", "getPlayerSource returned: cellWindow == null");
			return null;
		}
		if (!cellWindow.isPlayerAttached()) {
			Logger2.debug("apptest.CellManager", "getPlayState returned: mPlayer == null");
			return null;
		}
		return cellWindow.getPlayerSource();
	}

	@Override
	public PlayWindow2 getSelectedPane() {
		return selectedWindow;
	}

	@Override
	public void removeAll() {
		for (PlayWindow2 cellWindow : getPanes()) {
			removePlayer(cellWindow.getWinID());
		}
	}

	@Override
	public boolean hasOtherWindowTalk(int exceptWinID) {
		PlayWindow2 cellWindow = getPaneAt(exceptWinID);
		for (PlayWindow2 mCellWindow : getPanes()) {
			if (mCellWindow == cellWindow) {
				continue;
			}
			if (mCellWindow.getPlayState() != PlayState.PLAYING) {
				continue;
			}
			if (mCellWindow.isTalkEnabled()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void stopRecord(int winID) {
		PlayWindow2 cellWindow = getPaneAt(winID);
		if (ObjectUtils.isEmpty(cellWindow)) {
			Logger2.error("apptest.CellManager", "stopRecord returned: cellWindow == null");
			return;
		}
		if (!cellWindow.isPlayerAttached()) {
			Logger2.debug("apptest.CellManager", "stopRecord returned: mPlayer == null");
			return;
		}
		PlayerControl player = cellWindow.getPlayer();
		player.execute(new com.lorreno.videoview.command.ClosePlayerCommand(player.getPlayerId()));
	}

	@Override
	public boolean isTalkEnabled(int winID) {
		PlayWindow2 cellWindow = getPaneAt(winID);
		if (ObjectUtils.isEmpty(cellWindow)) {
			Logger2.error("apptest.CellManager", "isTalkEnabled returned: cellWindow == null");
			return false;
		}
		if (!cellWindow.isPlayerAttached()) {
			Logger2.debug("apptest.CellManager", "isTalkEnabled returned: mPlayer == null");
			return false;
		}
		return cellWindow.isTalkEnabled();
	}

	/**
	 * winID is ignored. If nothing is selected, getSelectedWinID() is -1 and every window gets
	 * showWindow().
	 */
	public void highlightSelected(int winID) {
		for (PlayWindow2 cellWindow : getPanes()) {
			if (cellWindow.getWinID() == getSelectedWinID()) {
				cellWindow.restore();
				cellWindow.setWindowBorder(BorderColors.SELECTED);
			} else {
				cellWindow.showWindow();
			}
		}
	}

	@Override
	public void swapCellWindow(int srcWinID, int desWinID) {
		PlayWindow2 srcCellWindow = getPaneAt(srcWinID);
		PlayWindow2 desCellWindow = getPaneAt(desWinID);
		if (ObjectUtils.isEmpty(srcCellWindow) || ObjectUtils.isEmpty(desCellWindow)) {
			Logger2.error("apptest.CellManager", "swapCellWindow returned: srcCellWindow == null||desCellWindow == null");
			return;
		}
		swapWinPos(srcCellWindow, desCellWindow);
		if (desCellWindow.isMaximized()) {
			resizeWindow(srcCellWindow.getWinID());
			dispatchEventToRoot(new WindowEvent(EventID.ADD_CAMERA_SUCCESS, srcCellWindow.getWinID()));
		} else {
			WindowAnimations.moveToWindowPosition(desCellWindow);
			srcCellWindow.restore();
			desCellWindow.restore();
			srcCellWindow.setWindowBorder(BorderColors.SELECTED);
		}
		dispatchEventToRoot(new WindowEvent(EventID.WINDOW_SELECTED, srcCellWindow.getWinID()));
		desCellWindow.setWindowBorder(BorderColors.NORMAL);
	}

	@Override
	public int getCellWindowSize() {
		return ObjectUtils.isEmpty(getPanes()) ? 0 : getPanes().size();
	}

	@Override
	public int getCurTalkWinID() {
		if (isMaximized()) {
			if (maximizedWindow == null && selectedWindow == null) {
				return -1;
			} else if (maximizedWindow != null && maximizedWindow.isPlayerAttached()) {
				if (maximizedWindow.isTalkEnabled()) {
					return maximizedWindow.getWinID();
				}
			} else if (selectedWindow != null && selectedWindow.isPlayerAttached()) {
				if (selectedWindow.isTalkEnabled()) {
					return selectedWindow.getWinID();
				}
			} else {
				return -1;
			}
		} else {
			for (PlayWindow2 cellWindow : getPanes()) {
				if (cellWindow.isPlayerAttached() && cellWindow.isTalkEnabled()) {
					return cellWindow.getWinID();
				}
			}
		}
		return -1;
	}

	@Override
	public EventDispatcher getParentDispatcher() {
		if (ObjectUtils.isEmpty(dispatcher)) {
			Logger2.debug("apptest.CellManager", "getParentDispatcher returned: mDispatcher == null");
			return null;
		}
		return dispatcher.getParentDispatcher();
	}

	/**
	 * Returns -1 and logs an error on every call when nothing is selected; refreshAllCellWindowLayout(false)
	 * relies on this value.
	 */
	@Override
	public int getSelectedWinID() {
		if (ObjectUtils.isEmpty(selectedWindow)) {
			Logger2.error("apptest.CellManager", "getSelectedWinID returned: mSelectedWindow == null");
			return -1;
		}
		return selectedWindow.getWinID();
	}

	@Override
	public PlayerControl getPlayer(int winID) {
		PlayWindow2 cellWindow = getPaneAt(winID);
		if (ObjectUtils.isEmpty(cellWindow)) {
			Logger2.error("apptest.CellManager", "getPlayer returned: cellWindow == null");
			return null;
		}
		if (!cellWindow.isPlayerAttached()) {
			Logger2.debug("apptest.CellManager", "getPlayer returned: mPlayer == null");
			return null;
		}
		return cellWindow.getPlayer();
	}

	/**
	 * The maximized reference becomes the current selection, which may be null, rather than the
	 * window named by winID. Every other window then goes through stop.
	 */
	@Override
	public void onCellWindowMaximized(int winID) {
		maximizedWindow = getSelectedPane();
		for (PlayWindow2 cellWindow : getPanes()) {
			if (cellWindow.getWinID() == winID) {
				continue;
			}
			stop(cellWindow.getWinID());
		}
	}

	/**
	 * Compares each attached player's non-empty source with isSame and returns the first match in
	 * list order, or -1.
	 */
	@Override
	public int getWindowIndex(PlaySource source) {
		for (PlayWindow2 cellWindow : getPanes()) {
			if (cellWindow.isPlayerAttached() && !ObjectUtils.isEmpty(cellWindow.getPlayer().getPlayerSource()) && cellWindow.getPlayer().getPlayerSource().isSame(source)) {
				return cellWindow.getWinID();
			}
		}
		return -1;
	}

	@Override
	public PlayState getPlayState(int winID) {
		PlayWindow2 cellWindow = getPaneAt(winID);
		if (ObjectUtils.isEmpty(cellWindow)) {
			Logger2.error("apptest.CellManager", "getPlayState returned: cellWindow == null");
			return null;
		}
		if (!cellWindow.isPlayerAttached()) {
			Logger2.debug("apptest.CellManager", "getPlayState returned: mPlayer == null");
			return null;
		}
		return cellWindow.getPlayState();
	}

	@Override
	public PlayWindow2 getPane(int position) {
		for (PlayWindow2 cellWindow : getPanes()) {
			if (cellWindow.getWinPos() == position) {
				return cellWindow;
			}
		}
		return null;
	}

	@Override
	public boolean isZoomed() {
		if (isMaximized()) {
			if (maximizedWindow == null && selectedWindow == null) {
				return false;
			} else if (maximizedWindow != null && maximizedWindow.isPlayerAttached()) {
				return maximizedWindow.isRecording();
			} else if ((selectedWindow != null) && (selectedWindow.isPlayerAttached())) {
				return selectedWindow.isRecording();
			} else {
				return false;
			}
		}
		int count = 0;
		for (PlayWindow2 cellWindow : getPanes()) {
			if (cellWindow.isPlayerAttached() && cellWindow.isRecording()) {
				count++;
			}
		}
		if (count != 1) {
			return false;
		}
		return selectedWindow != null && selectedWindow.isRecording();
	}

	@Override
	public boolean isMaximized() {
		return maximizedWindow != null;
	}

	@Override
	public boolean isRecording(int winID) {
		PlayWindow2 cellWindow = getPaneAt(winID);
		if (ObjectUtils.isEmpty(cellWindow)) {
			Logger2.error("apptest.CellManager", "isRecording returned: cellWindow == null");
			return false;
		}
		if (!cellWindow.isPlayerAttached()) {
			Logger2.debug("apptest.CellManager", "isRecording returned: mPlayer == null");
			return false;
		}
		return cellWindow.isRecording();
	}

	/**
	 * true restores every window. With false, full-screen windows are maximized again, others are
	 * restored and then hidden when not shown or when a window is maximized, and refreshAllCellWindowColor runs
	 * once per window inside the loop.
	 */
	@Override
	public void refreshAllCellWindowLayout(boolean enabled) {
		for (PlayWindow2 cellWindow : getPanes()) {
			if (enabled) {
				cellWindow.restore();
			} else {
				if (cellWindow.isMaximized()) {
					cellWindow.maximize();
				} else {
					cellWindow.restore();
					if (!cellWindow.isShown() || maximizedWindow != null) {
						cellWindow.hideWindow();
					}
				}
				// With nothing selected, -1 is passed, so every border goes NORMAL unless a window
				// is maximized.
				refreshAllCellWindowColor(getSelectedWinID());
			}
		}
	}

	@Override
	public void setPosition(int winID, int position) {
		PlayWindow2 cellWindow = getPaneAt(winID);
		if (ObjectUtils.isEmpty(cellWindow)) {
			Logger2.error("apptest.CellManager", "closeSound returned: cellWindow == null");
			return;
		}
		if (!cellWindow.isPlayerAttached()) {
			Logger2.debug("apptest.CellManager", "closeSound returned: mPlayer == null");
			return;
		}
		PlayerControl player = cellWindow.getPlayer();
		player.execute(new PlayerPlayCommand(player.getPlayerId(), position));
	}

	/**
	 * Runs before selectedWindow is replaced, so the old selection goes NORMAL. While maximized,
	 * the new window's border is left unchanged.
	 */
	void setSelectedBorder(PlayWindow2 cellWindow) {
		PlayWindow2 prevCellWindow = selectedWindow;
		if (prevCellWindow != null) {
			prevCellWindow.setWindowBorder(BorderColors.NORMAL);
		}
		if (isMaximized()) {
			return;
		}
		cellWindow.setWindowBorder(BorderColors.SELECTED);
	}

	/**
	 * Returns isPlayerAttached() directly; an unknown winID gives false.
	 */
	@Override
	public boolean hasPlayer(int winID) {
		PlayWindow2 cellWindow = getPaneAt(winID);
		if (ObjectUtils.isEmpty(cellWindow)) {
			Logger2.error("apptest.CellManager", "hasPlayer returned: cellWindow == null");
			return false;
		}
		return cellWindow.isPlayerAttached();
	}

	@Override
	public boolean isSoundOpened(int winID) {
		PlayWindow2 cellWindow = getPaneAt(winID);
		if (ObjectUtils.isEmpty(cellWindow)) {
			Logger2.error("apptest.CellManager", "isSoundOpened returned: cellWindow == null");
			return false;
		}
		if (!cellWindow.isPlayerAttached()) {
			Logger2.debug("apptest.CellManager", "isSoundOpened returned: mPlayer == null");
			return false;
		}
		return cellWindow.isSoundOpened();
	}

	@Override
	public boolean isLive() {
		if (isMaximized()) {
			if (maximizedWindow == null && selectedWindow == null) {
				return false;
			} else if (maximizedWindow != null && maximizedWindow.isPlayerAttached()) {
				return maximizedWindow.isRecording();
			} else if ((selectedWindow != null) && (selectedWindow.isPlayerAttached())) {
				return selectedWindow.isRecording();
			} else {
				return false;
			}
		}
		for(PlayWindow2 cellWindow : getPanes()) {
			if (cellWindow.isPlayerAttached() && cellWindow.isRecording()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void replaceWindow(int winID, PlayerControl player) {
		PlayWindow2 cellWindow = getPaneAt(winID);
		if (ObjectUtils.isEmpty(cellWindow)) {
			Logger2.error("apptest.CellManager", "removePlayer returned: cellWindow == null");
			return;
		}
		if (!cellWindow.isPlayerAttached()) {
			Logger2.debug("apptest.CellManager", "removePlayer returned: mPlayer == null");
			return;
		}
		cellWindow.removeChildDispatcher(cellWindow.getPlayer());
		cellWindow.attachPlayer(player);
		cellWindow.stop();
		cellWindow.addChildDispatcher(player);
		dispatchEventToRoot(new WindowEvent(EventID.ADD_CAMERA_SUCCESS, cellWindow.getWinID()));
	}

	@Override
	public void setCoverViewAdapter(CoverViewAdapter adapter) {
		for(PlayWindow2 cellWindow : getPanes()) {
			cellWindow.attachView(adapter.getView(cellWindow.getWinID(), null, (ViewGroup)cellWindow));
		}
	}

	@Override
	public void setParentDispatcher(EventDispatcher dispatcher) {
		if (ObjectUtils.isEmpty(this.dispatcher)) {
			Logger2.debug("apptest.CellManager", "setParentDispatcher returned: mDispatcher == null");
			return;
		}
		this.dispatcher.setParentDispatcher(dispatcher);
	}

	@Override
	public void addChildDispatcher(EventDispatcher dispatcher) {
		if (ObjectUtils.isEmpty(this.dispatcher)) {
			Logger2.debug("apptest.CellManager", "addChildDispatcher returned: mDispatcher == null");
			return;
		}
		this.dispatcher.addChildDispatcher(dispatcher);
	}

	@Override
	public void removeChildDispatcher(EventDispatcher dispatcher) {
		if (ObjectUtils.isEmpty(this.dispatcher)) {
			Logger2.debug("apptest.CellManager", "removeChildDispatcher returned: mDispatcher == null");
			return;
		}
		this.dispatcher.removeChildDispatcher(dispatcher);
	}

	/**
	 * The window matching winID gets DROP_TARGET only when beyondThreshold is false. The selected and
	 * hidden windows keep their borders.
	 */
	@Override
	public void showDesSwapWindowBorder(int winID, boolean beyondThreshold) {
		for (PlayWindow2 cellWindow : getPanes()) {
			if (cellWindow == selectedWindow) {
				continue;
			}

			if (!cellWindow.isShown()) {
				continue;
			}

			if (cellWindow.getWinID() == winID && !beyondThreshold) {
				cellWindow.setWindowBorder(BorderColors.DROP_TARGET);
			} else {
				cellWindow.setWindowBorder(BorderColors.NORMAL);
			}
		}
	}

	@Override
	public PlayWindow2 getPaneAt(int winID) {
		for (PlayWindow2 cellWindow : getPanes()) {
			if (cellWindow.getWinID() == winID) {
				return cellWindow;
			}
		}
		return null;
	}

	@Override
	public void pausePlay(int winID) {
		PlayWindow2 cellWindow = getPaneAt(winID);
		if (ObjectUtils.isEmpty(cellWindow)) {
			Logger2.error("apptest.CellManager", "pausePlay returned: cellWindow == null");
			return;
		}
		if (!cellWindow.isPlayerAttached()) {
			Logger2.debug("apptest.CellManager", "pausePlay returned: mPlayer == null");
			return;
		}
		PlayerControl player = cellWindow.getPlayer();
		player.execute(new PausePlayCommand(player.getPlayerId()));
	}

	/**
	 * Differs from stop only by the true flag on StopCommand.
	 */
	@Override
	public void stopByUser(int winID) {
		PlayWindow2 cellWindow = getPaneAt(winID);
		if (ObjectUtils.isEmpty(cellWindow)) {
			Logger2.error("apptest.CellManager", "stop returned: cellWindow == null");
			return;
		}
		if (!cellWindow.isPlayerAttached()) {
			Logger2.debug("apptest.CellManager", "stop returned: mPlayer == null");
			return;
		}
		PlayerControl player = cellWindow.getPlayer();
		player.execute(new StopCommand(player.getPlayerId(), true));
	}
}
