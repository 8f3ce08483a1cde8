/*
 * Keeps a list of players and shows one page of them at a time in a grid of cells, recording in a
 * 128-slot position table which player id sits at each absolute position. The constructor creates
 * the cell manager and the player collection and registers both as children of an
 * EventDispatcherGroup. dispatchEvent first reacts to slide, maximize and resume events by sending
 * PAGE_CHANGE_START or PAGE_CHANGE_END bundles to the root, then passes every event on to the
 * group. A page turn stops the current page, clears the cells, moves curPageIndex and refills the
 * cells from the table. setWindow, insertPlayer, swapCellWindow, removePlayer, addPlayer and
 * setPlayers keep the table in step with the collection, while most other methods null-check the
 * cell manager and delegate to it, logging and returning null, -1, 0 or false otherwise.
 */
package com.lorreno.videoview;

import android.os.Bundle;

import com.lorreno.videoview.command.CloudRecordCamera;
import com.lorreno.videoview.command.DevRecordCamera;

import java.util.Arrays;
import java.util.List;

/**
 * Pages a list of players over a fixed grid of cells. Positions are absolute across pages:
 * position = (page - 1) * cells per page + cell position. playerIdByPos maps each position to the
 * id of the player stored there, where the id is the value of getPlayerId(). Page indices start at
 * 1.
 */
public class PageManager implements PlayerPageList {

    /**
     * Log tag passed to every Logger2 call in this class.
     */
    private static final String TAG = "apptest.PageManager";
    /**
     * Collection of player objects; getPlayerByPos turns a table id back into a player through its
     * getWindow(id).
     */
    private WindowCollection playerManager;
    /**
     * Assigned here and nowhere else in this class, so it exists before the constructor body adds
     * the two children to it.
     */
    private EventDispatcherGroup dispatcher = new EventDispatcherGroup(this);
    /**
     * 1-based page index in split state; it is set to 1 by the constructor and changed only by
     * goToPrevPage and goToNextPage. The slide methods declare locals of the same name that hold
     * window ids instead.
     */
    private int curPageIndex ;
    /**
     * The grid itself, a CellWindowManager built in the constructor; nearly every public method
     * delegates to it.
     */
    private VideoViewControl cellWindowManager;
    /**
     * Size of the position table: reads outside 0..127 are clamped by getPlayerByPos, writes
     * outside it are dropped by setPlayerIdAtPos, while setPlayers, addPlayer and swapCellWindow
     * index the array directly.
     */
    private static final int MAX_PLAYER_COUNT = 128;
    /**
     * Holds at most 128 positions, and -1 marks an empty one. Lookups by id return the first
     * matching position, so two players reporting the same getPlayerId() value cannot be told apart
     * here.
     */
    private int[] playerIdByPos = new int[MAX_PLAYER_COUNT];

    /**
     * 构造函数，创建CellWindowManager和播放器管理器
     *
     * @param cellWindowManager 用于创建CellWindowManager的参数
     */

    public PageManager(PageProvider cellWindowManager) {
        // cell windowController
        this.cellWindowManager = new CellWindowManager(cellWindowManager);
        // player manager
        this.playerManager = new WindowCollectionImpl();

        // link to hierachy
        this.addChildDispatcher(this.cellWindowManager);
        // The cell manager is added before the player collection, which fixes their order as
        // children in the group.
        this.addChildDispatcher(this.playerManager);

        // null indicator
        Arrays.fill(playerIdByPos,-1);

        // set page index
        this.curPageIndex = 1;
    }

    /*
     * 处理翻页事件的方法 当接收到事件为EventID.SLIDE_LAST_PAGE时，
     * 发送翻页开始事件并调用slideLastPage()方法
     * 当接收到事件为EventID.SLIDE_NEXT_PAGE时，
     * 发送翻页开始事件并调用slideNextPage()方法
     * 当接收到事件为EventID.WINDOW_RESUME_END时，调用onWindowResumed()并发送翻页结束事件
     * 当接收到事件为EventID.WINDOW_MAX_END时，调用enableAudio()并发送翻页结束事件
     * 当接收到事件为EventID.WINDOW_MAX时，则调用sendPageChangeEvent发送放大窗口的翻页开始事件
     * 当接收到事件为EventID.WINDOW_RESUME时，则调用sendPageChangeEvent发送还原窗口的翻页开始事件
     *
     */
    private boolean handlePageEvent(WindowEvent event) {

        // Slide events send PAGE_CHANGE_START before the page moves, so its bundle carries the old
        // index. The two *_END cases run the cell manager's callback first, so their
        // PAGE_CHANGE_END bundle reflects the finished change.
        EventID id = event.getIdType();
        if (id == EventID.SLIDE_LAST_PAGE) {
            sendPageChangeEvent(EventID.PAGE_CHANGE_START,event.getIdTarget(),PageChange.PrePage);
            slideLastPage();
        } else if (id == EventID.SLIDE_NEXT_PAGE) {
            sendPageChangeEvent(EventID.PAGE_CHANGE_START,event.getIdTarget(),PageChange.NextPage);
            slideNextPage();
        } else if (id == EventID.WINDOW_RESUME_END) {
            onWindowResumed(event.getIdTarget());
            sendPageChangeEvent(EventID.PAGE_CHANGE_END,event.getIdTarget(),PageChange.ResumeWindow);
        } else if (id == EventID.WINDOW_MAX_END) {
            onCellWindowMaximized(event.getIdTarget());
            sendPageChangeEvent(EventID.PAGE_CHANGE_END,event.getIdTarget(),PageChange.MaxWindow);
        }  else if (id == EventID.WINDOW_MAX) {
            sendPageChangeEvent(EventID.PAGE_CHANGE_START,event.getIdTarget(),PageChange.MaxWindow);
        } else if (id == EventID.WINDOW_RESUME) {
            sendPageChangeEvent(EventID.PAGE_CHANGE_START,event.getIdTarget(),PageChange.ResumeWindow);
        }

        // always return false to pass down the event
        return false;
    }

    /*
     * 跳转到向前翻一页的方法 首先调用removeCurrentPage()方法,然后把当前翻页的标志量减1，
     * 调用addPlayersOfPage()方法。
     */
    private void goToPrevPage() {
        // The cells are cleared before the index changes, and addPlayersOfPage then reads the new
        // page's positions from the table. There is no lower-bound check here, because
        // slideLastPage returns early on page 1.
        removeCurrentPage();
        curPageIndex--;
        addPlayersOfPage(curPageIndex);
    }

    /*
     * 移除当前页的方法。 首先判断mCellWindowManager是否为空 如果不为空
     * 则判断mCellWindowManager是否处于放大状态 如果处于放大状态
     * 则调用mCellWindowManager的focusWindow()方法处理放大的窗口
     * 如果不处于放大状态
     * 则调用mCellWindowManager的fullScreen()方法
     */
    private void removeCurrentPage() {
        // Returns without clearing anything when there is no cell manager, and addPlayersOfPage
        // then makes the same check.
        if (ObjectUtils.isNull(cellWindowManager)) {
            Logger2.error(TAG, "removePage: mCellWindowManager == null");
            return;
        }
        // When isMaximized() is true, only the window whose id getMaximizedWinID() returns is passed to
        // removePlayer. Otherwise the whole grid goes through removeAll().
        if (this.cellWindowManager.isMaximized()) {
            this.cellWindowManager.removePlayer(cellWindowManager.getMaximizedWinID());
        } else {
            this.cellWindowManager.removeAll();
        }
    }

    /*
     * 跳转到向后翻一页的方法 首先调用removeCurrentPage()方法,
     * 然后把当前翻页的标志量加1，调用addPlayersOfPage()方法
     */
    private void goToNextPage() {
        // Same order as goToPrevPage; the upper bound is checked by slideNextPage against
        // getPageSize.
        this.removeCurrentPage();
        curPageIndex++;
        addPlayersOfPage(curPageIndex);

    }

    /*
     * 发送翻页事件的方法 新建一个bundle对象，将分页大小以及当前的页数，放入bundle中，
     * 发送一个事件用来表示翻页的方向。
     */
    private void sendPageChangeEvent(EventID eventType, int winID, PageChange direction) {
        // Both numbers are computed at send time. In maximized state, cur_page_index is therefore
        // the absolute 1-based position of the selected cell, not the field curPageIndex.
        Bundle bundle = new Bundle();
        bundle.putInt("page_size", getPageSize());
        bundle.putInt("cur_page_index", getCurPageIndex());
        bundle.putSerializable("page_change_dir", direction);
        dispatchEventToRoot(new WindowEvent(eventType, winID, bundle));
    }

    /**
     * 根据位置获取播放器，位置超出范围时取最近的有效位置
     *
     * @param winPos 播放器位置
     * @return 播放器，该位置没有播放器时返回null
     */

    private PlayerControl getPlayerByPos(int winPos) {
        // Returns null without a player collection, the same result as an empty slot.
        if (ObjectUtils.isNull(this.playerManager)) {
            Logger2.error(TAG, "getPlayerByPos: mPlayerManager == null");
            return null;
        }
        // Clamping means a position past the end reads slot 127 rather than giving null. For
        // example, position 130 returns whatever player is stored at 127.
        if (winPos < 0) {
            winPos = 0;
        }
        if (winPos >= MAX_PLAYER_COUNT) {
            winPos = MAX_PLAYER_COUNT - 1;
        }

        int playerId = this.playerIdByPos[winPos];
        // -1 is the empty marker; any other value is looked up in the player collection by id.
        return (playerId == -1) ? null : playerManager.getWindow(playerId);
    }

    /**
     * Writes outside 0..127 are ignored without logging, which lets callers pass findPosOfPlayer's
     * result unchecked.
     */
    private void setPlayerIdAtPos(int winPos, int newPlayerId) {
        if (winPos >= 0 && winPos < MAX_PLAYER_COUNT) {
            this.playerIdByPos[winPos] = newPlayerId;
        }
    }

    /**
     * Linear scan that returns the first slot holding playerId, or MAX_PLAYER_COUNT when it is
     * absent. Passing -1 returns the first empty slot.
     */
    private int findPosOfPlayer(int playerId) {

        for (int i = 0; i < MAX_PLAYER_COUNT; i++) {
            if (this.playerIdByPos[i] == playerId) {
                return i;
            }
        }
        return MAX_PLAYER_COUNT;
    }

    /**
     * Fills every cell of the grid for the given 1-based page from the position table.
     */
    private void addPlayersOfPage(int pageIndex) {
        if (ObjectUtils.isNull(this.cellWindowManager)) {
            Logger2.error(TAG, "addPlayerOfPageToCellWindowManager: mCellWindowManager == null");
            return;
        }
        int cellCount = cellWindowManager.getCellWindowSize();
        // Example: page 3 of a 4-cell grid starts at position 8, so cells 0..3 show positions
        // 8..11.
        int startPlayerPos = (pageIndex - 1) * cellCount;
        for (int i = 0; i < cellCount; i++) {
            PlayerControl player = getPlayerByPos(startPlayerPos + i);
            if (player != null) {
                // getWinIDByWinPos turns a cell position on the page into the window id that setWindow
                // expects.
                this.cellWindowManager.setWindow(this.cellWindowManager.getWinIDByWinPos(i), player);
            } else {
                // Empty positions still get a setWindow call with null, so a cell left over from
                // the previous page is overwritten rather than kept.
                this.cellWindowManager.setWindow(this.cellWindowManager.getWinIDByWinPos(i), null);
            }
        }
    }

    /**
     * Returns null when there is no cell manager.
     */
    @Override
    public PlayWindow2 getFocusedPane() {
        if (ObjectUtils.isNull(this.cellWindowManager)) {
            Logger2.error(TAG, "getDraggingCellWindow: mCellWindowManager == null");
            return null;
        }

        return cellWindowManager.getFocusedPane();
    }

    @Override
    public void play(int cellIndex) {
        if (ObjectUtils.isNull(this.cellWindowManager)) {
            Logger2.error(TAG, "play: mCellWindowManager == null");
            return;
        }

        cellWindowManager.play(cellIndex);
    }

    /*
     * 获取当前页数的方法 首先判断getSelectedPane()是否为空。
     * 如果为空则返回当前翻页的标志量。
     *
     * 如果不为空，判断当前窗口是否为最大化状态，
     * 最大化状态下由当前翻页的标志量乘以CellWindowSize，
     * 再加上当前选中窗口的位置，返回该值 +1；
     * 非最大化状态下返回当前翻页的标志量。
     */
    public int getCurPageIndex() {

        // This path is also taken when the cell manager is null, because getSelectedPane then
        // returns null.
        if (ObjectUtils.isNull(getSelectedPane())) {
            Logger2.error(TAG, "getCurPageIndex returned: getSelectedCellWindow() == null");
            return curPageIndex;
        }

        Logger2.debug(TAG, "mCurPageIndexOfSplitState == " + curPageIndex);
        // When isMaximized() is true each page holds one cell, so the result is the absolute 1-based
        // position of the selected cell. Example: page 2 of a 4-cell grid with the cell at
        // position 1 gives (2 - 1) * 4 + 1 + 1 = 6. With no selected cell, the raw page index is
        // returned.
        return (isMaximized()) ? (curPageIndex - 1) * getCellWindowSize() + getSelectedPane().getWinPos() + 1  : curPageIndex;
    }

    @Override
    public boolean dispatchEvent(Event2 event) {

        // Page handling runs first and its return value is ignored. The event then always goes to
        // the group, and the group's result is what is returned.
        if (event instanceof WindowEvent) {
            handlePageEvent((WindowEvent) event);
        }
        if (ObjectUtils.isNull(this.dispatcher)) {
            Logger2.error(TAG, "dispatchEvent returned: mDispatcher == null");
            return true;
        }

        return dispatcher.dispatchEvent(event);
    }

    @Override
    public void insertPlayer(int winID, PlayerControl oldPlayer, LCPlaySource newDeviceId) {

        // Only the player collection is checked here; the cell manager is used on the next line
        // without a check.
        if (ObjectUtils.isNull(this.playerManager)) {
            Logger2.error(TAG, "replacePlayer: mPlayerManager == null");
            return;
        }

        PlayWindow2 cellWindow = cellWindowManager.getPaneAt(winID);
        if (ObjectUtils.isNull(cellWindow)) {
            Logger2.error(TAG, "addPlayer: cellWindow == null");
            return;
        }
        LCPlayer newPlayer;
        // The first matching instanceof test picks the player class from the source's runtime
        // type, and LCPlayer is the fallback for any other source.
        if (newDeviceId instanceof CloudRecordCamera) {
            newPlayer = new LivePlaySession(newDeviceId);
        } else if (newDeviceId instanceof DevRecordCamera) {
            newPlayer = new PlaySourceDispatcher(newDeviceId);
        } else if (newDeviceId instanceof LCChannel) {
            newPlayer = new PlaybackSession(newDeviceId);
        } else {
            newPlayer = new LCPlayer(newDeviceId);
        }

        // The old player's bundle is copied into a fresh Bundle so the new player starts with the
        // same extras, and then the old player leaves the collection. The cast requires oldPlayer
        // to be an LCPlayer.
        if (!ObjectUtils.isNull(oldPlayer)) {
            Bundle bundle = new Bundle();
            bundle.putAll(((LCPlayer) oldPlayer).getBundle());
            newPlayer.setBundle(bundle);
            this.playerManager.removeWindow(oldPlayer);
        }

        int newPlayerIndex;
        // In maximized state getCurPageIndex is already the absolute 1-based position, so
        // subtracting 1 gives the slot. Example: page 2 of a 4-cell grid with selected position 1
        // gives 6 - 1 = 5. In split state, page 2 and cell position 3 give 1 * 4 + 3 = 7.
        if (cellWindow.isMaximized()) {
            newPlayerIndex = getCurPageIndex() - 1;
        } else {
            newPlayerIndex = (getCurPageIndex() - 1) * getPageCellCount() + cellWindow.getWinPos();
        }

	    // The player joins the collection before its id is written, so getPlayerByPos can resolve
	    // the slot. replaceWindow then attaches it to the cell.
	    playerManager.addWindow(newPlayer);
        setPlayerIdAtPos(newPlayerIndex, newPlayer.getPlayerId());

        replaceWindow(winID, newPlayer);
    }

    @Override
    public void startRecord(int winID, PlaySource source) {
        // Returns silently when there is no cell manager.
        if (ObjectUtils.isNull(this.cellWindowManager)) {
            Logger2.error(TAG, "startRecord: mCellWindowManager == null");
            return;
        }

        cellWindowManager.startRecord(winID, source);
    }

    @Override
    public void dispatchEventToRoot(Event2 event) {
        // sendPageChangeEvent and both slide methods route their notifications through here.
        if (ObjectUtils.isNull(this.dispatcher)) {
            Logger2.error(TAG, "sendEvent returned: mDispatcher == null");
            return;
        }

        this.dispatcher.dispatchEventToRoot(event);
    }

    @Override
    public void stop(int winID) {

        if (ObjectUtils.isNull(this.cellWindowManager)) {
            Logger2.error(TAG, "stop: mCellWindowManager == null");
            return;
        }

        this.cellWindowManager.stop(winID);
    }

    /*
     * 首先判断mCellWindowManager是否为null
     * 如果其不为null则调用mCellWindowManager的stopAll()方法
     */
    @Override
    public void playAll() {

        // Starts every cell of the grid through the cell manager.
        if (ObjectUtils.isNull(this.cellWindowManager)) {
            Logger2.error(TAG, "playAll: mCellWindowManager == null");
            return;
        }
        this.cellWindowManager.playAll();
    }

    /**
     * 获取指定cell窗口的播放ID
     *
     * @param winID cell窗口ID
     * @return 播放
     *         ID
     */
    @Override
    public int getPlayerId(int winID) {

        // -1 when there is no cell manager, the same value the position table uses for an empty
        // slot.
        if (ObjectUtils.isNull(this.cellWindowManager)) {
            Logger2.error(TAG, "getPlayerID: mCellWindowManager == null");
            return -1;
        }

        return this.cellWindowManager.getPlayerId(winID);
    }

    /**
     * 获取cell窗口数组
     *
     * @return cell窗口数组
     */
    @Override
    public List<PlayWindow2> getPanes() {

        // Returns null rather than an empty list when there is no cell manager;
        // playOtherWindowsOfCurPage checks for that before iterating.
        if (ObjectUtils.isNull(this.cellWindowManager)) {
            Logger2.error(TAG, "getCellWindows: mCellWindowManager == null");
            return null;
        }

        return cellWindowManager.getPanes();
    }

    /*
     * 首先判断mCellWindowManager是否为空 如果不为空则调用
     * CellWindowManager的clearSelection()方法
     */
    @Override
    public void maximizeSelectedCellWindow() {

        // Delegates the maximize of the selected cell to the cell manager.
        if (ObjectUtils.isNull(this.cellWindowManager)) {
            Logger2.error(TAG, "maximizeSelectedCellWindow: mCellWindowManager == null");
            return;
        }
        this.cellWindowManager.maximizeSelectedCellWindow();
    }

    /*
     * 抓图某个窗口的方法，首先判断mCellWindowManager是否为空 如果不为空则调用
     * CellWindowManager的configureWindow()方法
     */

    @Override
    public void snapPic(int winID, DeviceCommand command) {
        // Passes the window id and the command on unchanged.
        if (ObjectUtils.isNull(this.cellWindowManager)) {
            Logger2.error(TAG, "snapPic: mCellWindowManager == null");
            return;
        }

        this.cellWindowManager.snapPic(winID, command);
    }

    /*
     * 开启某个窗口声音的方法，首先判断mCellWindowManager是否为空 如果不为空则调用
     * cellWindowManager的closeWindow()方法
     */
    @Override
    public void openSound(int winID) {
        // Opens sound for one window through the cell manager.
        if (ObjectUtils.isNull(this.cellWindowManager)) {
            Logger2.error(TAG, "openSound: mCellWindowManager == null");
            return;
        }

        this.cellWindowManager.openSound(winID);
    }

    /*
     * 关闭声音的方法，首先判断mCellWindowManager是否为空 如果不为空则调用
     * mCellWindowManager的resetLayout()方法
     */
    @Override
    public void resetLayout() {
        // Delegates layout reset to the cell manager.
        if (ObjectUtils.isNull(this.cellWindowManager)) {
            Logger2.error(TAG, "closeSound: mCellWindowManager == null");
            return;
        }

        this.cellWindowManager.resetLayout();
    }

    /*
     * 首先判断mCellWindowManager是否为空 如果不为空则调用
     * mCellWindowManager的getColumnCount()方法
     */
    @Override
    public int getDesSwapWindowID() {

        // -1 when there is no cell manager.
        if (ObjectUtils.isNull(this.cellWindowManager)) {
            Logger2.error(TAG, "getDesSwapWindowID: mCellWindowManager == null");
            return -1;
        }

        return this.cellWindowManager.getDesSwapWindowID();
    }

    /*
     * 首先判断mCellWindowManager是否为空 如果不为空则调用
     * mCellWindowManager的selectWindow()方法
     */
    @Override
    public void pausePlayByUser(int winID) {

        // Delegates the user pause for one window to the cell manager.
        if (ObjectUtils.isNull(this.cellWindowManager)) {
            Logger2.error(TAG, "pausePlayByUser: mCellWindowManager == null");
            return;
        }

        this.cellWindowManager.pausePlayByUser(winID);
    }

    /*
     * 首先判断mCellWindowManager是否为空 如果不为空则调用
     * mCellWindowManager的pauseWindow()方法
     */

    @Override
    public void refreshAllCellWindowColor(int winID) {

        // The slide methods call this last, with the currently selected window id.
        if (ObjectUtils.isNull(this.cellWindowManager)) {
            Logger2.error(TAG, "refreshAllCellWindowColor: mCellWindowManager == null");
            return;
        }

        this.cellWindowManager.refreshAllCellWindowColor(winID);
    }

    /**
     * cell窗口还原完成时回调方法
     *
     * @param winID cell窗口ID
     */

    @Override
    public void onWindowResumed(int winID) {
        // handlePageEvent calls this on WINDOW_RESUME_END, before PAGE_CHANGE_END is sent.
        if (ObjectUtils.isNull(this.cellWindowManager)) {
            Logger2.error(TAG, "onCellWindowResumed: mCellWindowManager == null");
            return;
        }

        this.cellWindowManager.onWindowResumed(winID);
    }

    @Override
    public void resumeSound() {
        // Delegates to the cell manager.
        if (ObjectUtils.isNull(this.cellWindowManager)) {
            Logger2.error(TAG, "resumeSound: mCellWindowManager == null");
            return;
        }

        this.cellWindowManager.resumeSound();
    }

    @Override
    public int getWinIDByWinPos(int winPos) {
        // Converts a cell position on the page into a window id; it returns -1 when there is no
        // cell manager.
        if (ObjectUtils.isNull(this.cellWindowManager)) {
            Logger2.error(TAG, "getWinIDByWinPos: mCellWindowManager == null");
            return -1;
        }

        return this.cellWindowManager.getWinIDByWinPos(winPos);
    }

    @Override
    public void resumePlay(int winID) {
        // Delegates resume for one window.
        if (ObjectUtils.isNull(this.cellWindowManager)) {
            Logger2.error(TAG, "resumePlay: mCellWindowManager == null");
            return;
        }

        this.cellWindowManager.resumePlay(winID);
    }

    @Override
    public void closeSound(int winID) {
        // Delegates closing sound for one window.
        if (ObjectUtils.isNull(this.cellWindowManager)) {
            Logger2.error(TAG, "closeSound: mCellWindowManager == null");
            return;
        }

        this.cellWindowManager.closeSound(winID);
    }

    @Override
    public void maximizeOrResumeWindow() {
        // Delegates the toggle between maximized and split state.
        if (ObjectUtils.isNull(this.cellWindowManager)) {
            Logger2.error(TAG, "maximizeOrResumeWindow: mCellWindowManager == null");
            return;
        }

        this.cellWindowManager.maximizeOrResumeWindow();
    }

    @Override
    public void stopAll() {

    }

    @Override
    public void setWindow(int winID, PlayerControl newPlayer) {
        // Places newPlayer in a cell and records its absolute position in the table, moving it if
        // some cell already shows it.
        if (ObjectUtils.isNull(this.cellWindowManager)) {
            Logger2.error(TAG, "addPlayer: mCellWindowManager == null");
            return;
        }

        // Looked up by window id, and the method returns early when no cell has that id.
        PlayWindow2 cellWindow = this.cellWindowManager.getPaneAt(winID);
        Logger2.debug(TAG, "addPlayer" + winID +"CellWindow" + cellWindow);
        if (ObjectUtils.isNull(cellWindow)) {
            Logger2.error(TAG, "addPlayer: cellWindow == null");
            return;
        }

        if (ObjectUtils.isNull(this.playerManager)) {
            Logger2.error(TAG, "addPlayer: mPlayerManager == null");
            return;
        }

        // The target slot is computed before newPlayer is checked. Example: page 1 of a 9-cell
        // split grid, cell position 4, gives 0 * 9 + 4 = 4. In maximized state, getCurPageIndex()
        // - 1 is the selected cell's absolute 0-based position.
        int playerID;
        if (cellWindow.isMaximized()) {
            playerID = (getCurPageIndex() - 1);
        } else {
            playerID = (getCurPageIndex() - 1) * getPageCellCount() + cellWindow.getWinPos();
        }

        if (ObjectUtils.isNull(newPlayer)) {
            Logger2.error(TAG, "addPlayer: player == null");
            return;
        }

        // A player not yet in the collection is added and placed directly, and it has no earlier
        // slot to clear.
        if (!this.playerManager.containsWindow(newPlayer)) {
            this.playerManager.addWindow(newPlayer);
            this.cellWindowManager.setWindow(winID, newPlayer);
        } else {

            // Window id of a cell already showing this player's source, or -1 when the cell
            // manager finds none.
            int oldWinID = getWindowIndex(newPlayer.getPlayerSource());
            // This is read before swapCellWindow, which rewrites the map, so it is the position the
            // player held before the move.
            int oldPlayerID = findPosOfPlayer(newPlayer.getPlayerId());
            if (oldWinID != -1) {
                swapCellWindow(oldWinID, winID);
                // swapCellWindow has already written the player's id at its new position. That
                // position is therefore taken from the map rather than from the earlier formula.
                playerID = findPosOfPlayer(newPlayer.getPlayerId());
            } else {
                // The player is known to the collection but is not in any cell, so it is placed
                // without a swap.
                this.cellWindowManager.setWindow(winID, newPlayer);
            }
            // Without a switch, the old position is cleared before the new one is written, so when
            // both are the same the final write restores it. If the id was not found, the value 128
            // makes this call a no-op.
            if (oldWinID == -1) {
                setPlayerIdAtPos(oldPlayerID, -1);
            }
        }
        // Reached on every path past the null checks, writing the player's id at its target slot.
        setPlayerIdAtPos(playerID, newPlayer.getPlayerId());
    }


    /*
     * 获得最大化窗口ID的方法 首先判断mCellWindowManager是否为空 如果不为空，
     * 调用mCellWindowManager的getWindowCount()方法
     */

    @Override
    public int getMaximizedWinID() {

        // -1 when there is no cell manager.
        if (ObjectUtils.isNull(this.cellWindowManager)) {
            Logger2.error(TAG, "getMaximizedWinID: mCellWindowManager == null");
            return -1;
        }

        return this.cellWindowManager.getMaximizedWinID();
    }

    /**
     * 最大化窗口方式
     *
     * @param winID cell窗口ID
     */
    @Override
    public void resizeWindow(int winID) {

        // The slide methods pass the id of the window to maximize here.
        if (ObjectUtils.isNull(this.cellWindowManager)) {
            Logger2.error(TAG, "maximizeCellWindow: mCellWindowManager == null");
            return;
        }

        this.cellWindowManager.resizeWindow(winID);
    }
    /**
     * 清除操作
     */
    @Override
    public void release() {

        // Nothing is released when the cell manager is null.
        if (ObjectUtils.isNull(this.cellWindowManager)) {
            Logger2.error(TAG, "uninit: mCellWindowManager == null");
            return;
        }

        // AbstractCellWindow.resetWinIdCreator() runs only after the cell manager has been
        // released. The player collection and the position table are left as they are.
        this.cellWindowManager.release();
        AbstractCellWindow.resetWinIdCreator();
    }

    @Override
    public void setSelectedCellWindow(int winID) {
        // Delegates selection of one window to the cell manager.
        if (ObjectUtils.isNull(this.cellWindowManager)) {
            Logger2.error(TAG, "setSelectedCellWindow: mCellWindowManager == null");
            return;
        }

        this.cellWindowManager.setSelectedCellWindow(winID);
    }

    /**
     * 返回mCellWindowManager的isReady()结果
     *
     * @return boolean
     */
    @Override
    public boolean isDragging() {
        // false when there is no cell manager.
        if (ObjectUtils.isNull(this.cellWindowManager)) {
            Logger2.error(TAG, "isDragging: mCellWindowManager == null");
            return false;
        }

        return this.cellWindowManager.isDragging();
    }

    @Override
    public void removePlayer(int winID) {

        if (ObjectUtils.isNull(cellWindowManager)) {
            Logger2.error(TAG, "removePlayer: mCellWindowManager == null");
            return;
        }

        // Only a cell whose isPlayerAttached() is true is acted on; otherwise nothing changes. The player
        // is read from the cell before the cell manager acts on it, then dropped from both the
        // collection and the position map.
        PlayWindow2 cellWindow = this.cellWindowManager.getPaneAt(winID);
        // An empty cell returns here before the collection or the table is touched.
        if (!cellWindow.isPlayerAttached()) {
            return;
        }
        PlayerControl player = cellWindow.getPlayer();

        // Both removals use the player read above, so their order relative to each other does not
        // matter.
        this.playerManager.removeWindow(player);
        setPlayerIdAtPos(findPosOfPlayer(player.getPlayerId()), -1);
        this.cellWindowManager.removePlayer(winID);
    }

    @Override
    public void seek(int winID, int position) {

        // Passes the window id and position on unchanged.
        if (ObjectUtils.isNull(this.cellWindowManager)) {
            Logger2.error(TAG, "seek: mCellWindowManager == null");
            return;
        }

        this.cellWindowManager.seek(winID, position);
    }

    /**
     * 清除操作
     */
    @Override
    public void clearAll() {

        // Unlike release, this does not reset the window id creator.
        if (ObjectUtils.isNull(this.cellWindowManager)) {
            Logger2.error(TAG, "uninit: mCellWindowManager == null");
            return;
        }

        this.cellWindowManager.clearAll();
    }

    @Override
    public boolean isCurPageTalkOpened() {

        // false when there is no cell manager.
        if (ObjectUtils.isNull(this.cellWindowManager)) {
            Logger2.error(TAG, "isCurPageTalkOpened: mCellWindowManager == null");
            return false;
        }

        return this.cellWindowManager.isCurPageTalkOpened();
    }

    @Override
    public PlaySource getPlayerSource(int winID) {
        // null when there is no cell manager.
        if (ObjectUtils.isNull(this.cellWindowManager)) {
            Logger2.error(TAG, "getPlayerSource: mCellWindowManager == null");
            return null;
        }

        return this.cellWindowManager.getPlayerSource(winID);
    }
    /**
     * 获取选中cell窗口
     *
     * @return PlayWindow2
     */
    @Override
    public PlayWindow2 getSelectedPane() {

        // getCurPageIndex, getPageSize and both slide methods call this several times, and each
        // call goes to the cell manager again.
        if (ObjectUtils.isNull(cellWindowManager)) {
            Logger2.error(TAG, "getSelectedCellWindow: mCellWindowManager == null");
            return null;
        }

        return this.cellWindowManager.getSelectedPane();
    }


    @Override
    public void removeAll() {
        // Clears the cells only; the player collection and the position table keep their entries,
        // which is what lets addPlayersOfPage refill a page after removeCurrentPage.
        if (ObjectUtils.isNull(cellWindowManager)) {
            Logger2.error(TAG, "removeAll: mCellWindowManager == null");
            return;
        }

        this.cellWindowManager.removeAll();
    }

    @Override
    public void setPlayers(List<PlayerControl> players) {

        // Null collection, null cell manager, a null list and an empty list all return before
        // anything changes.
        if (ObjectUtils.isNull(this.playerManager)) {
            Logger2.error(TAG, "addPlayers: mPlayerManager == null");
            return;
        }

        if (ObjectUtils.isNull(this.cellWindowManager)) {
            Logger2.error(TAG, "addPlayers: mCellWindowManager == null");
            return;
        }

        if (ObjectUtils.isNull(players)) {
            Logger2.error(TAG, "addPlayers: players == null");
            return;
        }

        int playerSize = players.size();
        if (playerSize <= 0) {
            Logger2.debug(TAG, "addPlayers returned: playerSize <= 0");
            return;
        }

        // Longer lists are cut to their first 128 entries with subList, which is a view of the
        // caller's list.
        if (playerSize > MAX_PLAYER_COUNT) {
            players = players.subList(0, MAX_PLAYER_COUNT);
            playerSize = MAX_PLAYER_COUNT;
        }

        // Every kept player joins the collection before any id is written to the table.
        this.playerManager.addWindows(players);

        // Each slot from startPlayerIndex up to playerSize takes the id of the list entry with the
        // same index. Example: 6 players on page 1 fill slots 0..5.
        int startPlayerIndex = (getCurPageIndex() - 1) * getPageCellCount();
        for (int i = startPlayerIndex; i < playerSize; i++) {
            this.playerIdByPos[i] = players.get(i).getPlayerId();
        }


        // Every cell is then set from the table, starting at startPlayerIndex; empty slots yield
        // null, which clears those cells.
        for (int i = 0; i < cellWindowManager.getCellWindowSize(); ++i) {
            PlayWindow2 cellWindow = this.cellWindowManager.getPane(i);
            if (ObjectUtils.isNull(cellWindow)) {
                Logger2.debug(TAG, "addPlayers returned: cellWindow == null");
            } else {
                this.cellWindowManager.setWindow(cellWindow.getWinID(), getPlayerByPos(startPlayerIndex + i));
            }
        }
    }

    @Override
    public boolean hasOtherWindowTalk(int winID) {

        // false when there is no cell manager.
        if (ObjectUtils.isNull(cellWindowManager)) {
            Logger2.error(TAG, "hasOtherWindowTalk: mCellWindowManager == null");
            return false;
        }

        return cellWindowManager.hasOtherWindowTalk(winID);
    }

    @Override
    public List<PlayerControl> getPlayers() {

        // null when there is no player collection.
        if (ObjectUtils.isNull(playerManager)) {
            Logger2.error(TAG, "getPlayerByPos: mPlayerManager == null");
            return null;
        }

        return playerManager.getWindows();
    }

    @Override
    public void stopRecord(int winID) {

        // Delegates the end of recording for one window.
        if (ObjectUtils.isNull(this.cellWindowManager)) {
            Logger2.error(TAG, "stopRecord: mCellWindowManager == null");
            return;
        }

        this.cellWindowManager.stopRecord(winID);
    }

    @Override
    public boolean isTalkEnabled(int winID) {

        // false when there is no cell manager.
        if (ObjectUtils.isNull(this.cellWindowManager)) {
            Logger2.error(TAG, "isTalkEnabled: mCellWindowManager == null");
            return false;
        }

        return this.cellWindowManager.isTalkEnabled(winID);
    }

    @Override
    public void swapCellWindow(int srcWinID, int dstWinID) {

        if (ObjectUtils.isNull(this.cellWindowManager)) {
            Logger2.error(TAG, "swapCellWindow: mCellWindowManager == null");
            return;
        }

        // Both lookups take window ids and are used without a null check further down.
        PlayWindow2 srcWindow = this.cellWindowManager.getPaneAt(srcWinID);
        PlayWindow2 desWindow = this.cellWindowManager.getPaneAt(dstWinID);

        int pageCellCount = getPageCellCount();
        int srcPlayerID = 0;
        // When the destination is maximized, both positions are the bare winPos with no page
        // offset. Otherwise each adds (page - 1) * cells per page; for example, page 2 of a 4-cell
        // split grid maps positions 1 and 3 to 5 and 7.
        if (desWindow.isMaximized()) {
            srcPlayerID = srcWindow.getWinPos();
        } else {
            srcPlayerID = srcWindow.getWinPos() + (getCurPageIndex() - 1)
                    * pageCellCount;
        }
        int desPlayerID = 0;

        if (desWindow.isMaximized()) {
            desPlayerID = desWindow.getWinPos();
        } else {
            desPlayerID = desWindow.getWinPos() + (getCurPageIndex() - 1) * pageCellCount;
        }

        // The map is updated before the cell manager swaps, so getPlayer() still returns each
        // window's pre-swap player. A window whose isPlayerAttached() is false leaves -1 at the other
        // position. Positions must lie within 0..127, because these writes index the array
        // directly, unlike setPlayerIdAtPos.
        if (srcWindow.isPlayerAttached()) {
            this.playerIdByPos[desPlayerID] = srcWindow.getPlayer().getPlayerId();
        } else {
            this.playerIdByPos[desPlayerID] = -1;
        }

        if (desWindow.isPlayerAttached()) {
            this.playerIdByPos[srcPlayerID] = desWindow.getPlayer().getPlayerId();
        } else {
            this.playerIdByPos[srcPlayerID] = -1;
        }

        // The cell manager swaps the cells only after both table writes, matching the existing
        // order requirement on getPlayer().
        this.cellWindowManager.swapCellWindow(srcWinID, dstWinID);
    }


    /*
     * 获取cellWindow大小的方法 首先判断mCellWindowManager是否为空 如果不为空则调用
     * CellWindowManager的getCellWindowSize()方法
     */
    @Override
    public int getCellWindowSize() {

        // 0 when there is no cell manager; getPageSize and slideLastPage check for this 0 before
        // dividing by it.
        if (ObjectUtils.isNull(this.cellWindowManager)) {
            Logger2.error(TAG, "getCellWindowSize: mCellWindowManager == null");
            return 0;
        }

        return this.cellWindowManager.getCellWindowSize();
    }

    /*
     * 获取当前通话ID的方法 首先判断mCellWindowManager是否为空 如果不为空则调用
     * CellWindowManager的getCurTalkWinID()方法
     */
    @Override
    public int getCurTalkWinID() {

        // -1 when there is no cell manager.
        if (ObjectUtils.isNull(this.cellWindowManager)) {
            Logger2.error(TAG, "getCurTalkWinID: mCellWindowManager == null");
            return -1;
        }

        return this.cellWindowManager.getCurTalkWinID();
    }

    @Override
    public int getPageSize() {


        // Returns 0 without a player collection, before any page arithmetic runs.
        if (ObjectUtils.isNull(this.playerManager)) {
            Logger2.error(TAG, "getPageSize: mPlayerManager == null");
            return 0;
        }

        // Starts as the number of players in the collection. The loop below replaces it with the
        // highest occupied slot and leaves it unchanged when every slot is -1.
        int maxPos = playerManager.getCount();
        // Without a selected pane, the split-state count below is used. In single-window
        // mode the page count is simply the number of players.
        if(getSelectedPane() != null && getSelectedPane().getVideoView().isSingleWindowMode()){
            return maxPos;
        } else {
            for(int i=MAX_PLAYER_COUNT-1;i>=0;--i){
                if(this.playerIdByPos[i] != -1){
                    maxPos = i;
                    break;
                }
            }
        }

        // In maximized state this is the absolute 1-based position of the selected cell, so it is
        // compared against a count of single cells.
        int mCurPageIndexOfSplitState = getCurPageIndex();
        // This local shadows the field and is not a page index. It is the page step: the cell
        // count when isMaximized() is true, and 1 otherwise.
        int curPageIndex = isMaximized() ? getCellWindowSize() : 1;
        // Guards the divisions below against a grid with no cells.
        if (getCellWindowSize() == 0) {
            return 1;
        }
        // Example: a split grid with 4 cells and highest occupied position 9 gives 9 / 4 + 1 = 3
        // pages. With isMaximized() true, the same data gives 3 * 4 = 12 pages, one per cell.
        int pageSize = (maxPos / getCellWindowSize() + 1) * curPageIndex;
        // When the current index already lies beyond the computed count, one more step is added.
        // Example: in split state, a count of 3 with index 4 gives 1 + 3 = 4.
        pageSize = mCurPageIndexOfSplitState > pageSize ? curPageIndex + pageSize
                : pageSize;

        Logger2.debug(TAG, "pageSize == " + pageSize);
        Logger2.debug(TAG, "curPageIndex == " + mCurPageIndexOfSplitState);
        Logger2.debug(TAG, "maxPosition == " + maxPos);
        Logger2.debug(TAG, "delta == " + curPageIndex);
        return pageSize;
    }

    /*
     * 获取父dispatcher的方法 首先判断mDispatcher是否为空 如果不为空则调用
     * EventDispatcherGroup的getParentDispatcher()方法
     */

    @Override
    public EventDispatcher getParentDispatcher() {
        // null when the group is missing.
        if (ObjectUtils.isNull(this.dispatcher)) {
            Logger2.error(TAG, "getParentDispatcher returned: mDispatcher == null");
            return null;
        }

        return this.dispatcher.getParentDispatcher();
    }


    /*
     * 获取当前选中cell窗口ID的方法 首先判断mCellWindowManager是否为空 如果不为空则调用
     * CellWindowManager的getSelectedWinID()方法
     */
    @Override
    public int getSelectedWinID() {
        // -1 when there is no cell manager. Both slide methods use this id as the target of their
        // events unless a maximized move replaces it.
        if (ObjectUtils.isNull(this.cellWindowManager)) {
            Logger2.error(TAG, "getSelectedWinID: mCellWindowManager == null");
            return -1;
        }

        return this.cellWindowManager.getSelectedWinID();
    }

    /*
     * 获取播放器的方法 首先判断mCellWindowManager是否为空 如果不为空
     * 则调用播放器管理器的findBySource()方法
     */

    @Override
    public PlayerControl getPlayerForSource(PlaySource playerSource) {

        if (ObjectUtils.isNull(this.cellWindowManager)) {
            Logger2.error(TAG, "getPlayer: mCellWindowManager == null");
            return null;
        }

        // The lookup by source goes to the player collection rather than to the cells.
        return playerManager.findBySource(playerSource);
    }

    @Override
    public void playCurPage() {
        if (ObjectUtils.isNull(this.cellWindowManager)) {
            Logger2.error(TAG, "playPage: mCellWindowManager == null");
            return;
        }

        // The mirror of stopCurPage: in maximized state only the visible window starts, otherwise
        // every cell does.
        if (this.cellWindowManager.isMaximized()) {
            int id = cellWindowManager.getMaximizedWinID();
            this.cellWindowManager.play(id);
        } else {
            this.cellWindowManager.playAll();
        }
    }

    @Override
    public PlayerControl getPlayer(int winID) {

        // Reads the player attached to a cell, whereas getPlayerByPos reads the position table.
        if (ObjectUtils.isNull(this.cellWindowManager)) {
            Logger2.error(TAG, "getPlayer: mCellWindowManager == null");
            return null;
        }

        return this.cellWindowManager.getPlayer(winID);
    }

    /*
     * cell窗口最大化完成时的回调 首先判断mCellWindowManager是否为空 如果不为空则调用
     * CellWindowManager的enableAudio()方法
     */
    @Override
    public void onCellWindowMaximized(int winID) {
        // handlePageEvent calls this on WINDOW_MAX_END, before PAGE_CHANGE_END is sent.
        if (ObjectUtils.isNull(this.cellWindowManager)) {
            Logger2.error(TAG, "onCellWindowMaxized: mCellWindowManager == null");
            return;
        }

        this.cellWindowManager.onCellWindowMaximized(winID);
    }


    @Override
    public int getWindowIndex(PlaySource deviceID) {
        // setWindow compares this result with -1 to choose between a swap and a direct placement.
        if (ObjectUtils.isNull(this.cellWindowManager)) {
            Logger2.error(TAG, "getWinIDByPlaySource: mCellWindowManager == null");
            return -1;
        }
        return this.cellWindowManager.getWindowIndex(deviceID);
    }

    /*
     * 获取播放状态的方法 首先判断mCellWindowManager是否为空 如果不为空
     * 则调用CellWindowManager的getPlayState()方法
     */
    @Override
    public PlayState getPlayState(int winID) {

        // null when there is no cell manager.
        if (ObjectUtils.isNull(this.cellWindowManager)) {
            Logger2.error(TAG, "getPlayState: mCellWindowManager == null");
            return null;
        }

        return this.cellWindowManager.getPlayState(winID);
    }

    /*
     * 获取cell窗口的方法 首先判断mCellWindowManager是否为空 如果不为空
     * 则调用CellWindowManager的getPane()方法
     */
    @Override
    public PlayWindow2 getPane(int winPos) {

        // Takes a cell position, unlike getPaneAt, which takes a window id; setPlayers and
        // addPlayer use it to walk the cells in order.
        if (ObjectUtils.isNull(this.cellWindowManager)) {
            Logger2.error(TAG, "getCellWindowByWinPos: mCellWindowManager == null");
            return null;
        }

        return this.cellWindowManager.getPane(winPos);
    }

    /*
     * 首先判断mCellWindowManager是否为空 如果不为空
     * 则调用CellWindowManager的isZoomed()方法
     */

    @Override
    public boolean isZoomed() {

        // false when there is no cell manager.
        if (ObjectUtils.isNull(this.cellWindowManager)) {
            Logger2.error(TAG, "resumePlay: mCellWindowManager == null");
            return false;
        }

        return this.cellWindowManager.isZoomed();
    }

    /*
     * 是否是最大化窗口的方法 首先判断mCellWindowManager是否为空 如果不为空
     * 则调用CellWindowManager的isAudioOn()方法
     */
    @Override
    public boolean isMaximized() {

        // false when there is no cell manager, so the page arithmetic falls back to its
        // split-state formulas.
        if (ObjectUtils.isNull(this.cellWindowManager)) {
            Logger2.error(TAG, "isMaximized: mCellWindowManager == null");
            return false;
        }

        return this.cellWindowManager.isMaximized();
    }

    /**
     * 对当前页中除指定窗口外的其他窗口调用selectCell()
     *
     */
    @Override
    public void playOtherWindowsOfCurPage(int winPos) {

        // getPanes is called twice, once for this check and once for the loop.
        if (ObjectUtils.isNull(getPanes())) {
            Logger2.error(TAG, "playOtherWindowsOfCurPage: getCellWindows == null");
            return;
        }

        for (PlayWindow2 win : getPanes()) {

            // The argument is compared with getWinID(), so callers must pass a window id rather
            // than a position.
            if (winPos == win.getWinID()) {
                continue;
            }
            // Goes through this.play, which delegates to the cell manager.
            this.play(win.getWinID());
        }
    }

    /*
     * 跳转到前一页的方法 当前已是第1页时直接返回，否则先调用reload()方法。
     * 如果处于最大化状态，选中窗口位于页首时调用goToPrevPage()方法，
     * 然后最大化前一个位置的窗口；
     * 如果处于分割状态，调用goToPrevPage()方法。
     * 最后播放翻页动画并发送窗口选中和翻页结束事件。
     */
    public void slideLastPage() {

        // Page 1 has no previous page. stopCurPage() runs before the page changes.
        if (getCurPageIndex() == 1) {
            return;
        }

        // The current page is stopped before any cell or index changes.
        this.stopCurPage();
        // A window id, not a page index, despite the name; it is what the events below carry.
        int curPageIndex = getSelectedWinID();

        if (isMaximized()) {
            if (ObjectUtils.isNull(getSelectedPane())) {
                Logger2.error(TAG, "slideLastPage: getSelectedCellWindow == null");
                return;
            }
            // The page changes only when the first cell of the page is selected. Otherwise the
            // maximized view moves to the previous cell on the same page.
            if (getSelectedPane().getWinPos() == 0) {
                goToPrevPage();
            }

            int cellSize = this.getCellWindowSize();
            // Wraps backwards using the selected pane's position as read at this point. With 4
            // cells, position 0 gives (0 + 3) % 4 = 3 and position 2 gives 1.
            int value = (cellSize == 0) ? 0 : (getSelectedPane().getWinPos() + cellSize - 1) % cellSize;
            curPageIndex = this.getWinIDByWinPos(value);
            this.resizeWindow(curPageIndex);
        } else {
            // In split state every slide back changes the page.
            goToPrevPage();
        }

        // notify ui
        WindowAnimations.slidePages(getPanes(),PageChange.PrePage);
        // Listeners get WINDOW_SELECTED and then PAGE_CHANGE_END for the same window id, and the
        // cell colours are refreshed last.
        this.dispatchEventToRoot(new WindowEvent(EventID.WINDOW_SELECTED, curPageIndex));
        this.sendPageChangeEvent(EventID.PAGE_CHANGE_END, curPageIndex,PageChange.PrePage);
        this.refreshAllCellWindowColor(getSelectedWinID());
    }

    @Override
    public LCDevice getDevice(String key) {
        if (ObjectUtils.isNull(this.cellWindowManager)) {
            Logger2.error(TAG, "playPage: mCellWindowManager == null");
            return null;
        }

        // The lookup by key goes to the player collection.
        return playerManager.findDevice(key);
    }

    /*
     * 是否开始录像的方法 首先判断mCellWindowManager是否为空 如果不为空则调用
     * mCellWindowManager的isDisplaying()方法
     */
    @Override
    public boolean isRecording(int winID) {

        // false when there is no cell manager.
        if (ObjectUtils.isNull(this.cellWindowManager)) {
            Logger2.error(TAG, "isRecording: mCellWindowManager == null");
            return false;
        }

        return this.cellWindowManager.isRecording(winID);
    }

    @Override
    public void refreshAllCellWindowLayout(boolean enabled) {
        if (ObjectUtils.isNull(this.cellWindowManager)) {
            Logger2.error(TAG, "refreshAllCellWindowLayout: mCellWindowManager == null");
            return;
        }

        // Passes the flag through unchanged.
        this.cellWindowManager.refreshAllCellWindowLayout(enabled);
    }

    @Override
    public void setPosition(int winID, int position) {
        if (ObjectUtils.isNull(this.cellWindowManager)) {
            Logger2.error(TAG, "resumePlay: mCellWindowManager == null");
            return;
        }

        // Passes the window id and position on unchanged.
        this.cellWindowManager.setPosition(winID, position);
    }

    /*
     * 首先判断mCellWindowManager是否为空 如果不为空，
     * 则处于最大化状态时对最大化窗口调用startPlay()，否则调用hideAll()
     */
    @Override
    public void stopCurPage() {

        if (ObjectUtils.isNull(this.cellWindowManager)) {
            Logger2.error(TAG, "stopPage: mCellWindowManager == null");
            return;
        }
        // Both slide methods call this before changing page, so only what is playing on the old
        // page is stopped.
        if (this.cellWindowManager.isMaximized()) {
            int winID = this.cellWindowManager.getMaximizedWinID();
            this.cellWindowManager.stop(winID);
        } else {
            this.cellWindowManager.stopAll();
        }
    }

    /*
     * 获取每页Cell数量的方法 最大化状态下为1，否则为getCellWindowSize()的返回值
     */
    public int getPageCellCount() {

        int rc;
        // When isMaximized() is true, a page is a single cell.
        if (isMaximized()) {
            // A page is a single cell when isMaximized() is true.
            rc = 1;
        }  else {
            // Used as the stride from cell position to absolute position; for example, a 9-cell
            // split grid on page 2 maps cell 0 to slot 9. It is 0 when there is no cell manager.
            rc = getCellWindowSize();
        }

        return rc;
    }

    /**
     * 调用mCellWindowManager的isEmpty()方法
     *
     * @param winID 窗口ID
     */
    @Override
    public boolean hasPlayer(int winID) {

        if (ObjectUtils.isNull(this.cellWindowManager)) {
            Logger2.error(TAG, "hasPlayer: mCellWindowManager == null");
            return false;
        }

        // false when there is no cell manager.
        return this.cellWindowManager.hasPlayer(winID);
    }

    /*
     * 是否开启声音的方法 首先判断mCellWindowManager是否为空 如果不为空则调用
     * CellWindowManager的isOpen()方法
     */
    @Override
    public boolean isSoundOpened(int winID) {

        if (ObjectUtils.isNull(this.cellWindowManager)) {
            Logger2.error(TAG, "isSoundOpened: mCellWindowManager == null");
            return false;
        }

        // false when there is no cell manager.
        return this.cellWindowManager.isSoundOpened(winID);
    }

    /*
     * 首先判断mCellWindowManager是否为空 如果不为空，
     * 则调用其isLive()方法
     */
    @Override
    public boolean isLive() {

        if (ObjectUtils.isNull(this.cellWindowManager)) {
            Logger2.error(TAG, "isCurPageRecording: mCellWindowManager == null");
            return false;
        }

        // false when there is no cell manager.
        return this.cellWindowManager.isLive();
    }

    /**
     * 往指定的cell窗口添加播放器
     *
     * @param winID  cell窗口ID
     * @param player 添加的播放器
     */
    @Override
    public void replaceWindow(int winID, PlayerControl player) {

        if (ObjectUtils.isNull(this.cellWindowManager)) {
            Logger2.error(TAG, "removePlayer: mCellWindowManager == null");
            return;
        }

        // insertPlayer calls this last, after the new player is in both the collection and the
        // table.
        this.cellWindowManager.replaceWindow(winID, player);
    }


    /*
     * 跳转到下一页的方法 当前页已经是最后一页时直接返回，否则先调用reload()方法。
     * 如果处于最大化状态，选中窗口位于页尾时调用goToNextPage()方法，
     * 然后最大化下一个位置的窗口；
     * 如果处于分割状态，调用goToNextPage()方法。
     * 最后播放翻页动画并发送窗口选中和翻页结束事件。
     */
    public void slideNextPage() {

        // Nothing happens once the current index reaches getPageSize(); in maximized state both
        // values count single cells.
        if (this.getCurPageIndex() >= this.getPageSize()) {
            return;
        }

        this.stopCurPage();
        // A window id used as the event target, replaced by the newly maximized window's id in
        // maximized state.
        int curPageIndex = this.getSelectedWinID();

        if (isMaximized()) {
            if (ObjectUtils.isNull(getSelectedPane())) {
                Logger2.error(TAG, "slideNextPage: getSelectedCellWindow == null");
                return;
            }
            int cellSize = this.getCellWindowSize();
            // The page changes only when the last cell of the page is selected. Earlier cells move
            // the maximized view one position along on the same page.
            if (getSelectedPane().getWinPos() == cellSize - 1) {
                goToNextPage();
            }

            // This check comes after any page move, so a grid with no cells returns without
            // animation or events.
            if (cellSize == 0) {
                return;
            }

            // Wraps forward: with 4 cells, position 3 gives 0, the first cell of the new page, and
            // position 1 gives 2.
            int value = (getSelectedPane().getWinPos() + 1) % cellSize;
            curPageIndex = this.getWinIDByWinPos(value);
            this.resizeWindow(curPageIndex); // goto max
        } else {
            goToNextPage();
        }

        // animation and event
        WindowAnimations.slidePages(getPanes(),PageChange.NextPage);
        // Same notification order as slideLastPage, with NextPage as the direction.
        this.dispatchEventToRoot(new WindowEvent(EventID.WINDOW_SELECTED, curPageIndex));
        this.sendPageChangeEvent(EventID.PAGE_CHANGE_END, curPageIndex,PageChange.NextPage);
        this.refreshAllCellWindowColor(getSelectedWinID());
    }



    /**
     * 注册覆盖回调
     *
     * @param coverViewAdapter 覆盖视图适配器
     */
    @Override
    public void setCoverViewAdapter(CoverViewAdapter coverViewAdapter) {

        // Returns silently when there is no cell manager.
        if (ObjectUtils.isNull(this.cellWindowManager)) {
            Logger2.error(TAG, "setCoverViewAdapter: mCellWindowManager == null");
            return;
        }

        this.cellWindowManager.setCoverViewAdapter(coverViewAdapter);
    }

    /*
     * 设置父dispatcher的方法 首先判断mDispatcher是否为空 如果不为空调用
     * EventDispatcherGroup的setParentDispatcher()方法，把父dispatcher设置为传入的EventDispatcher
     */
    @Override
    public void setParentDispatcher(EventDispatcher dispatcher) {
        if (ObjectUtils.isNull(this.dispatcher)) {
            Logger2.error(TAG, "setParentDispatcher returned: mDispatcher == null");
            return;
        }

        // Links this page manager's group under the given dispatcher.
        this.dispatcher.setParentDispatcher(dispatcher);
    }

    /*
     * 添加子dispatcher的方法 判断mDispatcher是否为空，如果不为空，
     * 则调用EventDispatcherGroup的addChildDispatcher()方法
     */

    @Override
    public void addChildDispatcher(EventDispatcher childDispatcher) {

        if (ObjectUtils.isNull(this.dispatcher)) {
            Logger2.error(TAG, "addChildDispatcher returned: mDispatcher == null");
            return;
        }
        // The constructor calls this twice; field initialisers run before the constructor body, so
        // the group already exists then.
        this.dispatcher.addChildDispatcher(childDispatcher);
    }

    @Override
    public void removeChildDispatcher(EventDispatcher childDispatcher) {

        if (ObjectUtils.isNull(this.dispatcher)) {
            Logger2.error(TAG, "removeChildDispatcher returned: mDispatcher == null");
            return;
        }
        // Removes a child from the group.
        this.dispatcher.removeChildDispatcher(childDispatcher);
    }

    /**
     * 往集合添加一个播放器
     *
     * @param newPlayer 添加的播放器
     */
    @Override
    public void addPlayer(PlayerControl newPlayer) {

        if (ObjectUtils.isNull(this.playerManager)) {
            Logger2.error(TAG, "addPlayers: mPlayerManager == null");
            return;
        }

        if (ObjectUtils.isNull(this.cellWindowManager)) {
            Logger2.error(TAG, "addPlayers: mCellWindowManager == null");
            return;
        }

        if (ObjectUtils.isNull(newPlayer)) {
            Logger2.error(TAG, "addPlayers: players == null");
            return;
        }

        // Appends to the collection and stores the id at slot count - 1, so the table fills in
        // order of arrival. Past 128 players, only the collection grows.
        this.playerManager.addWindow(newPlayer);
        int index = this.playerManager.getCount() - 1;
        if (this.playerManager.getCount() <= MAX_PLAYER_COUNT) {
            this.playerIdByPos[index] = newPlayer.getPlayerId();

        }

        // The new player is placed in a cell only while all players fit on the grid, with its slot
        // used as the cell position. In a 4-cell grid, for example, the 5th player gets slot 4 but
        // no cell.
        if (this.playerManager.getCount() <= this.cellWindowManager.getCellWindowSize()) {
            PlayWindow2 cellWindow = this.cellWindowManager.getPane(index);
            if (ObjectUtils.isNull(cellWindow)) {
                Logger2.error(TAG, "addPlayers: cellWindow == null");
                return;
            }
            this.cellWindowManager.setWindow(cellWindow.getWinID(), newPlayer);
            // WINDOW_SELECTED with id 0 is sent only when the first player is added.
            if (index == 0) {
                this.dispatchEventToRoot(new WindowEvent(EventID.WINDOW_SELECTED,
                        0));
            }
        }
    }

    @Override
    public void showDesSwapWindowBorder(int winID, boolean beyondThreshold) {
        if (ObjectUtils.isNull(this.cellWindowManager)) {
            Logger2.error(TAG, "showDesSwapWindowBorder: mCellWindowManager == null");
            return;
        }
        // Passes the window id and the flag through unchanged.
        this.cellWindowManager.showDesSwapWindowBorder(winID, beyondThreshold);
    }

    @Override
    public PlayWindow2 getPaneAt(int winID) {

        // Takes a window id; setWindow, insertPlayer, swapCellWindow and removePlayer use it
        // through the cell manager directly.
        if (ObjectUtils.isNull(this.cellWindowManager)) {
            Logger2.error(TAG, "getCellWindowByWinID: mCellWindowManager == null");
            return null;
        }

        return this.cellWindowManager.getPaneAt(winID);
    }

    @Override
    public void pausePlay(int winID) {

        // Delegates the pause for one window.
        if (ObjectUtils.isNull(this.cellWindowManager)) {
            Logger2.error(TAG, "pausePlay: mCellWindowManager == null");
            return;
        }

        this.cellWindowManager.pausePlay(winID);
    }

    @Override
    public void stopByUser(int winID) {

        // Returns silently when there is no cell manager, like the other delegating methods.
        if (ObjectUtils.isNull(this.cellWindowManager)) {
            Logger2.error(TAG, "stopByUser: mCellWindowManager == null");
            return;
        }

        this.cellWindowManager.stopByUser(winID);
    }
}
